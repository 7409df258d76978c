/*
 * Wraps one shared Bluetooth link behind static calls, reporting its events to MainCanvas. The
 * server side is set up by wait_connection, which creates a btServer and starts it at once. The
 * client side is set up by search_connection, which runs run on a new thread to find servers and
 * hand their list to MainCanvas; start then opens the chosen one. Once a link is made,
 * connectionEstablished wraps its streams in a btMsg, whose received text is passed to MainCanvas.
 * Every error path stops both the message handler and the connection.
 */
import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;

public class Lib_bt implements Runnable, MsgLst, ConLst {
    private static final int WAITING_CONNECTION = 0;
    private static final int SEARCH_CONNECTION  = 1;

    private btCon btConnection;
    private boolean isClient;
    private btMsg message;

    /**
     * Every static method dereferences this, so init must run first.
     */
    private static Lib_bt instance;

    public static void init() {
        instance = new Lib_bt();
    }

    public static void quit() {
        if (instance.message != null) {
            instance.message.stop();
        }
        if (instance.btConnection != null) {
            instance.btConnection.stop();
        }
    }

    public static void start(String bt_url) {
        // Uses the btClient created in run, so search_connection must have run first; otherwise
        // btConnection is null.
        instance.btConnection.start(bt_url, instance);
    }

    public static void stop() {
        // Unlike quit, this has no null checks; message is set only after connectionEstablished.
        instance.message.stop();
        instance.btConnection.stop();
    }

    public static int is_client() {
        return instance.isClient ? 1 : 0;
    }

    public static void send_message(String message) {
        instance.message.sendMessage(message);
    }

    public void run() {
        instance.isClient = true;
        Vector servers;
        instance.btConnection = new btClient();
        
        try {
            servers = ((btClient) instance.btConnection).search();
            // Searches again after each empty result, with no retry limit.
            while (servers.size() == 0) {
                MainCanvas.no_servers_found();
                servers = ((btClient) instance.btConnection).search();
            }
            try {
                MainCanvas.bt_servers = new String[servers.size()];
                servers.copyInto(MainCanvas.bt_servers);
                MainCanvas.servers_list(MainCanvas.bt_servers.length);
            }
            catch (Exception e) {
                
            }
        } catch (BluetoothStateException e) {
            instance.showConnectionErrorAlert();
        } catch (SCEx e) {
            return;
        }
    }

    public static void search_connection() {
        (new Thread(instance)).start();
    }

    public static void wait_connection(String bt_url) {
        instance.btConnection = new btServer();
        instance.isClient = false;
        instance.btConnection.start(bt_url, instance);
    }

    public void messageReceived(String message) {
        MainCanvas.message_received(message);
    }

    public void connectionEstablished() {
        try
        {
            // If either stream cannot be obtained, the IOException leads to both objects being
            // stopped.
            message = new btMsg(
                    btConnection.getDataInputStream(),
                    btConnection.getDataOutputStream(),
                    this);
            MainCanvas.accept_connection();
        }
        catch (IOException e) {
            showConnectionErrorAlert();
        }        
    }

    private void showConnectionErrorAlert() {
        MainCanvas.connection_error();
        if (message != null)
        {
            message.stop();
        }
        if (btConnection != null)
        {
            btConnection.stop();
        }
    }

    public void connectionError(Exception e) {
        showConnectionErrorAlert();
    }
}// Lib_bt
