/**
 * A sign: its tile and its text (never null).
 */
public class SignEntry {
    public int x = 0;
    public int y = 0;
    public String t = "";
}
