/*
 * Plays one flat world from the main menu through keys and direct field writes, with every test
 * sharing the same running game. Each test starts with Game.stand in its own column, so blocks and
 * positions left by other tests do not get in its way. Keys sent through Game.key and Game.press
 * wait until the loop has taken them, while Game.hold keeps a key down for a time. Column x and
 * row y are map.map[x - 1][y - 1], and a player standing on the flat ground, whose top row is 88,
 * has pos.y 87 * 16 = 1392.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plays a flat world from the main menu through the game loop, one part of play a test.
 */
public class PlayTest {
    /**
     * These are captured in start, before any test moves the player.
     */
    static int spawnColumn, spawnY, spawnTarget;

    @BeforeClass
    public static void start() throws Exception {
        Game.play(1);
        // Five frames let the new game settle before the spawn values are read.
        Game.frames(5);
        spawnColumn = map.dsx;
        spawnY = pers._pos.y;
        spawnTarget = pers._target.y;
    }

    @Test
    public void newFlatGameStandsThePlayerOnTheGroundAtTheSpawnColumn() throws Exception {
        // The flat ground's top row is 88; the spawn pixel column swx * 16 + 8 lies in tile swx + 1.
        assertEquals(map.swx + 1, spawnColumn);
        assertEquals(87 * 16, spawnY);
        // A target equal to the position shows the player at rest and not falling.
        assertEquals(spawnTarget, spawnY);
    }

    @Test
    public void walkingStopsAtAWallAndJumpingStartsFromTheGroundOnly() throws Exception {
        Game.stand(40);
        map.map[42 - 1][87 - 1] = 3;
        // A mapc of -1 makes a cell solid and 0 makes it passable, as in Game.stand.
        map.mapc[42 - 1][87 - 1] = -1;
        Game.hold(Canvas.RIGHT, 600);
        // The wall's cell starts at x 656; the body is 16 wide.
        assertEquals(41, map.dsx);
        // The centre at 648 plus half the body, 8, reaches 656, the wall's edge.
        assertTrue(pers._pos.x <= 41 * 16 - 8);
        // After a 40 ms tap of UP the player must rise within four frames and be back at 1392
        // forty frames later.
        Game.hold(Canvas.UP, 40);
        Game.frames(4);
        assertTrue(pers._pos.y < 87 * 16);
        Game.frames(40);
        assertEquals(87 * 16, pers._pos.y);
    }

    @Test
    public void aOneDeepHoleIsLeftByJumpingAndWalkingOnToTheFarSide() throws Exception {
        Game.stand(115);
        // This digs a hole one deep in the ground row at column 116, so walking right drops the
        // player to 88 * 16.
        map.map[116 - 1][88 - 1] = 0;
        map.mapc[116 - 1][88 - 1] = 0;
        Game.hold(Canvas.RIGHT, 600);
        assertEquals(88 * 16, pers._pos.y);
        Game.hold(Canvas.UP, 40);
        Game.hold(Canvas.RIGHT, 600);
        Game.frames(20);
        assertEquals(87 * 16, pers._pos.y);
        // The player must climb out onto the far side, past column 116.
        assertTrue(map.dsx > 116);
    }

    @Test
    public void laddersClimbAndTheSkyTurnsFromDayToNight() throws Exception {
        Game.stand(45);
        // setmap takes a 1-based column and row, so this fills column 45, rows 78 to 87, with id 5
        // and leaves them passable.
        for (int y = 78; y <= 87; y++) map.setmap(45, y, 5, 0);
        Game.hold(Canvas.UP, 400);
        // Holding UP for 400 ms must lift the player more than one cell above 1392.
        assertTrue(pers._pos.y < 87 * 16 - 16);
        map.gtime = 3000;
        Game.frames(3);
        // Three frames let the sky be drawn at the new clock. The low eight bits hold the blue
        // channel, which must be over 200 at 3000 and under 100 at -2000.
        int day = sky();
        map.gtime = -2000;
        Game.frames(3);
        assertTrue((day & 255) > 200);
        assertTrue((sky() & 255) < 100);
    }

