import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Only slots 1..20 of mobz are used and index 0 stays empty. Slots 1..10 hold hostile mobs and
 * 11..20 peaceful ones. angry must be exactly -1 or 0, because the bitwise tests below (~angry,
 * angry & mask) only read right for those two values.
 */
public class   mobs {

	//	библиотека микроигрушки, обрабатывающая мобов

	//массив существ
	public static MobTemplate[] mobz = new MobTemplate[20 + 1];
	//массив шаблонов мобов
	public static MobTemplate[] shab;

	//массив загруженных изображений
	public static Image[] imm;

	//кол-во шаблонов дневных мобов
	public static int un;
	//кол-во шаблонов ночных мобов
	public static int an;

	//текущий кадр анимации
	public static int anm;

	static {
		//инициализация массивов
		for(MainCanvas.itemIds[0] = 0;true;)
		{
			// The counter is MainCanvas.itemIds[0], so loading this class overwrites it and
			// leaves it at 6.
			mobz[MainCanvas.itemIds[0]] = new MobTemplate();
			MainCanvas.itemIds[0]++;
			if(MainCanvas.itemIds[0] > 20)
			{
				// Four images per template times six templates, so indices 0..23 are used.
				imm = new Image[25];

				for(MainCanvas.itemIds[0] = 0;true;)
				{
					imm[MainCanvas.itemIds[0]] = Image.createImage(1,1);
					MainCanvas.itemIds[0]++;

					if(MainCanvas.itemIds[0] > 24)
					{
						shab = new MobTemplate[6];

						for(MainCanvas.itemIds[0] = 0;true;)
						{
							shab[MainCanvas.itemIds[0]] = new MobTemplate();
							MainCanvas.itemIds[0]++;
							if(MainCanvas.itemIds[0] > 5) break;
						}

						an = 0;
						un = 0;
						anm = 0;

						break;
					}
				}

				break;
			}
		}
	}
        
	/**
	 * Создает моба
	 * @param sha MobTemplate - шаблон существа, на основании которого он будет создан
	 */
	public static void mobspawn(MobTemplate sha) throws Exception
	{
		//slot - слот, для создания моба
		int slot = 0;
		int a = 0;
		int b= 0;
		//выбираем диапазон слотов для создания существа
		if(((sha.angry!= 0) ? (-1) : 0) != 0)
		{
			// Hostile mobs go into slots 1..10.
			a = 1;
			b = 20 / 2;
		}
		else
		{
			//мирные в слоты 11-20
			a = (20 / 2) + 1;
			b = 20;
		}

		// The first free slot in the range wins. When all are taken nothing spawns and no error is
		// raised.
		for(slot = a;b >= slot;slot++)
		{

			//слот занят
			if (((mobz[slot - 0].num != 0) ? 0 : -1) == 0) continue;

			//заполняем юнит данными из шаблона
			mobz[slot - 0].angry = sha.angry;
			mobz[slot - 0].num = sha.num;
			mobz[slot - 0].life = sha.life;
			mobz[slot - 0].damage = sha.damage;
			mobz[slot - 0].speed = sha.speed;

			mobz[slot - 0].num_drop = sha.num_drop;

			// Speeds above 5 fall back to 1.
			if(((mobz[slot - 0].speed > 5) ? (-1) : 0) != 0)
			{
				mobz[slot - 0].speed = 1;
			}

			//случайное направление движения
			mobz[slot - 0].des = ((MainCanvas.RNG.nextInt() & 0x7FFFFFFF) % 2) + 1;

			//установка координаты мобу
			mobz[slot - 0].posx = ((MainCanvas.RNG.nextInt() & 0x7FFFFFFF) % (128 - 10) + 5) * 16;
			mobz[slot - 0].posy = map.gettarget2(mobz[slot - 0].posx, 16) - 4;

			System.out.println("Спавн " + slot + ")" + sha.num + "/" + mobz[slot - 0].speed); //!!debug!!

			break;
		}
	}

