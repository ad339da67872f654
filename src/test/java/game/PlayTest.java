/*
 * Plays whole games through Phone's key presses against one game started for the class. The level
 * is read through LevelScreen's static fields, and the game's progress through screen.session.
 */
package game;

import app.render.LevelScreen;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static game.Phone.*;
import static org.junit.Assert.*;

/** Games from NEW GAME, each back to the main menu at its end. */
public class PlayTest {

    @BeforeClass
    public static void startGame() {
        startToMenu("src/main/jad/HellRider.jad");
    }

    @After
    public void backAtTheMainMenu() {
        waitForMainMenu();
    }

    @Test
    public void fullChargeClearsLevelOneForFiftyAndCrashesEndTheGame() {
        newGame();
        assertEquals(1, LevelScreen.level);
        charge(100);
        waitFor("level 2", () -> LevelScreen.level == 2 && screen.session.state == 3);
        assertEquals("bonus on the first attempt", 50, screen.session.score);
        assertEquals(1, LevelScreen.attempt);

        // Session state -1 marks game over once the third crash is done; the score stays at the 50
        // earned before.
        crashThreeTimes();
        assertEquals("game over", -1, screen.session.state);
        assertEquals(50, screen.session.score);
        press(POUND);       // MENU(#)
    }

    @Test
    public void playAgainWithNoScoreStartsANewGame() {
        newGame();
        crashThreeTimes();
        assertEquals(0, screen.session.score);
        press(SOFT_LEFT);   // PLAY AGAIN(*)
        waitForCharge();
        assertEquals(1, LevelScreen.level);
        assertEquals(1, LevelScreen.attempt);
        quitToMenu();
    }

    @Test
    public void clearingLevelThirteenWinsTheGame() {
        menu(0);
        waitFor("the story", () -> screen.transition.screen == 10);
        press(FIRE);
        waitFor("loading", () -> screen.state == 3 && screen.session.state == 1);
        LevelScreen.level = 13;     // skip to the last level while the first one loads
        waitForCharge();
        charge(80);         // power 7 lands on the ramp past five buses
        waitFor("the win", () -> screen.session.state == 100);
        waitFor("the total-score screen", () -> screen.state == 11);
        // Only one level was cleared, so the total matches a single first-attempt clear.
        assertEquals(50, screen.session.score);
        press(POUND);
    }

    @Test
    public void pauseMenuAndPause() {
        newGame();
        // # pauses (session state -3), which is separate from the pause menu that * opens (state
        // -2).
        press(POUND);
        assertEquals("PAUSE", -3, screen.session.state);
        press(SOFT_LEFT);
        assertEquals("only # resumes", -3, screen.session.state);
        press(SOFT_RIGHT);
        assertEquals(3, screen.session.state);

        press(STAR);
        assertEquals(-2, screen.session.state);
        assertArrayEquals(new String[]{"RESUME", "RESTART", "MAIN MENU", "SOUND ON", "EXIT"}, screen.engine.menuItems);
        // The pause menu from setMenu(3) has five items: up from RESUME goes to EXIT, and up again
        // goes to SOUND.
        press(UP);
        press(UP);          // wraps round to SOUND
        // By the assertions below, fire on SOUND relabels item 3 and leaves the pause menu open.
        press(FIRE);
        assertEquals("SOUND OFF", screen.engine.menuItems[3]);
        assertEquals(-2, screen.session.state);
        press(FIRE);
        assertEquals("SOUND ON", screen.engine.menuItems[3]);
        // From SOUND, down goes to EXIT, and down again wraps to RESUME.
        press(DOWN);
        press(DOWN);        // wraps round to RESUME
        press(FIRE);
        assertEquals(3, screen.session.state);
        assertNull(screen.engine.menuItems);

        press(STAR);
        press(DOWN);
        press(FIRE);        // RESTART
        // RESTART goes back to state 1, the loading step, before the attempt waits for its charge.
        assertEquals(1, screen.session.state);
        waitForCharge();

        charge(100);
        // Pauses while the bonus result shows: state 5, with the score already at 50.
        waitFor("the bonus", () -> screen.session.state == 5 && screen.session.score == 50);
        press(STAR);
        press(FIRE);        // RESUME: the result goes on where it was
        waitFor("level 2", () -> LevelScreen.level == 2 && screen.session.state == 3);
        // Pausing and resuming over the result must not award the bonus again.
        assertEquals("the bonus once", 50, screen.session.score);
        quitToMenu();
    }
}
