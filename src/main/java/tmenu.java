/*
 * Draws menu screens, message boxes, a loading indicator and scrolling 16-pixel tile backgrounds
 * onto MainCanvas.G, and runs blocking menu loops that return the chosen row. All state is static
 * and shared: w and h hold tile counts, sh is the row pitch, bgc is a 1..16 scroll offset advanced
 * by every background routine, ms picks the tile for drawbg, and con is the next writeln row. Each
 * menu frame draws a background, then the title and buttons, repaints through MainCanvas.T and
 * sleeps. It then reads and clears MainCanvas.KC and FW.LC until FIRE or c_select arrives. The
 * static block reads MainCanvas.I and MainCanvas.G, so both must be set before this class is first
 * touched.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menus and frequently used routines.
 */
public class tmenu {
    public static Command c_pause = new Command("", Command.SCREEN, 1);
	public static Command c_menu = new Command("", Command.SCREEN, 1);
	/**
	 * Horizontal scroll offset kept in 1..16; drawbg and drawbgr shift tiles by it, and drawbgtext
	 * uses bgc / 8 to nudge its text.
	 */
	public static int bgc = 0;
	/**
	 * 1x1 images give the fields a value until the static block replaces them with the PNG
	 * resources.
	 */
	public static Image b0a = Image.createImage(1, 1);
	public static Image b0b = Image.createImage(1, 1);
	/**
	 * Menus compare FW.LC to this object with !=, so a menu only ends through this path if FW.LC
	 * holds this exact instance.
	 */
	public static Command c_select = new Command("", Command.SCREEN, 1);
	public static Command cmd = new Command("", Command.SCREEN, 1);
    /**
     * Index into map.bi for drawbg; menus set it before looping, and drawbg raises anything below
     * 1 to 1, so drawbg never uses index 0.
     */
    public static int ms = 0;
	/**
	 * con is the 1-based row for writeln, w and h are tile counts, zz cycles the loading dots, and
	 * sh is the text row pitch.
	 */
	public static int con = 0, w = 0, h = 0, zz = 0, sh = 0, t = 0;
	static{
		// Whole tiles across, for example 240 / 16 = 15; the loops run 0..w inclusive, so 16
		// columns are drawn and the partial or scrolled edge is still covered.
		w = MainCanvas.I.getWidth()  / 16;
		h = MainCanvas.I.getHeight() / 16;
      	// Font height plus 4 pixels of spacing; every menu row, button height and text baseline is
      	// a multiple of this.
      	sh = MainCanvas.G.getFont().getHeight() + 4;
      	try {
			b0a = Image.createImage("/b0a.png");
	        b0b = Image.createImage("/b0b.png");
      	} catch (IOException e) {
      		// missing background tiles are fatal for the class
      		throw new RuntimeException(e.getMessage());
      	}
	}
	/**
	 * Outlines touch areas near the bottom edge. On the left is a 120x50 block whose middle
	 * 40-pixel column is split at height-45. On the right are two overlapping rectangles; on a
	 * 320-pixel-high screen the tall one spans y 220..300.
	 */
	public static void drawsensorlayer_game() throws Exception {
        MainCanvas.G.setColor(250,250,250);
        //left
        MainCanvas.G.drawRect(0, MainCanvas.I.getHeight() - 70, 3*40, 50);
        MainCanvas.G.drawRect(40, MainCanvas.I.getHeight() - 70, 40, 50);
        MainCanvas.G.drawLine(40, MainCanvas.I.getHeight() - 45, 80, MainCanvas.I.getHeight() - 45);
        //right
        MainCanvas.G.drawRect(MainCanvas.I.getWidth() - 80, MainCanvas.I.getHeight() - 60, 79, 40);
        MainCanvas.G.drawRect(MainCanvas.I.getWidth() - 40, MainCanvas.I.getHeight() - 100, 39, 80);
	}
	/**
	 * Each call advances zz and shows that many dots. At 5 it resets to 0 and leaves dots empty,
	 * so the sequence over five calls is ".", "..", "...", "....", then blank.
	 */
	public static void drawld() throws Exception {
		String dots = new String();
		zz++;
		if (zz == 1) {
			dots = new String( String.valueOf('.') );
		}
		if (zz == 2) {
			dots = new String("..");
		}
		if (zz == 3) {
			dots = new String("...");
		}
		if (zz == 4) {
			dots = new String("....");
		}
		if (zz > 4) {
			zz = 0;
			}
		// The 30-pixel black strip erases the previous frame's longer dot string before the
		// shorter one is drawn.
		MainCanvas.G.setColor(0,0,0);
		MainCanvas.G.fillRect(0,0,30,sh);
		MainCanvas.G.setColor(255,255,255);
		MainCanvas.G.drawString("" + dots, 4, 1, Graphics.TOP | Graphics.LEFT);
		// Pushes the frame out immediately, so this can be called from a loading loop without a
		// separate paint cycle.
		MainCanvas.T.repaint();
		MainCanvas.T.serviceRepaints();
	}
    /**
     * Tiles map.bi[ms] over the screen, starting at x = bgc - 16. With bgc 1 the first column sits
     * at -15, and with bgc 16 it sits at 0, so the pattern slides right one pixel per call and
     * wraps every 16 calls.
     */
    public static void drawbg() throws Exception{
        int tx = 0, ty = 0;
        if (ms < 1){
            ms = 1;
        }
        bgc += 1;
        if (bgc > 16){
            bgc = 1;
        }
        for (int x = 0; x <= w; x++){
            for (int y = 0; y <= h; y++){
                MainCanvas.G.drawImage( map.bi[ms-0], x * 16 + bgc -16, y * 16,Graphics.TOP | Graphics.LEFT); 
            }
        }
    }
	public static void drawbgr() throws Exception{
		int tx = 0, ty = 0;
		bgc += 1;
		if (bgc > 16){
			bgc = 1;
		}
		// Masking with Integer.MAX_VALUE clears the sign bit so % gives 0..n-1. Values 81..99
		// pass, so about 19% of frames draw a random tile from map.bi[0..42] at a random position;
		// map.bi needs at least 43 entries.
		if ((MainCanvas.RNG.nextInt()&Integer.MAX_VALUE) % 100 > 80){
		    MainCanvas.G.drawImage( map.bi[(MainCanvas.RNG.nextInt()&Integer.MAX_VALUE) %43 - 0], (MainCanvas.RNG.nextInt()&Integer.MAX_VALUE) % MainCanvas.I.getWidth(), (MainCanvas.RNG.nextInt()&Integer.MAX_VALUE) % MainCanvas.I.getHeight(),Graphics.TOP | Graphics.LEFT);
	    }
		// Values 61..99 pass, about 39% of frames, and draw a random two-digit string such as "07"
		// at a random spot.
		if ((MainCanvas.RNG.nextInt()&Integer.MAX_VALUE) % 100 > 60){
		    MainCanvas.G.setColor(255,255,255);
		    MainCanvas.G.drawString("" + (MainCanvas.RNG.nextInt()&Integer.MAX_VALUE) % 10 + "" + (MainCanvas.RNG.nextInt()&Integer.MAX_VALUE) % 10, (MainCanvas.RNG.nextInt()&Integer.MAX_VALUE) % MainCanvas.I.getWidth(), (MainCanvas.RNG.nextInt()&Integer.MAX_VALUE) % MainCanvas.I.getHeight(),Graphics.TOP | Graphics.LEFT);
	    }
        // Same sliding pattern as drawbg, but always with b0a and without reading ms.
        for (int x = 0; x <= w; x++){
            for (int y = 0; y <= h; y++){
                MainCanvas.G.drawImage( b0a, x * 16 + bgc - 16, y * 16,Graphics.TOP | Graphics.LEFT); 
            }
        }
    }
	/**
	 * Advances bgc so drawbgtext keeps moving, but draws map.bi[0] at fixed grid positions, so
	 * this background does not scroll.
	 */
	public static void drawdarkbg() throws Exception{
		int tx = 0, ty = 0;
		bgc += 1;
		if (bgc > 16){
			bgc = 1;
		}
		for (int x = 0; x <= w; x++){
			for (int y = 0; y <= h; y++){
				MainCanvas.G.drawImage( map.bi[0-0], x * 16, y * 16,Graphics.TOP | Graphics.LEFT);
			}
		}
	}

