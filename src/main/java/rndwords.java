/**
 * The words shown under the menus.
 */
public class rndwords {
    private static final String[] words = {"Dig deeper!", "Mind the lava", "Craft a pickaxe", "Build a house",
        "Sleep at night", "Torches keep you safe", "Diamonds are deep", "Watch the sky"};
    public static String getrandomword() {
        // Masking the sign bit keeps the index non-negative, since nextInt may be negative and %
        // keeps that sign.
        return words[(MainCanvas.RNG.nextInt() & 0x7fffffff) % words.length];
    }
}
