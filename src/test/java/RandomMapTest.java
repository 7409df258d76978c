import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RandomMapTest {
    @Test
    public void newRandomGameStandsThePlayerOnTheGroundAtTheSpawnColumn() throws Exception {
        Game.play(2);
        Game.frames(30);
        assertEquals(map.swx + 1, map.dsx);
        assertEquals(pers._target.y, pers._pos.y);
        // The surface is not flat: some column's top differs from the spawn column's.
        boolean hills = false;
        for (int x = 1; x <= 128; x++) hills |= map.gettarget2(x * 16 - 8, 16) != map.gettarget2(map.swx * 16 + 8, 16);
        assertTrue(hills);
    }
}
