/*
 * From a new game, * opens the five-item pause menu, and four downs reach EXIT, which must end the
 * MIDlet.
 */
package game;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static game.Phone.*;

public class PauseExitTest {

    @Test
    public void pauseMenuExitEndsTheMidlet() {
        startToMenu("src/main/jad/HellRider.jad");
        newGame();
        press(STAR);
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
