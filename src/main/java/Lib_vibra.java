import javax.microedition.lcdui.Display;

public class Lib_vibra {
    /**
     * Runs the phone's vibrator for ms milliseconds.
     */
    public static void vibrate(int ms) throws Exception {
        Display.getDisplay(FW.fw).vibrate(ms);
    }
}