	/**
	 * Ночной спавн мобов
	 */
	public static void nightspawn() throws Exception
	{
		int k3 = 0;
		int k = 0;
		System.out.println("Попытка ночного спавна"); //!!debug!!
		//прошерстить реестр шаблонов
		for(k3 = 1;6 >= k3;k3++)
		{
			//элемент реестра заполнен и моб злой?
			if (((shab[k3-1].angry) & ((shab[k3-1].num == 0) ? 0 : -1)) != 0)
			{
				//спавнится на ночь (пробуем создать)
				System.out.println("Спавн " + (((20/2)/an)) + " мобов"); //!!debug!!
				// an is at least 1 whenever this branch runs, so there is no division by zero.
				// With an = 3, each template tries 10/3 = 3 spawns.
				for(k = 1;k<=((20/2)/an);k++)
				{
					mobspawn(shab[k3-1]);
				}
			}
		}
	}
	
	/**
	 * Дневной спавн мобов
	 */
	public static void dayspawn() throws Exception
	{
		int k3 = 0;
		int k = 0;
		System.out.println("Попытка дневного спавна"); //!!debug!!
		//прошерстить реестр шаблонов
		for(k3 = 1;6 >= k3;k3++)
		{
			//элемент реестра заполнен и моб мирный?
			if (((~shab[k3-1].angry) & ((shab[k3-1].num == 0) ? 0 : -1)) != 0)
			{
				//спавнится на день (пробуем создать)
				System.out.println("Спавн " + (((20/2)/un)) + " мобов"); //!!debug!!
				// un is at least 1 here. With un = 2, each template tries 5 spawns.
				for(k = 1;k<=((20/2)/un);k++)
				{
					mobspawn(shab[k3-1]);
				}
			}
		}
	}

	/**
	 * Случайно меняет направление движения мирных мобов
	 */
	public static void mobdes() throws Exception
	{
		//счетчик мобов
		int k = 0;
		//обходим мобов в слотах
		for(k = 1;20 >= k;k++)
		{
			// Only peaceful mobs wander at random. Hostile ones get their direction in moblife.
			if (
				((((mobz[k - 0].num) == 0) ? 0 : -1) != 0) &&
				((~(mobz[k - 0].angry)) != 0)
				)
			{
				//рандомно выставляем случайное состояние
				mobz[k - 0].des = ((MainCanvas.RNG.nextInt() & 0x7FFFFFFF) % 3);
			}
		}
	}