    /** The colour of a pixel of sky, left of the armour column and below the life bars. */
    static int sky() {
        int[] px = new int[1];
        // Reads the single pixel at (width - 24, 24) into px[0] as an ARGB int.
        MainCanvas.I.getRGB(px, 0, 1, MainCanvas.I.getWidth() - 24, 24, 1, 1);
        return px[0];
    }

    @Test
    public void diggingBreaksTheBlockInFrontAndPicksUpTheDrop() throws Exception {
        Game.stand(30);
        // Tool 100 in slot 1 digs the stone in front of the player, who faces right. Because
        // getdropval(3, 100) is 3, the stone itself is expected in slot 2 after the 60 frames for
        // pick-up.
        Game.hand(100, 1);
        map.map[31 - 1][87 - 1] = 3;
        map.mapc[31 - 1][87 - 1] = -1;
        Game.hold(Canvas.FIRE, 2500);
        Game.frames(60);
        assertEquals(0, map.mapc[31 - 1][87 - 1]);
        assertEquals(3, pers.item[1].x);
        assertEquals(1, pers.item[1].y);
    }

    @Test
    public void placingPutsTheSelectedBlockInFrontAndGrassBelowTurnsToDirt() throws Exception {
        Game.stand(20);
        Game.hand(9, 5);
        // NUM7 places the held block in front, at column 21, row 87. The grass of row 88 under it
        // must turn to 1, and the stack must fall from 5 to 4.
        Game.key(Canvas.KEY_NUM7);
        Game.frames(2);
        assertEquals(9, map.map[21 - 1][87 - 1]);
        assertEquals(1, map.map[21 - 1][88 - 1]);
        assertEquals(4, pers.item[0].y);
        // A door (item 133) at the cursor stands two cells high.
        Game.hand(133, 1);
        // NUM0 puts the cursor on the player's lower cell, column 20, row 87, and LEFT moves it to
        // column 19. The door must fill rows 86 and 87 there with 99 and use up the only item.
        Game.key(Canvas.KEY_NUM0);
        Game.press(Canvas.LEFT);
        Game.key(Canvas.KEY_NUM7);
        Game.key(Canvas.KEY_NUM0);
        assertEquals(99, map.map[19 - 1][87 - 1]);
        assertEquals(99, map.map[19 - 1][86 - 1]);
        assertEquals(0, pers.item[0].x);
        // With the cursor on the top row a door has no cell above it: nothing is placed, and the
        // game goes on.
        Game.hand(133, 1);
        Game.key(Canvas.KEY_NUM0);
        MainCanvas.py = 1;
        Game.key(Canvas.KEY_NUM7);
        Game.key(Canvas.KEY_NUM0);
        assertEquals(1, pers.item[0].y);
        // Sand placed in the air falls onto the plank and leaves air behind it.
        Game.hand(6, 1);
        Game.key(Canvas.KEY_NUM0);
        // From the lower body cell, UP, UP and RIGHT put the cursor at column 21, row 85. The sand
        // must fall one row onto the block at row 87.
        Game.press(Canvas.UP);
        Game.press(Canvas.UP);
        Game.press(Canvas.RIGHT);
        Game.key(Canvas.KEY_NUM7);
        Game.key(Canvas.KEY_NUM0);
        Game.frames(30);
        assertEquals(6, map.map[21 - 1][86 - 1]);
        assertEquals(0, map.map[21 - 1][85 - 1]);
    }

    @Test
    public void hotbarKeysWrapAndEatingFillsHunger() throws Exception {
        Game.stand(50);
        // STAR from slot 1 wraps round to slot 6, and POUND from slot 6 wraps back to slot 1.
        Game.key(Canvas.KEY_STAR);
        assertEquals(6, pers.itemsel);
        Game.key(Canvas.KEY_POUND);
        assertEquals(1, pers.itemsel);
        Game.hand(115, 2);
        pers._hun = 3;
        // Eating one of the two items 115 with NUM1 must raise hunger from 3 to 7.
        Game.key(Canvas.KEY_NUM1);
        assertEquals(7, pers._hun);
        assertEquals(1, pers.item[0].y);
    }

    /** Cursor mode on, the cursor one cell right of the player's lower body cell. */
    static void cursorRight() throws Exception {
        Game.key(Canvas.KEY_NUM0);
        Game.press(Canvas.RIGHT);
    }

