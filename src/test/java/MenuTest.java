/*
 * Drives the main menu by key presses from where Game.menu leaves it, with the cursor on the top
 * entry. Each test moves down with DOWN, selects with FIRE and then waits until the game's thread
 * is inside the method of the screen it expects.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The main menu's Author and Exit; in name order, as Exit ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.menu();
    }

    @Test
    public void authorScreenReturnsToTheMenuOnFire() throws Exception {
        Game.press(Canvas.DOWN);
        Game.press(Canvas.DOWN);
        Game.press(Canvas.FIRE);
        Game.until(() -> Game.in("author"));
        Game.press(Canvas.FIRE);
        Game.until(() -> Game.in("menu4"));
    }

    @Test
    public void exitFadesOutAndEndsTheMidlet() throws Exception {
        Game.press(Canvas.DOWN);
        Game.press(Canvas.DOWN);
        Game.press(Canvas.DOWN);
        Game.press(Canvas.FIRE);
        // The check passes once a method named join is on the game thread's stack.
        Game.until(() -> Game.in("join"));
    }
}