	/**
	 * Прорисовка мобов
	 * @param dx int - смещение по х
	 * @param dy int - смещение по у
	 */
	public static void drawmobs(int dx, int dy) throws Exception
	{
		int z = 0;
		int num = 0;
		for(z = 1;20 >= z;z++)
		{
			//анимация - левая или правая нога
			//прорисовать моба только если он вообще есть в слоте
			if ((((mobz[(z - 0)].num) == 0) ? 0 : -1) != 0)
			{
				// This is the template's first image index. Template 3 starts at 8.
				num = ((mobz[z - 0].num - 1) * 4);
				if(((mobz[z-0].des == 0)?(-1):0) != 0)
				{
				// The sprite is drawn 8 px left of and 32 px above the position.
				MainCanvas.G.drawImage(imm[0 + (num - 0)],
										 (mobz[z-0].posx - 8)  + dx,
										 (mobz[z-0].posy - 32) + dy, Graphics.TOP | Graphics.LEFT);
				}
				if(((mobz[z-0].des==1)?(-1):0) != 0)
				{
// anm alternates between 0 and 1. Walking right uses images base and base+1, walking left uses
// base+2 and base+3.
MainCanvas.G.drawImage(imm[(0 + anm) + (num - 0)],										 (mobz[z-0].posx - 8)  + dx,										 (mobz[z-0].posy - 32) + dy, Graphics.TOP | Graphics.LEFT);
				}
				if(((mobz[z-0].des==2)?(-1):0) != 0)
				{
MainCanvas.G.drawImage(imm[2+ (0 + anm) + (num - 0)],										 (mobz[z-0].posx - 8)  + dx,										 (mobz[z-0].posy - 32)+ dy, Graphics.TOP | Graphics.LEFT);
				}
				// A burning mob shows the standing image plus a flame 16 px lower, which
				// alternates with anm.
				if(((mobz[z-0].des!=4)?(0):-1) != 0)
				{
					//горящий моб
					MainCanvas.G.setColor(255, 255, 255);
MainCanvas.G.drawImage(imm[0+ (num - 0)],										 (mobz[z-0].posx - 8)  + dx,										 (mobz[z-0].posy - 32) + dy, Graphics.TOP | Graphics.LEFT);
					//по 2 фазы
					if(((anm ==0)?(-1):0) != 0)
					{
MainCanvas.G.drawImage(map.f1,										 (mobz[z-0].posx - 8)  + dx,										 (mobz[z-0].posy - 16) + dy, Graphics.TOP | Graphics.LEFT);
					}
					else
					{
MainCanvas.G.drawImage(map.f2,										 (mobz[z-0].posx - 8)  + dx,										 (mobz[z-0].posy - 16) + dy, Graphics.TOP | Graphics.LEFT);
					}
				}

                                // The number rises one pixel per frame: at tim 30 it is 30 px
                                // above the position, at tim 1 it is 59 px above. tim drops here,
                                // so it lasts 30 draw calls.
                                if(((mobz[z-0].tim >0)?(-1):0) != 0)
                                {
                                    MainCanvas.G.setColor(200,0,0);
                                    MainCanvas.G.drawString("" + (mobz[z-0].damz),
                                                                        (mobz[z-0].posx - 8)  + dx,
                                                                        (mobz[z-0].posy - 30) - (30 - mobz[z-0].tim) + dy,
                                                                        Graphics.TOP | Graphics.LEFT);
                                    mobz[z-0].tim--;
                                }
			}
		}
	}

	public static void moblife() throws Exception
	{
		int k = 0;
		int y = 0;

		for(k = 1;20 >= k;k++)
		{
			if ((((mobz[k - 0].num) == 0) ? 0 : -1) != 0)
			{
				// Mobs fall 4 px per tick until they reach that height, then snap to it.
				y = map.gettarget2(mobz[k - 0].posx ,mobz[k - 0].posy);

				if(((mobz[k - 0].posy < y )?(-1):0) != 0)
				{
					mobz[k - 0].posy += 4;
				}
				else
				{
					mobz[k - 0].posy = y;
				}
				// This applies only to hostile mobs that are not already burning.
				if (((mobz[k - 0].angry)&((mobz[k - 0].des!=4)?(-1):0)) != 0)
				{
					//моб загорается
					if(((map.gtime <= 0)?(0):-1) != 0 )
					{
						mobz[k-0].des = 4;
					}
					//игрок в пределах 7 блоков
					if(((Math.abs(mobz[k - 0].posx - pers._pos.x) < (16 * 7)) ? (-1) : 0) != 0)
					{
						if(((mobz[k - 0].posx > (pers._pos.x + 8)) ? (-1) : 0) != 0)
						{
							// The mob turns only when the mapc cell beside (dsxx, dsyy) is 0;
							// otherwise it stops.
							if(((map.mapc[map.dsxx-1-1][map.dsyy-1-1]==0 )?(-1):0) != 0)
							{
								mobz[k-0].des = 2;
							}
							else
							{
								mobz[k-0].des = 0;
							}
						}
						if(((mobz[k - 0].posx < (pers._pos.x - 8)) ? (-1) : 0) != 0)
						{
							if (((map.mapc[map.dsxx+1-1][map.dsyy-1-1]==0 )?(-1):0) != 0)
							{
								mobz[k-0].des = 1;
							}
							else
							{
								mobz[k-0].des = 0;
							}
						}
					}
				}

				// Mobs move 1 px per tick whatever speed says. ~isblockcoll is nonzero unless it
				// returned -1. The right limit is 127*16 = 2032 px; the left limit is 16.
				if ((((mobz[k-0].des==1)?(-1):0) != 0) && (((mobz[k-0].posx < ((128-1) * 16)) ? (-1) : 0) != 0) && ((~(map.isblockcoll(map.dsxx+1,map.dsyy-1))) != 0))
				{
					mobz[k-0].posx += 1;
				}
				if ((((mobz[k-0].des==2)?(-1):0) != 0) && (((mobz[k-0].posx > 16) ? (-1) : 0) != 0) && ((~(map.isblockcoll(map.dsxx-1,map.dsyy-1))) != 0)) {
					mobz[k-0].posx -= 1;
				}
			}
		}
	}

