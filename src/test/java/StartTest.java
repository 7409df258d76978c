/*
 * Boots the game, expects a first root name followed by '|', picks that root with FIRE, and checks
 * that the maps folder now exists in the emulated c root of the fresh home.
 */
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {
    @Test
    public void rootPickerCreatesTheMapsFolderAndShowsTheMenu() throws Exception {
        Game.boot();
        assertTrue(Lib_jsr75i.get_roots().indexOf('|') > 0);
        Game.press(Canvas.FIRE);
        Game.until(() -> Game.in("menu4"));
        assertTrue(new File(Game.home, ".microemulator/filesystem/c/rescraft/maps").isDirectory());
    }
}
