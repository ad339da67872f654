/*
 * Runs the HellRider MIDlet from its JAD in the emulator, opens the main menu with FIRE, checks
 * its seven items, then picks EXIT.
 */
package game;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static game.Phone.*;
import static org.junit.Assert.*;

public class StartTest {

    @Test
    public void loadsIntoTheStartScreenFireOpensTheMenuAndExitEnds() {
        start("src/main/jad/HellRider.jad");
        assertEquals(240, screen.renderer.resultBanner.getWidth());    // "/it", the start screen
        press(FIRE);
        waitForMainMenu();
        assertArrayEquals(new String[]{"NEW GAME", "HOW TO PLAY", "ABOUT", "TOP SCORE", "GLOBAL SCORE", "ZEPHYRPLAY", "EXIT"},
                screen.engine.menuItems);

        press(UP);      // wraps round to EXIT
        press(FIRE);
        // Ending is detected by the emulator's current MIDlet no longer being the started one.
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
