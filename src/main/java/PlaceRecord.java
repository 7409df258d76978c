import javax.microedition.lcdui.Image;

/**
 * Структуры данных, необходимые микроигрушке
 */
public class  PlaceRecord
{
	//координаты
	//x,y - координаты
	public int x = 0;
	public int y = 0;
	//id - идентификатор объекта
	public int id = 0;

	public int c = 0;

	//изображение
	public Image im = Image.createImage(1,1);

	/**
	 * Копирует значение переданной структуры PlaceRecord
	 * @param PR Структура, из которой происходит копирование
	 * @return Скопированная структура PlaceRecord
	 */
	public PlaceRecord Copy(PlaceRecord PR)
	{
		// The image reference is shared with PR, not duplicated. Returning this lets the call be
		// chained.
		this.x = PR.x;
		this.y = PR.y;
		this.id = PR.id;
		this.c = PR.c;
		this.im = PR.im;

		return this;
	}

};
