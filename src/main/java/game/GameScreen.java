/*
 * Runs the game as a full-screen canvas whose integer state picks what paint draws and how
 * keyPressed reacts, and handlers move between screens by assigning state. The constructor wires a
 * LevelScreen and LevelRenderer to each other and to this canvas, and renderer.resultBanner holds
 * whichever banner image the current screen needs. A MenuInput task, built with this canvas, is
 * scheduled on a Timer every 60 ms. The shared tick counter advances inside paint, so tick-based
 * timing follows the repaint rate. playScreen, countrySelect, scoreBoard, transition and popup are
 * created lazily and must exist before a state that uses them is entered.
 */
package game;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import app.render.LevelRenderer;
import app.render.LevelScreen;
import app.core.Assets;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends FullCanvas {

    public Assets engine;
    /**
     * Timer task given this canvas for both arguments; it is scheduled at the end of the
     * constructor.
     */
    private MenuInput ticker;
    /**
     * Current screen: -4 popup, -3 black screen, -1 loading, 0 start image, 1 menu screens, 3
     * gameplay, 8 background only, 10 country select, 11 level result, 12 please wait.
     */
    public int state;
    LevelScreen session;
    LevelRenderer renderer;

    public GameScreen(GameMIDlet midlet0, Assets engine0) {
        midlet = midlet0;
        engine = engine0;

        // The session and renderer point at each other and at this canvas, and the session shares
        // the engine as its display; this wiring finishes before the timer is scheduled below.
        session = new LevelScreen();
        session.display = engine;
        renderer = new LevelRenderer(session);
        session.setView(renderer);
        session.setHost(this);

        state = -1;          // loading screen
        // The loading image is drawn centred by state -1 until the progress bar completes.
        renderer.resultBanner = Assets.loadImage("/loading");

        ticker = new MenuInput(this, this);
        Timer timer = new Timer();
        // First run comes after 1 ms and then every 60 ms.
        timer.schedule(ticker, 1, 60);
    }

    /**
     * Enters gameplay at level state 3 with tick and score cleared, reusing an existing PlayScreen
     * through reset() instead of allocating one, and drops the background and text labels.
     */
    public void restart() {
        tick = 0;
        state = 3;           // levelState
        busy = false;
        levelScore = 0;
        if (playScreen == null) {
            playScreen = new PlayScreen(this);
        } else {
            playScreen.reset();
        }
        background = null;
        renderer.textLabels = null;
    }

    /**
     * Both are rebuilt on demand by the level-result key handling.
     */
    public void release() {
        scoreBoard = null;
        countrySelect = null;
        System.gc();
    }

    /**
     * Each call both draws the current screen and advances its counters, so one paint is one
     * animation frame.
     */
    public final void paint(Graphics g) {
        switch (state) {
            // popup must be non-null here; state 12 switches to -4 only once popup is set and
            // closed.
            case -4:
                drawBackground(g);
                popup.paint(g);
                break;
            case -3:
                g.setColor(0);
                g.fillRect(0, 0, Assets.screenWidth, Assets.screenHeight);
                // tick stops at 20: reaching 21 steps it back, so it holds there until a key
                // leaves this state.
                tick++;
                switch (tick) {
                    case 21:

                        tick--;
                        break;
                }
                break;

            case -1:                   // loading screen with progress bar
                g.setColor(0xffffff);
                g.fillRect(0, 0, Assets.screenWidth, Assets.screenHeight);
                g.drawImage(renderer.resultBanner, Assets.screenWidth / 2, Assets.screenHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                tick++;
                // The bar is drawn for tick 5 to 105 with width tick - 5 inside a 100-pixel frame.
                // The extra steps make tick gain two per frame from 11 to 15 and from 61 to 90,
                // one per frame elsewhere: from 12 the next frame gives 14, while from 20 it gives
                // 21.
                if (tick <= 105 && tick >= 5) {
                    if (tick > 10 && tick <= 90) {
                        tick++;
                    }
                    if (tick > 15 && tick <= 60) {
                        tick--;
                    }

                    g.setColor(0xff0000);
                    g.fillRect((Assets.screenWidth - 100) / 2, Assets.screenHeight - 20, tick - 5, 6);
                    g.setColor(0, 0, 0);
                    g.drawRect((Assets.screenWidth - 100) / 2, Assets.screenHeight - 20, 100, 6);
                }

                switch (tick) {
                    case 106:
                        // Loading ends when tick reaches 106, one frame after the bar is full. The
                        // start image replaces the loading image, then the engine is reset, set up
                        // at level 1, reset again and started.
                        state = 0;
                        tick = 0;
                        renderer.resultBanner = null;
                        renderer.resultBanner = Assets.loadImage("/it");

                        engine.reset();
                        engine.setupScene();
                        engine.level = 1;
                        engine.reset();
                        engine.startIntro();
                        engine.startGame();

                        break;
                }
                break;

            case 0:     //startscreen
                g.drawImage(renderer.resultBanner, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            case 10:                   //countryselect
                drawBackground(g);
                TextBox.drawString(g, "SELECT YOUR COUNTRY", Assets.screenWidth / 2, 85, Assets.colorText);

                // Shows 15 names spaced 10 px apart, starting 75 px left of centre. While
                // selectedIndex is below 15 the window is names[0..14] and the chosen one is
                // raised 2 px. Past that the window scrolls so the chosen name stays in the last
                // slot: selectedIndex 17 shows names[3..17] with names[17] highlighted.
                for (int i3 = 0; i3 < 15; i3++) {
                    if (countrySelect.selectedIndex < 15) {
                        if (i3 == countrySelect.selectedIndex) {
                            TextBox.drawString(g, countrySelect.names[i3], Assets.screenWidth / 2 - 75 + i3 * 10, 98, Assets.colorSelected);
                        } else {
                            TextBox.drawString(g, countrySelect.names[i3], Assets.screenWidth / 2 - 75 + i3 * 10, 100, Assets.colorText);
                        }
                    } else {
                        if (i3 == 14) {
                            TextBox.drawString(g, countrySelect.names[i3 + (countrySelect.selectedIndex - 14)], Assets.screenWidth / 2 - 75 + i3 * 10, 100, Assets.colorSelected);
                        } else {
                            TextBox.drawString(g, countrySelect.names[i3 + (countrySelect.selectedIndex - 14)], Assets.screenWidth / 2 - 75 + i3 * 10, 100, Assets.colorText);
                        }
                    }
                }

                // Sub-items of the chosen country are listed from y 117 (22 + 50 + 5 + 40) at 10
                // px spacing, and the chosen one is raised 2 px.
                for (int i2 = 0; i2 < countrySelect.subItems[countrySelect.selectedIndex].length; i2++) {
                    if (i2 == countrySelect.selectedSub) {
                        TextBox.drawString(g, countrySelect.subItems[countrySelect.selectedIndex][i2],
                                Assets.screenWidth / 2,
                                22 + i2 * 10 + 50 + 5 + 40 - 2,
                                Assets.colorSelected);
                    } else {
                        TextBox.drawString(g, countrySelect.subItems[countrySelect.selectedIndex][i2],
                                Assets.screenWidth / 2,
                                22 + i2 * 10 + 50 + 5 + 40,
                                Assets.colorText);
                    }
                }

                break;

            case 3:     //gamescreen
                // Drawing comes before update, so a change made by update appears on the next
                // paint.
                playScreen.paint(g);
                playScreen.update();
                break;

            case 12:       // please-wait screen until the popup is ready

                drawBackground(g);
                TextBox.drawString(g, "PLEASE WAIT", Assets.screenWidth / 2, Assets.screenHeight / 2, Assets.colorText);

                // tick cycles 0 to 20 and tick / 4 gives 0 to 5 trailing dots.
                tick++;
                if (tick > 20) {
                    tick = 0;
                }
                for (int i = 0; i < tick / 4; i++) {
                    TextBox.drawString(g, ".", Assets.screenWidth / 2 - 10 + i * 5, Assets.screenHeight / 2 + 10, Assets.colorText);
                }

                // The wait thread starts once, on the first frame where tick is 1. waitStarted
                // blocks repeats on later cycles until the popup is dismissed in state -4.
                if (tick == 1) {

                    if (!waitStarted) {
                        WaitThread waitThread = new WaitThread(this);
                        waitThread.start();
                        waitStarted = true;
                    }
                }

                // This screen stays up until popup is set and closed, then state -4 takes over.
                if (popup != null) {
                    if (popup.closed) {
                        state = -4;
                        tick = 0;
                    }
                }

                break;

            case 11:    // level result

                g.setColor(0x000000);
                g.fillRect(0, 0, Assets.screenWidth, Assets.screenHeight);

                // The banner's bottom edge sits 20 px above the middle and the score digits are
                // drawn at the centre from renderer.scoreDigits, so loadPlayAssets must have run
                // first.
                g.drawImage(renderer.resultBanner, Assets.screenWidth / 2, Assets.screenHeight / 2 - 20,
                        Graphics.BOTTOM | Graphics.HCENTER);
                LevelRenderer.drawNumber(g, renderer.scoreDigits,
                        Assets.screenWidth / 2, Assets.screenHeight / 2, session.score,
                        27, 1);

                // A zero score offers a replay instead of the next level.
                if (session.score != 0) {
                    drawSoftKeys("NEXT(*)", "MENU(#)", g);
                } else {
                    drawSoftKeys("PLAY AGAIN(*)", "MENU(#)", g);
                }
                break;

            case 8:

                drawBackground(g);

                break;

            case 1:    //transition screens

                transition.paint(g);
                break;
        }
    }

    public final void keyPressed(int keyCode) {
        // The raw key and its game action are mapped through Assets.mapKey. States with no case
        // below ignore keys, including loading and please wait.
        int gameAction = getGameAction(keyCode);

        int key = Assets.mapKey(gameAction, keyCode);
        switch (state) {
            case -10:
                if (key == 8 || key == Assets.KEY_BUTTON1 || key == Assets.KEY_BUTTON1_ALT) {
                    state = 1;
                    renderer.resultBanner = null;
                }
                break;

            case 10:        //countryselect
                countrySelect.onKey(key);
                break;
            case 3:        //gamescreen
                playScreen.onKey(key);
                break;
            case 11:    // level result

                // Key 42 or button 2: a positive score starts the score board with true and opens
                // country selection, creating both if needed. A zero or negative score restarts
                // the level.
                if (key == 42 || key == Assets.KEY_BUTTON2 || key == Assets.KEY_BUTTON2_ALT) {

                    if (session.score > 0) {
                        if (countrySelect == null) {
                            countrySelect = new CountrySelect(this);
                        }

                        if (scoreBoard == null) {
                            scoreBoard = new Player(midlet);
                        }

                        levelScore = session.score;
                        scoreBoard.start(true, levelScore);
                        state = 10;

                    } else {

                        // restart game
                        restart();
                    }
                } else if (key == 35 || key == Assets.KEY_BUTTON3 || key == Assets.KEY_BUTTON3_ALT) {
                    // Key 35 or button 3 starts the score board with false, plays it and returns
                    // to menu screen 0 in state 1.
                    if (scoreBoard == null) {
                        scoreBoard = new Player(midlet);
                    }

                    levelScore = session.score;
                    scoreBoard.start(false, levelScore);
                    scoreBoard.play();

                    transition.setScreen(0);
                    state = 1;
                }
                break;

            case 8:
                break;

            case 0:     //startscreen
                // Key 8 or button 1 drops the start image, sets the engine scene at level 1 and
                // builds a new menu on screen 0.
                if (key == 8 || key == Assets.KEY_BUTTON1 || key == Assets.KEY_BUTTON1_ALT) {
                    renderer.resultBanner = null;
                    engine.setupScene();
                    engine.level = 1;
                    background = null;
                    transition = new MenuScreen(this, 0);
                    state = 1;        //transition state
                }
                break;

            case 1:    //transition screens

                transition.keyPressed(key);
                break;

            case -3:
                if (key == 8 || key == Assets.KEY_BUTTON1 || key == Assets.KEY_BUTTON1_ALT) {
                    // A menu on screen -99 goes back to screen 0; any other screen restarts
                    // gameplay.
                    if (transition.screen == -99) {
                        transition.setScreen(0);
                    } else {
                        restart();
                    }
                }
                break;

            case -4:
                // The confirm key returns to menu screen 0, drops the popup and clears waitStarted
                // so a later wait screen can start a new thread. Any other key goes to the popup.
                if (key == 8 || key == Assets.KEY_BUTTON1 || key == Assets.KEY_BUTTON1_ALT) {
                    state = 1;
                    transition.setScreen(0);
                    popup = null;
                    waitStarted = false;
                    return;
                } else {
                    popup.keyPressed(key);
                }
                break;
        }
    }

    /**
     * Only gameplay reacts to key releases.
     */
    public final void keyReleased(int keyCode) {
        switch (state) {
            case 3:
                playScreen.onKeyReleased();
                break;
        }
    }

    /**
     * States -4, 8, 10 and 12 draw this at top-left. background must be loaded first, because
     * restart, the start key and loadPlayAssets set it to null.
     */
    public void drawBackground(Graphics g) {
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public GameMIDlet midlet;
    /**
     * Frame counter shared by several states; each state reads it in its own way and resets it as
     * it leaves.
     */
    int tick;
    /**
     * Score passed to the score board, also overwritten by showHelpPage with its leftToRight
     * argument.
     */
    int levelScore;
    MenuScreen transition;
    Image background;

    Player scoreBoard;
    PopupDialog popup;
    CountrySelect countrySelect;

    private PlayScreen playScreen;

    /**
     * Frees the renderer's images and loads the total banner, digit images /0 to /9 and the menu
     * background, then enters the result screen, which needs all three.
     */
    public void loadPlayAssets() {

        renderer.releaseImages();

        renderer.resultBanner = Assets.loadImage("/total");
        renderer.scoreDigits = new Image[10];
        for (int i = 0; i < renderer.scoreDigits.length; i++) {
            renderer.scoreDigits[i] = Assets.loadImage("/" + i);
        }

        background = null;
        background = Assets.loadImage("/mbg");
        state = 11;
        System.gc();
    }

    boolean busy;

    /**
     * Draws a 15 px black strip along the bottom with the labels 11 px above the bottom edge and 2
     * px from each side.
     */
    void drawSoftKeys(String left, String right, Graphics g) {
        g.setColor(0);
        g.fillRect(0, Assets.screenHeight - 15, Assets.screenWidth, 15);
        TextBox.drawStringCentered(g, left, 2, Assets.screenHeight - 11, Assets.colorText);
        TextBox.drawStringRight(g, right, Assets.screenWidth - 2, Assets.screenHeight - 11, Assets.colorText);
    }

    private boolean waitStarted;

    /**
     * Enters country selection, creating the menu at screen 0 or resetting it there, and loads the
     * cursor image into resultBanner. countrySelect must already exist, since paint reads it and
     * this method does not create it.
     */
    public void showCountrySelect() {
        state = 10;
        if (transition == null) {
            transition = new MenuScreen(this, 0);
        } else {
            transition.setScreen(0);
        }
        renderer.resultBanner = null;
        renderer.resultBanner = Assets.loadImage("/cursor");
        System.gc();
    }

    /**
     * Help text is set only in state 1. Ids 4 and 7 write to the shared text box, with 4 using
     * height and 7 a fixed 20. Ids 5, 10 and 21 replace renderer.textLabels with fixed lines
     * padded by empty strings, and any other id sets no text. In every state levelScore becomes
     * leftToRight.
     */
    final void showHelpPage(int id, int leftToRight, int height) {
        switch (state) {
            case 1:    //  transition screens
                switch (id) {
                    case 4:
                        Assets.textBox.setText("RETRIEVAL OF GLOBAL SCORECARD DEPENDS ON CARRIER NETWORK AND HANDSET COMPATIBILITY", height);
                        break;
                    case 5:
                        renderer.textLabels = null;
                        renderer.textLabels = new String[]{"ABOUT ZEPHYRPLAY",
                                    "DID YOU KNOW THAT ",
                                    "FUGU IS A FATAL ",
                                    "DELICACY? NOW ",
                                    "EXPERIENCE THE ",
                                    "SAME HEART POUNDING",
                                    "BUT YET DELICIOUSLY",
                                    "PREPARED MENU ",
                                    "OF GAMES",
                                    "@WWW.ZEPHYRPLAY.EXAMPLE.",
                                    "WHAT R U WAITING",
                                    "ABOUT ZEPHYRPLAY",
                                    "FOR? GET HOOKED!",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    ""};
                        break;
                    case 7:
                        Assets.textBox.setText("SUBMIT YOUR SCORE TO COMPETE WITH GAMERS ALL AROUND THE GLOBE. (THIS FEATURE WILL DEPEND ON CARRIER NETWORKS AND HANDSET COMPATIBILITY)", 20);
                        break;
                    case 10:
                        renderer.textLabels = null;
                        renderer.textLabels = new String[]{"",
                                    "ARE YOU A DEATH ",
                                    "DEFYING ADVENTURER",
                                    "WITH A SKILL FOR ",
                                    "SPECTACULAR AIRBORNE",
                                    "STUNTS? CAN YOU ",
                                    "DRIVE THROUGH A RING",
                                    "OF FIRE? CAN YOU ",
                                    "JUMP OVER DOUBLE ",
                                    "DECKER BUSES? CAN  ",
                                    "YOU WITHSTAND THE ",
                                    "",
                                    "PAIN? IF YES,THEN  ",
                                    "YOU ARE READY TO ",
                                    "PLAY HELL RIDER,THE",
                                    "MOST EXTREME ",
                                    "EXPERIENCE ON YOUR",
                                    "MOBILE PHONE.",
                                    "",
                                    "",
                                    "",
                                    ""};
                        break;
                    case 21:
                        renderer.textLabels = null;
                        renderer.textLabels = new String[]{"HOW TO PLAY",
                                    "KEEP 5 / JOYSTICK ",
                                    "PRESSED TO BUILD ",
                                    "UP YOUR POWER AND ",
                                    "ACCELERATION AND ",
                                    "RELEASE TO MAKE ",
                                    "YOUR JUMP. YOU ",
                                    "NEED TO TIME  ",
                                    "YOURSELF PERFECTLY ",
                                    "TO COMPLETE THE ",
                                    "STUNT. GET BONUS ",
                                    "HOW TO PLAY",
                                    "POINTS FOR ",
                                    "COMPLETING THE ",
                                    "STUNT ON THE 1S",
                                    "TATTEMPT.",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    ""};
                        System.out.println("instricoution...");
                        break;
                }
                break;
        }
        levelScore = leftToRight;
    }

    /**
     * Frees the banner and renderer images, keeps the session score and points the menu at screen
     * 7, creating it if needed. state is not changed here.
     */
    public void onLevelComplete() {
        renderer.resultBanner = null;
        renderer.releaseImages();

        levelScore = session.score;
        if (transition == null) {
            transition = new MenuScreen(this, 7);
        } else {
            transition.setScreen(7);
        }
        System.out.println("GameCanvas levelScore = " + levelScore);
    }

}
