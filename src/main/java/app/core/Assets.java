package app.core;

import game.TextBox;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Shared by every screen: the fixed 240x320 screen size, key codes, font sheets, and the menu of
 * the screen now shown.
 */
public final class Assets {

    public static final int screenWidth = 240;
    public static final int screenHeight = 320;
    public static final Random random = new Random();

    // fire: key 5, and the select key (Enter)
    public static final int KEY_BUTTON1 = Canvas.KEY_NUM5, KEY_BUTTON1_ALT = -5;
    /**
     * Several names share each code so a screen can test whichever it uses; changing one constant
     * changes all its aliases.
     */
    public static final int keySelect1 = KEY_BUTTON1, keySelect2 = KEY_BUTTON1_ALT;
    public static final int keyFire = KEY_BUTTON1, keyFireAlt = KEY_BUTTON1_ALT;
    // down: key 8, and the down key
    public static final int keyNext1 = Canvas.KEY_NUM8, keyNext2 = -2;
    public static final int keyDown = keyNext1, keyDownAlt = keyNext2;
    // up: key 2, and the up key
    public static final int keyPrev1 = Canvas.KEY_NUM2, keyPrev2 = -1;
    public static final int keyUp = keyPrev1, keyUpAlt = keyPrev2;
    // left soft key "(*)": -6, and the other handsets' -21
    public static final int KEY_BUTTON2 = -6, KEY_BUTTON2_ALT = -21;
    public static final int keyAlt1 = KEY_BUTTON2, keyAlt2 = KEY_BUTTON2_ALT;
    public static final int keySoftLeft = KEY_BUTTON2, keySoftLeftAlt = KEY_BUTTON2_ALT;
    // right soft key "(#)": -7, and the other handsets' -22
    public static final int KEY_BUTTON3 = -7, KEY_BUTTON3_ALT = -22;
    public static final int keyBack1 = KEY_BUTTON3, keyBack2 = KEY_BUTTON3_ALT;
    public static final int keySoftRight = KEY_BUTTON3, keySoftRightAlt = KEY_BUTTON3_ALT;

    /** The normal font sheet. */
    public static Image fontImage, normalColor, colorText;
    /** The highlight font sheet. */
    public static Image fontHighlight, selectedColor, colorSelected;
    /** Glyph width and height of the sheets (Font.load). */
    public static int[] textFont;
    public static TextBox textBox;

    public String[] menuItems;
    public int menuX, menuY;
    public int softKeyOffset = 11;
    public final int pageSize = 11;
    public int level;
    private boolean soundOn = true;
    private final MIDlet midlet;

    public Assets(MIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Appends ".png" to the name. On IOException it prints and returns null, so callers must allow
     * for a null image.
     */
    public static Image loadImage(String name) {
        try {
            return Image.createImage(name + ".png");
        } catch (IOException e) {
            System.out.println("no image " + name);
            return null;
        }
    }

    /**
     * The five directions and fire come back as game actions, so a keypad digit and an arrow key
     * that map to one action give one value. Every other key comes back as its raw key code.
     */
    public static int mapKey(int gameAction, int keyCode) {
        switch (gameAction) {
            case Canvas.UP:
            case Canvas.DOWN:
            case Canvas.LEFT:
            case Canvas.RIGHT:
            case Canvas.FIRE:
                return gameAction;
            default:
                return keyCode;
        }
    }

    /**
     * Ids 0, 99 and 3 each build a fresh array; any other id leaves menuItems as it was. Only id 3
     * reads soundOn, so it must be rebuilt after the setting changes.
     */
    public final void setMenu(int id) {
        switch (id) {
            case 0:
                menuItems = new String[]{"NEW GAME", "HOW TO PLAY", "ABOUT", "TOP SCORE", "GLOBAL SCORE", "ZEPHYRPLAY", "EXIT"};
                break;
            case 99:
                menuItems = new String[]{"RESUME", "RESTART", "MAIN MENU", "EXIT"};
                break;
            case 3:
                menuItems = new String[]{"RESUME", "RESTART", "MAIN MENU", soundOn ? "SOUND ON" : "SOUND OFF", "EXIT"};
                break;
        }
    }

    /** y: first line; x: the items' x, or a text box's line height. No screen reads the second argument. */
    public final void setLayout(int y, int gap, int x) {
        menuY = y;
        menuX = x;
    }

    /** The pause menu's SOUND item; the game ships no sounds, so the setting is all there is. */
    public final void toggle() {
        soundOn = !soundOn;
        // Rebuilds the five-item list so the SOUND label shows the new setting; this replaces
        // whatever menu was set before.
        setMenu(3);
    }

    public final void showAbout() {
        Display display = Display.getDisplay(midlet);
        // The attributes come from the JAD; a missing one is concatenated as "null".
        Alert about = new Alert("ABOUT", midlet.getAppProperty("MIDlet-Name") + " " + midlet.getAppProperty("MIDlet-Version")
                + "\n" + midlet.getAppProperty("MIDlet-Vendor"), null, AlertType.INFO);
        about.setTimeout(Alert.FOREVER);
        // Passing the current displayable makes the display return to it when the alert, which has
        // no timeout, is dismissed.
        display.setCurrent(about, display.getCurrent());
    }

    public final void showCredits() {
        System.out.println("credits: " + midlet.getAppProperty("MIDlet-Name") + " by " + midlet.getAppProperty("MIDlet-Vendor"));
    }

    /** Drops the current menu. */
    public final void reset() {
        menuItems = null;
    }

    /** Loads the font sheets and makes the text box, once. */
    public final void setupScene() {
        // The textBox check makes this run once per process: later calls keep the first sheets,
        // even if a load returned null.
        if (textBox == null) {
            // Each pair of three names points at the same image.
            fontImage = normalColor = colorText = loadImage("/font");
            fontHighlight = selectedColor = colorSelected = loadImage("/font_hl");
            textBox = new TextBox(screenWidth, pageSize);
        }
    }

    public final void startIntro() {
        // the start screen ("/it") is GameScreen's state 0: nothing more to start
    }

    public final void startGame() {
        // a game starts from the menu's NEW GAME (GameScreen.restart): nothing to start here
    }
}
