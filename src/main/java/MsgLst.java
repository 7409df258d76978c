/**
 * Gets each message that btMsg receives.
 */
public interface MsgLst {
    void messageReceived(String message);
}
