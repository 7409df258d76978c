import java.util.Vector;

/**
 * One shared list of the parts of a split line.
 */
public class Lib_parse {
    private static Vector parts = new Vector();
    public static void clear() {
        parts.removeAllElements();
    }
    /**
     * Adds the parts of s between the separators sep.
     */
    public static void line(String s, String sep) {
        int from = 0, at = s.indexOf(sep);
        while (at >= 0) {
            parts.addElement(s.substring(from, at));
            from = at + sep.length();
            at = s.indexOf(sep, from);
        }
        parts.addElement(s.substring(from));
    }
    public static int len() {
        return parts.size();
    }
    public static String get(int i) {
        return (String)parts.elementAt(i);
    }
}