    @Test
    public void useOpensAndClosesADoorSleepsInABedAndLightsTnt() throws Exception {
        Game.stand(60);
        // The door pair is at column 61, rows 86 and 87. NUM1 must open it, turning the top cell
        // to 98 and making the lower cell passable, and a second NUM1 must close it again.
        map.setmap(61, 87, 99, -1);
        map.setmap(61, 86, 99, -1);
        cursorRight();
        Game.key(Canvas.KEY_NUM1);
        assertEquals(98, map.map[61 - 1][86 - 1]);
        assertEquals(0, map.mapc[61 - 1][87 - 1]);
        Game.key(Canvas.KEY_NUM1);
        assertEquals(99, map.map[61 - 1][87 - 1]);
        // A door on the top row opens as well.
        map.setmap(61, 1, 99, -1);
        // A light value of -1 marks the cell lit, as Game.stand does.
        map.mapl[61 - 1][0] = -1;
        MainCanvas.py = 1;
        Game.key(Canvas.KEY_NUM1);
        assertEquals(98, map.map[61 - 1][0]);
        // Puts the cursor back on the player's row, so the next cells used are at column 61, row
        // 87.
        MainCanvas.py = 87;
        map.setmap(61, 87, 39, 0);
        map.setmap(61, 86, 0, 0);
        // Using id 39 with air above it must move the clock from -1000 down to -4245 or below.
        map.gtime = -1000;
        Game.key(Canvas.KEY_NUM1);
        Game.until(() -> map.gtime <= -4245);
        map.setmap(61, 87, 35, -1);
        // Unfed, so that no life comes back before the check.
        pers._hun = 0;
        int life = pers._life;
        // NUM1 lights the 35 and NUM0 leaves cursor mode. The blast must cost life, leave column
        // 62, row 87 as 36 or 0, and leave column 63, row 87 passable.
        Game.key(Canvas.KEY_NUM1);
        Game.key(Canvas.KEY_NUM0);
        assertTrue(pers._life < life);
        assertTrue(map.map[62 - 1][87 - 1] == 36 || map.map[62 - 1][87 - 1] == 0);
        assertEquals(0, map.mapc[63 - 1][87 - 1]);
    }

    @Test
    public void signAsksForItsTextAndShowsItWhenStoodOn() throws Exception {
        Game.stand(70);
        Game.hand(43, 1);
        cursorRight();
        Game.key(Canvas.KEY_NUM9);
        // NUM9 with item 43 opens FW.TB, shown as FW.CD. The test fills in the text and fires a
        // command of type 4, which is MIDP's Command.OK, to submit it.
        Game.until(() -> FW.TB != null && FW.CD == FW.TB);
        FW.TB.setString("Mine here");
        FW.fw.commandAction(new javax.microedition.lcdui.Command("Ok", 4, 1), FW.TB);
        // Being back in mainproc and out of givetext means the text was taken.
        Game.until(() -> Game.in("mainproc") && !Game.in("givetext"));
        Game.key(Canvas.KEY_NUM0);
        // Standing on column 71, at 71 * 16 - 8 = 1128, where the sign was placed, must make sind
        // point one past that sign.
        pers._pos.x = 71 * 16 - 8;
        Game.until(() -> map.sind > 0);
        assertEquals(71, map.dsx);
        assertEquals("Mine here", map.sings[map.sind - 1].t);
    }

    @Test
    public void breathRunsOutUnderWaterThenLifeFallsAndArmourSavesOnce() throws Exception {
        Game.stand(80);
        // A pool one cell wide over the player, walled so that the water stays in it.
        for (int y = 85; y <= 87; y++) {
            map.setmap(79, y, 3, -1);
            map.setmap(81, y, 3, -1);
        }
        // Id 4 in row 86 lies over the body. Breath must run down from 4 to 0, then life must
        // fall, and clearing the pool must bring breath back to 4.
        map.map[80 - 1][86 - 1] = 4;
        pers._vol = 4;
        Game.until(() -> pers._vol == 0);
        int life = pers._life;
        Game.until(() -> pers._life < life);
        map.setmap(80, 86, 0, 0);
        map.setmap(80, 87, 0, 0);
        Game.until(() -> pers._vol == 4);
        pers._arm2.x = 125;
        pers._arm2.y = 1;
        // With armour 125 in _arm2, life 0 must turn into life 3 within two frames and use up the
        // armour.
        pers._life = 0;
        Game.frames(2);
        assertEquals(3, pers._life);
        assertEquals(0, pers._arm2.x);
    }

