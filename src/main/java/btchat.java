import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Example of a caller of Lib_bt: two phones exchange lines of text. "host" offers the game's
 * service and waits for a phone to join; "join" searches until it finds a host and connects to
 * it. Each line typed is sent to the other side; "stop" ends the link, "quit" ends the example.
 * Lib_bt reports through MainCanvas, which prints what happens.
 */
public class btchat {
    public static void main(String[] args) throws Exception {
        Lib_bt.init();
        if (args.length > 0 && args[0].equals("host")) {
            Lib_bt.wait_connection("btspp://localhost:" + btCon.GAME_UUID + ";name=rescraft");
            System.out.println("BT: waiting for a phone to join");
        } else {
            Lib_bt.search_connection();
            while (MainCanvas.bt_servers == null) {
                Thread.sleep(100);
            }
            Lib_bt.start(MainCanvas.bt_servers[0]);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("quit"); line = in.readLine()) {
            try {
                if (line.equals("stop")) {
                    Lib_bt.stop();
                } else {
                    Lib_bt.send_message(line);
                }
            } catch (NullPointerException e) {
                System.out.println("BT: not connected");
            }
        }
        Lib_bt.quit();
        System.exit(0);
    }
}
