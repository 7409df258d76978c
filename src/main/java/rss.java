/**
 * The rules of blocks and tools: how long a block takes to dig, what it drops, and how hard the
 * item in the hand hits.
 */
public class rss {
    /**
     * The tool's tier: 0 for anything else, 1 wood, 2 stone, 3 iron, 4 diamond when tool lies in
     * the group of four ids that starts at first.
     */
    public static int tier(int tool, int first) {
        if (tool >= first & tool <= first + 3) {
            return tool - first + 1;
        }
        return 0;
    }
    /**
     * Frames of digging before the block breaks. Stone and ores want a pickaxe (100..103), wood
     * an axe (104..107); the fitting tool divides the time by its tier plus one.
     */
    public static int gettimeval(int block, int tool) {
        int t = 20;
        int fit = 0;
        if (block == 3 | block == 10 | block == 19 | block == 35) {
            t = 60;
            fit = tier(tool, 100);
        }
        if (block == 11 | block == 16) {
            t = 80;
            fit = tier(tool, 100);
        }
        if (block == 21) {
            t = 100;
            fit = tier(tool, 100);
        }
        if (block == 7 | block == 32 | block == 9 | block == 17 | block == 20 | block == 5 | block == 33
                | block == 34 | block == 39 | block == 43 | block == 98 | block == 99) {
            t = 40;
            fit = tier(tool, 104);
        }
        if (block == 8 | block == 29 | block == 37 | block == 41) {
            t = 5;
        }
        if (block == 14) {
            t = 100000;
        }
        return t / (fit + 1);
    }
    /**
     * The item a broken block drops, 0 for none.
     */
    public static int getdropval(int block, int tool) {
        int pick = tier(tool, 100);
        if (block == 2 | block == 28) {
            return 1;
        }
        if (block == 3) {
            return pick > 0 ? 3 : 0;
        }
        if (block == 10) {
            return pick > 0 ? 116 : 0;
        }
        if (block == 11 | block == 16) {
            return pick >= 2 ? block : 0;
        }
        if (block == 21) {
            return pick >= 3 ? 119 : 0;
        }
        if (block == 8) {
            return 37;
        }
        if (block == 29) {
            return 0;
        }
        return block;
    }
    /**
     * Damage dealt to a mob by what is in the hand: swords most, then axes and pickaxes, else 1.
     */
    public static int getdamval(int tool) {
        if (tier(tool, 108) > 0) {
            return 3 + tier(tool, 108) * 2;
        }
        if (tier(tool, 104) > 0) {
            return 2 + tier(tool, 104);
        }
        if (tier(tool, 100) > 0) {
            return 1 + tier(tool, 100);
        }
        return 1;
    }
    /**
     * Called right after a block is placed at (x, y): grass or snowy grass below it turns to dirt.
     */
    public static void rep(int x, int y) {
        if (y < 128 && (map.map[x - 1][y] == 2 | map.map[x - 1][y] == 28)) {
            map.map[x - 1][y] = 1;
        }
    }
}
