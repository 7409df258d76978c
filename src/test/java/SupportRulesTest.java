/*
 * Checks the fixed-point helpers of F and the splitting of Lib_parse by calling them directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SupportRulesTest {
    @Test
    public void fixedPointRoundTripAndRootOfTheLargestDistance() {
        assertEquals(-4245, F.tI(F.fI(-4245)));
        // fI(0, 50000) gives half of fI(1), and fI(0, 10000) gives 65536 / 10 = 6553.6, which is
        // cut to 6553.
        assertEquals(F.fI(1) / 2, F.fI(0, 50000));
        assertEquals(6553, F.fI(0, 10000));
        // The map code passes squared tile distances up to 127*127*2.
        int root = F.S(F.fI(127 * 127 * 2));
        assertTrue(Math.abs(root - (int)(Math.sqrt(127 * 127 * 2) * 65536)) <= 1);
        // The root of 9 must be exactly 3 in fixed point.
        assertEquals(F.fI(3), F.S(F.fI(9)));
    }

    @Test
    public void parseSplitsAtTheSeparatorKeepingEmptyParts() {
        Lib_parse.clear();
        Lib_parse.line("a.map||c", "|");
        assertEquals(3, Lib_parse.len());
        assertEquals("a.map", Lib_parse.get(0));
        assertEquals("", Lib_parse.get(1));
        assertEquals("c", Lib_parse.get(2));
        Lib_parse.clear();
        // A line without the separator gives a single part.
        Lib_parse.line("c/", "|");
        assertEquals(1, Lib_parse.len());
    }
}
