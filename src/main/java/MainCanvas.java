import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class MainCanvas extends GameCanvas implements Runnable
{
    /**
     * Created in startgame. Used for the random rain toggle and for the sideways scatter of drops.
     */
    public static  java.util.Random RNG;
    /**
     * Frame image that paint copies to the screen. Its width and height size the layout in this
     * class.
     */
    public static  Image I;
    public static  MainCanvas T;
    /**
     * Graphics used by the static draw calls here. It must be set before startgame, which calls
     * setFont on it first.
     */
    public static  Graphics G;
    /**
     * Code of the last key pressed. mainproc and author read it and then clear it, so each press
     * acts only once.
     */
    public static  int   KC;
    /**
     * Code of the key being held. Any key release sets it to 0, so it drives continuous movement
     * and digging.
     */
    public static  int   KP;
    public static int itemIds[];
    /**
     * Horizontal camera offset in pixels, added to world x when drawing and recomputed near the
     * end of each frame.
     */
    public static int dx;
    public static int ac;
    /**
     * Vertical camera offset in pixels, added to world y when drawing.
     */
    public static int dy;
    /**
     * Milliseconds the loop sleeps per frame, nudged up or down from map.fps.
     */
    public static int fpps;
    public static int key;
    /**
     * Target tile column, 1-based. In mode 2 it is the cursor; in mode 1 it is recomputed while
     * FIRE is held.
     */
    public static int px;
    /**
     * Dig progress in frames. It is compared with q and set to 0 when the block breaks or the dig
     * key is released.
     */
    public static int power;
    /**
     * 0 before play, 1 while moving the player, 2 while moving a tile cursor. KEY_NUM0 switches
     * between 1 and 2.
     */
    public static int mode;
    /**
     * Tile id being inspected: the player's tile for movement, or the target tile for the dig-time
     * lookup.
     */
    public static int mds;
    public static Image logo;
    /**
     * Screen x of the cursor's top-left corner, and pasy below it the screen y.
     */
    public static int pasx;
    public static int pasy;
    /**
     * Target tile row, 1-based. A value of 0 or less, such as -1000, means there is no target, and
     * the array reads are skipped.
     */
    public static int py;
    /**
     * Cell where KEY_NUM7 in mode 1 places a block. sby of -1000 means no free cell was found.
     */
    public static int sbx;
    /**
     * Scratch value. During play it is the dig threshold in frames; during the splash it is the
     * fade step.
     */
    public static int q;
    public static int sby; 
    public static int sdx; 
    /**
     * Vertical pixel offset of the sun or moon square, kept between 0 and the image height.
     */
    public static int sun;
    /**
     * Number of 48-pixel star tiles across (stw) and down (sth), minus one, since drawstars counts
     * from 0 inclusive.
     */
    public static int stw;
    public static int sth;
    // Bluetooth: the urls of the hosts found, and the last message received.
    public static String[] bt_servers;
    public static String bt_message;
    public MainCanvas()
    {
        // false keeps key events flowing to keyPressed and keyReleased, which fill KC and KP.
        super(false);
        setFullScreenMode(true);
    }
    /**
     * Each frame is drawn into I, and this method only copies it to the screen.
     */
    public void paint(Graphics g){
        g.drawImage(I,0,0,Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Any exception from startgame ends this thread without output.
     */
    public void run()
    {
        try{
            startgame();
        } catch(Exception e) {}
    }
    public void keyPressed(int i)
    {
        // Both fields are written. KC is the one-shot press for action keys, and KP is the held
        // key for movement.
        KC = i;
        KP = i;
    }

    public void keyReleased(int i)
    {
        // KP is cleared whichever key goes up, so releasing one of two held keys stops both.
        KP = 0;
    }
    public static void no_servers_found() {
        System.out.println("BT: no servers found, searching again");
    }
    public static void servers_list(int n) {
        // Prints the first n entries of bt_servers, numbered from 1. n must not exceed the array
        // length.
        for (int i = 0; i < n; i++) {
            System.out.println("BT: server " + (i + 1) + ": " + bt_servers[i]);
        }
    }
    public static void accept_connection() {
        System.out.println("BT: connected");
    }
    public static void message_received(String s) {
        // Keeps only the latest message, replacing any earlier one.
        bt_message = s;
        System.out.println("BT: received: " + s);
    }
    public static void connection_error() {
        System.out.println("BT: connection error");
    }
    public static void drawstars() throws Exception{
        int ix = 0,iy = 0;
        // Tiles logo on a 48-pixel grid from 0 to stw and sth inclusive. With a 240-wide image stw
        // is 6, so 7 columns reach 336 pixels and cover the width.
        for(ix = 0;stw >= ix;ix++)
            for(iy = 0;sth >= iy;iy++){
            G.drawImage(logo,ix * 48,iy * 48,Graphics.TOP | Graphics.LEFT);
        }
    }
/**
 * The loop runs until an exception leaves it, since its condition is always true. ts and tt are
 * countdowns. Each frame subtracts F.fI(0,10000) from both. When one falls to F.fI(0) or below,
 * its block of timed updates runs and the countdown is reloaded: tt from F.fI(0,50000) and ts from
 * F.fI(5).
 */
public static void mainproc() throws Exception{
        int ts = F.fI(5);
        int tt = F.fI(2);
        mode = 1;
        // Adds the pause command, so choosing it reaches the menu check near the end of each
        // frame.
        FW.CD.addCommand(tmenu.c_pause);
        T.repaint();
        T.serviceRepaints();
        fpps = 1; //frame delay
        pers.refreshii();
        do
        {
            // The sky color comes from gtime, which counts down one step per frame from 4500 to
            // -4500. Above 255 the sky is full day. From 255 to 0 it fades from blue to black, and
            // below 0 it is black. Below -4245 the dawn check, placed after the night one,
            // overrides black with a ramp on |gtime|-4245: at -4400 that gives blue 155 and green
            // 77.
            if (map.gtime < 0 ) //night
            {
                G.setColor(0,0,0);
            }
            if (map.gtime >= 0 &  map.gtime <= 255) //dusk
            {
                G.setColor(0,map.gtime / 2,map.gtime);
            }
            if (map.gtime > 255)
            {
                G.setColor(0,255 / 2,255); //day
            }
            if (map.gtime < -4245)
            {
                G.setColor(0,(Math.abs(map.gtime) - 4245) / 2,Math.abs(map.gtime) - 4245); //dawn
            }
            G.fillRect(0,0,I.getWidth(),I.getHeight());
            // stars
            if ( map.gtime < 200 & map.stars_on != 0 )
            {
                drawstars();
            }
            //sun moon
            if (map.gtime < 0)
            {
                G.setColor(250,250,250);
            } else
            {
                G.setColor(250,250,0);
            }
            // The sun is drawn as two squares, an outer one 8 pixels larger and a lighter inner
            // one, both moved down by sun. They are gray-white at night and yellow by day.
            G.fillRect(I.getWidth() / 4 - 4,sun + I.getWidth() / 8 - 4,I.getWidth() / 8 + 8,I.getWidth() / 8 + 8);
            if (map.gtime < 0)
            {
                G.setColor(230,230,230);
            } else
            {
                G.setColor(230,230,0);
            }
            G.fillRect(I.getWidth() / 4,sun + I.getWidth() / 8,I.getWidth() / 8,I.getWidth() / 8);
            //rain
            if ((map.brain & map.rain_on) != 0)
            {
                    map.drawrain(dx,dy);
            }
            //toggle rain at random
            if ((RNG.nextInt() & -1 >>> 1) % 10000 < 5)
            {
                // brain alternates between 0 and -1 (all bits set), so the rain test against
                // rain_on passes only in the -1 state.
                map.brain = ~map.brain;
            }
            // The call order sets the layering: map, dig overlay, mobs, drops, player, water,
            // shadows, signs, then HUD.
            map.drawmap(dx,dy); //draw map
//---------------------draw breaking progress
            if(power > 0 & py > 0 )
            {
                // py > 0 guards the array index, because py is -1000 when nothing is targeted.
                if (map.map[px - 1][py - 1] > 0)
                {
                    map.drawbdm(power,px,py,dx,dy);
                }
            }
            mobs.drawmobs(dx,dy);
            map.dropdraw(dx,dy); //drops
            pers.draw(dx,dy,power);
            map.drawwatermap(dx,dy);
            map.drawshadows(dx,dy); //shadows
            map.drawsing(); //signs
            pers.drawitems(); //draw inventory
            map.drawfps();
            // Four armor slot frames are drawn at fixed rows on the right edge. Each slot's item
            // image is drawn over its frame when the id is positive.
            G.drawImage(map.ar1,I.getWidth() - 16,0,Graphics.TOP | Graphics.LEFT);
            G.drawImage(map.ar2,I.getWidth() - 16,13,Graphics.TOP | Graphics.LEFT);
            G.drawImage(map.ar3,I.getWidth() - 16,28,Graphics.TOP | Graphics.LEFT);
            G.drawImage(map.ar4,I.getWidth() - 16,42,Graphics.TOP | Graphics.LEFT);
            if (pers._arm1.x > 0)
            {
                G.drawImage(map.bi[pers._arm1.x - 0 ],I.getWidth() - 16,0,Graphics.TOP | Graphics.LEFT);
            }
            if (pers._arm2.x > 0)
            {
                G.drawImage(map.bi[pers._arm2.x - 0],I.getWidth() - 16,13,Graphics.TOP | Graphics.LEFT);
            }
            if (pers._arm3.x > 0)
            {
                G.drawImage(map.bi[pers._arm3.x - 0],I.getWidth() - 16,28,Graphics.TOP | Graphics.LEFT);
            }
            if (pers._arm4.x > 0)
            {
                G.drawImage(map.bi[pers._arm4.x - 0],I.getWidth() - 16,42,Graphics.TOP | Graphics.LEFT);
            }
            // A measured rate above 32 lengthens the frame sleep by 1 ms, and one below 28
            // shortens it, never below 0. The rate therefore settles between the two.
            if (map.fps > 32)
            {
                fpps++; // adaptive setting of a comfortable frames per second
            }
            if (map.fps < 28 & fpps > 0 )
            {
                fpps--;
            }
            if (mode == 2 ) //draw cursor
            {
                // The cursor is red when it covers the player's feet or head tile, or when mapl
                // there is anything other than -1, since ~x is 0 only for x = -1. Otherwise it is
                // green.
                if(px == map.dsx  & (py == map.dsy | py == (map.dsy - 1)) | ~map.mapl[px - 1][py - 1] != 0  )
                {
                    G.setColor(255,0,0);
                } else
                {
                    G.setColor(0,250,0);
                }
                // Tiles are 16 pixels. The 1-based cursor tile becomes a screen corner by
                // (index-1)*16 plus the camera offset, and six lines then draw the side bars and
                // short corner ticks.
                pasx = (px - 1) * 16 + dx;
                pasy = (py - 1) * 16 + dy;
                G.drawLine(pasx,pasy,pasx,pasy + 15);
                G.drawLine(pasx + 15,pasy,pasx + 15,pasy + 15);
                G.drawLine(pasx,pasy,pasx + 4,pasy);
                G.drawLine(pasx,pasy + 15,pasx + 4,pasy + 15);
                G.drawLine(pasx + 15,pasy,pasx + 11,pasy);
                G.drawLine(pasx + 15,pasy + 15,pasx + 11,pasy + 15);
            }
            // The simulation steps after drawing, so its effects appear in the next frame.
            pers.perstep(map.gamemode);
            mobs.moblife();
            // Runs once per day cycle, on the frame when the clock reads 500.
            if (map.gtime == 500 )
            {
                map.treerost();
            }
            if (pers._hun < 0 )
            {
                pers._hun = 0;
            }
            // gamemode 1 pins life at 10 each frame. Together with mode 2, it also zeroes vertical
            // speed, so the player hovers while aiming.
            if (map.gamemode == 1 )
            {
                pers._life = 10;
            }
            if (mode == 2 & map.gamemode == 1)
            {
                pers._speed.y = 0;
            }
            // drop physics
            map.dropphys();
            // max life = 10
            if (pers._life > 10 )
            {
                pers._life = 10;
            }
            // The tt block holds the more frequent timed updates: physics, water, drops, shadows
            // around the player, and mob animation.
            if (tt <= F.fI(0))
            {
                pers.persecond(map.gamemode,power);
                map.updateshadow2(map.dsx ,map.dsy - 1,3);
                pers.droprefresh();
                map.physbox(); //physics
                map.waterstep();
                mobs.mobanim();
                tt = F.fI(0,50000);
            }
            if (ts <= F.fI(0) ) //-----------------------------periodic: life, hunger, breath ---------------------------
            {
                mobs.mobdamage(map.gamemode);
                pers.returnlife();
                map.delblock();
                mobs.mobdes();
                // Zero hunger costs one life on each ts tick.
                if (pers._hun <= 0 )
                {
                    pers._life--;
                }
                // The tile above the player's feet is tested. When it is 4, the breath counter
                // _vol drains first and life only after it; otherwise _vol refills to 4.
                if (map.map[map.dsx - 1][map.dsy - 1 - 1] == 4 )
                {
                    if (pers._vol > 0 )
                    {
                        pers._vol--;
                    } else
                    {
                        pers._life--;
                    }
                } else
                {
                    pers._vol = 4;
                }
                ts = F.fI(5);
            }
//==================================== moving ====================================================
            key = KP;
            // key now holds KP, the held key, so movement repeats while a key is down. gamemode 1
            // is marked by a yellow border around the frame.
            if (map.gamemode == 1)
            {
                G.setColor(255,255,0);
                G.drawRect(0,0,I.getWidth() - 1,I.getHeight() - 1);
            }
            if (true &  false) //testing
            {
                tmenu.drawsensorlayer_game();
            }
            // The frame is shown before input is handled, so dig and placement results appear in
            // the next frame.
            T.repaint();
            T.serviceRepaints();
            Thread.sleep(fpps);
            // Moves the last command into tmenu.cmd and clears its source, so each command is seen
            // once.
            tmenu.cmd = FW.LC;
            FW.LC = null;
            // Raw key codes become game actions. 0 stays 0, since no key is held.
            key = key != 0 ? T.getGameAction(key) : 0;
            // Horizontal speed survives only while vertical speed is 2 or more in size, that is,
            // mid-jump or falling.
            if (Math.abs(pers._speed.y) < 2)
            {
                pers._speed.x = 0;
            }
            if (mode == 1)
            {
                // A jump starts only from rest, when _pos.y equals _target.y. The 1-pixel lift
                // makes the two differ at once.
                if(key == UP &  pers._pos.y == pers._target.y) //jump
                {
                    pers._speed.y = -6;
                    pers._pos.y--;
                }
                // Walking limits: x must be above 16 to go left and below (128-1)*16-5 = 2027 to
                // go right.
                if(key == LEFT &  pers._pos.x > 16) //-x
                {
                    pers._speed.x = -2;
                }
                if(key == RIGHT &  pers._pos.x < (128 - 1) * 16 - 5) //+x
                {
                    pers._speed.x = 2;
                }
                if(key != LEFT &  key != RIGHT) //stay
                {
                    pers._speed.x = 0;
                }
                // The tile at the player's position decides free vertical movement. In gamemode 1,
                // or on tile 4 or 5, UP and DOWN set vertical speed directly. On 4 the upward
                // speed is -2 instead of -4, and with no key pressed the speed is zeroed except on
                // 4.
                mds = map.map[map.dsx - 1][map.dsy - 1];
                if(map.gamemode == 1 | mds == 5 | mds == 4) // swimming / flying
                {

                    // q set to 5 here is the dig threshold in gamemode 1, where the rss lookup
                    // below is skipped.
                    q = 5;
                    if(key == UP) //up
                    {
                        if(mds == 4)
                        {
                            pers._speed.y = -2;
                        } else
                        {
                            pers._speed.y = -4;
                        }
                    }
                    if(key == DOWN) //down
                    {
                        pers._speed.y = 4;
                    }
                    if(key != UP &  key != DOWN & mds != 4) // stay
                    {
                        pers._speed.y = 0;
                    }
                }
            }
            // target  -----------------------------------------------------------------------------------------------------
            if (key == FIRE)
            {
                // The mining animation advances every second frame and cycles 0, 1, 2.
                if((map.gtime % 2) == 0)
                {
                    pers.anim2++;
                }
                if (pers.anim2 > 2 )
                {
                    pers.anim2 = 0;
                }
                
                // Progress grows only on tiles whose mapl is nonzero. This test uses px and py as
                // they stood before the mode 1 target is recomputed below.
                if (py > 0 &&  map.mapl[px - 1][py - 1] != 0 ) //dig progress
                {
                    power++;
                }
                // In mode 1 the target is the column in front of the player, dsx + _po. A block at
                // head height dsy-1 is preferred over one at the feet, dsy. If neither cell holds
                // a block, or _po is 0, py stays -1000.
                if (mode == 1 )
                {
                    px = map.dsx + pers._po;
                    py = -1000;
                    if (pers._po != 0 )
                    {
                        if (map.mapc[px - 1][map.dsy - 1] != 0)
                        {
                            py = map.dsy;
                        }
                        if (map.mapc[px - 1][map.dsy - 1 - 1] != 0)
                        {
                            py = map.dsy - 1;
                        }
                    }
                }
                // In gamemode 0 the threshold comes from rss.gettimeval for the target tile and
                // the held item.
                if (py > 0  &  map.gamemode == 0)
                {
                    q = 16;
                    mds = map.map[px - 1][py - 1];
                    q = (rss.gettimeval(mds, pers.item[pers.itemsel - 1].x));
                }
                // The block breaks once power exceeds q. For example, with q = 5 the sixth
                // counting frame breaks it.
                if (power > q)
                {
                    power = 0;
                    if (py > 0  )
                    {
                        // Door cells 98 and 99 are cleared together with a matching door cell
                        // directly above or below. The row bounds 1 and 128 guard the neighbor
                        // index, and one item 133 is dropped.
                        if(map.map[px - 1][py - 1] == 99 | map.map[px - 1][py - 1] == 98 )
                        {
                            if (py > 1 )
                                if(map.map[px - 1][py - 1 - 1] == 99 | map.map[px - 1][py - 1 - 1] == 98 )
                                {
                                    map.setmap(px,py - 1,0,0);
                                }
                            map.setmap(px,py,0,0);
                            if (py < 128 )
                                if(map.map[px - 1][py + 1 - 1] == 99 | map.map[px - 1][py + 1 - 1] == 98 )
                                {
                                    map.setmap(px,py + 1,0,0);
                                }
                            // Drop x is the tile's left edge plus 6 plus a random 0 to 9 pixels,
                            // since px*16-10 equals (px-1)*16+6. Drop y is the tile's vertical
                            // middle.
                            map.dropadd(133, 1, px * 16 - 10 + (RNG.nextInt() & -1 >>> 1) % 10,py * 16 - 8);
                        }
                        // Only cells with a nonzero mapc yield a drop. Tile 14 skips this branch
                        // and is set to 0 in the else branch instead.
                        if (map.mapc[px - 1][py - 1] != 0 & map.map[px - 1][py - 1] != 14 ) //drop
                        {
                            // The drop id comes from rss.getdropval for the tile and the held
                            // item. mapc is cleared before chest or sign data are removed.
                            map.dropadd((rss.getdropval(map.map[px - 1][py - 1], pers.item[pers.itemsel - 1].x)), 1, px * 16 - 10 + (RNG.nextInt() & -1 >>> 1) % 10,py * 16 - 8);
                            System.out.println("DelMapc " + px +"/"+ py);
                            map.mapc[px - 1][py - 1] = 0;  //delete mapc
                            if (map.map[px - 1][py - 1] == 17 ) //del chest
                            {
                                pers.delchest(px,py);
                            }
                            if (map.map[px - 1][py - 1] == 43 ) //del sign
                            {
                                map.deletesing(px,py);
                            }
                            // tiles that leave air or dirt behind
                            if (map.map[px - 1][py - 1] == 8 )
                            {
                                map.map[px - 1][py - 1] = 0;
                            } else if (map.map[px - 1][py - 1] == 32 )
                                 {
                                map.map[px - 1][py - 1] = 0;
                            } else if (map.map[px - 1][py - 1] == 17 )
                                 {
                                map.map[px - 1][py - 1] = 0;
                            } else if (map.map[px - 1][py - 1] == 38 )
                                 {
                                map.map[px - 1][py - 1] = 0;
                            } else if (map.map[px - 1][py - 1] == 39 )
                                 {
                                map.map[px - 1][py - 1] = 0;
                            } else if (map.map[px - 1][py - 1] == 40 )
                                 {
                                map.map[px - 1][py - 1] = 0;
                            } else if (map.map[px - 1][py - 1] == 5 )
                                 {
                                map.map[px - 1][py - 1] = 0;
                            } else if (map.map[px - 1][py - 1] == 19 )
                                 {
                                map.map[px - 1][py - 1] = 0;
                            } else if (map.map[px - 1][py - 1] == 43 ) //del sign
                                 {
                                map.map[px - 1][py - 1] = 0;
                            } else if (map.map[px - 1][py - 1] == 33 )
                                 {
                                map.map[px - 1][py - 1] = 0;
                            } else if (map.map[px - 1][py - 1] == 98 ) //del door
                                 {
                                map.map[px - 1][py - 1] = 0;
                            } else if (map.map[px - 1][py - 1] == 99 ) //del door
                                 {
                                map.map[px - 1][py - 1] = 0;
                            } else if (map.map[px - 1][py - 1] == 34 )
                                 {
                                map.map[px - 1][py - 1] = 0;
                            } else if (map.map[px - 1][py - 1] == 41 )
                                 {
                                map.map[px - 1][py - 1] = 0;
                            } else if (map.map[px - 1][py - 1] == 7 )
                                 {
                                map.map[px - 1][py - 1] = 0;
                            } else if (map.map[px - 1][py - 1] == 10 )
                                 {
                                // Ids 10 and 11 turn into 3 rather than 0.
                                map.map[px - 1][py - 1] = 3;
                            } else if (map.map[px - 1][py - 1] == 11 )
                                 {
                                map.map[px - 1][py - 1] = 3;
                            }
                            // Tiles missing from this chain keep their map id; only their mapc was
                            // cleared above.
                            System.out.println("..ok");
                        } else if(map.map[px - 1][py - 1] == 14 ) //del non solid
                                 {
                            map.map[px - 1][py - 1] = 0;
                        }
                    }
                }
            } else
            {
                pers.anim2 = 0;
            }
            // power resets unless DOWN or FIRE is held, so releasing the dig key loses the
            // progress.
            if(key != DOWN & key != FIRE) // stop dobica
            {
                power = 0;
            }
            //=============================================keyboard==============================================================
            key = KC;
            // KC is cleared, so each press triggers these actions once, unlike the held KP above.
            KC = 0;
            // Slots 1 to 6 wrap around: STAR from 1 goes to 6, and POUND from 6 goes to 1.
            if (key == KEY_STAR ) //previous inventory slot
            {
                if (pers.itemsel == 1 )
                {
                    pers.itemsel = 6;
                } else
                {
                    pers.itemsel--;
                }
                pers.refreshii();
            }
            if (key == KEY_POUND ) //next inventory slot
            {
                if (pers.itemsel == 6 )
                {
                    pers.itemsel = 1;
                } else
                {
                    pers.itemsel++;
                }
                pers.refreshii();
            }
            if (key == KEY_NUM3 )
            {
                // KEY_NUM3 calls openr with 0 in gamemode 0 and with 5 otherwise.
                if (map.gamemode == 0)
                {
                    pers.openr(0,0,0);
                } else
                {
                    pers.openr(5,0,0);
                }
            }
            // Entering mode 2 puts the cursor on the player's tile. Leaving it keeps px and py
            // until FIRE in mode 1 recomputes them.
            if(key == KEY_NUM0) //switch mode
            {
                if (mode == 1)
                {
                    mode = 2;
                    px = map.dsx;
                    py = map.dsy;
                } else
                {
                    mode = 1;
                }
            }
            if(key == KEY_NUM9 &  mode == 1)
            {
                pers.openr(20,0,0);
            }
            // The cell in front is chosen where mapc is not -1 (~x != 0), checking feet level
            // first and then head level. Placing also needs an item count above 0 and an item id
            // below 100.
            if(key == KEY_NUM7 &  mode == 1) // place block in front
            {
                sbx = map.dsx + pers._po;
                sby = -1000;
                if (pers._po != 0 )
                {
                    if (~map.mapc[sbx - 1][map.dsy - 1] != 0)
                    {
                        sby = map.dsy;
                    } else if (~map.mapc[sbx - 1][map.dsy - 1 - 1] != 0)
                         {
                        sby = map.dsy - 1;
                    }
                    if ( (sby > 0  &  pers.item[pers.itemsel - 1].y > 0  &  pers.item[pers.itemsel - 1].x < 100))
                    {
                        map.setmap(sbx,sby,pers.item[pers.itemsel - 1].x,-1);
                        pers.item[pers.itemsel - 1].y--;
                        if (pers.item[pers.itemsel - 1].x == 17 )
                        {
                            pers.newchest(sbx,sby);
                        }
                        if (pers.item[pers.itemsel - 1].x == 41 )
                        {
                            map.updateshadow2(sbx,sby,6);
                        }
                        // An emptied slot gets id 0, so it counts as empty.
                        if (pers.item[pers.itemsel - 1].y <= 0 )
                        {
                            pers.item[pers.itemsel - 1].x = 0;
                        }
                        rss.rep(sbx, sby);
                    }
                    if ( pers.item[pers.itemsel - 1].y <= 0 )
                    {
                        pers.refreshii();
                    }
                }
            }
            //hand
            if (key == KEY_NUM1)
            {
                // Food ids 113, 114 and 115 add 1, 2 and 4 hunger and use up one item. refreshii
                // is called before the count drops.
                if(pers.item[pers.itemsel - 1].x >= 113 & pers.item[pers.itemsel - 1].x <= 115 & pers.item[pers.itemsel - 1].y > 0  ) //eat
                {
                    pers.refreshii();
                    if (pers.item[pers.itemsel - 1].x == 113)
                    {
                        pers._hun++;
                    }
                    if (pers.item[pers.itemsel - 1].x == 114)
                    {
                        pers._hun += 2;
                    }
                    if (pers.item[pers.itemsel - 1].x == 115)
                    {
                        pers._hun += 4;
                    }
                    pers.item[pers.itemsel - 1].y--;
                } else if ( py > 0 )  // hand use
                         {
                    pers.refreshii();
                    // Doors toggle only away from the player's own two cells and where mapl is
                    // nonzero. A 99 cell becomes 98 and a 98 cell becomes 99, and the cell above
                    // or below is switched too when it has the same id.
                    if (!(px == map.dsx  & (py == map.dsy | (py == map.dsy - 1) )) & map.mapl[px - 1][py - 1] != 0)     // not the player's own tile
                    {
                        if (map.map[px - 1][py - 1] == 99 )
                        {
                            if (py > 1 && map.map[px - 1][py - 1 - 1] == 99 )
                            {
                                map.setmap(px,py - 1,98,0);
                            }
                            map.setmap(px,py,98,0);
                            if (py < 128 && map.map[px - 1][py + 1 - 1] == 99 )
                            {
                                map.setmap(px,py + 1,98,0);
                            }
                            System.out.println("Открыл дверь");
                        } else if(map.map[px - 1][py - 1] == 98 )
                             {
                            if (py > 1 && map.map[px - 1][py - 1 - 1] == 98 )
                            {
                                map.setmap(px,py - 1,99,-1);
                            }
                            map.setmap(px,py,99,-1);
                            if (py < 128 && map.map[px - 1][py + 1 - 1] == 98 )
                            {
                                map.setmap(px,py + 1,99,-1);
                            }
                            System.out.println("Закрыл дверь");
                        }
                    }
                    // Tile 39 acts only at night, when gtime is strictly between -4245 and 0. It
                    // draws a 100-step bar at 50 ms per step, about 5 seconds, then sets gtime to
                    // -4245, where the dawn ramp begins. This check is not limited to cells off
                    // the player.
                    if (map.map[px - 1][py - 1] == 39 ) //sleep through the night
								if (map.gtime>-4245&map.gtime<0){
										G.setColor(0,0,0);
										G.fillRect(0,I.getHeight() / 4,I.getWidth(),I.getHeight() / 4);
										G.setColor(255,255,255);
										G.drawRect(0,I.getHeight() / 4,I.getWidth() - 1,I.getHeight() / 4 - 1);
										G.setColor(200,200,200);
										G.drawString("I dream, and you?",5,I.getHeight() / 4 + 5,Graphics.TOP | Graphics.LEFT);
										T.repaint();
										T.serviceRepaints();
										G.setColor(0,255,0);
										map.gtime = py; // py is reused as the progress counter
										py = 1;
										while (100 >= py )
										{
												G.setColor(150,150,150);
												G.drawLine(5,I.getHeight() / 2 - 10,5 + 100,I.getHeight() / 2 - 10);
												G.setColor(255,255,0);
												G.drawLine(5,I.getHeight() / 2 - 10,5 + py,I.getHeight() / 2 - 10); //progress
												T.repaint();
												T.serviceRepaints();
												Thread.sleep(50);
												py++;
										}
										// gtime still holds the parked py value here; the next
										// line overwrites it.
										py = F.tI(F.fI(map.gtime));
										map.gtime = -4245;
								}
                    // Tiles 20, 19 and 17 call openr with 1, 2 and 17 respectively, passing the
                    // tile position.
                    if (map.map[px - 1][py - 1] == 20 )
                    {
                        pers.openr(1,px,py);
                    }
                    if (map.map[px - 1][py - 1] == 19 )
                    {
                        pers.openr(2,px,py);
                    }
                    if (map.map[px - 1][py - 1] == 17 )
                    {
                        pers.openr(17,px,py);
                    }
                    // Tile 35 with a nonzero mapc calls map.acttnt, costs one life, and hits mobs
                    // at the tile's pixel corner with damage 2.
                    if (map.map[px - 1][py - 1] == 35 & map.mapc[px - 1][py - 1] != 0 )
                    {
                        ac = ((map.acttnt(px,py)));
                        pers._life--;
                        mobs.mobattack((px - 1) * 16,(py - 1) * 16,2);
                    }
                }
            }
            if(key == KEY_NUM7 &  mode == 2) // place block or door at cursor
            {
                // Cursor placement needs an item id from 1 to 99, a count above 0, mapc not -1,
                // mapl nonzero, and a cell off the player. Ids above 100 go to the two-cell branch
                // below, and id 100 fits neither branch.
                if (pers.item[pers.itemsel - 1].x > 0  &  pers.item[pers.itemsel - 1].y > 0  &  ~map.mapc[px - 1][py - 1] != 0 & pers.item[pers.itemsel - 1].x < 100
                    && !(px == map.dsx  & (py == map.dsy | (py == map.dsy - 1) )) & map.mapl[px - 1][py - 1] != 0)     {
                    map.setmap(px,py,pers.item[pers.itemsel - 1].x,-1);
                    pers.item[pers.itemsel - 1].y--;
                    if (pers.item[pers.itemsel - 1].x == 17 )
                    {
                        pers.newchest(px,py);
                    }
                    if (map.map[px - 1][py - 1] == 41 )
                    {
                        map.updateshadow2(px,py,6);
                    }
                    rss.rep(px, py);
                }
                if ( pers.item[pers.itemsel - 1].x > 0  &  pers.item[pers.itemsel - 1].y > 0  &  ~map.mapc[px - 1][py - 1] != 0 & pers.item[pers.itemsel - 1].x > 100)
                {
                    // Item 133 places a two-cell 99 pair at py and py-1. The bitwise test is
                    // nonzero only if the cell below has a mapc bit that the cell above lacks, for
                    // example 0 above and nonzero below; rows 1 and 128 lack one of those cells.
                    if (pers.item[pers.itemsel - 1].x == 133 && py > 1 && py < 128 && (~map.mapc[px - 1][py - 1 - 1] & map.mapc[px - 1][py + 1 - 1] ) != 0 )
                    {
                        map.setmap(px,py,99,-1);
                        map.setmap(px,py - 1,99,-1);
                        pers.item[pers.itemsel - 1].y--;
                    }
                }
                if (pers.item[pers.itemsel - 1].y <= 0 )
                {
                    pers.item[pers.itemsel - 1].x = 0;
                }
                if ( pers.item[pers.itemsel - 1].y <= 0 )
                {
                    pers.refreshii();
                }
            }
            // Unlike KEY_NUM7, this passes 0 to setmap, takes an item only when the resulting tile
            // is 5, 4, 13, 41 or 43, and does not check the player's cells.
            if (key == KEY_NUM9 &  mode == 2) // place block
            {
                if (pers.item[pers.itemsel - 1].x > 0  &  pers.item[pers.itemsel - 1].y > 0  &  ~map.mapc[px - 1][py - 1] != 0 & pers.item[pers.itemsel - 1].x < 100)
                {
                    map.setmap(px,py,pers.item[pers.itemsel - 1].x,0);
                    if ((map.map[px - 1][py - 1] == 5  | (map.map[px - 1][py - 1] == 4) | (map.map[px - 1][py - 1] == 13)) | (map.map[px - 1][py - 1] == 41) | (map.map[px - 1][py - 1] == 43))
                    {
                        pers.item[pers.itemsel - 1].y--;
                    }
                    if (map.map[px - 1][py - 1] == 41 )
                    {
                        map.updateshadow2(px,py,6);
                    }
                }
                if ( pers.item[pers.itemsel - 1].y <= 0 )
                {
                    pers.item[pers.itemsel - 1].x = 0;
                }
                if ( pers.item[pers.itemsel - 1].y <= 0 )
                {
                    pers.refreshii();
                }
            }
            // The menu opens on the pause command, on raw key codes -6 or -7, or when
            // is_open_game_menu is set.
            if ( tmenu.cmd == tmenu.c_pause || key == -6 || key == -7 || pers.is_open_game_menu != 0 ) //menu
            {
                worldgen.gamemenu();
            }
//=============================================
//scroll cursor
            key = key != 0 ? T.getGameAction(key) : 0;
            // key here comes from KC, so one press attacks once, with damage from rss.getdamval
            // for the held item.
            if (key == FIRE ) //----------------- attack mobs ----------------
            {
                mobs.mobattack(pers._pos.x,pers._pos.y,rss.getdamval(pers.item[pers.itemsel - 1].x));
            }
            if (mode == 2 )       //scroll cursor
            {
                // The cursor moves one tile per press within 1 to 128. _po then faces the player
                // toward it: 1 when the cursor is right of dsx, otherwise -1.
                if(key == LEFT &  px > 1) //-x
                {
                    px--;
                }
                if(key == RIGHT &  px < 128) //+x
                {
                    px++;
                }
                if(key == UP &  py > 1) //-y
                {
                    py--;
                }
                if(key == DOWN &  py < 128) //+y
                {
                    py++;
                }
                if(px > map.dsx )
                {
                    pers._po = 1;
                } else
                {
                    pers._po = -1;
                }
            }
            // death and respawn -----------------------------------------------------------------------------------------------------
            if(pers._life <= 0 ) //<---------------life<=0;--------------------------
            {
                // On death, items in armor slots 2 and 3 with these ids add life. Both slots are
                // then cleared, even without a match. For example, id 125 in slot 2 at life 0
                // gives life 3, and the player survives.
                if (pers._arm2.x == 121 )    // +1 life
                {
                    pers._life++;
                }
                if (pers._arm2.x == 125 )            // +3 life
                {
                    pers._life += 3;
                }
                if (pers._arm2.x == 129 )    // +2 life
                {
                    pers._life += 2;
                }
                if (pers._arm3.x == 122 )    // +1 life
                {
                    pers._life++;
                }
                if (pers._arm3.x == 126 )            // +3 life
                {
                    pers._life += 3;
                }
                if (pers._arm3.x == 130 )    // +2 life
                {
                    pers._life += 2;
                }
                pers._arm2.x = 0;
                pers._arm3.x = 0;
                // If life is still 0 or less, slots 1 and 4 drop their items at the body and life
                // resets to 10. The player then moves to the centre of spawn column swx, and the
                // inventory is cleared.
                if(pers._life <= 0 )
                {
                    dx = 0;
                    pers._life = 10;
                    if (pers._arm1.x > 0 )
                    {
                        map.dropadd(pers._arm1.x,1,pers._pos.x,pers._pos.y - 2);
                    }
                    if (pers._arm2.x > 0 )
                    {
                        map.dropadd(pers._arm2.x,1,pers._pos.x,pers._pos.y - 2);
                    }
                    if (pers._arm3.x > 0 )
                    {
                        map.dropadd(pers._arm3.x,1,pers._pos.x,pers._pos.y - 2);
                    }
                    if (pers._arm4.x > 0 )
                    {
                        map.dropadd(pers._arm4.x,1,pers._pos.x,pers._pos.y - 2);
                    }
                    pers._arm1.x = 0;
                    pers._arm2.x = 0;
                    pers._arm3.x = 0;
                    pers._arm4.x = 0;
                    pers._pos.x = (map.swx * 16 + 8);
                    pers._pos.y = (map.gettarget2(pers._pos.x,30));
                    dx = -(pers._pos.x);
                    pers.clearitems();
                }
                // Vibration runs on any frame where life was 0 or less, whether or not the player
                // was revived.
                Lib_vibra.vibrate(500);
            }
            // The camera centres the player horizontally only when dsx is more than lax tiles from
            // either side. With a 240-wide image lax is 8, so columns 9 to 120 scroll.
            if ((map.dsx > map.lax) &(map.dsx <= 128 - map.lax) )
            {
                dx = (-pers._pos.x + I.getWidth() / 2);
            }
            if (map.dsy <= (128 - map.lay + 1))
            {
                dy = (-pers._pos.y + I.getHeight() / 2);
            }
            // Edge clamps: near the left edge the offset is fixed at -8. Near the right edge it is
            // -(128-2*lax)*16+10, which is -1782 for lax 8. A player too low on screen shifts the
            // view up 32 pixels.
            if (pers._pos.x + dx < 5 )
            {
                dx = -8;
            }
            if (pers._pos.x + dx > I.getWidth() - 5 )
            {
                dx = -(128 - (map.lax ) * 2) * 16 + 10;
            }
            if (pers._pos.y + dy > I.getHeight() - 16) //bottom
            {
                dy = (dy - 32);
            }
            
            ts -= F.fI(0,10000);
            tt -= F.fI(0,10000);
            
            // The sun moves only on odd gtime values, since (gtime & 1) * -1 is nonzero just then,
            // so about one pixel per two frames. It sinks in the last height*2 frames before each
            // zero crossing and rises in the first height*2 after each period starts. sun is then
            // clamped to 0 through the image height.
            if (map.gtime < I.getHeight() * 2 &  map.gtime > 0 &  (map.gtime & 1) * -1 != 0)
            {
                sun++;
            }
            if (map.gtime > -I.getHeight() * 2 &  map.gtime < 0  &  (map.gtime&1) * -1 != 0)
            {
                sun--;
            }
            if (map.gtime < -(4500 - I.getHeight() * 2) & map.gtime < 0 &  (map.gtime & 1) * -1 != 0)
            {
                sun++;
            }
            if ( map.gtime > 0 &  map.gtime > (4500 - I.getHeight() * 2) &  (map.gtime&1) * -1 != 0)
            {
                sun--;
            }
            if (sun > I.getHeight())
            {
                sun = I.getHeight();
            }
            if (sun < 0)
            {
                sun = 0;
            }
            // gtime falls by 1 per frame and wraps from -4500 to 4500, a cycle of about 9000
            // frames.
            map.gtime--; // advance time of day
            // Spawns and hunger loss happen at four fixed gtime values each in night and in day,
            // so hunger drops by 8 per cycle.
            if (map.gtime == 0 | map.gtime == -1000 | map.gtime == -2000 | map.gtime == -3000) //night
            {
                mobs.nightspawn();
                pers._hun--;
            }
            if (map.gtime == 1000 | map.gtime == 2000 | map.gtime == 3000 | map.gtime == 4000) //day
            {
                mobs.dayspawn();
                pers._hun--;
            }
            if (map.gtime <= -4500)
            {
                map.gtime = 4500;
            }
        } while(!false );
    }

    /**
     * Redraws the credits panel over tmenu.drawbgr every 30 ms until a press maps to FIRE. KC is
     * cleared on each pass, so a press is handled once.
     */
    public static void author() throws Exception
    {
        Image.createImage(1,1);
        int ix = 0;
        Image icon = Image.createImage("/am1.png");

        // The panel is 60 pixels tall, with its top 30 pixels above the centre. letter is the font
        // height used to place the text lines.
        int size_y = I.getHeight() / 2 - 30, letter;
        letter = G.getFont().getHeight();
        G.setColor(255,255,255);
        G.fillRect(0,0,I.getWidth(),I.getHeight());
        while(true){
            tmenu.drawbgr();
            G.setColor(50,50,50);
            G.fillRect(5,size_y,I.getWidth() - 10,60);
            G.setColor(180,180,180);
            G.drawRect(5,size_y,I.getWidth() - 11,59);
            G.drawImage(icon,10,size_y + 5,Graphics.TOP | Graphics.LEFT);
            G.setColor(250,250,250);
            G.drawString("Author: Pixelsmith",65,size_y + 5,Graphics.TOP | Graphics.LEFT);
            G.setColor(150,150,150);
            G.drawString("Press \"Fire\" to return",5,I.getHeight() - letter - 5,Graphics.TOP | Graphics.LEFT);
            G.drawLine(5,I.getHeight() - letter - 7,I.getWidth() - 10,I.getHeight() - letter - 7);
            G.setColor(250,100,0);
            G.drawString("http://pixelsmith.example",65,size_y + 5 + letter,Graphics.TOP | Graphics.LEFT);
            T.repaint();
            T.serviceRepaints();
            Thread.sleep(30);
            ix = KC;
            KC = 0;
            if (ix != 0 )
            {
                ix = T.getGameAction(ix);
            }
            else
            {
                ix = 0;
            }
            if(ix == FIRE)
            {
                break;
            }
        }
    }

    /**
     * Repeats the four-item menu: 1 offers a flat or random new world, 2 loads the map named by
     * getmapname(-1), 3 shows the credits, and 4 fades out and ends the app.
     */
    public static void mainmenu() throws Exception{
        int xx,ts,i2 = 0;
        worldgen.gensid();
        while(true)
        {
            i2 = tmenu.menu4("Resource Craft", "New Game","Load","Author","Exit");
            if (i2 == 2 )
            {
                worldgen.loadmap2(worldgen.getmapname(-1));
                // mainproc's loop has no exit, so this call returns only by exception, which then
                // also leaves mainmenu.
                mainproc();
            }
            if(i2 == 1)
            {
                // Spawn x is the centre of column swx. y is set again with gettarget2 after the
                // chosen world is generated.
                pers._pos.x = (map.swx * 16 + 8);
                pers._pos.y = (map.swy * 16);

                xx = tmenu.menu3("Single player", "Flat map", "Random map", "Back");
                if (xx == 1 )
                {
                    worldgen.genmap1();
                    pers._pos.y = (map.gettarget2(pers._pos.x,30));
                    mainproc();
                }
                if (xx == 2 )
                {
                    worldgen.genmap2();
                    pers._pos.y = (map.gettarget2(pers._pos.x,30));
                    mainproc();
                }
            }
            if (i2 == 3 )
            {
                author();
            }
            if (i2 == 4 )
            {
                // The exit fade redraws the background 100 times, sleeping from 100 ms down to 1
                // ms, 5050 ms in total.
                ts = 100;
                while(1 <= ts)
                {
                    tmenu.drawbgr();
                    T.repaint();
                    T.serviceRepaints();
                    Thread.sleep(ts);
                    ts--;
                }
                FW.fw.destroyApp(true);
                Thread.currentThread().join();
                Thread.sleep(1000);
            }
            if(false)
            {
                break;
            }
        }
    }

    public static void drawsplash() throws Exception
    {
        G.setColor(0,0,0);
        G.fillRect(0,0,I.getWidth(),I.getHeight() / 12);
        G.fillRect(0,I.getHeight() / 6,I.getWidth() / 2 + I.getWidth() / 4,I.getHeight() / 12);
        G.fillRect(0,I.getHeight() / 6+I.getHeight() / 12,I.getWidth() / 5,I.getHeight() / 2);
        G.fillRect(I.getWidth() - (I.getHeight() / 8),0,I.getWidth(),I.getHeight() / 4);
        G.fillRect(0,I.getHeight() - (I.getHeight() / 8),I.getWidth(),I.getHeight() / 8);
        G.fillRect(I.getWidth()/2-50,I.getHeight()/2-50,I.getWidth()*2,100);
        G.fillRect(I.getWidth()/2,I.getHeight()-I.getHeight()/4,(I.getWidth()/2),I.getHeight()/12);
        G.setColor(64,64,64);
        G.fillRect(I.getWidth()/2-45,I.getHeight()/2-45,90,90);
        G.drawImage(logo,I.getWidth()/2-40,I.getHeight()/2-40,Graphics.TOP | Graphics.LEFT);
        G.setColor(255,106,0);
        
        G.drawString("Pixelsmith.example" , (I.getWidth() - G.getFont().stringWidth("Pixelsmith.example"))/2 , I.getHeight()-21,Graphics.TOP | Graphics.LEFT);
    }

    public static void startgame() throws Exception
    {
        // Creates RNG, itemIds, the three commands and the font, and resets the frame variables.
        // It then sets the starting player and world state before the splash.
        RNG = new java.util.Random();
        itemIds = new int[25];
        KC = 0;
        KP = 0;
        key = 0;
        dx = 0;
        dy = 0;
        px = 0;
        py = 0;
        power = 0;
        sbx = 0;
        sby = 0;
        q = 0;
        mode = 0;
        ac = 0;
        mds = 0;
        fpps = 0;
        sdx = 0;
        sun = 0;
        stw = 0;
        sth = 0;
        pasx = 0;
        pasy = 0;
        logo = Image.createImage(1,1);
        tmenu.c_menu = new Command("Menu",Command.OK,1);
        tmenu.c_pause = new Command("Pause",Command.OK,1);
        tmenu.c_select = new Command("Select",Command.OK,1);
        G.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        pers._pos.x = 50;
        pers._pos.y  = map.gettarget2(pers._pos.x,30);
        pers._hun = 10;
        map.brain = 0;
        map.stars_on = -1; // stars off/on
        map.rain_on = -1; // rain
        map.gamemode = 0;
        // The clock starts at 4400, 100 frames after the 4500 start of the cycle.
        map.gtime = 4500 - 100;
        logo = Image.createImage("/logo.png");
        // The splash background starts at (240,120,0) and fades to black in steps of (2,1,0) over
        // 121 frames, as q runs from 120 to 0.
        q = 120;
        G.setColor(q * 2,q,0);
        G.fillRect(0,0,I.getWidth(),I.getHeight());
        drawsplash();
        T.repaint();
        T.serviceRepaints();
        Thread.sleep(1000);
        for (q = 120; 0 <= q; q--)
        {
            G.setColor(q * 2,q,0);
            G.fillRect(0,0,I.getWidth(),I.getHeight());
            drawsplash();
            T.repaint();
            T.serviceRepaints();
            Thread.sleep(1);
        }
        q = 20;
        Thread.sleep(1000);
        q = 20;
        // logo is reused. After the splash it holds the tile that drawstars repeats, so any later
        // drawsplash call would show this image instead.
        logo = Image.createImage("/stars.png");
        mobs.load();
        // lax and lay are half the number of 16-pixel tiles across and down, plus one. For a
        // 240-wide image that is 240/32+1 = 8.
        map.lax = I.getWidth() / 32 + 1;
        map.lay = I.getHeight() / 32 + 1;
        // The number of 48-pixel star tiles across and down, less one, because drawstars loops
        // from 0 inclusive.
        stw = I.getWidth() / 48 + 1;
        sth = I.getHeight() / 48 + 1;
        mainmenu();
        FW.fw.destroyApp(true);
    }

}
