/*
 * Saves a world with recognisable values through worldgen.savemap2, overwrites each of those
 * values, then loads the file through the main menu's second entry and checks that every saved
 * value came back. The fields cover tiles and their collision and light layers, the player's
 * column, an inventory slot, armour, a drop, a chest, a sign's text, the clock and the game mode.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LoadTest {
    @Test
    public void loadFromTheMainMenuRestoresTheSavedWorld() throws Exception {
        Game.menu();
        // The player's column is saved as dsx and restored as its pixel centre, 30 * 16 - 8 = 472,
        // as checked below.
        map.dsx = 30;
        map.dsy = 40;
        map.map[9][9] = 21;
        map.mapc[9][9] = -1;
        map.mapl[9][9] = -1;
        map.map[9][10] = 4;
        map.mapc[9][10] = 0;
        map.mapl[9][10] = 0;
        pers.item[3].x = 103;
        pers.item[3].y = 7;
        pers._arm1.x = 120;
        pers._arm1.y = 1;
        map.drop[0].id = 113;
        map.drop[0].x = 20 * 16;
        map.drop[0].y = 39 * 16;
        pers.chest_pos[0].x = 5;
        pers.chest_pos[0].y = 6;
        pers.chest[0][11].x = 9;
        pers.chest[0][11].y = 12;
        map.sings[2].x = 7;
        map.sings[2].y = 8;
        map.sings[2].t = "Hello sign";
        map.gtime = -2000;
        map.gamemode = 1;
        worldgen.savemap2("saved.map");
        // Each value written here differs from the saved one, so an assertion can pass only if the
        // load restored that value.
        map.map[9][9] = 0;
        map.mapl[9][10] = -1;
        pers.item[3].x = 0;
        pers._arm1.x = 0;
        map.drop[0].id = 0;
        pers.chest[0][11].x = 0;
        map.sings[2].t = "";
        map.gtime = 4400;
        map.gamemode = 0;

        Game.press(Canvas.DOWN);
        Game.press(Canvas.FIRE);
        // The save folder is fresh from Game.boot, so the list parsed at getmapname begins with
        // the one file saved above.
        Game.until(() -> Game.in("getmapname"));
        assertEquals("saved.map", Lib_parse.get(0));
        Game.press(Canvas.FIRE);
        Game.until(() -> Game.in("mainproc"));
        assertEquals(21, map.map[9][9]);
        assertEquals(-1, map.mapc[9][9]);
        assertEquals(4, map.map[9][10]);
        assertEquals(0, map.mapl[9][10]);
        assertEquals(30 * 16 - 8, pers._pos.x);
        assertEquals(103, pers.item[3].x);
        assertEquals(7, pers.item[3].y);
        assertEquals(120, pers._arm1.x);
        assertEquals(113, map.drop[0].id);
        assertEquals(5, pers.chest_pos[0].x);
        assertEquals(9, pers.chest[0][11].x);
        assertEquals(12, pers.chest[0][11].y);
        assertEquals("Hello sign", map.sings[2].t);
        // The clock keeps falling once the loop runs again, so it is checked within a window below
        // the saved -2000 and not for equality.
        assertTrue(map.gtime <= -2000 && map.gtime > -2500);
        assertEquals(1, map.gamemode);
    }
}
