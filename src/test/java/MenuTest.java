import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {
    @Test
    public void authorScreenReturnsToTheMenuThenExitEndsTheMidlet() throws Exception {
        Game.menu();
        Game.press(Canvas.DOWN);
        Game.press(Canvas.DOWN);
        Game.press(Canvas.FIRE);
        Game.until(() -> Game.in("author"));
        Game.press(Canvas.FIRE);
        Game.until(() -> Game.in("menu4"));
        Game.press(Canvas.DOWN);
        Game.press(Canvas.DOWN);
        Game.press(Canvas.DOWN);
        Game.press(Canvas.FIRE);
        Game.until(() -> Game.in("join"));
    }
}
