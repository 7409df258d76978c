import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.bluetooth.UUID;
import javax.microedition.io.Connection;
import javax.microedition.io.StreamConnection;

import com.intel.bluetooth.MicroeditionConnector;

/**
 * One end of a Bluetooth serial link (btspp), hosted by btServer or joined by btClient. start
 * runs the side's run() on a thread of its own, which tells the ConLst how it went.
 */
public abstract class btCon implements Runnable {
    /** The game's service. */
    public static final UUID GAME_UUID = new UUID("5265734372616674426c756574307468", false);

    protected StreamConnection conn;
    protected boolean stopped;
    protected String url;
    protected ConLst listener;

    public void start(String url, ConLst l) {
        this.url = url;
        listener = l;
        new Thread(this).start();
    }

    public void stop() {
        stopped = true;
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (IOException e) {
        }
    }
    /**
     * Opens a btspp url. The phone emulator's own Connector serves only the file scheme, so the
     * Bluetooth stack's connector is asked.
     */
    protected static Connection open(String url) throws IOException {
        return MicroeditionConnector.open(url);
    }
    public DataInputStream getDataInputStream() throws IOException {
        return conn.openDataInputStream();
    }
    public DataOutputStream getDataOutputStream() throws IOException {
        return conn.openDataOutputStream();
    }
}
