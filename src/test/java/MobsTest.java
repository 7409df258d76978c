/*
 * Runs one flat world for the whole class and steers its mobs by writing slots of mobs.mobz and
 * the clock directly, while the game loop moves, hurts and removes them. Each test polls with
 * Game.until for the result. Every test shares the running world, so each one first stands the
 * player in a column of its own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mobs of /Mobs.inf in a running flat world.
 */
public class MobsTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.play(1);
    }

    static int count(int from, int to) {
        int n = 0;
        // Counts slots from..to inclusive, where num 0 marks a free slot.
        for (int k = from; k <= to; k++) if (mobs.mobz[k].num != 0) n++;
        return n;
    }

    /** Puts template t (1 pig, 2 zombie, 3 boomer) into slot k, dx pixels from the player. */
    static MobTemplate put(int k, int t, int dx) {
        MobTemplate m = mobs.mobz[k];
        // Template numbers start at 1 and shab is zero-based, so the pig, t 1, is copied from
        // shab[0].
        m.Copy(mobs.shab[t - 1]);
        m.posx = pers._pos.x + dx;
        m.posy = pers._pos.y;
        m.des = 0;
        return m;
    }

    @Test
    public void peacefulMobsSpawnByDayAndHostileOnesByNight() throws Exception {
        Game.stand(64);
        for (int k = 1; k <= 20; k++) mobs.mobz[k].num = 0;
        // With the clock at 1003, mobs are expected only in slots 11 to 20. At 3, slots 1 to 10
        // fill, and each mob there must have angry -1.
        map.gtime = 1003;
        Game.until(() -> count(11, 20) > 0);
        assertEquals(0, count(1, 10));
        map.gtime = 3;
        Game.until(() -> count(1, 10) > 0);
        for (int k = 1; k <= 10; k++) if (mobs.mobz[k].num != 0) assertEquals(-1, mobs.mobz[k].angry);
        for (int k = 1; k <= 20; k++) mobs.mobz[k].num = 0;
    }

    @Test
    public void fireHitsAMobInReachAndAKilledMobDropsItsItem() throws Exception {
        Game.stand(40);
        map.gtime = -2500;
        Game.hand(111, 1);
        MobTemplate pig = put(15, 1, 0);
        pig.life = 30;
        Game.press(Canvas.FIRE);
        // One FIRE takes getdamval(111) from life and records the same amount, negated, in damz.
        // From life 30, two more presses must free the slot, and its drop, item 114, must reach
        // slot 2 because slot 1 holds the weapon.
        assertEquals(30 - rss.getdamval(111), pig.life);
        assertEquals(-rss.getdamval(111), pig.damz);
        Game.press(Canvas.FIRE);
        Game.press(Canvas.FIRE);
        assertEquals(0, pig.num);
        Game.until(() -> pers.item[1].x == 114);
    }

    @Test
    public void hostileMobsChaseAndHurtThePlayerAndTheBoomerBlowsUp() throws Exception {
        Game.stand(90);
        map.gtime = -2500;
        MobTemplate zombie = put(2, 2, 60);
        zombie.life = 1000;
        // The zombie starts 60 pixels right and must come within one cell. Hunger 0 stops life
        // from coming back, so a fall in _life can only come from the zombie.
        Game.until(() -> Math.abs(zombie.posx - pers._pos.x) < 16);
        int life = pers._life;
        pers._hun = 0;
        Game.until(() -> pers._life < life);
        zombie.num = 0;
        MobTemplate boomer = put(3, 3, 0);
        boomer.life = 1000;
        Game.until(() -> boomer.num == 0);
        // After the blast, the cell in the player's column just above the ground must be 36 or 0.
        assertTrue(map.map[90 - 1][87 - 1] == 36 || map.map[90 - 1][87 - 1] == 0);
        pers._hun = 10;
    }

    @Test
    public void hostileMobsBurnInDaylight() throws Exception {
        Game.stand(20);
        map.gtime = 2500;
        // Seven blocks away or more: nearer, the chase sets its direction every frame.
        MobTemplate zombie = put(4, 2, 300);
        zombie.life = 6;
        // At clock 2500 with life 6, des must reach 4 before the slot is freed.
        Game.until(() -> zombie.des == 4);
        Game.until(() -> zombie.num == 0);
    }
}
