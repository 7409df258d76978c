import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Carries lines of text over a link: a reader thread hands each message to the MsgLst. A broken
 * link is reported to the listener when it also listens for connection errors.
 */
public class btMsg implements Runnable {
    private DataInputStream in;
    private DataOutputStream out;
    private MsgLst listener;
    private boolean stopped;

    public btMsg(DataInputStream in, DataOutputStream out, MsgLst l) {
        this.in = in;
        this.out = out;
        listener = l;
        new Thread(this).start();
    }
    public void run() {
        try {
            while (!stopped) {
                listener.messageReceived(in.readUTF());
            }
        } catch (IOException e) {
            failed(e);
        }
    }
    public void sendMessage(String message) {
        try {
            out.writeUTF(message);
            out.flush();
        } catch (IOException e) {
            failed(e);
        }
    }
    private void failed(IOException e) {
        if (!stopped && listener instanceof ConLst) {
            ((ConLst)listener).connectionError(e);
        }
    }
    public void stop() {
        stopped = true;
        try {
            in.close();
            out.close();
        } catch (IOException e) {
        }
    }
}
