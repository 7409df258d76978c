/**
 * Told when a Bluetooth link comes up or fails.
 */
public interface ConLst {
    void connectionEstablished();
    void connectionError(Exception e);
}
