/*
 * Drives one running game through the main-menu items by pressing keys and polling screen fields.
 * The game is started once for the whole class, and each test must leave it at the main menu for
 * the next one.
 */
package game;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;

import static game.Phone.*;
import static org.junit.Assert.*;

/** Each main-menu entry but EXIT (StartTest), from the main menu and back to it. */
public class MenuTest {

    @BeforeClass
    public static void startGame() {
        startToMenu("src/main/jad/HellRider.jad");
    }

    @After
    public void backAtTheMainMenu() {
        // Fails the test that left the game elsewhere, rather than letting the next test start
        // from a wrong screen.
        waitForMainMenu();
    }

    @Test
    public void upAndDownWrapAround() {
        // Seven presses over the seven items come back to NEW GAME.
        for (int i = 0; i < 7; i++) {
            press(DOWN);
        }
        press(UP);
        press(KEY_8);
        press(KEY_2);
        press(KEY_2);    // round once down, back over the top, down over the bottom, two up: ZEPHYRPLAY
        press(FIRE);
        // transition.screen tells which menu page is showing.
        waitFor("ZEPHYRPLAY", () -> screen.transition.screen == 5);
        press(POUND);
    }

    @Test
    public void newGameStoryTurnsItsPagesAndStarGoesBack() {
        menu(0);
        waitFor("the story", () -> screen.transition.screen == 10);
        // levelScore holds the page number on the story screen, starting at 1.
        assertEquals(1, screen.levelScore);
        assertEquals(22, screen.renderer.textLabels.length);
        press(DOWN);
        assertEquals(2, screen.levelScore);
        press(DOWN);
        assertEquals("the story has two pages", 2, screen.levelScore);
        press(UP);
        assertEquals(1, screen.levelScore);
        press(STAR);
    }

    @Test
    public void newGameStartsWithPound() {
        menu(0);
        waitFor("the story", () -> screen.transition.screen == 10);
        press(POUND);
        waitForCharge();
        quitToMenu();
    }

    @Test
    public void howToPlayAndZephyrPlayPageAndGoBack() {
        int[] items = {1, 5};
        for (int item : items) {
            menu(item);
            // HOW TO PLAY opens screen 21 and the other item opens screen 5; both turn their pages
            // with 8 and 2.
            waitFor("the help pages", () -> screen.transition.screen == (item == 1 ? 21 : 5));
            assertEquals(item == 1 ? "HOW TO PLAY" : "ABOUT ZEPHYRPLAY", screen.renderer.textLabels[0]);
            press(KEY_8);
            assertEquals(2, screen.levelScore);
            press(KEY_2);
            assertEquals(1, screen.levelScore);
            press(SOFT_RIGHT);
            waitForMainMenu();
        }
    }

    @Test
    public void aboutShowsAnAlertOverTheMenu() {
        menu(2);
        Display display = Display.getDisplay(midlet);
        waitFor("the About alert", () -> display.getCurrent() instanceof Alert);
        Alert about = (Alert) display.getCurrent();
        assertEquals("Hell Rider 1.0.0\nZephyrPlay", about.getString());
        // Dismisses the alert through the emulator's display access, as a user's dismiss would, so
        // the display returns to the screen given to setCurrent.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, about);
        waitFor("the menu again", () -> display.getCurrent() == screen);
        press(DOWN);    // the cursor stayed on ABOUT: one down is TOP SCORE
        press(FIRE);
        waitFor("TOP SCORE", () -> screen.transition.screen == 3);
        press(POUND);
    }

    @Test
    public void topScoreShowsFiveRows() {
        menu(3);
        waitFor("TOP SCORE", () -> screen.transition.screen == 3);
        // scores is the five-entry local table behind TOP SCORE.
        assertEquals(5, midlet.scores.length);
        press(SOFT_RIGHT);
    }

    @Test
    public void globalScoreShowsItsNotice() {
        menu(4);
        waitFor("GLOBAL SCORE", () -> screen.transition.screen == 4);
        press(POUND);
    }
}
