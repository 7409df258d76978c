/*
 * Starts BlueCove's RMI emulator server, points this JVM's Bluetooth stack at it and copies
 * everything printed into a buffer. Each test drives Lib_bt directly while btchat runs as a child
 * JVM with the same emulator settings. Both sides are followed only through printed text: the
 * buffer here and a per-role log file for the child, polled with Game.until.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Lib_bt in this JVM against the example btchat in another, over BlueCove's emulated radio (its
 * RMI server runs here, on loopback).
 * The tests run in name order: the first one needs a radio with no host up yet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BtTest {
    static int port;
    static ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeClass
    public static void radio() throws Exception {
        // Port 0 makes the OS pick a free port, released at once so the emulator's RMI registry
        // can take it.
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        com.intel.bluetooth.rmi.Server.start(String.valueOf(port));
        // Set before Lib_bt.init and passed to each child JVM, so both sides share one emulated
        // radio.
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
        System.setProperty("bluecove.emu.rmiRegistryPort", String.valueOf(port));
        // The tee puts every line MainCanvas prints into out, where the tests search for it.
        System.setOut(new PrintStream(new TeeStream(System.out, out), true));
        Lib_bt.init();
    }

    /** The example as the other phone. */
    static Process other(String role) throws Exception {
        ProcessBuilder b = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
                "-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryHost=localhost",
                "-Dbluecove.emu.rmiRegistryPort=" + port, "btchat", role);
        b.redirectErrorStream(true);
        b.redirectOutput(new java.io.File("target/btchat-" + role + ".log"));
        return b.start();
    }

    static String log(String role) {
        try {
            return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/btchat-" + role + ".log")));
        } catch (java.io.IOException e) {
            // Until the child creates the file, an empty string keeps the awaited condition false.
            return "";
        }
    }

    /** Searches (first reporting no host when none is up), joins the first host found. */
    static void join(Process host) throws Exception {
        // The join counts as done only once both this side and the host print BT: connected.
        Game.until(() -> MainCanvas.bt_servers != null);
        Lib_bt.start(MainCanvas.bt_servers[0]);
        Game.until(() -> out.toString().contains("BT: connected"));
        Game.until(() -> log("host").contains("BT: connected"));
    }

    @Test
    public void hostAndJoinExchangeLinesAndQuitEndsCleanly() throws Exception {
        Lib_bt.search_connection();
        Game.until(() -> out.toString().contains("BT: no servers found"));
        Process host = other("host");
        join(host);
        assertEquals(0, Lib_bt.is_client() - 1);
        Lib_bt.send_message("hello host");
        Game.until(() -> log("host").contains("BT: received: hello host"));
        // Lines written to the host's stdin feed btchat's read loop, which sends each one as a
        // message.
        PrintWriter w = new PrintWriter(host.getOutputStream(), true);
        w.println("hello joiner");
        Game.until(() -> "hello joiner".equals(MainCanvas.bt_message));
        // The joiner stops its link: the host sees it end, and quits.
        Lib_bt.stop();
        Game.until(() -> log("host").contains("BT: connection error"));
        // quit ends btchat's loop and calls System.exit(0), so the exit code checked next is 0.
        w.println("quit");
        assertEquals(0, host.waitFor());
        Lib_bt.quit();
    }

    @Test
    public void otherSideGoingAwayIsAConnectionErrorThatClosesTheLink() throws Exception {
        Lib_bt.init();
        // Clearing out keeps the first test's BT: connected from satisfying the wait below.
        out.reset();
        Lib_bt.wait_connection("btspp://localhost:" + btCon.GAME_UUID + ";name=rescraft");
        Process joiner = other("join");
        Game.until(() -> out.toString().contains("BT: connected"));
        Game.until(() -> log("join").contains("BT: connected"));
        // Ending the joiner's process drops the link, which this side reports as a connection
        // error.
        new PrintWriter(joiner.getOutputStream(), true).println("quit");
        assertEquals(0, joiner.waitFor());
        Game.until(() -> out.toString().contains("BT: connection error"));
        Lib_bt.quit();
    }

    @Test
    public void stoppedSearchEndsWithSCEx() throws Exception {
        final btClient c = new btClient();
        final Object[] end = new Object[1];
        Thread t = new Thread(() -> {
            try {
                end[0] = c.search();
            } catch (Exception e) {
                end[0] = e;
            }
        });
        t.start();
        Thread.sleep(300);
        c.stop();
        // end[0] holds what search returned or threw; if the thread still runs after 20 s it stays
        // null and the check fails.
        t.join(20000);
        assertTrue(end[0] instanceof SCEx);
    }

    /** Copies what is printed into a buffer the test reads. */
    static class TeeStream extends java.io.OutputStream {
        java.io.OutputStream a, b;
        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }
        /**
         * synchronized keeps both copies in the same byte order when several threads print at
         * once.
         */
        public synchronized void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }
    }
}