    @Test
    public void deathWithoutArmourRespawnsAtTheSpawnColumnWithAnEmptyInventory() throws Exception {
        Game.stand(90);
        Game.hand(9, 10);
        pers._arm1.x = 120;
        // Life 0 must lead to a respawn with life 10 at pixel swx * 16 + 8, empty slots, no
        // armour, and armour 120 among the first ten drops.
        pers._life = 0;
        Game.frames(3);
        assertEquals(10, pers._life);
        assertEquals(map.swx * 16 + 8, pers._pos.x);
        assertEquals(0, pers.item[0].x);
        assertEquals(0, pers._arm1.x);
        boolean dropped = false;
        for (int i = 0; i < 10; i++) dropped |= map.drop[i].id == 120;
        assertTrue(dropped);
    }

    @Test
    public void pauseMenuTogglesCreativeFlightAndStars() throws Exception {
        Game.stand(100);
        // Key code -6 opens menu5. Counted from its top entry, two DOWNs toggle the game mode,
        // three toggle the stars and one saves.
        Game.key(-6);
        Game.until(() -> Game.in("menu5"));
        Game.press(Canvas.DOWN);
        Game.press(Canvas.DOWN);
        Game.press(Canvas.FIRE);
        Game.until(() -> Game.in("mainproc") && !Game.in("menu5"));
        assertEquals(1, map.gamemode);
        Game.hold(Canvas.UP, 300);
        int y = pers._pos.y;
        assertTrue(y < 87 * 16 - 16);
        Game.frames(20);
        // In game mode 1 the player must stay at the same height for 20 frames after UP is
        // released.
        assertEquals(y, pers._pos.y);
        // The top of the world stops the flight: the head stays in the first row.
        pers._pos.y = 40;
        Game.hold(Canvas.UP, 300);
        Game.frames(3);
        assertEquals(32, pers._pos.y);
        Game.key(-6);
        Game.press(Canvas.DOWN);
        Game.press(Canvas.DOWN);
        Game.press(Canvas.DOWN);
        Game.press(Canvas.FIRE);
        Game.until(() -> Game.in("mainproc") && !Game.in("menu5"));
        assertEquals(0, map.stars_on);
        Game.key(-6);
        Game.press(Canvas.DOWN);
        Game.press(Canvas.DOWN);
        Game.press(Canvas.FIRE);
        Game.until(() -> Game.in("mainproc") && !Game.in("menu5"));
        assertEquals(0, map.gamemode);
        // Puts stars_on back to -1 for the other tests sharing this world.
        map.stars_on = -1;
    }

    @Test
    public void saveAsksForANewNameThenOffersThatFile() throws Exception {
        Game.stand(110);
        Game.key(-6);
        Game.press(Canvas.DOWN);
        Game.press(Canvas.FIRE);
        Game.until(() -> Game.in("getmapname"));
        // FIRE on the first entry at getmapname asks for a name in FW.TB. The Ok with w1 must
        // write rescraft/maps/w1.map under worldgen.root, and the next save must list w1.map
        // first.
        Game.press(Canvas.FIRE);
        Game.until(() -> FW.TB != null && FW.CD == FW.TB);
        FW.TB.setString("w1");
        FW.fw.commandAction(new javax.microedition.lcdui.Command("Ok", 4, 1), FW.TB);
        Game.until(() -> Game.in("mainproc") && !Game.in("gamemenu"));
        assertEquals(1, Lib_jsr75i.file_exists(worldgen.root + "rescraft/maps/w1.map"));
        Game.key(-6);
        Game.press(Canvas.DOWN);
        Game.press(Canvas.FIRE);
        Game.until(() -> Game.in("getmapname"));
        assertEquals("w1.map", Lib_parse.get(0));
        Game.press(Canvas.FIRE);
        Game.until(() -> Game.in("mainproc") && !Game.in("gamemenu"));
    }
}
