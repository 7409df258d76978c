import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player: position and movement, life, hunger and breath, the inventory (item[0..5] is the
 * hotbar), armour, chests, and the crafting, chest and inventory screens.
 */
public class pers {
	public static PlaceRecord _pos = new PlaceRecord();
	public static PlaceRecord _target = new PlaceRecord();
	public static PlaceRecord _speed = new PlaceRecord();
	public static int _po = 1;
	public static int _life = 10;
	public static int _hun = 10;
	public static int _vol = 4;
	public static PlaceRecord _arm1 = new PlaceRecord(), _arm2 = new PlaceRecord(), _arm3 = new PlaceRecord(), _arm4 = new PlaceRecord();
	public static PlaceRecord item[] = new PlaceRecord[24];
	public static int itemsel = 1;
	public static int anim2 = 0;
	public static int is_open_game_menu = 0;
	public static PlaceRecord chest_pos[] = new PlaceRecord[12];
	public static PlaceRecord chest[][] = new PlaceRecord[12][12];
	// The walking frame, 0 or 1, and the largest count of one stack.
	public static int step = 0;
	public static final int STACK = 64;

	static {
		try {
			for (int i = 0; i < 24; i++) item[i] = new PlaceRecord();
			for (int i = 0; i < 12; i++) {
				chest_pos[i] = new PlaceRecord();
				for (int j = 0; j < 12; j++) chest[i][j] = new PlaceRecord();
			}
			// The sheet holds five right-facing 16x32 frames; the left-facing ones are mirrored.
			Image sheet = Image.createImage("/pers.png");
			for (int i = 0; i < 5; i++) {
				map.rpers[i] = Lib_canvas.rotate_image_from_image(sheet, i * 16, 0, 16, 32, 0);
				map.lpers[i] = Lib_canvas.rotate_image_from_image(sheet, i * 16, 0, 16, 32, 2);
			}
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * Whether a 16x32 body with its bottom centre at (x, y) overlaps a solid cell with the side it
	 * moves toward: the left side for side < 0, the right for side > 0, and from height h0 up, so
	 * that a body already in a wall can still move away from it.
	 */
	public static int bodycoll(int x, int y, int side, int h0) throws Exception {
		for (int h = h0; h <= 32; h += 15) {
			if (side <= 0 & map.iscoll(x - 7, y - h) != 0 | side >= 0 & map.iscoll(x + 7, y - h) != 0) return -1;
		}
		return 0;
	}
	/**
	 * One frame of movement: the speed moves the player against the map, whose top row is a
	 * ceiling too, gravity pulls outside creative mode (gently in water and on ladders), and the
	 * player lands exactly on the ground.
	 */
	public static void perstep(int gamemode) throws Exception {
		int t;
		if (_speed.x != 0) {
			if (bodycoll(_pos.x + _speed.x, _pos.y, _speed.x, 1) == 0) _pos.x = _pos.x + _speed.x;
			_po = _speed.x > 0 ? 1 : -1;
		}
		map.kl = _pos.x;
		_target.y = map.gettarget(_pos.x, _pos.y);
		t = map.map[map.dsx - 1][map.dsy - 1];
		if (_speed.y > 0) {
			if (_pos.y + _speed.y >= _target.y) {
				_pos.y = _target.y;
				_speed.y = 0;
			} else {
				_pos.y = _pos.y + _speed.y;
			}
		}
		if (_speed.y < 0) {
			if (_pos.y + _speed.y >= 32 & bodycoll(_pos.x, _pos.y + _speed.y, 0, 31) == 0) {
				_pos.y = _pos.y + _speed.y;
			} else {
				_speed.y = 0;
			}
		}
		if (gamemode != 1 & _pos.y < _target.y) {
			_speed.y++;
			if (_speed.y > 8) _speed.y = 8;
			if ((t == 4 | t == 5) & _speed.y > 1) _speed.y = 1;
		}
	}
	/**
	 * Every few frames: lights the cells round the player and steps the walking frame.
	 */
	public static void persecond(int gamemode, int power) throws Exception {
		map.updateshadow();
		if (_speed.x != 0) {
			step = 1 - step;
		} else {
			step = 0;
		}
	}
	/**
	 * The player's picture with its bottom centre at _pos, and the item in the hand.
	 */
	public static void draw(int dx, int dy, int power) throws Exception {
		int f = step;
		if (anim2 > 0 | power > 0) f = 2 + anim2;
		MainCanvas.G.drawImage(_po < 0 ? map.lpers[f] : map.rpers[f], _pos.x - 8 + dx, _pos.y - 32 + dy, Graphics.LEFT | Graphics.TOP);
		if (MainCanvas.itemIds[itemsel] > 0 & item[itemsel - 1].y > 0) {
			MainCanvas.G.drawImage(map.bi[MainCanvas.itemIds[itemsel]], _pos.x + _po * 8 - 8 + dx, _pos.y - 20 + dy, Graphics.LEFT | Graphics.TOP);
		}
	}
	/**
	 * The hotbar (a slot whose count is 0 shows empty), life, hunger, and breath while under
	 * water (while _vol runs down).
	 */
	public static void drawitems() throws Exception {
		int x0 = (MainCanvas.I.getWidth() - 6 * 20) / 2, y0 = MainCanvas.I.getHeight() - 21;
		for (int i = 1; i <= 6; i++) {
			MainCanvas.G.setColor(60, 60, 60);
			MainCanvas.G.fillRect(x0 + (i - 1) * 20, y0, 19, 19);
			if (MainCanvas.itemIds[i] > 0 & item[i - 1].y > 0) {
				MainCanvas.G.drawImage(map.bi[MainCanvas.itemIds[i]], x0 + (i - 1) * 20 + 2, y0 + 2, Graphics.LEFT | Graphics.TOP);
				MainCanvas.G.setColor(255, 255, 255);
				MainCanvas.G.drawString("" + item[i - 1].y, x0 + (i - 1) * 20 + 1, y0 + 19, Graphics.LEFT | Graphics.BOTTOM);
			}
			if (i == itemsel) MainCanvas.G.setColor(255, 255, 0); else MainCanvas.G.setColor(0, 0, 0);
			MainCanvas.G.drawRect(x0 + (i - 1) * 20, y0, 19, 19);
		}
		for (int i = 0; i < 10; i++) {
			MainCanvas.G.setColor(i < _life ? 220 : 60, 0, 0);
			MainCanvas.G.fillRect(2 + i * 9, 2, 7, 7);
			MainCanvas.G.setColor(i < _hun ? 160 : 60, i < _hun ? 100 : 40, 0);
			MainCanvas.G.fillRect(2 + i * 9, 11, 7, 7);
		}
		if (_vol < 4) {
			MainCanvas.G.setColor(0, 120, 255);
			for (int i = 0; i < _vol; i++) MainCanvas.G.fillArc(2 + i * 9, 20, 7, 7, 0, 360);
		}
	}
	/**
	 * Rebuilds from item[] what drawitems shows: MainCanvas.itemIds[n] is the id in slot n,
	 * 0 where the count is 0.
	 */
	public static void refreshii() throws Exception {
		for (int i = 1; i <= 24; i++) {
			if (item[i - 1].y <= 0) {
				item[i - 1].x = 0;
				item[i - 1].y = 0;
			}
			MainCanvas.itemIds[i] = item[i - 1].x;
		}
	}
	/**
	 * Adds n of id: onto stacks of the same id first, then into empty slots. When they don't
	 * all fit nothing is added and 0 comes back.
	 */
	public static int additem(int id, int n) throws Exception {
		int room = 0;
		for (int i = 0; i < 24; i++) {
			if (item[i].x == id | item[i].y <= 0) room += item[i].y <= 0 ? STACK : STACK - item[i].y;
		}
		if (room < n) return 0;
		for (int k = 0; k < 2; k++) {
			for (int i = 0; i < 24 & n > 0; i++) {
				if ((k == 0 & item[i].x == id & item[i].y > 0) | (k == 1 & item[i].y <= 0)) {
					int put = Math.min(n, STACK - item[i].y);
					item[i].x = id;
					item[i].y = item[i].y + put;
					n -= put;
				}
			}
		}
		refreshii();
		return 1;
	}
	/**
	 * Picks up the drops within reach (the player's and the next column, from above the head to
	 * one row below the feet) into the inventory and frees them.
	 */
	public static void droprefresh() throws Exception {
		for (int i = 0; i < 10; i++) {
			if (map.drop[i].id != 0 && Math.abs(map.drop[i].x - _pos.x) < 32 && map.drop[i].y >= _pos.y - 40 && map.drop[i].y <= _pos.y + 16) {
				if (additem(map.drop[i].id, Math.max(map.drop[i].c, 1)) != 0) map.drop[i].id = 0;
			}
		}
	}
	public static void returnlife() throws Exception {
		if (_hun > 0 & _life < 10) _life++;
	}
	public static void clearitems() throws Exception {
		for (int i = 0; i < 24; i++) {
			item[i].x = 0;
			item[i].y = 0;
		}
		refreshii();
	}
	/**
	 * The chest slot of the chest at (x, y), or -1.
	 */
	public static int findchest(int x, int y) {
		for (int i = 0; i < 12; i++) {
			if (chest_pos[i].x == x & chest_pos[i].y == y & x != 0) return i;
		}
		return -1;
	}
	public static void newchest(int x, int y) throws Exception {
		int i;
		for (i = 0; i < 12 && chest_pos[i].x != 0; i++);
		if (i == 12) return;
		chest_pos[i].x = x;
		chest_pos[i].y = y;
		for (int j = 0; j < 12; j++) {
			chest[i][j].x = 0;
			chest[i][j].y = 0;
		}
	}
	public static void delchest(int x, int y) throws Exception {
		int i = findchest(x, y);
		if (i < 0) return;
		for (int j = 0; j < 12; j++) {
			if (chest[i][j].x != 0 & chest[i][j].y > 0) map.dropadd(chest[i][j].x, chest[i][j].y, x * 16 - 8, y * 16 - 8);
			chest[i][j].x = 0;
			chest[i][j].y = 0;
		}
		chest_pos[i].x = 0;
		chest_pos[i].y = 0;
	}
	/**
	 * The recipes: station (0 hand, 1 workbench, 2 furnace), result, count made, then the
	 * ingredients as id and count pairs.
	 */
	public static final int RECIPES[][] = {
		{0, 9, 4, 7, 1}, {0, 9, 4, 32, 1}, {0, 112, 4, 9, 2}, {0, 20, 1, 9, 4},
		{1, 100, 1, 9, 3, 112, 2}, {1, 101, 1, 3, 3, 112, 2}, {1, 102, 1, 117, 3, 112, 2}, {1, 103, 1, 119, 3, 112, 2},
		{1, 104, 1, 9, 3, 112, 2}, {1, 105, 1, 3, 3, 112, 2}, {1, 106, 1, 117, 3, 112, 2}, {1, 107, 1, 119, 3, 112, 2},
		{1, 108, 1, 9, 2, 112, 1}, {1, 109, 1, 3, 2, 112, 1}, {1, 110, 1, 117, 2, 112, 1}, {1, 111, 1, 119, 2, 112, 1},
		{1, 17, 1, 9, 8}, {1, 19, 1, 3, 8}, {1, 133, 1, 9, 6}, {1, 41, 4, 116, 1, 112, 1}, {1, 43, 1, 9, 6, 112, 1},
		{1, 39, 1, 9, 3, 8, 3}, {1, 5, 3, 112, 7}, {1, 35, 1, 6, 4, 116, 1},
		{1, 120, 1, 117, 5}, {1, 121, 1, 117, 8}, {1, 122, 1, 117, 7}, {1, 123, 1, 117, 4},
		{1, 124, 1, 119, 5}, {1, 125, 1, 119, 8}, {1, 126, 1, 119, 7}, {1, 127, 1, 119, 4},
		{1, 128, 1, 118, 5}, {1, 129, 1, 118, 8}, {1, 130, 1, 118, 7}, {1, 131, 1, 118, 4},
		{2, 117, 1, 11, 1}, {2, 118, 1, 16, 1}, {2, 115, 1, 114, 1}};

	/**
	 * How many of id the inventory holds.
	 */
	public static int count(int id) {
		int n = 0;
		for (int i = 0; i < 24; i++) if (item[i].x == id) n += item[i].y;
		return n;
	}
	public static int canmake(int r[]) {
		for (int k = 3; k < r.length; k += 2) if (count(r[k]) < r[k + 1]) return 0;
		return 1;
	}
	/**
	 * Makes recipe r when the inventory holds its ingredients and has room for the result.
	 */
	public static void craft(int r[]) throws Exception {
		int save[] = new int[48];
		if (canmake(r) == 0) return;
		for (int i = 0; i < 24; i++) {
			save[i * 2] = item[i].x;
			save[i * 2 + 1] = item[i].y;
		}
		for (int k = 3; k < r.length; k += 2) {
			int n = r[k + 1];
			for (int i = 23; i >= 0 & n > 0; i--) {
				if (item[i].x == r[k]) {
					int take = Math.min(n, item[i].y);
					item[i].y -= take;
					n -= take;
				}
			}
		}
		refreshii();
		if (additem(r[1], r[2]) == 0) {
			for (int i = 0; i < 24; i++) {
				item[i].x = save[i * 2];
				item[i].y = save[i * 2 + 1];
			}
			refreshii();
		}
	}
	/**
	 * One row of a screen: a picture, a count and a text, greyed when off is not 0.
	 */
	public static void drawrow(int row, int sel, int id, int n, String s, int off) throws Exception {
		int y = tmenu.sh * 2 + row * 20;
		MainCanvas.G.setColor(row == sel ? 150 : 100, row == sel ? 150 : 100, row == sel ? 150 : 100);
		MainCanvas.G.fillRect(4, y, MainCanvas.I.getWidth() - 8, 19);
		if (id > 0) MainCanvas.G.drawImage(map.bi[id], 6, y + 1, Graphics.LEFT | Graphics.TOP);
		MainCanvas.G.setColor(off != 0 ? 60 : 255, off != 0 ? 60 : 255, off != 0 ? 60 : 255);
		MainCanvas.G.drawString((n > 0 ? "" + n + " " : "") + s, 26, y + 2, Graphics.LEFT | Graphics.TOP);
	}
	/**
	 * A full-screen menu: 0 crafting by hand, 1 the workbench, 2 the furnace, 5 the creative
	 * picker, 17 the chest at (x, y), 20 the inventory and armour. The last row, Back, returns to
	 * the game.
	 */
	public static void openr(int mode, int x, int y) throws Exception {
		int rows[] = new int[141];
		int n = 0, sel = 0, top = 0, key, c = -1;
		PlaceRecord arm[] = {_arm1, _arm2, _arm3, _arm4};
		String title = mode == 0 ? "Crafting" : mode == 1 ? "Workbench" : mode == 2 ? "Furnace" : mode == 5 ? "Creative" : mode == 17 ? "Chest" : "Inventory";
		if (mode <= 2) {
			for (int i = 0; i < RECIPES.length; i++) if (RECIPES[i][0] == mode) rows[n++] = i;
		}
		if (mode == 5) {
			for (int i = 1; i <= 140; i++) if (map.bi[i].getWidth() > 1) rows[n++] = i;
		}
		if (mode == 17) {
			c = findchest(x, y);
			if (c < 0) newchest(x, y);
			c = findchest(x, y);
			if (c < 0) return;
			n = 36;
		}
		if (mode == 20) n = 28;
		do {
			int vis = (MainCanvas.I.getHeight() - tmenu.sh * 2) / 20 - 1;
			if (sel < top) top = sel;
			if (sel > top + vis - 1) top = sel - vis + 1;
			tmenu.drawdarkbg();
			MainCanvas.G.setColor(255, 255, 255);
			MainCanvas.G.drawString(title, (MainCanvas.I.getWidth() - MainCanvas.G.getFont().stringWidth(title)) / 2, tmenu.sh / 2, Graphics.LEFT | Graphics.TOP);
			for (int r = top; r <= n & r < top + vis; r++) {
				if (r == n) {
					drawrow(r - top, sel - top, 0, 0, "Back", 0);
				} else if (mode <= 2) {
					int rc[] = RECIPES[rows[r]];
					drawrow(r - top, sel - top, rc[1], rc[2], "=", 1 - canmake(rc));
					for (int k = 3; k < rc.length; k += 2) {
						MainCanvas.G.drawImage(map.bi[rc[k]], 40 + k * 20, tmenu.sh * 2 + (r - top) * 20 + 1, Graphics.LEFT | Graphics.TOP);
						MainCanvas.G.drawString("" + rc[k + 1], 58 + k * 20, tmenu.sh * 2 + (r - top) * 20 + 2, Graphics.LEFT | Graphics.TOP);
					}
				} else if (mode == 5) {
					drawrow(r - top, sel - top, rows[r], 0, "#" + rows[r], 0);
				} else {
					PlaceRecord p = mode == 17 ? (r < 12 ? chest[c][r] : item[r - 12]) : (r < 24 ? item[r] : arm[r - 24]);
					String s = mode == 17 ? (r < 12 ? "chest " + (r + 1) : "slot " + (r - 11)) : (r < 24 ? "slot " + (r + 1) : "armour " + (r - 23));
					drawrow(r - top, sel - top, p.y > 0 ? p.x : 0, p.y, s, 0);
				}
			}
			MainCanvas.T.repaint();
			MainCanvas.T.serviceRepaints();
			Thread.sleep(50);
			key = MainCanvas.KC;
			MainCanvas.KC = 0;
			key = key != 0 ? MainCanvas.T.getGameAction(key) : 0;
			if (key == MainCanvas.UP) sel = sel > 0 ? sel - 1 : n;
			if (key == MainCanvas.DOWN) sel = sel < n ? sel + 1 : 0;
			if (key == MainCanvas.FIRE & sel < n) {
				if (mode <= 2) craft(RECIPES[rows[sel]]);
				if (mode == 5) {
					item[itemsel - 1].x = rows[sel];
					item[itemsel - 1].y = STACK;
				}
				if (mode == 17) {
					PlaceRecord p = sel < 12 ? chest[c][sel] : item[sel - 12];
					if (p.y > 0) {
						if (sel < 12) {
							if (additem(p.x, p.y) != 0) p.y = 0;
						} else {
							for (int j = 0; j < 12; j++) {
								if (chest[c][j].y <= 0 | (chest[c][j].x == p.x & chest[c][j].y + p.y <= STACK)) {
									chest[c][j].x = p.x;
									chest[c][j].y = Math.max(chest[c][j].y, 0) + p.y;
									p.y = 0;
									break;
								}
							}
						}
						if (p.y <= 0) p.x = 0;
					}
				}
				if (mode == 20 && sel < 24 && item[sel].y > 0 && item[sel].x >= 120 && item[sel].x <= 131) {
					PlaceRecord a = arm[(item[sel].x - 120) % 4];
					int oid = a.x;
					a.x = item[sel].x;
					a.y = 1;
					item[sel].y--;
					if (item[sel].y <= 0) {
						item[sel].x = oid;
						item[sel].y = oid > 0 ? 1 : 0;
					} else if (oid > 0 && additem(oid, 1) == 0) {
						map.dropadd(oid, 1, _pos.x, _pos.y - 2);
					}
				} else if (mode == 20 & sel < 24) {
					PlaceRecord h = item[itemsel - 1];
					int t = h.x;
					h.x = item[sel].x;
					item[sel].x = t;
					t = h.y;
					h.y = item[sel].y;
					item[sel].y = t;
				} else if (mode == 20 && arm[sel - 24].x > 0 && additem(arm[sel - 24].x, 1) != 0) {
					arm[sel - 24].x = 0;
					arm[sel - 24].y = 0;
				}
				refreshii();
			}
		} while (!(key == MainCanvas.FIRE & sel == n));
		refreshii();
	}
}
