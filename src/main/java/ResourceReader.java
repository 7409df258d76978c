import java.io.InputStream;

/**
 * Reads text resources of the jar one line at a time.
 */
public class ResourceReader {
    /**
     * Opens a resource of the jar, or returns null when there is none.
     */
    public static InputStream r(String name) {
        return ResourceReader.class.getResourceAsStream(name);
    }
    /**
     * The next line without its line end; "" at the end of the stream.
     */
    public static String nl(InputStream in) throws Exception {
        StringBuffer sb = new StringBuffer();
        int c = in.read();
        while (c != -1 && c != '\n') {
            if (c != '\r') {
                sb.append((char)c);
            }
            c = in.read();
        }
        return sb.toString();
    }
    /**
     * The char code at index i, or 0 past the end: callers read one past the last char.
     */
    public static int gc(String s, int i) {
        if (i < 0 || i >= s.length()) {
            return 0;
        }
        return s.charAt(i);
    }
    public static int parseInt(String s) {
        return Integer.parseInt(s.trim());
    }
    public static void r(InputStream in) throws Exception {
        in.close();
    }
}