	/**
	 *   Произвеcти анимацию
	 */
	public static void mobanim() throws Exception
	{
		if(((anm  ==0)?(-1):0) != 0)
		{
			anm = 1;
		}
		else
		{
			anm = 0;
		}
	}

	/**
	 *   Урон мобу
	 * @param invuln - неуязвимость игрока
	 */
	public static void mobdamage(int invuln) throws Exception
	{
		int z = 0;
		int j2 = 0;
		int k2 = 0;
		// Tile 13 under the player costs 2 life per call.
		if(((map.map[map.dsx-1][map.dsy-1] == 13) ? (-1) : 0) != 0)
		{
			pers._life-=2;
		}
		for(z = 1;20 >= z;z++){
			//цикл по всем мобам на экране
			if ((((mobz[z - 0].num) == 0) ? 0 : -1) != 0)
			{
				// These are the mob's 1-based block coordinates, used for the drop below.
				j2 = (mobz[z-0].posx / 16) + 1;
				k2 = (mobz[z-0].posy / 16) + 1;

				// Tile 4 at body height puts out a burning mob and sends it walking right.
				if (((((map.getid(mobz[z-0].posx ,(mobz[z-0].posy - 8))==4)?(-1):0))&
					(((mobz[z-0].des==4) ?(-1):0))
					) != 0)
				{
					mobz[z-0].des = 1;
				}

				if(((map.getid(mobz[z-0].posx, ((mobz[z-0].posy - 8))) == 13)?(-1):0) != 0)
				{
					mobz[z-0].des = 4;
				}
				// A burning mob loses 3 life per call.
				if (((mobz[z-0].des!=4)?(0):-1) != 0)
				{
					//шкваришемся в лаве
					mobz[z-0].life-=3;
				}
				// Life at zero or less frees the slot. The contact check below still runs for this
				// mob in the same pass.
				if(((mobz[z - 0].life > 0)?(0):-1) != 0)
				{
					mobz[z-0].num  = 0;
				}
				// The player is hit only by a hostile mob, when not invulnerable, and when within
				// 16 px horizontally and 26 px vertically.
				if (((mobz[z-0].angry) != 0) &&
					(((invuln!=0)?(0):-1) != 0) &&
					(((((Math.abs(mobz[z-0].posx - pers._pos.x)) < 16)?(-1):0)&(((Math.abs(mobz[z-0].posy - pers._pos.y)) < 26)?(-1):0)) != 0))
				{
					Lib_vibra.vibrate(50); //вибрация
					pers._life-=mobz[z-0].damage;

					pers._speed.y = -4; //подбрасываем игрока
					pers._pos.y -=1; //поправка 1 пикселя

					mobz[z-0].des = 0;

					// A mob whose drop is 35 places a 35 tile at its block, passes that block to
					// acttnt, and is removed after the hit.
					if(((mobz[z-0].num_drop ==35)?(-1):0) != 0)
					{
						map.setmap(j2,k2,35,-1);
						if (((map.acttnt(j2, k2)==1)?(-1):0) != 0)
						{
						}

						mobz[z-0].num = 0; //стирание
					}
				}
			}
		}
	}