    /**
     * bgc / 8 is 0, 1 or 2: bgc 1..7 puts the text at x 16, 8..15 at x 15, and 16 at x 14, giving
     * a small jitter. The two black copies one pixel left and up-left form a shadow under the
     * yellow text.
     */
    public static void drawbgtext(String s) throws Exception{
	    MainCanvas.G.setColor(0,0,0);
	    MainCanvas.G.drawString(s, 16 - bgc / 8 - 1,   MainCanvas.I.getHeight() - sh - 1,  Graphics.TOP | Graphics.LEFT);
	    MainCanvas.G.drawString(s, 16 - bgc / 8 - 1,   MainCanvas.I.getHeight() - sh,  Graphics.TOP | Graphics.LEFT);

	    MainCanvas.G.setColor(255,255,0);
	    MainCanvas.G.drawString(s, 16 - bgc / 8,   MainCanvas.I.getHeight() - sh,  Graphics.TOP | Graphics.LEFT);
	    
	    MainCanvas.G.setColor(0,0,0);
	    // The label is right-aligned by a fixed 40-pixel offset, with a black copy one pixel
	    // up-left as its shadow.
	    MainCanvas.G.drawString("v1.3.8", MainCanvas.I.getWidth() - 41,   MainCanvas.I.getHeight() - 21,  Graphics.TOP | Graphics.LEFT);
	    MainCanvas.G.setColor(255,255,255);
	    MainCanvas.G.drawString("v1.3.8", MainCanvas.I.getWidth() - 40,   MainCanvas.I.getHeight() - 20,  Graphics.TOP | Graphics.LEFT);
	   
	   
	}  
	/**
	 * Draws one centred line and returns at once without waiting for input, so the caller decides
	 * how long it stays.
	 */
	public static void message1(String s) throws Exception{
		// message only
		drawdarkbg();
		MainCanvas.G.setColor(255,255,255);
		// Centring example: screen width 240 and text width 100 give x = 70; y is (height - sh) /
		// 2.
		MainCanvas.G.drawString(s, (MainCanvas.I.getWidth() -  MainCanvas.G.getFont().stringWidth(s) )/2, (MainCanvas.I.getHeight() - sh)/2,  Graphics.TOP | Graphics.LEFT);
		MainCanvas.T.repaint();
		MainCanvas.T.serviceRepaints();
	}
	/**
	 * Draws a bar inset 10 pixels on each side, sh - 2 high, at row ly. Any nonzero selected gives
	 * the lighter grey.
	 */
	public static void drawbtn(String s, int ly, int selected) throws Exception{
		int x = 0, tx = 0;
		tx = (MainCanvas.I.getWidth() -  MainCanvas.G.getFont().stringWidth(s) )/2; 			
		if (selected == 0){
			MainCanvas.G.setColor(100,100,100);
		}else{
			// Only the colour choice is conditional; the fill, outline and label below run in both
			// cases.
			MainCanvas.G.setColor(150,150,150);}
			MainCanvas.G.fillRect(10,ly, MainCanvas.I.getWidth() - 20, sh - 2); // button fill
			MainCanvas.G.setColor(0,0,0);
			MainCanvas.G.drawRect(10,ly, MainCanvas.I.getWidth() - 20, sh - 2); // outline
			MainCanvas.G.setColor(255,255,255);
			MainCanvas.G.drawString(s, tx, ly,  Graphics.TOP | Graphics.LEFT);
	}
	/**
	 * Blocks until FIRE or c_select and returns 1 or 2. Selection starts at 1 and never wraps. The
	 * buttons sit at sh*2 and sh*3 under the title at sh.
	 */
	public static int menu2(String title, String s1, String s2) throws Exception{
		int int1 = 0, int2 = 0, key = 0, action = 0, selected = 1;
		int tx1 = 0, tx2 = 0, t1 = 0;
		Command cmd = null;
		int tx3 = 0; // title
		tx3 = (MainCanvas.I.getWidth() -  MainCanvas.G.getFont().stringWidth(title) )/2;
		tx1 = (MainCanvas.I.getWidth() -  MainCanvas.G.getFont().stringWidth(s1) )/2;
		tx2 = (MainCanvas.I.getWidth() -  MainCanvas.G.getFont().stringWidth(s2) )/2;
		// drawbg will tile map.bi[2] for this menu.
		ms = 2; 
		do{
			drawbg();
			MainCanvas.G.setColor(255,255,255);
			MainCanvas.G.drawString(title, tx3, sh, Graphics.TOP | Graphics.LEFT); // title
			if (selected == 1){
				drawbtn(s1, sh*2, 1);
			}else{
				drawbtn(s1, sh*2, 0);
			}
			if (selected == 2){
				drawbtn(s2, sh*3, 1);
			}else{
				drawbtn(s2, sh*3, 0);
			}
			MainCanvas.T.repaint();
			MainCanvas.T.serviceRepaints();
			// Polls input about every 50 ms. Setting MainCanvas.KC to 0 consumes the key, so one press
			// moves the selection once.
			Thread.sleep(50);
			key = MainCanvas.KC;
			MainCanvas.KC = 0;
			if (key != 0){
				// Turns the raw key code into a game action, so both keypad and direction keys can
				// move the selection.
				action = MainCanvas.T.getGameAction(key);
			}else{
				action = 0;
			}
			// UP at row 1 or DOWN at the last row is ignored rather than wrapping.
			if (action == MainCanvas.UP && selected > 1){
				selected--;
            }
			if (action == MainCanvas.DOWN && selected < 2){
				selected++;
            }
			// FW.LC is read and cleared each frame like the key, so a command is acted on once and
			// a stale one cannot end the next menu.
			cmd = FW.LC;
			FW.LC = null;
		} while(action != MainCanvas.FIRE && cmd != c_select);
		return (selected);
	}
	/**
	 * Three-row version with rows at sh*2..sh*4, returning 1..3. It uses the randomised drawbgr
	 * background, and one random word from rndwords stays shown at the bottom for the whole call.
	 */
	public static int menu3(String title, String s1, String s2, String s3) throws Exception{
		int int1 = 0, int2 = 0, int3 = 0, key = 0, action = 0, selected = 1;
		int tx1 = 0, tx2 = 0, tx3 = 0, t1 = 0, t2 = 0;
		Command cmd = null;
		String rword = new String("");
		rword = rndwords.getrandomword();
		String word = new String(rword);
		tx1 = (MainCanvas.I.getWidth() -  MainCanvas.G.getFont().stringWidth(title) )/2; // title
		// Only later drawbg calls see this value; drawbgr, used in this loop, does not read ms.
		ms = 6;
		do{
			drawbgr();
			MainCanvas.G.setColor(255,255,255);
			MainCanvas.G.drawString(title, tx1, sh, Graphics.TOP | Graphics.LEFT); // title
			if (selected == 1){
				drawbtn(s1, sh*2, 1);
			}else{
				drawbtn(s1, sh*2, 0);
			}
			if (selected == 2){
				drawbtn(s2, sh*3, 1);
			}else{
				drawbtn(s2, sh*3, 0);
			}
			if (selected == 3){
				drawbtn(s3, sh*4, 1);
			}else{
				drawbtn(s3, sh*4, 0);
			}	
			drawbgtext(word);
			MainCanvas.T.repaint();
			MainCanvas.T.serviceRepaints();
			Thread.sleep(50);
			key = MainCanvas.KC;
			MainCanvas.KC = 0;
			if (key != 0){
				action = MainCanvas.T.getGameAction(key);
			}else{
				action = 0;
			}
			if (action == MainCanvas.UP && selected > 1){
				selected--;
			}
			if (action == MainCanvas.DOWN && selected < 3){
				selected++;
			}
			cmd = FW.LC;
			FW.LC = null;
		} while(action != MainCanvas.FIRE && cmd != c_select);
		return (selected);
	}
	 /**
	  * Four-row version returning 1..4; with sh = 18 the last button occupies y 90..106.
	  */
	 public static int menu4(String title, String s1, String s2, String s3, String s4) throws Exception{
	        int int1 = 0, int2 = 0, int3 = 0, key = 0, action = 0, selected = 1;
	        int tx1 = 0, tx2 = 0, tx3 = 0, t1 = 0, t2 = 0;
	       
	        Command cmd = null;
	        String rword = new String("");
	        rword = rndwords.getrandomword();
	        String word = new String(rword);
	        tx1 = (MainCanvas.I.getWidth() -  MainCanvas.G.getFont().stringWidth(title) )/2; // title
	        ms = 7;
	        do{
	            drawbgr();
	            MainCanvas.G.setColor(255,255,255);
	            MainCanvas.G.drawString(title, tx1, sh, Graphics.TOP | Graphics.LEFT); // title
	            if (selected == 1){
	                drawbtn(s1, sh*2, 1);
	            }else{
	                drawbtn(s1, sh*2, 0);
	            }
	            if (selected == 2){
	                drawbtn(s2, sh*3, 1);
	            }else{
	                drawbtn(s2, sh*3, 0);
	            }
	            if (selected == 3){
	                drawbtn(s3, sh*4, 1);
	            }else{
	                drawbtn(s3, sh*4, 0);
	            }   
	            if (selected == 4){
	                drawbtn(s4, sh*5, 1);
	            }else{
	                drawbtn(s4, sh*5, 0);
	            }   
	            drawbgtext(word);
	            MainCanvas.T.repaint();
	            MainCanvas.T.serviceRepaints();
	            Thread.sleep(50);
	            key = MainCanvas.KC;
	            MainCanvas.KC = 0;
	            if (key != 0){
	                action = MainCanvas.T.getGameAction(key);
	            }else{
	                action = 0;
	            }
	            if (action == MainCanvas.UP && selected > 1){
	                selected--;
	            }
	            if (action == MainCanvas.DOWN && selected < 4){
	                selected++;
	            }
	            
	            cmd = FW.LC;
	            FW.LC = null;
	            
	        } while(action != MainCanvas.FIRE && cmd != c_select);
	        return (selected);
	    }
	 /**
	  * Five-row version returning 1..5; the last button sits at sh*6, so the screen must be at
	  * least sh*7 high to show it whole.
	  */
	 public static int menu5(String title, String s1, String s2, String s3, String s4, String s5) throws Exception{
	        int int1 = 0, int2 = 0, int3 = 0,  int5 = 0, key = 0, action = 0, selected = 1;
	        int tx1 = 0, tx2 = 0, tx3 = 0, t1 = 0, t2 = 0;
	       
	        Command cmd = null;
	        String rword = new String("");
	        rword = rndwords.getrandomword();
	        String word = new String(rword);
	        tx1 = (MainCanvas.I.getWidth() -  MainCanvas.G.getFont().stringWidth(title) )/2; // title
	        ms = 7;
	        do{
	            drawbgr();
	            MainCanvas.G.setColor(255,255,255);
	            MainCanvas.G.drawString(title, tx1, sh, Graphics.TOP | Graphics.LEFT); // title
	            if (selected == 1){
	                drawbtn(s1, sh*2, 1);
	            }else{
	                drawbtn(s1, sh*2, 0);
	            }
	            if (selected == 2){
	                drawbtn(s2, sh*3, 1);
	            }else{
	                drawbtn(s2, sh*3, 0);
	            }
	            if (selected == 3){
	                drawbtn(s3, sh*4, 1);
	            }else{
	                drawbtn(s3, sh*4, 0);
	            }   
	            if (selected == 4){
	                drawbtn(s4, sh*5, 1);
	            }else{
	                drawbtn(s4, sh*5, 0);
	            }  
	            if (selected == 5){
	                drawbtn(s5, sh*6, 1);
	            }else{
	                drawbtn(s5, sh*6, 0);
	            }
	            drawbgtext(word);
	            MainCanvas.T.repaint();
	            MainCanvas.T.serviceRepaints();
	            Thread.sleep(50);
	            key = MainCanvas.KC;
	            MainCanvas.KC = 0;
	            if (key != 0){
	                action = MainCanvas.T.getGameAction(key);
	            }else{
	                action = 0;
	            }
	            if (action == MainCanvas.UP && selected > 1){
	                selected--;
	            }
	            if (action == MainCanvas.DOWN && selected < 5){
	                selected++;
	            }
	            cmd = FW.LC;
	            FW.LC = null;
	        } while(action != MainCanvas.FIRE && cmd != c_select);
	        return (selected);
	    }
	/**
	 * Fills only rows 0..h/2 with map.bi[0]. For example, h = 20 gives 11 rows covering y 0..175,
	 * so the lower part of the previous frame stays visible.
	 */
	public static void drawdarkbg2() throws Exception{
		int tx = 0, ty = 0;
		bgc += 1;
		if (bgc > 16){
			bgc = 1;
		}
		for (int x = 0; x <= w; x++){
			for (int y = 0; y <= h / 2; y++){
				MainCanvas.G.drawImage( map.bi[0-0], x * 16, y * 16,Graphics.TOP | Graphics.LEFT); 
			}
		}
	}
	/**
	 * The first line (con = 1) lands at y = 3, and each call moves down one sh. Callers reset con
	 * to 1 to start at the top.
	 */
	public static void writeln(String s)throws Exception{
    	MainCanvas.G.drawString(">" + s, 3, (con - 1) * sh + 3,  Graphics.TOP | Graphics.LEFT);
    	con++;
    }
	/**
	 * Shows two lines and an "ok<" prompt, then blocks until FIRE. Unlike the menus it ignores
	 * FW.LC, and any other key is consumed and dropped.
	 */
	public static void mess(String mode, String s1, String s2) throws Exception{
    	// shows a message window until dismissed with fire
    	
    	int ty = 0;
    	int key = 0;
        int action = 0; // game action
    	
    	drawdarkbg2();
    	// Restarts the console at the top so the three writeln rows land at y 3, sh+3 and 2*sh+3.
    	con = 1;
    	
    	// "info" makes the first line green and "warning" red; any other mode draws it in whatever
    	// colour was last set.
    	if (mode.compareTo("info") == 0){
    		MainCanvas.G.setColor(0,200,0);
    	}
    	  	
    	if (mode.compareTo("warning") == 0){
    		MainCanvas.G.setColor(200,0,0);
    	}
    	
    	writeln(s1);
    	MainCanvas.G.setColor(230,230,230);
    	writeln(s2);

        
    	MainCanvas.G.setColor(140,140,140);
    	writeln("ok<");
    		    	
    	MainCanvas.T.repaint();
	    MainCanvas.T.serviceRepaints();
    	
    	do{
    		// Polls every 30 ms without redrawing, so the message stays as painted until FIRE.
    		Thread.sleep(30);
    		
    		key = MainCanvas.KC;
            MainCanvas.KC = 0;
            
            if (key != 0){
                action = MainCanvas.T.getGameAction(key);
            }else{
                action = 0;
            }
            
    		
    	}while(action != MainCanvas.FIRE);
    }
}
