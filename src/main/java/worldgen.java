/*
 * Builds 128×128 tile worlds in the shared `map` arrays and saves and loads them on device
 * storage. It also holds the pause menu and the list pickers used to choose a storage root and a
 * map file. The static initializer runs `inita` when the class is first used, so the root picker
 * appears then, and every later path is built on `root`. Maps are written in two formats.
 * `savemap`/`loadmap` store one char per value in a string at `root+name+".map"`.
 * `savemap2`/`loadmap2` write and read a tagged byte stream under `rescraft/maps/` that ends with
 * tag 100. `getcatalog` and `getmapname` both parse their lists into the shared `Lib_parse`, so
 * they must not overlap.
 */
import javax.microedition.lcdui.Graphics;

public class worldgen {
	/**
	 * Storage root picked in `inita`, with a leading '/'; every file path below is built on it.
	 */
	public static String root = new String();
	/**
	 * Starts at 0 and is set to -1 after `loadmap2` has read a file; while it is non-zero, later
	 * loads call `Lib_jsr75i.reset()` before reading.
	 */
	public static int load2=0;
	public static String sid = new String();
	/**
	 * Set to 1 by `gensid`.
	 */
	public static int nx = 0;
	/**
	 * Digit count for `gensid`, which sets it to 20 before building `sid`.
	 */
	public static int w = 0;
	/**
	 * The pause command is removed while the menu is open and re-added afterwards for every
	 * choice, then the canvas is repainted and `pers.is_open_game_menu` is cleared.
	 */
	public static void gamemenu() throws Exception {
		int MList_i = 0;
		FW.CD.removeCommand(tmenu.c_pause);
		// Only results 2 to 5 act (Save, Creative, Stars, Exit); any other result, such as Back,
		// only restores the command and repaints.
		MList_i = tmenu.menu5("Pause", "Back", "Save", "Creative On/Off", "Stars On/Off", "Exit");
		if (MList_i==2) {
			// `getmapname(0)` shows the save list with its "New map" row, and `savemap2` writes
			// the chosen name under `rescraft/maps/`.
			savemap2(worldgen.getmapname(0));
		}
		if (MList_i==3) {
			// Any mode other than 1 becomes 1, so an unexpected value turns creative on rather
			// than off.
			if (map.gamemode==1) {
				map.gamemode = 0;
			} else {
				map.gamemode = 1;
			}
		}
		if (MList_i==4) {
			// XOR with -1 flips every bit, so 0 becomes -1 and -1 becomes 0; both flags flip
			// together, so a mismatched pair stays mismatched.
			map.stars_on = map.stars_on^-1;
			map.rain_on = map.rain_on^-1;
		}
		if (MList_i==5) {
			FW.fw.destroyApp(true);
			Thread.currentThread().join();
			Thread.sleep(1000);
		}
		FW.CD.addCommand(tmenu.c_pause);
		MainCanvas.T.repaint();
		MainCanvas.T.serviceRepaints();
		pers.is_open_game_menu = 0;
	}
	public static void gensid() throws Exception {
		String rand_s = new String();
		w = 20;
		int rand_i = 0;
		rand_s = "";
		// Appends `w` (20) decimal digits, each from the same masked-modulo draw used by
		// `getrandom`.
		for(int gensid_i=1;gensid_i<=w;gensid_i++) {
			rand_s = (rand_s+"");
			// `-1>>>1` is 0x7FFFFFFF, so the mask clears the sign bit and `%10` yields 0..9; for
			// example, nextInt -7 masks to 2147483641, giving digit 1.
			rand_i = (MainCanvas.RNG.nextInt()&(-1>>>1))%10;
			rand_s = (rand_s+rand_i);
		}
		sid = new String(rand_s);
		nx = 1;
	}
	/**
	 * Returns a digit 0..9; callers use it as a coin flip, where `>5` holds for 6..9 (about 4 in
	 * 10) and `>=5` for 5..9 (about half).
	 */
	public static int getrandom() throws Exception {
		int MGR_i = 0;
		MGR_i = (MainCanvas.RNG.nextInt()&(-1>>>1))%10;
		return MGR_i;
	}
	/**
	 * Each of the two identical tries succeeds on a digit above 5, so water appears with
	 * probability about 1-0.6×0.6 = 0.64; a second success refills the same cells.
	 */
	public static void genwater(int Watel) throws Exception {
		int OceanP_i1 = 0;
		if (worldgen.getrandom()>5) {
			for(OceanP_i1=1;OceanP_i1<=10;OceanP_i1++) {
				// Fills columns x=1..10 from row `Watel` down with tile 4 while the cell's `mapc`
				// is 0, stopping at the first non-zero cell or after row 128; the `&&` keeps the
				// array read inside bounds.
				for(int ocean_i=Watel;ocean_i<=128&&map.mapc[(OceanP_i1-1)][(ocean_i-1)]==0;ocean_i++) {
					map.map[(OceanP_i1-1)][(ocean_i-1)] = 4;
					map.mapc[(OceanP_i1-1)][(ocean_i-1)] = 0;
				}
			}
		}
		if (worldgen.getrandom()>5) {
			for(OceanP_i1=1;OceanP_i1<=10;OceanP_i1++) {
				for(int ocean_i=Watel;ocean_i<=128&&map.mapc[(OceanP_i1-1)][(ocean_i-1)]==0;ocean_i++) {
					map.map[(OceanP_i1-1)][(ocean_i-1)] = 4;
					map.mapc[(OceanP_i1-1)][(ocean_i-1)] = 0;
				}
			}
		}
	}
	public static void ocean(int Wat) throws Exception {
	}
	/**
	 * Flat world: every column gets height 88 (128-40), then 10 rounds each place one `settree`
	 * and one `settree2` at y=87 and x in 5..122 ((r%118)+5).
	 */
	public static void genmap1() throws Exception {
		final int L2 = 128;
		final int L3 = 10;
		for(int genmap1_i=1;genmap1_i<=L2;genmap1_i++) {
			map.setline(genmap1_i, (L2-40));
		}
		for(int genmap1_i=1;genmap1_i<=L3;genmap1_i++) {
			map.settree((((MainCanvas.RNG.nextInt()&(-1>>>1))%(L2-L3))+5), (L2-41));
			map.settree2((((MainCanvas.RNG.nextInt()&(-1>>>1))%(L2-L3))+5), (L2-41));
		}
		map.setres(10, 20, 15, (L2-1));
		map.setres(11, 10, 40, (L2-1));
	}
	/**
	 * Builds a random height per column, jitters and smooths it, then writes each column with
	 * `setline`. It then adds water, trees, grass, `setspace` calls and resources, in that order.
	 */
	public static void genmap2() throws Exception {
		final int L2 = 128;
		final int L3 = 10;
		int NumberOfTrees_i;
		int TreeX_i;
		int[] GM_i = new int[L2];
		int GM_i2 = 0;
		System.out.println("Генерация случайных высот");
		for(int genmap2_i=1;genmap2_i<=L2;genmap2_i++) {
			// Base height is 10..19, and on a second draw of 5 or more it gets another 10, so
			// values span 10..29.
			GM_i2 = (worldgen.getrandom()+L3);
			if (worldgen.getrandom()>=5) {
				GM_i2 = (GM_i2+L3);
			}
			GM_i[(genmap2_i-1)] = GM_i2;
		}
		System.out.println("Надбавление");
		for(int genmap2_i=1;genmap2_i<=L2;genmap2_i++) {
			// `&` evaluates both draws, so this branch adds 0..9 about 0.5×0.7 = 35% of the time;
			// otherwise a further half-chance subtracts 0..9.
			if ((worldgen.getrandom()>=5)&(worldgen.getrandom()>=3)) {
				GM_i[(genmap2_i-1)] = (GM_i[(genmap2_i-1)]+worldgen.getrandom());
			} else if (worldgen.getrandom()>=5) {
				GM_i[(genmap2_i-1)] = (GM_i[(genmap2_i-1)]-worldgen.getrandom());
			}
		}
		System.out.println("Увеличение высоты");
		for(int genmap2_i=1;genmap2_i<=L2;genmap2_i++) {
			// After the +40 shift, heights span 41..78 (10-9+40 to 29+9+40).
			GM_i[(genmap2_i-1)] = (GM_i[(genmap2_i-1)]+40);
		}
		System.out.println("Сглаживание");
		// Four left-to-right passes each replace a height with the truncated mean of itself and
		// its already-updated left neighbour, a running blur; for example, [60, 50] becomes [60,
		// 55].
		for(int genmap2_i=1;genmap2_i<=4;genmap2_i++) {
			for(int GM_i3=1;GM_i3<=L2;GM_i3++) {
				if (GM_i3>1) {
					GM_i[(GM_i3-1)] = (GM_i[(GM_i3-1)]+GM_i[((GM_i3-1)-1)])/2;
				}
			}
		}
		System.out.println("Заполнение");
		for(int genmap2_i=1;genmap2_i<=L2;genmap2_i++) {
			// Heights below 20 are raised to 20, and heights above 123 are set to 118, not 123.
			if (GM_i[(genmap2_i-1)]<20) {
				GM_i[(genmap2_i-1)] = 20;
			}
			if (GM_i[(genmap2_i-1)]>(L2-5)) {
				GM_i[(genmap2_i-1)] = (L2-L3);
			}
			System.out.println(("Заполнение "+genmap2_i+(char)47+L2));
			map.setline(genmap2_i, GM_i[(genmap2_i-1)]);
		}
		// Water starts at row 68 (128-60) and only affects the first 10 columns.
		genwater((L2-60));
		System.out.println("Деревья");
		// 128/11 = 11 trees, each at x 5..122 and one row above that column's height; `settree` is
		// chosen on a digit above 5, otherwise `settree2`.
		NumberOfTrees_i = L2/11;
		for(int genmap2_i=1;genmap2_i<=NumberOfTrees_i;genmap2_i++) {
			TreeX_i = (((MainCanvas.RNG.nextInt()&(-1>>>1))%(L2-L3))+5);
			if (worldgen.getrandom()>5) {
				map.settree(TreeX_i, (GM_i[(TreeX_i-1)]-1));
			} else {
				map.settree2(TreeX_i, (GM_i[(TreeX_i-1)]-1));
			}
		}
		System.out.println("Трава");
		int XY1_i4 = 0;
		for(int genmap2_i=1;genmap2_i<=L2;genmap2_i++) {
			// With height h, the test reads array index h-1 for tile 2; `~v != 0` means `mapc` at
			// index h-2 is not -1, and in that case index h-2 becomes tile 29. `&` evaluates both
			// sides.
			XY1_i4 = (GM_i[(genmap2_i-1)]-1);
			if ((map.map[(genmap2_i-1)][((XY1_i4+1)-1)]==2)&((~map.mapc[(genmap2_i-1)][(XY1_i4-1)])!=0)) {
				map.map[(genmap2_i-1)][(XY1_i4-1)] = 29;
			}
		}
		for(int genmap2_i=1;genmap2_i<=L2/8;genmap2_i++) {
			// 16 calls (128/8): the first two arguments are 4+12×digit (4 to 112), and the third
			// is digit/5+2, so 2 or 3.
			map.setspace(((worldgen.getrandom()*12)+4), ((worldgen.getrandom()*12)+4), (worldgen.getrandom()/5)+2);
		}
		System.out.println("Генерация ресурсов");
		// With L3=10 these evaluate to setres(10,30,15,127), (11,20,40,127), (21,6,118,127) and
		// (16,10,108,123).
		map.setres(10, ((2*L3)+10), 15, (L2-1));
		map.setres(11, (2*L3), 40, (L2-1));
		map.setres(21, (L3-4), (L2-L3), (L2-1));
		map.setres(16, L3, (L2-(2*L3)), (L2-5));
		System.out.println("Генерация завершена");
	}
	/**
	 * Draws one pixel per cell, white for tile 0 and dark grey otherwise, with 1-based cell (x,z)
	 * at pixel (x+20, z+30), so the first cell lands at (21,31).
	 */
	public static void drawhm() throws Exception {
		final int L2 = 128;
		final int L3 = 10;
		int DrawMap_i_x = 0;
		for(int drawhm_i_x=1;drawhm_i_x<=L2;drawhm_i_x++) {
			for(int DrawMap_i_z=1;DrawMap_i_z<=L2;DrawMap_i_z++) {
				if ((map.map[(drawhm_i_x-1)][(DrawMap_i_z-1)]==0)) {
					MainCanvas.G.setColor(255, 255, 255);
				} else {
					MainCanvas.G.setColor(50, 50, 50);
				}
				MainCanvas.G.fillRect((drawhm_i_x+L3+L3), (DrawMap_i_z+L3+L3+L3), 1, 1);
			}
		}
	}
	/**
	 * Shows a '|'-separated list and returns the chosen entry. Up and Down wrap around, and
	 * Fire selects. The shared Lib_parse is cleared before returning.
	 */
	public static String getcatalog(String CPsearch_s) throws Exception {
		String CPsearch_s2 = new String();
		String CPsearch_s3 = new String();
		int CPsearch_i = 0;
		int CPsearch_i_max = 0;
		int CPsearch_i2 = 0;
		String CPsearch_s_old = new String();
		int CPsearch_i4 = 0;
		CPsearch_i4 = 0;
		CPsearch_i2 = 0;
		CPsearch_i = 0;
		CPsearch_i_max = 0;
		Lib_parse.clear();
		// Entries come from splitting the input on '|'.
		Lib_parse.line(CPsearch_s, String.valueOf('|'));
		CPsearch_i_max = Lib_parse.len();
		tmenu.ms = 3;
		// A single entry is returned at once with no screen shown.
		if ((CPsearch_i_max==1)) {
			CPsearch_s2 = Lib_parse.get(0);
			Lib_parse.clear();
			return CPsearch_s2;
		}
		do {
			tmenu.drawbgr();
			MainCanvas.G.setColor(255, 255, 255);
			MainCanvas.G.drawString("Save|Load", 5, 5, Graphics.TOP | Graphics.LEFT);
			MainCanvas.G.setColor(160, 160, 160);
			// Row i's highlight bar starts at y = i×`tmenu.sh`+30, matching the text rows drawn
			// below.
			MainCanvas.G.fillRect(0, (CPsearch_i*tmenu.sh+(10*3)), MainCanvas.I.getWidth(), tmenu.sh);
			MainCanvas.G.setColor(0, 0, 0);
			MainCanvas.G.drawRect(0, (CPsearch_i*tmenu.sh+(10*3)), (MainCanvas.I.getWidth()-1), (tmenu.sh-1));
			for(int CPsearch_i_y=0;CPsearch_i_y<=(CPsearch_i_max-1);CPsearch_i_y++) {
				MainCanvas.G.setColor(255, 255, 255);
				MainCanvas.G.drawString((""+Lib_parse.get(CPsearch_i_y)), 5, (CPsearch_i_y*tmenu.sh+(10*3)), Graphics.TOP | Graphics.LEFT);
			}
			MainCanvas.T.repaint();
			MainCanvas.T.serviceRepaints();
			Thread.sleep(20);
			// The key code is polled every 20 ms and cleared so each press is handled once; no key
			// means action 0, which matches none of the checks.
			CPsearch_i4 = MainCanvas.KC;
			MainCanvas.KC = 0;
			if ((CPsearch_i4!=0)) {
				CPsearch_i2 = MainCanvas.T.getGameAction(CPsearch_i4);
			} else {
				CPsearch_i2 = 0;
			}
			if ((CPsearch_i2==MainCanvas.UP)) {
				if ((CPsearch_i>0)) {
					CPsearch_i--;
				} else {
					CPsearch_i = (CPsearch_i_max-1);
				}
			}
			if ((CPsearch_i2==MainCanvas.DOWN)) {
				if ((CPsearch_i<(CPsearch_i_max-1))) {
					CPsearch_i++;
				} else {
					CPsearch_i = 0;
				}
			}
			if ((CPsearch_i2==MainCanvas.FIRE)) {
				break;
			}
		} while (true);
		CPsearch_s3 = Lib_parse.get(CPsearch_i);
		CPsearch_s2 = new String(CPsearch_s3);
		Lib_parse.clear();
		return CPsearch_s2;
	}
	public static void inita() throws Exception {
		String init_i1 = new String();
		// The user picks one of the roots from `get_roots`, and `root` becomes '/' plus that name.
		init_i1 = getcatalog(Lib_jsr75i.get_roots());
		root = new String(((char)47+init_i1));
		// The parent folder is created before `maps/`; each is created only when `file_exists`
		// does not return 1.
		if (Lib_jsr75i.file_exists((root+"rescraft/"))!=1) {
			Lib_jsr75i.create_folder((root+"rescraft/"));
		}
		if (Lib_jsr75i.file_exists((root+"rescraft/maps/"))!=1) {
			Lib_jsr75i.create_folder((root+"rescraft/maps/"));
		}
	}
	public static int getval(int getval_i) throws Exception {
		// Returns its argument unchanged; the string format wraps every value it reads in this
		// call, and `setval` plays the same role on write.
		return getval_i;
	}
	public static int setval(int setval_i) throws Exception {
		return setval_i;
	}
	// isySaveMap: non-zero lists maps to load, zero lists maps to save over plus a "New map" entry
	public static String getmapname(int isySaveMap) throws Exception {
		int MGMN_if = 0;
		String MGMN_s = new String();
		String MGMN_s_zs = new String();
		String MGMN_s_2 = new String();
		String MGMN_s_M = new String();
		int MGMN_i = 0;
		int mgmn_i_Up = 0;
		int ListY_OffSet = 0;
		String MGMN_s_Files = new String();
		int MGMN_i_y = 0;
		int MGMN_i2 = 0;
		String MGMN_s3 = new String();
		int MGMN_i_Len = 0;
		String MGMN_s_y = new String();
		String MGMN_s_2_y = new String();
		String MGMN_s2 = new String();
		MGMN_s2 = new String();
		MGMN_i = 0;
		ListY_OffSet = 20;
		MGMN_s_Files = new String(Lib_jsr75i.get_files((root+"rescraft/maps/")));
		System.out.println(("gMN1: \""+MGMN_s_Files+(char)34));
		// The list is parsed only when the folder listing is non-empty.
		if (MGMN_s_Files.compareTo("")!=0) {
			Lib_parse.clear();
			Lib_parse.line(MGMN_s_Files, String.valueOf('|'));
			MGMN_i_Len = Lib_parse.len();
			System.out.println(("gMN2: "+MGMN_i_Len));
		}
		System.out.println("gMN777");
		// `~v != 0` holds for every v except -1. The list shows whenever files exist, and also
		// when none exist unless -1 is passed. The "New map" row and the extra Down step also test
		// `~isySaveMap`, so a pure load list needs -1; 1 gets the load title but still shows "New
		// map".
		if ((MGMN_s_Files.compareTo("")!=0)|((~isySaveMap)!=0)) {
			while (true) {
				tmenu.drawbgr();
				MainCanvas.G.setColor(0, 0, 0);
				MainCanvas.G.fillRect(0, 0, MainCanvas.I.getWidth(), 20);
				MainCanvas.G.fillRect(0, (MainCanvas.I.getHeight()-20), MainCanvas.I.getWidth(), 20);
				MainCanvas.G.setColor(255, 255, 255);
				if ((isySaveMap)!=0) {
					MainCanvas.G.drawString("Load map:", 5, 5, Graphics.TOP | Graphics.LEFT);
				} else {
					MainCanvas.G.drawString("Save map:", 5, 5, Graphics.TOP | Graphics.LEFT);
				}
				// Rows are 30 px tall from `ListY_OffSet+5`, with the selected row lighter.
				for(MGMN_i=0;MGMN_i<=(Lib_parse.len()-1);MGMN_i++) {
					if ((MGMN_i==MGMN_if)) {
						MainCanvas.G.setColor(100, 100, 100);
					} else {
						MainCanvas.G.setColor(50, 50, 50);
					}
					MainCanvas.G.fillRect(5, ((ListY_OffSet+5)+(MGMN_i*(10*3))), (MainCanvas.I.getWidth()-(5*2)), (10*3));
					MainCanvas.G.setColor(200, 200, 200);
					MainCanvas.G.drawRect(5, ((ListY_OffSet+5)+(MGMN_i*(10*3))), (MainCanvas.I.getWidth()-(5*2)), (10*3));
					MainCanvas.G.setColor(250, 100, 0);
					MainCanvas.G.fillRect((5*2), ((ListY_OffSet+(5*2))+(MGMN_i*(10*3))), (2*10), (2*10));
					MainCanvas.G.setColor(255, 255, 255);
					MainCanvas.G.drawString(Lib_parse.get(MGMN_i), ((2*10)+(5*3)), ((ListY_OffSet+(5*2))+(MGMN_i*(10*3))), Graphics.TOP | Graphics.LEFT);
				}
				// After the loop, `MGMN_i` equals the entry count, so "New map" is drawn just
				// below the last file, at index len.
				if ((~isySaveMap)!=0) {
					if (MGMN_if==Lib_parse.len()) {
						MainCanvas.G.setColor(0, 100, 0);
					} else {
						MainCanvas.G.setColor(0, 50, 0);
					}
					MainCanvas.G.fillRect(5, ((ListY_OffSet+5)+(MGMN_i*(10*3))), (MainCanvas.I.getWidth()-(5*2)), (10*3));
					MainCanvas.G.setColor(200, 200, 200);
					MainCanvas.G.drawRect(5, ((ListY_OffSet+5)+(MGMN_i*(10*3))), (MainCanvas.I.getWidth()-(5*2)), (10*3));
					MainCanvas.G.setColor(255, 255, 255);
					MainCanvas.G.drawString("New map", ((2*10)+(5*3)), ((ListY_OffSet+(5*2))+(MGMN_i*(10*3))), Graphics.TOP | Graphics.LEFT);
				}
				// The offset moves 5 px per frame until the selected row's top lies between 25 and
				// height-50, so the list scrolls over several frames.
				if ((((ListY_OffSet+5)+(MGMN_if*(10*3)))>(MainCanvas.I.getHeight()-50))) {
					ListY_OffSet = (ListY_OffSet-5);
				}
				if ((((ListY_OffSet+5)+(MGMN_if*(10*3)))<25)) {
					ListY_OffSet = (ListY_OffSet+5);
				}
				MainCanvas.T.repaint();
				MainCanvas.T.serviceRepaints();
				Thread.sleep(50);
				// The key code is polled every 50 ms and cleared after reading.
				mgmn_i_Up = MainCanvas.KC;
				MainCanvas.KC = 0;
				if ((mgmn_i_Up!=0)) {
					mgmn_i_Up = MainCanvas.T.getGameAction(mgmn_i_Up);
				}
				// Unlike `getcatalog`, selection does not wrap. Down stops at len-1 for a load and
				// at len (the "New map" row) for a save; with two files, a save list offers
				// indices 0, 1 and 2.
				if (mgmn_i_Up==MainCanvas.UP) {
					if (MGMN_if>0) {
						MGMN_if--;
					}
				}
				if (mgmn_i_Up==MainCanvas.DOWN) {
					if ((isySaveMap)!=0) {
						if (MGMN_if<(Lib_parse.len()-1)) {
							MGMN_if++;
						}
					} else {
						if (MGMN_if<Lib_parse.len()) {
							MGMN_if++;
						}
					}
				}
				if (mgmn_i_Up==MainCanvas.FIRE) {
					break;
				}
			}
		}
		System.out.println(("gMN4 "+MGMN_s2));
		// "map1.map" is returned when no entry applies.
		MGMN_s3 = new String("map1.map");
		if ((MGMN_s_Files.compareTo("")!=0)&(isySaveMap!=0)) {
			MGMN_s3 = new String(Lib_parse.get(MGMN_if));
		}
		System.out.println(("gMN5 "+MGMN_s2));
		// Choosing "New map" asks for a name (default "Map" plus 0..999) and appends ".map"; any
		// in-range index returns that file name.
		if (((~isySaveMap)!=0)&(MGMN_if>(Lib_parse.len()-1))) {
			MGMN_s3 = (map.givetext("Enter the map name:", ("Map"+(MainCanvas.RNG.nextInt()&(-1>>>1))%1000+""), 30)+".map");
		} else {
			if ((MGMN_if>(-1))&(MGMN_if<Lib_parse.len())) {
				MGMN_s3 = Lib_parse.get(MGMN_if);
			}
		}
		System.out.println(("gMN6 "+MGMN_s2));
		return MGMN_s3;
	}
	/**
	 * Reads `root+name+".map"` and walks it char by char. Tag 1 gives the player cell, tag 3 gives
	 * 128×128 pairs of tile and collision flag, and tag 4 gives 128×128 light flags. Any other
	 * value, including tag 2 and its sizes, is skipped one char at a time.
	 */
	public static void loadmap(String MLM_f) throws Exception {
		final int L2 = 128;
		String MLM_s = new String();
		String MLM_s2 = new String();
		String MLM_s_k = new String();
		int MLM_k = 0;
		int MLM_i3 = 0;
		int MLM_k2 = 0;
		int MLM_i4 = 0;
		tmenu.message1("L:");
		MLM_f = new String((root+MLM_f));
		MLM_s2 = new String(Lib_jsr75i.read_file((MLM_f+".map")));
		MLM_k = -1;
		MLM_k2 = -1;
		do {
			MLM_k2++;
			MLM_k = worldgen.getval(ResourceReader.gc(MLM_s2, MLM_k2));
			if (MLM_k==1) {
				int MLM_i2 = 0;
				MLM_k2++;
				MLM_i2 = worldgen.getval(ResourceReader.gc(MLM_s2, MLM_k2));
				// A cell becomes a pixel position: x×16-8 and y×16.
				pers._pos.x = ((16*MLM_i2)-8);
				MLM_k2++;
				MLM_i2 = worldgen.getval(ResourceReader.gc(MLM_s2, MLM_k2));
				pers._pos.y = (16*(MLM_i2));
			}
			if (MLM_k==4) {
				for(MLM_i3=1;MLM_i3<=L2;MLM_i3++) {
					for(MLM_i4=1;MLM_i4<=L2;MLM_i4++) {
						MLM_k2++;
						// The stored 2 means set (-1); any other value means clear (0), matching
						// `savemap`.
						if ((worldgen.getval(ResourceReader.gc(MLM_s2, MLM_k2))==2)) {
							map.mapl[(MLM_i3-1)][(MLM_i4-1)] = -1;
						} else {
							map.mapl[(MLM_i3-1)][(MLM_i4-1)] = 0;
						}
					}
				}
			}
			if (MLM_k==3) {
				for(MLM_i3=1;MLM_i3<=L2;MLM_i3++) {
					for(MLM_i4=1;MLM_i4<=L2;MLM_i4++) {
						MLM_k2++;
						map.map[(MLM_i3-1)][(MLM_i4-1)] = worldgen.getval(ResourceReader.gc(MLM_s2, MLM_k2));
						MLM_k2++;
						if ((worldgen.getval(ResourceReader.gc(MLM_s2, MLM_k2))==2)) {
							map.mapc[(MLM_i3-1)][(MLM_i4-1)] = -1;
						} else {
							map.mapc[(MLM_i3-1)][(MLM_i4-1)] = 0;
						}
					}
				}
			}
		} while (MLM_k2<MLM_s2.length());
	}
	/**
	 * Writes tag 1 (dsx, dsy), tag 2 (128, 128), then tag 3 with a tile and flag per cell, then
	 * tag 4 with a light flag per cell. Flags are 2 when non-zero and 1 otherwise. That makes
	 * 7+32768+1+16384 = 49160 chars.
	 */
	public static void savemap(String SM_mf) throws Exception {
		String SM_s_tosave = new String();
		int SM_si = 0;
		int SM_sj = 0;
		tmenu.message1(("Save to "+root));
		Thread.sleep(1000);
		SM_s_tosave = new String("");
		SM_s_tosave = new String(SM_s_tosave+(char)worldgen.setval(1));
		SM_s_tosave = new String(SM_s_tosave+(char)worldgen.setval(map.dsx));
		SM_s_tosave = new String(SM_s_tosave+(char)worldgen.setval(map.dsy));
		SM_s_tosave = new String(SM_s_tosave+(char)worldgen.setval(2));
		SM_s_tosave = new String(SM_s_tosave+(char)worldgen.setval(128));
		SM_s_tosave = new String(SM_s_tosave+(char)worldgen.setval(128));
		SM_s_tosave = new String(SM_s_tosave+(char)worldgen.setval(3));
		for(int savemap_si=1;savemap_si<=128;savemap_si++) {
			for(SM_sj=1;SM_sj<=128;SM_sj++) {
				SM_s_tosave = new String(SM_s_tosave+(char)worldgen.setval(map.map[(savemap_si-1)][(SM_sj-1)]));
				if ((map.mapc[(savemap_si-1)][(SM_sj-1)]!=0)) {
					SM_s_tosave = new String(SM_s_tosave+(char)worldgen.setval(2));
				} else {
					SM_s_tosave = new String(SM_s_tosave+(char)worldgen.setval(1));
				}
			}
		}
		SM_s_tosave = new String(SM_s_tosave+(char)worldgen.setval(4));
		for(int savemap_si=1;savemap_si<=128;savemap_si++) {
			for(SM_sj=1;SM_sj<=128;SM_sj++) {
				if ((map.mapl[(savemap_si-1)][(SM_sj-1)]!=0)) {
					SM_s_tosave = new String(SM_s_tosave+(char)worldgen.setval(2));
				} else {
					SM_s_tosave = new String(SM_s_tosave+(char)worldgen.setval(1));
				}
			}
		}
		// Any old file is deleted before the new string is written.
		Lib_jsr75i.delete_file((root+SM_mf+".map"));
		Lib_jsr75i.write_file((root+SM_mf+".map"), SM_s_tosave);
	}
	// bytes above 1 read as true (-1), everything else as false (0)
	public static int read_bool() throws Exception {
		int read_bool_i = 0;
		read_bool_i = 0;
		// `write_boolean` stores 5 or 1, so this maps 5 back to -1 and 1 back to 0.
		if (Lib_jsr75i.read_byte()>1) {
			read_bool_i = -1;
		}
		return read_bool_i;
	}
	// reads tagged blocks until the end tag 100; tag 200 marks the newer format without per-tile light flags
	public static void loadmap2(String LM2_f) throws Exception {
		final int L2 = 128;
		String LM2_s = new String();
		String LM2_s2 = new String();
		String LM2_s_K = new String();
		int LM2_K = 0;
		int LM2_i = 0;
		int LMOldFormat_i = 0;
		// -1 means old format until a tag 200 byte switches it to 0; `savemap2` writes 200 before
		// tag 3.
		LMOldFormat_i = -1;
		tmenu.message1(("Load from "+root));
		LM2_f = new String((root+"rescraft/maps/"+LM2_f));
		System.out.println(("Load "+LM2_f));
		// If the file is missing or `open_file` does not return 1, nothing is read and `load2`
		// stays unchanged.
		if (Lib_jsr75i.file_exists(LM2_f)==1) {
			if (Lib_jsr75i.open_file(LM2_f)==1) {
				if ((worldgen.load2)!=0) {
					Lib_jsr75i.reset();
				}
				do {
					LM2_i = Lib_jsr75i.read_byte();
					if (LM2_i==200) {
						LMOldFormat_i = 0;
					}
					System.out.println(("Load2 T: "+LM2_i));
					if ((LM2_i==1)) {
						// Stored cells become pixels, x×16-8 and y×16; for example, cell (10,5)
						// becomes (152,80).
						pers._pos.x = ((Lib_jsr75i.read_byte()*16)-8);
						pers._pos.y = ((Lib_jsr75i.read_byte()*16));
					}
					if ((LM2_i==2)) {
						// Tag 2's two size bytes are read and discarded.
						LM2_K = Lib_jsr75i.read_byte();
						LM2_K = Lib_jsr75i.read_byte();
					}
					if ((LM2_i==3)) {
						for(int loadmap2_i=1;loadmap2_i<=L2;loadmap2_i++) {
							for(int LM2_i2=1;LM2_i2<=L2;LM2_i2++) {
								LM2_K = Lib_jsr75i.read_byte();
								map.map[(loadmap2_i-1)][(LM2_i2-1)] = LM2_K;
								LM2_K = worldgen.read_bool();
								map.mapc[(loadmap2_i-1)][(LM2_i2-1)] = LM2_K;
								// The old format carries a third byte per cell for the light flag.
								// The newer format sets light -1 on cells where `isblockcoll`,
								// called with the 1-based loop indices, returns 0; tag 9, written
								// later by `savemap2`, then overwrites these values.
								if ((LMOldFormat_i)!=0) {
									LM2_K = worldgen.read_bool();
									map.mapl[(loadmap2_i-1)][(LM2_i2-1)] = LM2_K;
								} else {
									if (((map.isblockcoll(loadmap2_i,LM2_i2)))!=0) {
										map.mapl[(loadmap2_i-1)][(LM2_i2-1)] = 0;
									} else {
										map.mapl[(loadmap2_i-1)][(LM2_i2-1)] = -1;
									}
								}
							}
						}
					}
					if (LM2_i==9) {
						for(int loadmap2_i=1;loadmap2_i<=L2;loadmap2_i++) {
							for(int LM2_i2=1;LM2_i2<=L2;LM2_i2++) {
								LM2_K = worldgen.read_bool();
								map.mapl[(loadmap2_i-1)][(LM2_i2-1)] = LM2_K;
							}
						}
					}
					if (LM2_i==5) {
						// Tag 5 sets `gtime` from one byte; tag 15, written after it by
						// `savemap2`, replaces that value.
						map.gtime = Lib_jsr75i.read_byte();
						System.out.println(("Load Time: "+map.gtime));
					}
					if (LM2_i==6) {
						for(int loadmap2_i=1;loadmap2_i<=24;loadmap2_i++) {
							pers.item[(loadmap2_i-1)].x = Lib_jsr75i.read_byte();
							pers.item[(loadmap2_i-1)].y = Lib_jsr75i.read_byte();
						}
					}
					if (LM2_i==7) {
						for(int loadmap2_i=1;loadmap2_i<=10;loadmap2_i++) {
							map.drop[(loadmap2_i-1)].id = Lib_jsr75i.read_byte();
							// Positions are stored as cells; on load x gains 3 plus a random 0..9
							// pixel offset, and an 8×8 image from `map.bi` is built only for
							// non-zero ids.
							map.drop[(loadmap2_i-1)].x = (Lib_jsr75i.read_byte()*16+3+(MainCanvas.RNG.nextInt()&(-1>>>1))%10);
							map.drop[(loadmap2_i-1)].y = (Lib_jsr75i.read_byte()*16);
							if (map.drop[(loadmap2_i-1)].id!=0) {
								map.drop[(loadmap2_i-1)].im = Lib_canvas.resize_image(map.bi[(map.drop[(loadmap2_i-1)].id-0)], 8, 8);
							}
						}
					}
					if (LM2_i==11) {
						for(int loadmap2_i=1;loadmap2_i<=12;loadmap2_i++) {
							pers.chest_pos[(loadmap2_i-1)].x = Lib_jsr75i.read_byte();
							pers.chest_pos[(loadmap2_i-1)].y = Lib_jsr75i.read_byte();
						}
					}
					if (LM2_i==12) {
						for(int loadmap2_i=1;loadmap2_i<=12;loadmap2_i++) {
							for(int LM2_i2=1;LM2_i2<=12;LM2_i2++) {
								pers.chest[(loadmap2_i-1)][(LM2_i2-1)].x = Lib_jsr75i.read_byte();
								pers.chest[(loadmap2_i-1)][(LM2_i2-1)].y = Lib_jsr75i.read_byte();
							}
						}
					}
					if (LM2_i==13) {
						pers._arm1.x = Lib_jsr75i.read_byte();
						pers._arm1.y = Lib_jsr75i.read_byte();
						pers._arm2.x = Lib_jsr75i.read_byte();
						pers._arm2.y = Lib_jsr75i.read_byte();
						pers._arm3.x = Lib_jsr75i.read_byte();
						pers._arm3.y = Lib_jsr75i.read_byte();
						pers._arm4.x = Lib_jsr75i.read_byte();
						pers._arm4.y = Lib_jsr75i.read_byte();
					}
					if (LM2_i==14) {
						map.gamemode = Lib_jsr75i.read_byte();
					}
					if (LM2_i==15) {
						// Time is restored in whole thousands with a sign flag; for example, -4200
						// saves as 4 with the flag set and loads as -4000.
						map.gtime = (Lib_jsr75i.read_byte()*1000);
						if (((worldgen.read_bool()))!=0) {
							map.gtime = (map.gtime*-1);
						}
						System.out.println(("LT = "+map.gtime));
					}
					if (LM2_i==16) {
						for(int loadmap2_i=1;loadmap2_i<=12;loadmap2_i++) {
							map.sings[(loadmap2_i-1)].x = Lib_jsr75i.read_byte();
							map.sings[(loadmap2_i-1)].y = Lib_jsr75i.read_byte();
							LM2_K = Lib_jsr75i.read_byte();
							map.sings[(loadmap2_i-1)].t = "";
							// Each sign's text is a length byte followed by that many bytes, each
							// taken as one char.
							for(int LM2_i2=1;LM2_i2<=LM2_K;LM2_i2++) {
								map.sings[(loadmap2_i-1)].t = (map.sings[(loadmap2_i-1)].t+(char)Lib_jsr75i.read_byte());
							}
						}
					}
					if ((LM2_i==199)) {
						for(int loadmap2_i=1;loadmap2_i<=4;loadmap2_i++) {
							for(int LM2_i2=1;LM2_i2<=4;LM2_i2++) {
								LM2_K = Lib_jsr75i.read_byte();
								map.ican[(loadmap2_i-1)][(LM2_i2-1)] = LM2_K;
							}
						}
						// Tag 199 restores the 4×4 tile block into `map.ican` and sets `icam` to
						// -1.
						map.icam = -1;
					}
				} while (((LM2_i==100)==false));
				// Marks that a file has been loaded, so the next `loadmap2` resets the reader
				// first.
				worldgen.load2 = -1;
				if (Lib_jsr75i.close_file(LM2_f)==1) {
					System.out.println(("Load end: "+LM2_f));
				}
			}
		}
		System.out.println("Load2 100");
	}
	// true is stored as 5, false as 1
	public static void write_boolean(int wbi) throws Exception {
		if ((wbi)!=0) {
			Lib_jsr75i.write_byte(5);
		} else {
			Lib_jsr75i.write_byte(1);
		}
	}
	public static void savemap2(String SMS_f) throws Exception {
		final int L2 = 128;
		int SMS_i = 0;
		String SMS_s4 = new String();
		tmenu.message1(("Save to "+root));
		SMS_s4 = new String((root+"rescraft/maps/"+SMS_f));
		// The old file is deleted and a new one created, and writing happens only if `open_file`
		// returns 1.
		Lib_jsr75i.delete_file(SMS_s4);
		Lib_jsr75i.file_create(SMS_s4);
		if (Lib_jsr75i.open_file(SMS_s4)==1) {
			System.out.println(("Save start: "+SMS_s4));
			Lib_jsr75i.write_byte(199);
			SMS_i = (map.dsx-2);
			int SMS_j = (map.dsy-2);
			// Tag 199 holds the 4×4 tiles starting 2 cells before (dsx, dsy), kept inside 1..128.
			// For example, dsx 1 gives cells 1..4, 127 gives 125..128, and 128 is moved back to
			// 124..127.
			if ((SMS_i<1)) {
				SMS_i = 1;
			}
			if (((SMS_i+3)>L2)) {
				SMS_i = (L2-3-1);
			}
			if ((SMS_j<1)) {
				SMS_j = 1;
			}
			if (((SMS_j+3)>L2)) {
				SMS_j = (L2-3-1);
			}
			for(int savemap2_i=SMS_i;savemap2_i<=(SMS_i+3);savemap2_i++) {
				for(int SMS_j2=SMS_j;SMS_j2<=(SMS_j+3);SMS_j2++) {
					Lib_jsr75i.write_byte(map.map[(savemap2_i-1)][(SMS_j2-1)]);
				}
			}
			// Tag 200 tells `loadmap2` that tag 3 has no per-cell light byte.
			Lib_jsr75i.write_byte(200);
			Lib_jsr75i.write_byte(1);
			Lib_jsr75i.write_byte(map.dsx);
			Lib_jsr75i.write_byte(map.dsy);
			Lib_jsr75i.write_byte(2);
			Lib_jsr75i.write_byte(L2);
			Lib_jsr75i.write_byte(L2);
			Lib_jsr75i.write_byte(3);
			for(int savemap2_i=1;savemap2_i<=L2;savemap2_i++) {
				for(int SMS_j2=1;SMS_j2<=L2;SMS_j2++) {
					Lib_jsr75i.write_byte(map.map[(savemap2_i-1)][(SMS_j2-1)]);
					// Each cell is a tile byte followed by its collision flag as 5 or 1.
					worldgen.write_boolean(map.mapc[(savemap2_i-1)][(SMS_j2-1)]);
				}
			}
			Lib_jsr75i.write_byte(5);
			Lib_jsr75i.write_byte(map.gtime);
			System.out.println(("Save gtime: "+map.gtime));
			Lib_jsr75i.write_byte(6);
			for(int savemap2_i=1;savemap2_i<=24;savemap2_i++) {
				Lib_jsr75i.write_byte(pers.item[(savemap2_i-1)].x);
				Lib_jsr75i.write_byte(pers.item[(savemap2_i-1)].y);
			}
			Lib_jsr75i.write_byte(7);
			for(int savemap2_i=1;savemap2_i<=10;savemap2_i++) {
				Lib_jsr75i.write_byte(map.drop[(savemap2_i-1)].id);
				// Drop positions are saved as cells (pixels/16).
				Lib_jsr75i.write_byte((map.drop[(savemap2_i-1)].x/16));
				Lib_jsr75i.write_byte((map.drop[(savemap2_i-1)].y/16));
			}
			Lib_jsr75i.write_byte(9);
			for(int savemap2_i=1;savemap2_i<=L2;savemap2_i++) {
				for(int SMS_j2=1;SMS_j2<=L2;SMS_j2++) {
					worldgen.write_boolean(map.mapl[(savemap2_i-1)][(SMS_j2-1)]);
				}
			}
			Lib_jsr75i.write_byte(11);
			for(int savemap2_i=1;savemap2_i<=12;savemap2_i++) {
				Lib_jsr75i.write_byte(pers.chest_pos[(savemap2_i-1)].x);
				Lib_jsr75i.write_byte(pers.chest_pos[(savemap2_i-1)].y);
			}
			Lib_jsr75i.write_byte(12);
			for(int savemap2_i=1;savemap2_i<=12;savemap2_i++) {
				for(int SMS_j2=1;SMS_j2<=12;SMS_j2++) {
					Lib_jsr75i.write_byte(pers.chest[(savemap2_i-1)][(SMS_j2-1)].x);
					Lib_jsr75i.write_byte(pers.chest[(savemap2_i-1)][(SMS_j2-1)].y);
				}
			}
			Lib_jsr75i.write_byte(13);
			Lib_jsr75i.write_byte(pers._arm1.x);
			Lib_jsr75i.write_byte(pers._arm1.y);
			Lib_jsr75i.write_byte(pers._arm2.x);
			Lib_jsr75i.write_byte(pers._arm2.y);
			Lib_jsr75i.write_byte(pers._arm3.x);
			Lib_jsr75i.write_byte(pers._arm3.y);
			Lib_jsr75i.write_byte(pers._arm4.x);
			Lib_jsr75i.write_byte(pers._arm4.y);
			Lib_jsr75i.write_byte(14);
			Lib_jsr75i.write_byte(map.gamemode);
			Lib_jsr75i.write_byte(15);
			// Tag 15 stores `|gtime|`/1000 and then a flag that is true (5) when `gtime` is
			// negative.
			Lib_jsr75i.write_byte(Math.abs(map.gtime)/1000);
			worldgen.write_boolean(map.gtime>=0 ? 0 : -1);
			System.out.println(("ST = "+map.gtime));
			Lib_jsr75i.write_byte(16);
			for(int savemap2_i=1;savemap2_i<=12;savemap2_i++) {
				Lib_jsr75i.write_byte(map.sings[(savemap2_i-1)].x);
				Lib_jsr75i.write_byte(map.sings[(savemap2_i-1)].y);
				// Text is stored as a length byte followed by one byte per char.
				Lib_jsr75i.write_byte(map.sings[(savemap2_i-1)].t.length());
				for(int SMS_j2=1;SMS_j2<=map.sings[(savemap2_i-1)].t.length();SMS_j2++) {
					Lib_jsr75i.write_byte(ResourceReader.gc(map.sings[(savemap2_i-1)].t, (SMS_j2-1)));
				}
			}
			// Tag 100 ends the stream and is the only way `loadmap2` stops; the data is flushed
			// before the file is closed.
			Lib_jsr75i.write_byte(100);
			Lib_jsr75i.flush();
			if (Lib_jsr75i.close_file(SMS_s4)==1) {
				System.out.println(("Save end: "+SMS_s4));
			}
		}
	}
	static {
		root = new String();
		load2 = 0;
		try {
			load2 = 0;
			// Runs when the class is first used. A failure in `inita` is rethrown unchecked, so
			// the class fails to initialize.
			worldgen.inita();
		} catch (Throwable $ex) {
			throw sneakyThrow($ex);
		}
	}
	/**
	 * The unchecked cast to `T` lets a checked exception be thrown without declaring it. It never
	 * returns; the return type only allows the `throw sneakyThrow(...)` form.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T)t;
	}
}
