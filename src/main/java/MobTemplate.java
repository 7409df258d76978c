public class   MobTemplate
{
	//num - номер шаблона моба
	public int num = 0;
	//num_drop - идентификатор предмета, дропаемая мобом при смерти
	public int num_drop = 0;
	//life - жизнь
	public int life = 0;
	//damage - урон
	public int damage = 0;
	//speed - скорость
	public int speed = 0;

	//angry - является ли моб злой сущностью (ночным мобом)
	public int angry = 0;
        /**
         * Position in pixels. mobs draws the 16x32 sprite with its bottom centre at this point.
         */
        public int posx = 0;
        public int posy = 0;
	//0 - стоим на месте
	//1 - движение вправо
	//2 - движение влево
	//4 - горит
	public int des = 0;
        public String par = new String();
        /**
         * damz holds the last hit as a negative number. tim counts the frames it stays on screen,
         * starting at 30.
         */
        public int damz = 0;
        public int tim = 0;

	/**
	 * Копирует значение переданной структуры MobTemplate
	 * @param PR Структура, из которой происходит копирование
	 * @return - скопированная структура MobTemplate
	 */
	public MobTemplate Copy(MobTemplate PR)
	{
		num = PR.num;
		num_drop = PR.num_drop;
		life = PR.life;
		damage = PR.damage;
		speed = PR.speed;
		angry = PR.angry;

		posx = PR.posx;
		posy = PR.posy;
		des = PR.des;

                String temp = PR.par;
                // par gets its own String object rather than sharing PR's.
                par = new String(temp);

		damz = PR.damz;
                tim = PR.tim;

		return this;
	}

};
