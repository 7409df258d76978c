import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It shows the canvas MainCanvas and keeps the last command chosen in LC for
 * the game loops, which read and clear it.
 */
public class FW extends MIDlet implements CommandListener {
    public static FW fw;
    public static Displayable CD;
    public static Command LC;
    public static Form F;
    public static TextBox TB;

    public FW() {
        fw = this;
        F = new Form("");
    }
    public void startApp() {
        // startApp runs again after a pause; the game starts only once.
        if (MainCanvas.T != null) {
            return;
        }
        MainCanvas.T = new MainCanvas();
        Display.getDisplay(this).setCurrent(MainCanvas.T);
        // Everything draws into I; MainCanvas.paint copies it to the screen.
        MainCanvas.I = Image.createImage(MainCanvas.T.getWidth(), MainCanvas.T.getHeight());
        MainCanvas.G = MainCanvas.I.getGraphics();
        CD = MainCanvas.T;
        MainCanvas.T.setCommandListener(this);
        new Thread(MainCanvas.T).start();
    }
    public void pauseApp() {
    }
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
    public void commandAction(Command c, Displayable d) {
        LC = c;
    }
}
