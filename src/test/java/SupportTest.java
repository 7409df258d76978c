/*
 * Boots to the main menu once and then tests pieces below the game loop directly: the text world
 * file, the byte file calls of Lib_jsr75i, the mob templates read at start and drawfps. The world
 * test takes a copy of all 128 columns of the tile, collision and light layers, then saves, wipes,
 * loads and compares them column by column.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class SupportTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.menu();
    }

    @Test
    public void textWorldFileRoundTrip() throws Exception {
        map.dsx = 64;
        map.dsy = 80;
        map.map[3][5] = 43;
        map.mapc[3][5] = -1;
        map.mapl[7][9] = 0;
        map.mapl[7][10] = -1;
        int[][] tiles = new int[128][], coll = new int[128][], light = new int[128][];
        for (int i = 0; i < 128; i++) {
            // Each column is copied, so wiping the live arrays below leaves the snapshot as it
            // was.
            tiles[i] = map.map[i].clone();
            coll[i] = map.mapc[i].clone();
            light[i] = map.mapl[i].clone();
        }
        worldgen.savemap("text1");
        assertEquals(1, Lib_jsr75i.file_exists(worldgen.root + "text1.map"));
        for (int i = 0; i < 128; i++) {
            java.util.Arrays.fill(map.map[i], 0);
            java.util.Arrays.fill(map.mapc[i], 0);
            java.util.Arrays.fill(map.mapl[i], 0);
        }
        worldgen.loadmap("text1");
        // Loading puts the player at the saved column and row: 64 * 16 - 8 = 1016 and 80 * 16 =
        // 1280.
        assertEquals(64 * 16 - 8, pers._pos.x);
        assertEquals(80 * 16, pers._pos.y);
        for (int i = 0; i < 128; i++) {
            assertArrayEquals(tiles[i], map.map[i]);
            assertArrayEquals(coll[i], map.mapc[i]);
            assertArrayEquals(light[i], map.mapl[i]);
        }
    }

    @Test
    public void byteFileWriteFlushResetRead() throws Exception {
        String p = worldgen.root + "rescraft/maps/bytes.bin";
        Lib_jsr75i.file_create(p);
        assertEquals(1, Lib_jsr75i.open_file(p));
        Lib_jsr75i.write_byte(200);
        // Only the low byte of 300 is kept, so it reads back as 300 & 255 = 44.
        Lib_jsr75i.write_byte(300);
        Lib_jsr75i.flush();
        assertEquals(200, Lib_jsr75i.read_byte());
        // reset rewinds reading to the start of the file, so 200 is read again.
        Lib_jsr75i.reset();
        assertEquals(200, Lib_jsr75i.read_byte());
        assertEquals(300 & 255, Lib_jsr75i.read_byte());
        // Reads give 0 to 255, then -1 at the end of the file.
        assertEquals(-1, Lib_jsr75i.read_byte());
        assertEquals(1, Lib_jsr75i.close_file(p));
        // With this the only file in the folder, the listing is its name alone.
        assertEquals("bytes.bin", Lib_jsr75i.get_files(worldgen.root + "rescraft/maps/"));
        Lib_jsr75i.delete_file(p);
        assertEquals(0, Lib_jsr75i.file_exists(p));
    }

    @Test
    public void mobTemplatesComeFromMobsInf() {
        // Three templates; the comment lines make none.
        assertEquals(3, mobs.shab[2].num);
        // A num of 0 in shab[3] shows there is no fourth template.
        assertEquals(0, mobs.shab[3].num);
        assertEquals(114, mobs.shab[0].num_drop);
        assertEquals(0, mobs.shab[0].angry);
        assertEquals(35, mobs.shab[2].num_drop);
        assertEquals(2, mobs.an);
        assertEquals(1, mobs.un);
    }

    @Test
    public void framesWithinOneMillisecondDoNotStopTheGame() throws Exception {
        for (int i = 0; i < 1000; i++) {
            // fp_time is set to the current time, so drawfps sees zero or one millisecond pass.
            // The test passes if no call throws.
            map.fp_time = (int)System.currentTimeMillis();
            map.drawfps();
        }
    }
}
