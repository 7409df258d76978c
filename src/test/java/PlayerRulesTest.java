/*
 * Checks the rules of rss and pers by calling them directly and building terrain by hand, with
 * each test working in columns of its own. The physics tests call pers.perstep(0) step by step and
 * check pixel positions, where column x spans (x - 1) * 16 to x * 16 - 1. The player's centre is
 * pos.x, so the right edge is pos.x + 7 and the left edge is pos.x - 8. A player standing on row r
 * + 1 has pos.y r * 16.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of rss and pers, called directly while the game waits in its main menu.
 */
public class PlayerRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.menu();
    }

    /**
     * Takes a 1-based column and row. A c of -1 makes the cell solid and 0 makes it passable.
     */
    static void cell(int x, int y, int id, int c) {
        map.map[x - 1][y - 1] = id;
        map.mapc[x - 1][y - 1] = c;
    }

    /** Column x: air down to row 99, stone from row 100. */
    static void column(int x) {
        // Writes only rows 60 to 110: air down to row 99 and solid id 3 from row 100, so a player
        // standing there has pos.y 99 * 16 = 1584.
        for (int y = 60; y <= 110; y++) cell(x, y, y < 100 ? 0 : 3, y < 100 ? 0 : -1);
    }

    @Test
    public void dropsNeedTheFittingTool() {
        // getdropval takes a block and the held item. Block 3 drops nothing bare-handed but drops
        // itself with 100, block 11 needs 101, block 21 needs 102, block 8 gives 37 and block 29
        // gives nothing.
        assertEquals(1, rss.getdropval(2, 0));
        assertEquals(0, rss.getdropval(3, 0));
        assertEquals(3, rss.getdropval(3, 100));
        assertEquals(116, rss.getdropval(10, 100));
        assertEquals(0, rss.getdropval(11, 100));
        assertEquals(11, rss.getdropval(11, 101));
        assertEquals(0, rss.getdropval(21, 101));
        assertEquals(119, rss.getdropval(21, 102));
        assertEquals(37, rss.getdropval(8, 0));
        assertEquals(0, rss.getdropval(29, 0));
        assertEquals(7, rss.getdropval(7, 0));
    }

    @Test
    public void harderBlocksTakeLongerAndTheFittingToolLess() {
        assertTrue(rss.gettimeval(3, 0) > rss.gettimeval(1, 0));
        assertTrue(rss.gettimeval(21, 0) > rss.gettimeval(3, 0));
        assertTrue(rss.gettimeval(3, 100) < rss.gettimeval(3, 0));
        assertTrue(rss.gettimeval(3, 103) < rss.gettimeval(3, 100));
        // Item 104 makes block 3 no faster but does speed up block 7.
        assertEquals(rss.gettimeval(3, 0), rss.gettimeval(3, 104));
        assertTrue(rss.gettimeval(7, 104) < rss.gettimeval(7, 0));
    }

    @Test
    public void damageGrowsWithTheWeapon() {
        assertEquals(1, rss.getdamval(0));
        assertEquals(1, rss.getdamval(9));
        assertTrue(rss.getdamval(108) > rss.getdamval(100));
        assertTrue(rss.getdamval(111) > rss.getdamval(108));
    }

    @Test
    public void placingOverGrassTurnsItToDirtOnly() {
        cell(3, 50, 2, -1);
        cell(4, 50, 28, -1);
        cell(5, 50, 3, -1);
        // rep(x, y) acts on the cell below, row 50 for y 49. Ids 2 and 28 there become 1, and 3
        // stays as it is.
        rss.rep(3, 49);
        rss.rep(4, 49);
        rss.rep(5, 49);
        assertEquals(1, map.map[2][49]);
        assertEquals(1, map.map[3][49]);
        assertEquals(3, map.map[4][49]);
        // A call for row 128 must return without throwing.
        rss.rep(3, 128);
    }

    @Test
    public void fallingLandsExactlyOnTheGroundAndNoJumpStartsInTheAir() throws Exception {
        column(20);
        pers._pos.x = 20 * 16 - 8;
        // Starting 5 pixels off the 16-pixel grid, the first step leaves position and target
        // apart. Sixty steps must land exactly at 1584 with zero vertical speed.
        pers._pos.y = 90 * 16 + 5;
        pers._speed.x = 0;
        pers._speed.y = 0;
        pers.perstep(0);
        assertTrue(pers._pos.y != pers._target.y);
        for (int i = 0; i < 60; i++) pers.perstep(0);
        assertEquals(99 * 16, pers._pos.y);
        assertEquals(pers._target.y, pers._pos.y);
        assertEquals(0, pers._speed.y);
    }

    @Test
    public void aWallStopsWalkingAndACeilingStopsRising() throws Exception {
        column(30);
        column(31);
        column(32);
        cell(32, 99, 3, -1);
        // A wall stands at column 32, row 99, to the right, with a ceiling at column 31, row 97.
        // Twenty steps at speed 2 must keep the centre in column 31, with its right edge short of
        // 31 * 16 = 496, and the player facing right.
        cell(31, 97, 3, -1);
        pers._pos.x = 31 * 16 - 8;
        pers._pos.y = 99 * 16;
        pers._speed.y = 0;
        for (int i = 0; i < 20; i++) {
            pers._speed.x = 2;
            pers.perstep(0);
        }
        assertEquals(31, pers._pos.x / 16 + 1);
        assertTrue(pers._pos.x + 7 < 31 * 16);
        assertEquals(1, pers._po);
        pers._speed.x = 0;
        pers._speed.y = -6;
        pers.perstep(0);
        // A jump of -6 under the ceiling must leave pos.y at 1584.
        assertEquals(99 * 16, pers._pos.y);
    }

    @Test
    public void aBodyHalfInAWallMovesAwayFromItButNotFurtherIn() throws Exception {
        column(40);
        column(41);
        column(42);
        cell(41, 100, 0, 0);
        // In the one-wide hole at column 41, with the body's left side in the wall of column 40.
        pers._pos.x = 41 * 16 - 14;
        pers._pos.y = 100 * 16;
        pers._speed.y = 0;
        pers._speed.x = -2;
        pers.perstep(0);
        // The position must not change when moving further into the wall. Rising by 6 must still
        // reach 1600 - 6 = 1594, and moving right by 2 must reach 644.
        assertEquals(41 * 16 - 14, pers._pos.x);
        pers._speed.x = 0;
        pers._speed.y = -6;
        pers.perstep(0);
        assertEquals(100 * 16 - 6, pers._pos.y);
        pers._pos.y = 100 * 16;
        pers._speed.y = 0;
        pers._speed.x = 2;
        pers.perstep(0);
        assertEquals(41 * 16 - 12, pers._pos.x);
    }

    @Test
    public void pickingUpStacksOnTheSameIdAndLeavesADropWhenFull() throws Exception {
        pers._pos.x = 200;
        pers._pos.y = 400;
        pers.clearitems();
        pers.item[4].x = 3;
        pers.item[4].y = 10;
        map.drop[1].id = 3;
        map.drop[1].c = 1;
        // In the next column, fallen into a hole one row below the feet.
        map.drop[1].x = 220;
        // 220 is in column 14, while 200 is in column 13, and 416 is 16 below the player.
        map.drop[1].y = 416;
        pers.droprefresh();
        // The block stacks onto slot 5, from 10 to 11, instead of going into the empty slot 1, and
        // the drop's id is cleared.
        assertEquals(11, pers.item[4].y);
        assertEquals(0, pers.item[0].x);
        assertEquals(0, map.drop[1].id);
        for (int i = 0; i < 24; i++) {
            pers.item[i].x = 9;
            pers.item[i].y = pers.STACK;
        }
        // With all 24 slots full of id 9 at pers.STACK, a drop of id 1 cannot be taken and stays
        // in the world.
        map.drop[1].id = 1;
        pers.droprefresh();
        assertEquals(1, map.drop[1].id);
        map.drop[1].id = 0;
    }

    @Test
    public void lifeComesBackOnlyWhileFed() throws Exception {
        pers._life = 5;
        pers._hun = 0;
        // Life comes back by 1 only while _hun is above 0, and stays at 10 once it is there.
        pers.returnlife();
        assertEquals(5, pers._life);
        pers._hun = 1;
        pers.returnlife();
        assertEquals(6, pers._life);
        pers._life = 10;
        pers.returnlife();
        assertEquals(10, pers._life);
    }

    @Test
    public void aBrokenChestDropsWhatItHeldAndFreesItsSlot() throws Exception {
        for (int i = 0; i < 10; i++) map.drop[i].id = 0;
        // Chests take chest_pos slots in order. Deleting the one in slot 1 must clear that slot,
        // keep slot 0 and drop 5 of item 117 into drop slot 0. A new chest must then take slot 1
        // with its contents empty.
        pers.newchest(40, 50);
        pers.newchest(41, 50);
        pers.chest[1][3].x = 117;
        pers.chest[1][3].y = 5;
        pers.delchest(41, 50);
        assertEquals(0, pers.chest_pos[1].x);
        assertEquals(40, pers.chest_pos[0].x);
        assertEquals(117, map.drop[0].id);
        assertEquals(5, map.drop[0].c);
        pers.newchest(42, 50);
        assertEquals(42, pers.chest_pos[1].x);
        assertEquals(0, pers.chest[1][3].y);
    }
}
