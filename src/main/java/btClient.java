/*
 * Finds devices by inquiry, then searches each for the GAME_UUID service and collects its
 * connection urls. The searching thread waits on this object's monitor, and the synchronized
 * completion callbacks wake it. stop cancels the running inquiry or service search and wakes the
 * waiter, which then throws SCEx. run opens the url given to start and tells the ConLst whether
 * that worked.
 */
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;

/**
 * Looks for phones that offer the game's service and joins one of them.
 */
public class btClient extends btCon implements DiscoveryListener {
    private Vector devices = new Vector();
    private Vector urls = new Vector();
    private DiscoveryAgent agent;
    private int transaction = -1;

    /**
     * An inquiry, then a service search on each device found. Returns the connection urls of
     * the game's service.
     */
    public Vector search() throws BluetoothStateException, SCEx {
        devices.removeAllElements();
        urls.removeAllElements();
        agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
        // The monitor is held from each start call until wait releases it, so a completion
        // callback cannot notify before the wait begins and be lost.
        synchronized (this) {
            agent.startInquiry(DiscoveryAgent.GIAC, this);
            waitDone();
            for (int i = 0; i < devices.size(); i++) {
                // The transaction id is kept so stop can cancel this search.
                transaction = agent.searchServices(null, new UUID[] {GAME_UUID}, (RemoteDevice)devices.elementAt(i), this);
                waitDone();
                transaction = -1;
            }
        }
        return urls;
    }
    private void waitDone() throws SCEx {
        try {
            // When stop has already run, its notifyAll is past, so waiting here would never end.
            if (!stopped) {
                wait();
            }
        } catch (InterruptedException e) {
            throw new SCEx();
        }
        if (stopped) {
            throw new SCEx();
        }
    }
    public void stop() {
        super.stop();
        if (agent != null) {
            agent.cancelInquiry(this);
            if (transaction != -1) {
                agent.cancelServiceSearch(transaction);
            }
        }
        synchronized (this) {
            notifyAll();
        }
    }
    public void run() {
        try {
            conn = (StreamConnection)open(url);
            listener.connectionEstablished();
        } catch (Exception e) {
            listener.connectionError(e);
        }
    }
    public void deviceDiscovered(RemoteDevice device, DeviceClass cod) {
        devices.addElement(device);
    }
    public void servicesDiscovered(int transID, ServiceRecord[] records) {
        for (int i = 0; i < records.length; i++) {
            // The url asks for no authentication or encryption, and false means this side need not
            // be master.
            urls.addElement(records[i].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));
        }
    }
    public synchronized void serviceSearchCompleted(int transID, int respCode) {
        notifyAll();
    }
    public synchronized void inquiryCompleted(int discType) {
        notifyAll();
    }
}
