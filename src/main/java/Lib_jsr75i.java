import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * The phone's file system through JSR-75. Paths look like "/c/rescraft/maps/name.map". Text files
 * hold one byte per char (ISO-8859-1). The byte calls work on the one file that open_file opened.
 */
public class Lib_jsr75i {
    /**
     * Set by open_file and cleared by close_file; read_byte, write_byte and close_file all need it
     * set.
     */
    private static FileConnection fc;
    private static InputStream in;
    private static OutputStream out;

    private static FileConnection open(String p) throws Exception {
        return (FileConnection)Connector.open("file://" + p, Connector.READ_WRITE);
    }
    /**
     * The roots of the file system joined with '|'.
     */
    public static String get_roots() throws Exception {
        return join(FileSystemRegistry.listRoots());
    }
    private static String join(Enumeration e) {
        String s = "";
        while (e.hasMoreElements()) {
            // The first name goes in without a leading separator, so the names "a" and "b" give
            // "a|b".
            s = s.length() == 0 ? (String)e.nextElement() : s + "|" + e.nextElement();
        }
        return s;
    }
    public static int file_exists(String p) throws Exception {
        FileConnection c = open(p);
        int r = c.exists() ? 1 : 0;
        c.close();
        return r;
    }
    public static void create_folder(String p) throws Exception {
        FileConnection c = open(p);
        c.mkdir();
        c.close();
    }
    /**
     * The names in the folder joined with '|', "" when there are none.
     */
    public static String get_files(String dir) throws Exception {
        FileConnection c = open(dir);
        String s = join(c.list());
        c.close();
        return s;
    }
    public static String read_file(String p) throws Exception {
        StringBuffer sb = new StringBuffer();
        FileConnection c = open(p);
        InputStream i = c.openInputStream();
        // Each byte 0..255 becomes the char with the same code, and read returns -1 only at the
        // end of the stream.
        for (int b = i.read(); b != -1; b = i.read()) {
            sb.append((char)b);
        }
        i.close();
        c.close();
        return sb.toString();
    }
    public static void write_file(String p, String s) throws Exception {
        byte[] data = new byte[s.length()];
        for (int i = 0; i < data.length; i++) {
            // The cast keeps only the low 8 bits, so a char above 255 is written as its low byte.
            data[i] = (byte)s.charAt(i);
        }
        FileConnection c = open(p);
        if (!c.exists()) {
            c.create();
        }
        // Truncating first means a shorter text leaves no tail of an older, longer file behind.
        c.truncate(0);
        OutputStream o = c.openOutputStream();
        o.write(data);
        o.close();
        c.close();
    }
    public static void delete_file(String p) throws Exception {
        FileConnection c = open(p);
        if (c.exists()) {
            c.delete();
        }
        c.close();
    }
    public static void file_create(String p) throws Exception {
        FileConnection c = open(p);
        c.create();
        c.close();
    }
    /**
     * Opens p for read_byte and write_byte; 1 on success.
     */
    public static int open_file(String p) throws Exception {
        fc = open(p);
        // fc stays open even when the file is missing, so close_file is still needed afterwards.
        return fc.exists() ? 1 : 0;
    }
    /**
     * The next byte of the open file, 0..255.
     */
    public static int read_byte() throws Exception {
        if (in == null) {
            in = fc.openInputStream();
        }
        // Gives -1 once the end of the file is reached.
        return in.read();
    }
    public static void write_byte(int v) throws Exception {
        if (out == null) {
            out = fc.openOutputStream();
        }
        // Only the low 8 bits of v are written: 300 writes 44.
        out.write(v & 255);
    }
    public static void flush() throws Exception {
        if (out != null) {
            out.flush();
        }
    }
    /**
     * Reading starts again at the first byte.
     */
    public static void reset() throws Exception {
        if (in != null) {
            // With in null again, the next read_byte opens a new stream.
            in.close();
            in = null;
        }
    }
    public static int close_file(String p) throws Exception {
        // p is not used; the file closed is the one open_file opened, and 1 is returned whenever
        // nothing throws.
        reset();
        if (out != null) {
            out.close();
            out = null;
        }
        fc.close();
        fc = null;
        return 1;
    }
}