	/**
	 *  Атака игрока по мобам
	 * @param xx int - координата х атаки
	 * @param yy int - координата у атаки
	 * @param durr int - урон
	 */
	public static void mobattack(int xx, int yy,int durr) throws Exception
	{
		int z = 0;
		for(z = 1;20 >= z;z++){

			if ((((mobz[z - 0].num) == 0) ? 0 : -1) != 0)
			{
				// The hit box is 24 by 28 px around the strike. Every mob inside it is hit, not
				// just the first.
				if (
					(((Math.abs(mobz[z-0].posx- xx) < 24) ? (-1) : 0)&
					((Math.abs(mobz[z-0].posy - yy) < 28) ? (-1) : 0)
					) != 0)
				{
					//попал
					mobz[z - 0].life-=durr; //урон
                                        // Stored as a negative number so the floating figure reads
                                        // as a loss.
                                        mobz[z - 0].damz = durr*(-1);
                                        mobz[z - 0].tim = 30;

					if(((mobz[z - 0].life > 0)? (0):(-1)) != 0)
					{
						// The slot is freed first. num_drop is still intact for the drop call.
						mobz[z - 0].num = 0;
						map.dropadd(mobz[z - 0].num_drop,1,mobz[z-0].posx,(mobz[z-0].posy - 8));
					}
				}
			}
		}
	}

	/**
	 * Загрузка изображений моба из файла
	 * @param nomer - номер шаблона моба
	 * @param path - имя файла изображения без расширения
	 */
	public static void loadmob(int nomer, String path) throws Exception
	{
		Image temp = Image.createImage(1,1);
		int number = 0;

		// nomer is 1-based, so nomer 3 fills imm[8..11].
		number = (nomer - 1) * 4;

		String stropenfile1 = String.valueOf('/');

		    stropenfile1 = new StringBuffer().append(stropenfile1).append(path).toString();

		temp = Image.createImage(new StringBuffer().append(stropenfile1).append(".png").toString());

		// The sheet holds two 16x32 frames side by side at x 0 and 16. Images 0 and 1 use rotation
		// mode 2, images 2 and 3 use mode 0.
		imm[0+number] = Lib_canvas.rotate_image_from_image(temp, 0, 0,16, 32, 2);

imm[0+1+number] = Lib_canvas.rotate_image_from_image(temp, 16, 0,16, 32, 2);

imm[0+2+number] = Lib_canvas.rotate_image_from_image(temp, 0, 0,16, 32, 0);

imm[0+3+number] = Lib_canvas.rotate_image_from_image(temp, 16, 0,16, 32, 0);
	}

