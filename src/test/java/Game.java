import java.io.File;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in-process under MicroEmulator's Headless host, with the phone's files in a
 * fresh folder, and plays it by keys put into MainCanvas.KC / MainCanvas.KP as the canvas would.
 */
public class Game {
    public static File home;

    public static void boot() throws Exception {
        home = new File("target/home-" + System.nanoTime());
        home.mkdirs();
        System.setProperty("user.home", home.getAbsolutePath());
        Headless.main(new String[] {"--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem", "FW"});
        until(() -> in("getcatalog"));
    }
    /** Boots and picks the first root: the main menu is up. */
    public static void menu() throws Exception {
        boot();
        press(Canvas.FIRE);
        until(() -> in("menu4"));
    }
    /** Boots and starts New Game on the flat (1) or random (2) map; the game loop runs. */
    public static void play(int kind) throws Exception {
        menu();
        press(Canvas.FIRE);
        until(() -> in("menu3"));
        if (kind == 2) press(Canvas.DOWN);
        press(Canvas.FIRE);
        until(() -> in("mainproc") && MainCanvas.mode == 1);
        Thread.sleep(300);
    }
    /** A press of the key of a game action, taken by the next loop that reads MainCanvas.KC. */
    public static void press(int action) throws Exception {
        key(MainCanvas.T.getKeyCode(action));
    }
    public static void key(int code) throws Exception {
        // The loops read MainCanvas.KC and then clear it: a key put in between would be lost, so it goes
        // in while the game's thread sleeps between frames.
        until(() -> game() != null && game().getState() == Thread.State.TIMED_WAITING);
        MainCanvas.KC = code;
        until(() -> MainCanvas.KC == 0);
        Thread.sleep(120);
    }
    /** Holds the key of a game action for ms milliseconds. */
    public static void hold(int action, int ms) throws Exception {
        MainCanvas.KP = MainCanvas.T.getKeyCode(action);
        Thread.sleep(ms);
        MainCanvas.KP = 0;
        Thread.sleep(60);
    }
    /** Waits while the game loop runs n frames (the clock falls by one a frame). */
    public static void frames(int n) throws Exception {
        int t = map.gtime;
        until(() -> Math.abs(t - map.gtime) >= n);
    }
    /**
     * Clears the cells round column x above the flat ground (row 88) to lit air and stands the
     * player on the ground in column x, facing right, with an empty inventory.
     */
    public static void stand(int x) throws Exception {
        for (int i = x - 4; i <= x + 4; i++) {
            for (int j = 70; j <= 87; j++) {
                map.map[i - 1][j - 1] = 0;
                map.mapc[i - 1][j - 1] = 0;
                map.mapl[i - 1][j - 1] = -1;
            }
            map.map[i - 1][87] = 2;
            map.mapc[i - 1][87] = -1;
        }
        pers.clearitems();
        MainCanvas.mode = 1;
        pers._speed.x = 0;
        pers._speed.y = 0;
        pers._po = 1;
        pers._pos.x = x * 16 - 8;
        pers._pos.y = 87 * 16;
        frames(3);
    }
    /** Puts count of id into hotbar slot 1 and selects it. */
    public static void hand(int id, int count) throws Exception {
        pers.item[0].x = id;
        pers.item[0].y = count;
        pers.itemsel = 1;
        pers.refreshii();
    }
    /** The thread that runs MainCanvas.run. */
    public static Thread game() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement s : e.getValue()) {
                if (s.getClassName().equals("MainCanvas") && s.getMethodName().equals("run")) return e.getKey();
            }
        }
        return null;
    }
    /** Whether the game's thread is inside the named method now. */
    public static boolean in(String method) {
        Thread t = game();
        if (t != null) {
            for (StackTraceElement s : t.getStackTrace()) if (s.getMethodName().equals(method)) return true;
        }
        return false;
    }
    public static void until(BooleanSupplier cond) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
