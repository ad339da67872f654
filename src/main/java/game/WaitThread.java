package game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/** Behind PLEASE WAIT: sends the pending score, then fetches the global scorecard into game.popup. */
final class WaitThread extends Thread {

    private final GameScreen game;

    WaitThread(GameScreen game) {
        this.game = game;
    }

    public final void run() {
        // Runs before the fetch, so the scorecard read afterwards can already hold the pending
        // score.
        if (game.scoreBoard != null) {
            game.scoreBoard.play();
        }
        PopupDialog popup;
        try {
            popup = new PopupDialog(fetch());
        } catch (IOException e) {
            System.out.println("scorecard not fetched: " + e);
            popup = new PopupDialog(new String[]{"GLOBAL SCORECARD", "", "THE SCORE SERVER", "CAN NOT BE REACHED"});
        }
        // closed is set before the popup is published, so whoever finds game.popup sees it ready.
        popup.closed = true;
        game.popup = popup;
    }

    /** The server answers a line "score country" for each entry, highest first. */
    private String[] fetch() throws IOException {
        HttpConnection c = (HttpConnection) Connector.open(game.midlet.getAppProperty("Score-Server-URL"));
        try {
            InputStream in = c.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                bytes.write(b);
            }
            in.close();
            String body = new String(bytes.toByteArray(), "UTF-8");
            Vector lines = new Vector();
            lines.addElement("GLOBAL SCORECARD");
            int start = 0;
            int end;
            // Only text ended by '\n' counts as an entry, so a last line with no newline is
            // dropped.
            while ((end = body.indexOf('\n', start)) != -1) {
                String entry = body.substring(start, end);
                int space = entry.indexOf(' ');
                if (space != -1) {      // a line with no "score country" in it, such as an empty one, is passed over
                    // The rank is lines.size(), and the heading is already counted, so the first
                    // entry is "1.". The split is at the first space, so a country keeps its
                    // spaces: "50 COSTA RICA" becomes "1. COSTA RICA 50".
                    lines.addElement(lines.size() + ". " + entry.substring(space + 1) + " " + entry.substring(0, space));
                }
                start = end + 1;
            }
            String[] result = new String[lines.size()];
            lines.copyInto(result);
            return result;
        } finally {
            // Closes the connection whether the read succeeds or throws.
            c.close();
        }
    }
}
