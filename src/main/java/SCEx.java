/**
 * Ends a Bluetooth search that was stopped.
 */
public class SCEx extends Exception {
    public SCEx() {
        super("search stopped");
    }
}
