/*
 * Takes a finished game's score, ranks it into the MIDlet's shared top-5 table, and can also post
 * it over HTTP. start must run before play, because play reads the submit flag and score that
 * start set.
 */
package game;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/** Records a finished game's score: in the top-5 table, and on the global scorecard when asked to. */
final class Player {

    private final GameMIDlet midlet;
    private boolean submit;
    private int score;
    /** The country that CountrySelect took. */
    String country;

    Player(GameMIDlet midlet) {
        this.midlet = midlet;
    }

    final void start(boolean submit, int score) {
        this.submit = submit;
        this.score = score;
    }

    final void play() {
        int[] scores = midlet.scores;
        // Example: with the table 50,40,30,20,10 and a score of 35, the loop stops at index 2. The
        // arraycopy shifts 30,20 down one slot and drops 10, giving 50,40,35,30,20. A score equal
        // to an entry goes below it, and a score not above any entry leaves the table and the
        // store untouched.
        for (int i = 0; i < scores.length; i++) {
            if (score > scores[i]) {
                System.arraycopy(scores, i, scores, i + 1, scores.length - 1 - i);
                scores[i] = score;
                midlet.saveScores();
                break;
            }
        }
        if (submit) {
            send();
        }
    }

    /** Posts "score country" to the score server. */
    private void send() {
        HttpConnection c = null;
        try {
            c = (HttpConnection) Connector.open(midlet.getAppProperty("Score-Server-URL"));
            c.setRequestMethod(HttpConnection.POST);
            OutputStream out = c.openOutputStream();
            out.write((score + " " + country).getBytes("UTF-8"));
            out.close();
            System.out.println("score sent: " + c.getResponseCode());
        } catch (IOException e) {
            System.out.println("score not sent: " + e);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