        /**
         * Загрузка шаблона моба из строки
         * @param str - строка
         * @param l - не используется
         */
	public static void loadmobfromstr(String str, int l) throws Exception
	{
		int d = 0;
		//имя файла
		String sr = new String();
		//параметры шаблона
		MobTemplate sha = new MobTemplate();
		//счетчик
		int k = 0;
		int k3 = 0;

		int ser = 0;
		int ser2 = 0;

		String str2= new String("");

		// The first template slot with num 0 is taken. If all 6 are full, d stays 0 and the line
		// is ignored.
		for(k3 = 1;6 >= k3;k3++){
			if (((shab[k3-1].num != 0) ? 0 : -1) != 0)
			{
				d = k3;
				break;
			}
		}

		//номер текущего параметра
		ser = 1;
		if(((d > 0)?(-1):0) != 0)
		{
			System.out.println("Проходимся по строке и соответственно изменяем параметры шаблона");

			// The expected form is name(drop,life,speed,damage), where 40, 44 and 41 are '(', ','
			// and ')'. "wolf(0,20,1,3)" loads /wolf.png with drop 0, life 20, speed 1 and damage
			// 3.
			for(k=0;str.length() >= k;k++)
			{
				ser2 = ResourceReader.gc(str,k);

				if(((((ser2==40)?(-1):0)|((ser2==44)?(-1):0)|((ser2==41)?(-1):0))) != 0)
				{
					//счетчик параметров создаваемого моба

					if(((ser==1)?(-1):0) != 0)
					{
						// The images load at the first delimiter. If that throws, the slot is
						// never registered.
						loadmob(d,str2);

						sr = new StringBuffer().append("Name = ").append(str2).toString();;
						System.out.println(sr);
						str2 = new String("");
					}
					if(((ser==2)?(-1):0) != 0)
					{
						sha.num_drop = ResourceReader.parseInt(str2);
						sr = new StringBuffer().append("Drop = ").append(str2).toString();
						System.out.println(sr);
						str2 = new String("");
					}
					if(((ser==3)?(-1):0) != 0)
					{
						sha.life = ResourceReader.parseInt(str2);
						sr = new StringBuffer().append("Life = ").append(str2).toString();
						System.out.println(sr);
						str2 = new String("");
					}
					if(((ser==4)?(-1):0) != 0)
					{
						sha.speed = ResourceReader.parseInt(str2);
						sr = new StringBuffer().append("Speed = ").append(str2).toString();;
						System.out.println(sr);
						str2 = new String("");
					}
					if(((ser==5)?(-1):0) != 0)
					{
						sha.damage = ResourceReader.parseInt(str2);
						sr = new StringBuffer().append("Damage = ").append(str2).toString();;
						System.out.println(sr);
						str2 = new String("");
					}

					// ')' ends parsing, and anything after it is skipped.
					if(((ser2 == 41)?(-1):0) != 0)
					{
						break;
					}

					ser++;
				}
				else
				{
					str2 = str2 + (char)ser2;
				}
			}


			shab[d-1].num_drop = sha.num_drop;
			shab[d-1].life = sha.life;
			shab[d-1].speed = sha.speed;
			shab[d-1].damage = sha.damage;
			// num is the slot number, which ties the template to imm indices (d-1)*4.
			shab[d-1].num = d;

			// Hostility depends only on damage: any positive damage makes the template hostile,
			// stored as -1.
			if(((sha.damage > 0)?(-1):0) != 0)
			{
				shab[d-1].angry = -1;
			}
			else
			{
				shab[d-1].angry = 0;
			}

			sr = new StringBuffer().append("Mob ").append(d).toString();
			System.out.println(sr);

			// an and un set the per-template spawn counts in nightspawn and dayspawn.
			if(((shab[d-1].angry!=0)?(-1):0) != 0)
			{
				an++;
			}
			else
			{
				un++;
			}
		}
	}

	/**
	 * Загрузка шаблонов мобов из файла
	 */
	public static void load() throws Exception
	{
		String stropenfile1;

		InputStream inst = null;
		String sr = new String();

		// shab, an and un are not reset here, so a second call adds templates into the remaining
		// free slots.
		anm = 0;
                
		//файл, содержится перечень mob-шаблонов
		stropenfile1 = "/Mobs.inf";

		System.out.println("//LOAD SHAB 1.0");

		//открытие файла
		inst = ResourceReader.r(stropenfile1);

		// Without the resource, nothing is loaded.
		if(((inst!=null)?(-1):0)!=0)
		{
			try
			{
			do
			{
			    sr = ResourceReader.nl(inst);

				//загрузка шаблона моба из строки
				if((((sr.compareTo("#end") == 0) ? (0) : (-1))
					&((sr.compareTo("") == 0) ? (0) : (-1))
					&((ResourceReader.gc(sr,0)==35)? (0):(-1)))!=0)
				{
					loadmobfromstr(sr,-1);
				}

				// Reading ends at "#end" or at the first empty line, so a blank line cuts the list
				// short.
				if(
				(
				((sr.compareTo("#end")==0)?(-1):0)|
				((sr.compareTo("")==0)?(-1):0)
				)!=0)
				{
		   			break;
		   		}
			}while(true);
			}
			finally
			{
			ResourceReader.r(inst);
			}
		}

		System.out.println("//END;");
	}

};
