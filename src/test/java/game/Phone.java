package game;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.render.LevelScreen;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/** Runs the game in MicroEmulator with no window and presses its keys the way the phone does. */
final class Phone {

    /**
     * The raw codes the phone sends: negative for arrows and soft keys, the character for digits,
     * * and #. They match the codes Assets checks.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int KEY_2 = '2', KEY_5 = '5', KEY_8 = '8', STAR = '*', POUND = '#';

    static GameMIDlet midlet;
    static GameScreen screen;
    private static DisplayAccess display;
    private static Display lcd;

    /** Starts the MIDlet with the JAD's attributes and waits for the start screen. */
    static void start(String jad) {
        // The system class loader makes the MIDlet's classes the ones this test sees, so the cast
        // to GameMIDlet below holds.
        Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320",
                "game.GameMIDlet", "--propertiesjad", jad});
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        lcd = Display.getDisplay(midlet);
        waitFor("the game screen", () -> lcd.getCurrent() instanceof GameScreen);
        screen = (GameScreen) lcd.getCurrent();
        waitFor("the start screen", () -> screen.state == 0);
    }

    /** Starts the game and opens the main menu. */
    static void startToMenu(String jad) {
        start(jad);
        press(FIRE);
        waitForMainMenu();
    }

    static void waitForMainMenu() {
        // Both are needed: state 1 alone is also true while another menu screen is open.
        waitFor("the main menu", () -> screen.state == 1 && screen.transition.screen == 0);
    }

    /** From the main menu, whose cursor starts on its first item: moves down to the item and picks it. */
    static void menu(int item) {
        // Uses 8 rather than the down arrow and relies on the cursor starting on NEW GAME.
        for (int i = 0; i < item; i++) {
            press(KEY_8);
        }
        press(FIRE);
    }

    /** From the main menu: NEW GAME, past the story, until the first attempt waits for its charge. */
    static void newGame() {
        menu(0);
        waitFor("the story", () -> screen.transition.screen == 10);
        press(KEY_5);
        waitForCharge();
    }

    static void waitForCharge() {
        // Game state 3 is the level; session state 3 is an attempt waiting for its charge.
        waitFor("an attempt", () -> screen.state == 3 && screen.session.state == 3);
    }

    /** Holds 5 until the power bar reaches width, then lets go. */
    static void charge(int width) {
        hold(KEY_5);
        waitFor("the power bar", () -> LevelScreen.barWidth >= width);
        release(KEY_5);
    }

    /** In a level: the pause menu's MAIN MENU. */
    static void quitToMenu() {
        press(STAR);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitForMainMenu();
    }

    /** A new game that clears level 1 (50 points), then crashes three times: the total-score screen. */
    static void playForFifty() {
        newGame();
        charge(100);
        waitFor("level 2", () -> LevelScreen.level == 2 && screen.session.state == 3);
        crashThreeTimes();
    }

    /** Three attempts, each released at once: too little power, a crash, and then the total-score screen. */
    static void crashThreeTimes() {
        for (int attempt = 1; attempt <= 3; attempt++) {
            int current = attempt;
            // The lambda needs an effectively final copy of the loop counter.
            waitFor("attempt " + attempt, () -> LevelScreen.attempt == current && screen.session.state == 3);
            press(KEY_5);
            waitFor("the crash", () -> screen.session.player.state == 10);
        }
        waitFor("the total-score screen", () -> screen.state == 11);
    }

    static void hold(int key) {
        // Then waits for the key event to be handled, so the caller can check the state right
        // after.
        display.keyPressed(key);
        sync();
    }

    static void release(int key) {
        display.keyReleased(key);
        sync();
    }

    static void press(int key) {
        hold(key);
        release(key);
    }

    /** Returns once the events queued before it have run, or the MIDlet has ended. */
    static void sync() {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after every event already queued, so the latch falls only once those
        // have run.
        lcd.callSerially(done::countDown);
        // Stops waiting once the MIDlet ends, since its queue may then never run the callback.
        poll("the event queue", () -> done.getCount() == 0 || MIDletBridge.getCurrentMIDlet() != midlet);
    }

    /** Waits for the condition, then for the event that met it to finish. */
    static void waitFor(String what, BooleanSupplier condition) {
        poll(what, condition);
        // The condition may turn true partway through an event, so this waits for that event to
        // finish before any check.
        sync();
    }

    private static void poll(String what, BooleanSupplier condition) {
        // Gives up after 60 seconds and reports the game, level and menu states.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (game state " + screen.state + ", level state "
                        + screen.session.state + ", menu screen " + (screen.transition == null ? "none" : "" + screen.transition.screen) + ")");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                fail(e.toString());
            }
        }
    }
}
