import java.io.File;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in-process under MicroEmulator's Headless host, with the phone's files in a
 * fresh folder, and plays it by keys put into M.KC / M.KP as the canvas would.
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
        until(() -> in("mainproc") && M.mode == 1);
        Thread.sleep(300);
    }
    /** A press of the key of a game action, taken by the next loop that reads M.KC. */
    public static void press(int action) throws Exception {
        key(M.T.getKeyCode(action));
    }
    public static void key(int code) throws Exception {
        M.KC = code;
        until(() -> M.KC == 0);
        Thread.sleep(120);
    }
    /** Holds the key of a game action for ms milliseconds. */
    public static void hold(int action, int ms) throws Exception {
        M.KP = M.T.getKeyCode(action);
        Thread.sleep(ms);
        M.KP = 0;
        Thread.sleep(60);
    }
    /** Whether the game's thread is inside the named method now. */
    public static boolean in(String method) {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            boolean game = false;
            for (StackTraceElement s : e.getValue()) game |= s.getClassName().equals("M") && s.getMethodName().equals("run");
            if (game) {
                for (StackTraceElement s : e.getValue()) if (s.getMethodName().equals(method)) return true;
            }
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
