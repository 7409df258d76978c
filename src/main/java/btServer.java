import java.io.IOException;

import javax.microedition.io.StreamConnectionNotifier;

/**
 * Offers the service at a "btspp://localhost:UUID;name=..." url and waits on its own thread for
 * one client.
 */
public class btServer extends btCon {
    private StreamConnectionNotifier notifier;

    public void run() {
        try {
            notifier = (StreamConnectionNotifier)open(url);
            conn = notifier.acceptAndOpen();
            listener.connectionEstablished();
        } catch (Exception e) {
            if (!stopped) {
                listener.connectionError(e);
            }
        }
    }
    public void stop() {
        super.stop();
        try {
            if (notifier != null) {
                notifier.close();
            }
        } catch (IOException e) {
        }
    }
}
