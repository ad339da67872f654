/*
 * Plays scored games against a local HTTP score server whose address goes into a generated JAD,
 * then checks the popup, the server's board and the local top five. The test methods run in name
 * order, a to e, because each builds on what the ones before left behind: the board and the saved
 * scores carry over, and e stops the server.
 */
package game;

import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import scoreserver.ScoreServer;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.microedition.rms.RecordStore;

import static game.Phone.*;
import static org.junit.Assert.*;

/** Scores against the score server stand-in; the last test stops it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoresTest {

    private static HttpServer server;
    private static String url;

    @BeforeClass
    public static void startGame() throws IOException {
        // Port 0 lets the system pick a free port, which is read back from the bound address.
        server = ScoreServer.start(0);
        url = "http://localhost:" + server.getAddress().getPort() + "/scores";
        String jad = "target/scores-test.jad";
        try (FileWriter out = new FileWriter(jad)) {
            // Score-Server-URL is the attribute that WaitThread.fetch opens.
            out.write("MIDlet-Name: Hell Rider\nMIDlet-Vendor: ZephyrPlay\nMIDlet-Version: 1.0.0\nScore-Server-URL: " + url + "\n");
        }
        startToMenu(jad);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @After
    public void backAtTheMainMenu() {
        waitForMainMenu();
    }

    /**
     * The \A delimiter makes next() return the whole body at once; an empty body gives no token,
     * hence the empty string.
     */
    private static String board() throws IOException {
        try (InputStream in = new URL(url).openStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return all.hasNext() ? all.next() : "";
        }
    }

    /**
     * Reads record 1 of the scores store as five big-endian ints, the way DataInputStream reads
     * them.
     */
    private static int[] savedScores() throws Exception {
        RecordStore store = RecordStore.openRecordStore("scores", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        int[] scores = new int[5];
        for (int i = 0; i < scores.length; i++) {
            scores[i] = in.readInt();
        }
        return scores;
    }

    @Test
    public void aSubmittedScoreShowsOnTheGlobalScorecardAndInTopScore() throws Exception {
        playForFifty();
        press(SOFT_LEFT);       // NEXT(*)
        waitFor("the country select", () -> screen.state == 10);
        press(LEFT);            // from A round to Z
        press(UP);              // from its first country round to its last
        press(FIRE);
        waitFor("the scorecard", () -> screen.state == -4);
        // The server line "50 ZIMBABWE" comes back reformatted as rank, country, then score.
        assertArrayEquals(new String[]{"GLOBAL SCORECARD", "1. ZIMBABWE 50"}, screen.popup.lines);
        assertEquals("50 ZIMBABWE\n", board());
        assertEquals(50, midlet.scores[0]);
        press(FIRE);
    }

    @Test
    public void bMenuKeyRecordsTheScoreInTopScoreOnly() throws Exception {
        playForFifty();
        String before = board();
        press(POUND);           // MENU(#)
        waitForMainMenu();
        // Both games so far scored 50, so the first two slots hold 50 and the rest stay 0.
        assertArrayEquals(new int[]{50, 50, 0, 0, 0}, midlet.scores);
        assertArrayEquals(midlet.scores, savedScores());
        // The # key must not send anything, so the board is unchanged.
        assertEquals(before, board());
    }

    @Test
    public void cTopFiveKeepsTheHighestFirst() throws Exception {
        // Each start and play pair records one score in midlet.scores and in the saved record.
        Player player = new Player(midlet);
        int[] scores = {30, 70, 10, 60, 20};
        for (int score : scores) {
            player.start(false, score);
            player.play();
        }
        // Merging 30, 70, 10, 60 and 20 into 50, 50, 0, 0, 0 and keeping the five highest gives
        // 70, 60, 50, 50, 30; 10 and 20 fall off.
        assertArrayEquals(new int[]{70, 60, 50, 50, 30}, midlet.scores);
        assertArrayEquals(midlet.scores, savedScores());
    }

    @Test
    public void dGlobalScoreFromTheMenuShowsTheScorecard() {
        menu(4);
        waitFor("GLOBAL SCORE", () -> screen.transition.screen == 4);
        press(SOFT_LEFT);       // CONTINUE(*)
        waitFor("the scorecard", () -> screen.state == -4);
        assertArrayEquals(new String[]{"GLOBAL SCORECARD", "1. ZIMBABWE 50"}, screen.popup.lines);
        press(FIRE);

        // Replaces the board handler with one whose body ends in an empty line, which fetch must
        // skip because that line has no space.
        server.removeContext("/scores");
        server.createContext("/scores", exchange -> {
            byte[] body = "50 ZIMBABWE\n\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        waitForMainMenu();
        menu(4);
        waitFor("GLOBAL SCORE", () -> screen.transition.screen == 4);
        press(SOFT_LEFT);
        waitFor("the scorecard with an empty line", () -> screen.state == -4);
        assertArrayEquals(new String[]{"GLOBAL SCORECARD", "1. ZIMBABWE 50"}, screen.popup.lines);
        press(FIRE);
    }

    @Test
    public void eUnreachableServerShowsTheError() {
        // With the server stopped, the connection fails and WaitThread builds its fallback popup
        // instead.
        server.stop(0);
        menu(4);
        waitFor("GLOBAL SCORE", () -> screen.transition.screen == 4);
        press(STAR);
        waitFor("the popup", () -> screen.state == -4);
        // Index 3 is the last line of that fallback text.
        assertEquals("CAN NOT BE REACHED", screen.popup.lines[3]);
        press(FIRE);
    }
}
