/*
 * Drives the menu and information screens. setScreen switches to a numbered screen and prepares
 * its layout, paint draws whichever screen is current, and keyPressed turns key codes into cursor
 * moves, page turns and screen or game-state changes. All three share the screen id and cursor
 * held here, plus fields on the GameScreen: chiefly state, levelScore (a page number, an arrow
 * direction or a two-way choice, depending on the screen), the engine's layout values and
 * renderer.textLabels. setScreen always sets game.state to 1, so any caller that needs a different
 * state has to assign it after the call.
 */
package game;

import app.core.Assets;
import javax.microedition.lcdui.Graphics;

final class MenuScreen {

    /**
     * Index of the highlighted row on screens 0 and 99, and the choice read by the select handler
     * on screen -20. Every setScreen call resets it to 0.
     */
    private int cursor;
    /**
     * Id of the current screen. Both paint and keyPressed switch on it. keyPressed assigns -200 to
     * it directly, which skips the reset work in setScreen.
     */
    int screen;

    /**
     * Shared game object: its state, engine, renderer, levelScore and midlet are read and written
     * by every method here.
     */
    private final GameScreen game;

    MenuScreen(GameScreen game, int screen) {
        this.game = game;
        setScreen(screen);
    }

    /**
     * Switches to the given screen id. The shared reset runs first (state, labels); then come
     * per-screen layout and page setup, then the cursor reset and a lazy background load.
     */
    final void setScreen(int screen) {
        // The renderer background is dropped only when arriving from a non-menu state. Moving
        // between menu screens keeps it.
        if (game.state != 1) {
            game.renderer.background = null;
            if (this.screen == 0) {
                System.out.println("create menu_bnt");
                System.gc();
            }
        }
        // Forced for every screen. Callers such as the handlers for screens 6 and 7 set their own
        // state only after this call returns.
        game.state = 1;
        this.screen = screen;
        // Cleared before the per-screen setup, so no screen keeps the previous screen's text
        // labels.
        game.renderer.textLabels = null;
        switch (this.screen) {
            case 0:
                //main menu
                if (game.scoreBoard != null) {
                    game.scoreBoard = null;
                }
                if (game.countrySelect != null)
                    game.countrySelect = null;
                game.engine.setMenu(this.screen);
                game.engine.setLayout(0x6e, 25, Assets.screenWidth / 2);
                break;

            case 99:
                //pause menu
                game.engine.setMenu(this.screen);
                game.engine.setLayout(0x5e, 25, 25);
                break;
            case 30:
                // levelScore works as a 1-based page number on the paged screens 5, 10 and 21, so
                // they start on page 1. On screen 30 it holds the choice 1 or 2.
                game.levelScore = 1;
                break;
            case 4:
                game.showHelpPage(this.screen, 0, 20);
                game.engine.setLayout(0x5a, 22, 15);
                game.engine.softKeyOffset = 11;
                break;
            case 5:
                game.engine.setLayout(0x5a, 25, 13);
                game.showHelpPage(this.screen, 0, 25);
                game.levelScore = 1;
                break;
            case 7:
                game.showHelpPage(this.screen, 0, 20);
                game.engine.setLayout(0x5a, 22, 12);
                game.engine.softKeyOffset = 11;
                break;

            case 1:
                game.showHelpPage(this.screen, 0, 25);
                game.engine.setLayout(0x5a, 50, 12);
                break;

            case 2:
                game.showHelpPage(this.screen, 0, 25);
                game.engine.setLayout(0x5a, 50, 12);
                break;
            case 10:
                game.engine.setLayout(0x54, 25, 12);
                game.showHelpPage(this.screen, 0, 26);
                game.levelScore = 1;
                break;

            case 211:
                game.engine.setLayout(0x72, 25, 13);
                game.showHelpPage(this.screen, 0, 25);
                break;

            case 212:
                game.engine.setLayout(0x72, 25, 13);
                game.showHelpPage(this.screen, 0, 25);
                break;
            case 21:
                game.engine.setLayout(0x5a, 25, 13);
                game.showHelpPage(this.screen, 0, 25);
                game.levelScore = 1;
                break;
            default:
                break;
        }
        // The menu always opens with its first item highlighted.
        cursor = 0;
        // The menu background image is loaded once and then kept across screen changes.
        if (game.background == null) {
            game.background = Assets.loadImage("/mbg");
        }
        System.gc();
    }

    /**
     * Clears the whole display to black, draws the background, then draws the current screen.
     * Screen ids with no case get only the cleared background.
     */
    final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, Assets.screenWidth, Assets.screenHeight);
        game.drawBackground(g);
        // Screens 1, 2, 6, 7, 30, 211 and 212 go through a nested switch. Its default branch
        // covers 6, 30, 211 and 212, which draw the shared text box, with a mode title for 211 and
        // 212.
        switch (screen) {
            case 1:
            case 2:
            case 6:
            case 7:
            case 30:
            case 211:
            case 212:
                switch (screen) {
                    case 1:
                    case 2:
                        Assets.textBox.drawLines(g, game.engine.menuY, game.engine.menuX, Assets.normalColor);
                        // On help screens 1 and 2, levelScore (0 or 1) is the arrow direction: 0
                        // draws a down-pointing arrow and 1 an up-pointing one.
                        drawArrow(g, game.levelScore, Assets.screenWidth / 2, 190);
                        return;
                    case 5:
                        Assets.textBox.drawLines(g, 70, 12, Assets.normalColor);
                        return;
                    case 7:
                        // Yes/no prompt. A 15-pixel black strip at the bottom holds NO(#) on the
                        // right and YES(*) on the left, matching the 35 and 42 key handling for
                        // screen 7.
                        Assets.textBox.drawLines(g, game.engine.menuY, game.engine.menuX, Assets.normalColor);
                        g.setColor(0);
                        g.fillRect(0, Assets.screenHeight - 15, Assets.screenWidth, 15);
                        TextBox.drawStringRight(g, "NO(#)", Assets.screenWidth - 2, Assets.screenHeight - game.engine.softKeyOffset, Assets.normalColor);
                        TextBox.drawStringCentered(g, "YES(*)", 2, Assets.screenHeight - game.engine.softKeyOffset, Assets.normalColor);
                        return;
                    default:
                        if (screen == 211) {
                            TextBox.drawString(g, "Time Mode", Assets.screenWidth / 2, game.engine.menuY - 20, Assets.normalColor);
                        } else if (screen == 212) {
                            TextBox.drawString(g, "Build Mode", Assets.screenWidth / 2, game.engine.menuY - 20, Assets.normalColor);
                        }
                        Assets.textBox.drawLines(g, game.engine.menuY, game.engine.menuX, Assets.normalColor);
                        return;
                }

            // Main and pause menus are a plain list: item i sits at menuY + i * 18. Example: with
            // menuY 25 and cursor 2, the highlighted row is drawn at y 61.
            case 99:
            case 0:
                String[] items = game.engine.menuItems;
                int rowGap = 18;
                int x = game.engine.menuX;
                int y = game.engine.menuY;
                for (int i = 0; i < items.length; i++) {
                    if (i == cursor) {
                        TextBox.drawString(g, items[i], x, y + i * rowGap, Assets.selectedColor);
                    } else {
                        TextBox.drawString(g, items[i], x, y + i * rowGap, Assets.normalColor);
                    }
                }
                return;
            // Help screen 4 draws its text, then the BACK(#) and CONTINUE(*) hints, matching the
            // 35 and 42 keys handled for screen 4.
            case 4:
                Assets.textBox.drawLines(g, game.engine.menuY, game.engine.menuX, Assets.normalColor);
                if (screen == 4) {
                    game.drawSoftKeys("", "BACK(#)", g);
                    TextBox.drawStringCentered(g, "CONTINUE(*)", 2, Assets.screenHeight - game.engine.softKeyOffset, Assets.normalColor);
                }
                break;
            // Paged text. Only the lines of page levelScore are drawn, and arrows show whether
            // earlier or later pages exist. textLabels must be non-null and pageSize non-zero.
            case 5:
            case 10:
            case 21:
                int lineHeight = 0;
                int i = 0;
                // Index of the first label on the current page. Example: page 3 with pageSize 4
                // starts at label 8.
                int j = (game.levelScore - 1) * game.engine.pageSize;
                // Stops at the end of the page or at the end of the labels, whichever comes first,
                // so the last page may be shorter.
                for (; i < game.engine.pageSize && j < game.renderer.textLabels.length; i++, j++) {
                    if (i == 0) {
                        lineHeight = 0;
                    } else {
                        lineHeight = 12;
                    }
                    // Rows are 16 pixels apart (i << 4), and every row after the first gets an
                    // extra 12-pixel gap. Example: menuY 25 puts row 0 at 25, row 1 at 53 and row
                    // 2 at 69.
                    TextBox.drawString(g, game.renderer.textLabels[j], Assets.screenWidth / 2, (i << 4) + game.engine.menuY + lineHeight, Assets.normalColor);

                }
                // Arrows go just below the last drawn row. The first page shows only a down arrow
                // and the last page only an up arrow. Middle pages show both, with the down arrow
                // 10 pixels lower. The page count is a rounded-up division: 10 labels with
                // pageSize 4 give (10 + 3) / 4 = 3 pages.
                if (game.levelScore - 1 == 0) {
                    drawArrow(g, 0, Assets.screenWidth / 2, (i << 4) + game.engine.menuY + lineHeight);
                } else if (game.levelScore - 1 == (game.renderer.textLabels.length + game.engine.pageSize - 1) / game.engine.pageSize - 1) {
                    drawArrow(g, 1, Assets.screenWidth / 2, (i << 4) + game.engine.menuY + lineHeight);
                } else {
                    drawArrow(g, 1, Assets.screenWidth / 2, (i << 4) + game.engine.menuY + lineHeight);
                    drawArrow(g, 0, Assets.screenWidth / 2, (i << 4) + game.engine.menuY + lineHeight + 10);
                }
                if (screen != 10) {
                    game.drawSoftKeys("", "BACK(#)", g);
                } else {
                    game.drawSoftKeys("BACK(*)", "START(#)", g);
                }
                return;
            // Top-score table: six horizontal bands, the first a black header with RANK and SCORE,
            // then five rows of rank and score.
            case 3:
                int rects = 5;

                // The three equal cells fill the width minus 40 pixels and are centred. Example:
                // width 240 gives cellWidth 66 and startX 21.
                int cellWidth = (Assets.screenWidth - 40) / 3;
                int startX = (Assets.screenWidth - (cellWidth * 3)) / 2;
                int margin = 39 + 60;

                // alternating row backgrounds, the first row black
                for (int newY = 0; newY <= rects; newY++) {
                    int startY;

                    // The band's grey level is kept in startY: band 0 is black, odd bands are grey
                    // 62 and even bands grey 42.
                    if (newY == 0) {
                        startY = 0;
                        g.setColor(startY);// BLACK
                    } else {
                        if (newY % 2 == 1) {
                            startY = 62;
                            g.setColor(startY, startY, startY);
                        } else {
                            startY = 42;
                            g.setColor(startY, startY, startY);
                        }
                    }
                    // Band n starts at 122 + 17n and is 20 pixels tall, so neighbouring bands
                    // overlap by 3 pixels.
                    g.fillRect(startX, margin + newY * 17 + 10 + 30 - 17, cellWidth * 3, 20);
                }

                g.setColor(16777215);
                int seperatorWidth = 1;
                // One-pixel white vertical separator after the first cell. It spans the six
                // 17-pixel steps (5 * 17 + 17 = 102 pixels).
                g.fillRect(startX + cellWidth, margin + 10 + 30 - 17, seperatorWidth, rects * 17 + 17);
                TextBox.drawString(g, "TOP SCORE", Assets.screenWidth / 2, margin + 10 + 30 - 17 - 20, Assets.normalColor);

                TextBox.drawString(g, "RANK", startX + (cellWidth / 2), margin + 10 + 30 - 17 + 3 + 2, Assets.normalColor);
                TextBox.drawString(g, "SCORE", startX + (cellWidth * 2), margin + 10 + 30 - 17 + 3 + 2, Assets.normalColor);

                g.setColor(16777215);
                // Entries 0 through 4 of midlet.scores are read, so that array must hold at least
                // five scores. Row n's text sits 5 pixels into band n + 1.
                for (int newY = 0; newY < rects; newY++) {

                    TextBox.drawString(g, (newY + 1) + "", startX + (cellWidth / 2), margin + newY * 17 + 10 + 30 + 5, Assets.normalColor);
                    TextBox.drawString(g, game.midlet.scores[newY] + "", startX + (cellWidth * 2), margin + newY * 17 + 10 + 30 + 5, Assets.normalColor);
                }


                game.drawSoftKeys("", "BACK(#)", g);
                break;
            default:
                break;
        }
    }

    /**
     * Draws a white filled triangle nine pixels wide and five rows tall, with (x, y) at its top.
     * Any direction other than 0 or 1 draws nothing.
     */
    private static void drawArrow(Graphics g, int direction, int x, int y) {
        g.setColor(16777215);
        switch (direction) {
            // Up arrow: the half-width i / 2 grows from 0 to 4 while the row y + j / 2 steps down
            // every second pass. The point ends up at the top and the 9-pixel base at y + 4.
            case 1:
                int i = 0;
                for (int j = 0; i < 9; j++) {
                    g.drawLine(x - i / 2, y + j / 2, x + i / 2, y + j / 2);
                    i++;
                }

                break;
            // Down arrow: the same rows drawn with the width shrinking from 8 to 0, so the wide
            // edge is at y and the point at y + 4.
            case 0:
                int k = 8;
                for (int l = 0; k >= 0; l++) {
                    g.drawLine(x - k / 2, y + l / 2, x + k / 2, y + l / 2);
                    k--;
                }

                break;
            default:
                break;
        }
    }

    /**
     * The literals 8, 6 and 1 equal the MIDP Canvas game actions FIRE, DOWN and UP, and 42 and 35
     * equal KEY_STAR and KEY_POUND. Each is also matched against the pair of engine-configured
     * codes for the same role.
     */
    final void keyPressed(int keyCode) {
        switch (screen) {
            // Any select key on screen -200 returns to screen -20 through setScreen, which resets
            // the cursor.
            case -200:
                if (keyCode == 8 || keyCode == game.engine.keySelect1 || keyCode == game.engine.keySelect2) {
                    setScreen(-20);
                }
                break;
            // Select with cursor 0 goes to the main menu. Any other cursor value resets tick and
            // levelScore and sets screen to -200 directly, without the reset in setScreen.
            case -20:
                if (keyCode == 8 || keyCode == game.engine.keySelect1 || keyCode == game.engine.keySelect2)
                    switch (cursor) {
                        case 0:
                            setScreen(0);
                            break;
                        case 1:
                        default:
                            game.tick = 0;
                            game.levelScore = 1;
                            screen = -200;
                            break;
                    }
                // The star/alt check is separate from the select check above, so it runs whatever
                // the select branch did.
                if (keyCode == 42 || keyCode == game.engine.keyAlt1 || keyCode == game.engine.keyAlt2) {
                    setScreen(0);//back to menu
                }
                break;
            // The top-score screen returns to the main menu on either back or select.
            case 3:
                if (keyCode == 35 || keyCode == game.engine.keyBack1 || keyCode == game.engine.keyBack2) {
                    setScreen(0);
                } else if (keyCode == 8 || keyCode == game.engine.keySelect1 || keyCode == game.engine.keySelect2) {
                    setScreen(0);
                }
                break;
            // Help screen 1: select moves on to screen 10. Down and up load the other help page
            // only when levelScore shows the current one, so repeated presses do nothing.
            case 1:
                if (keyCode == 8 || keyCode == game.engine.keySelect1 || keyCode == game.engine.keySelect2) {
                    setScreen(10);
                } else if (keyCode == 6 || keyCode == game.engine.keyNext1 || keyCode == game.engine.keyNext2) {
                    if (game.levelScore == 0) {
                        game.showHelpPage(screen, 1, 26);
                    }
                } else if (keyCode == 1 || keyCode == game.engine.keyPrev1 || keyCode == game.engine.keyPrev2) {
                    if (game.levelScore == 1) {
                        game.showHelpPage(screen, 0, 25);
                    }
                }
                break;
            case 2:
                if (keyCode == 8 || keyCode == game.engine.keySelect1 || keyCode == game.engine.keySelect2) {
                    setScreen(0);
                } else if (keyCode == 6 || keyCode == game.engine.keyNext1 || keyCode == game.engine.keyNext2) {
                    if (game.levelScore == 0) {
                        game.showHelpPage(screen, 1, 25);
                    }
                } else if (keyCode == 1 || keyCode == game.engine.keyPrev1 || keyCode == game.engine.keyPrev2) {
                    if (game.levelScore == 1) {
                        game.showHelpPage(screen, 0, 25);
                    }
                }
                break;
            // Paged text: select and back both return to the main menu. Down and up turn the page
            // within 1 to the page count.
            case 5:
                if (keyCode == 8 || keyCode == game.engine.keySelect1 || keyCode == game.engine.keySelect2) {
                    setScreen(0);
                } else if (keyCode == 35 || keyCode == game.engine.keyBack1 || keyCode == game.engine.keyBack2) {
                    setScreen(0);
                } else if (keyCode == 6 || keyCode == game.engine.keyNext1 || keyCode == game.engine.keyNext2) {
                    // The test is levelScore <= pages - 1, so the page only advances while it is
                    // below the last one. Example: with 3 pages, levelScore 2 becomes 3, and at 3
                    // it stays.
                    if (game.levelScore <= (game.renderer.textLabels.length + game.engine.pageSize - 1) / game.engine.pageSize - 1) {
                        game.levelScore++;
                    }
                    System.out.println("55----55");
                } else if (keyCode == 1 || keyCode == game.engine.keyPrev1 || keyCode == game.engine.keyPrev2) {
                    // levelScore never drops below 1, the first page.
                    if (game.levelScore > 1) {
                        game.levelScore--;
                    }
                    System.out.println("5555");
                }
                if (keyCode == 42 || keyCode == game.engine.keyAlt1 || keyCode == game.engine.keyAlt2) {
                    setScreen(0);//back to menu
                }
                break;
            // Same paging rules as screen 5.
            case 21:
                if (keyCode == 8 || keyCode == game.engine.keySelect1 || keyCode == game.engine.keySelect2) {
                    setScreen(0);
                } else if (keyCode == 35 || keyCode == game.engine.keyBack1 || keyCode == game.engine.keyBack2) {
                    setScreen(0);
                } else if (keyCode == 6 || keyCode == game.engine.keyNext1 || keyCode == game.engine.keyNext2) {
                    if (game.levelScore <= (game.renderer.textLabels.length + game.engine.pageSize - 1) / game.engine.pageSize - 1) {
                        game.levelScore++;
                    }
                    System.out.println("55----55");
                } else if (keyCode == 1 || keyCode == game.engine.keyPrev1 || keyCode == game.engine.keyPrev2) {
                    if (game.levelScore > 1) {
                        game.levelScore--;
                    }
                    System.out.println("5555");
                }
                if (keyCode == 42 || keyCode == game.engine.keyAlt1 || keyCode == game.engine.keyAlt2) {
                    setScreen(0);//back to menu
                }
                break;
            // Screen 10 leaves the menu on both select and back: levelScore goes to 0, images are
            // released, the game restarts and menuItems is nulled.
            case 10:
                if (keyCode == 8 || keyCode == game.engine.keySelect1 || keyCode == game.engine.keySelect2) {
                    game.levelScore = 0;
                    game.renderer.releaseImages();
                    game.restart();
                    game.engine.menuItems = null;
                    System.out.println("game start...");
                } else if (keyCode == 35 || keyCode == game.engine.keyBack1 || keyCode == game.engine.keyBack2) {
                    game.levelScore = 0;
                    game.renderer.releaseImages();
                    game.restart();
                    game.engine.menuItems = null;
                    System.out.println("game start...");
                } else if (keyCode == 6 || keyCode == game.engine.keyNext1 || keyCode == game.engine.keyNext2) {
                    if (game.levelScore <= (game.renderer.textLabels.length + game.engine.pageSize - 1) / game.engine.pageSize - 1) {
                        game.levelScore++;
                    }
                    System.out.println("55----55");
                } else if (keyCode == 1 || keyCode == game.engine.keyPrev1 || keyCode == game.engine.keyPrev2) {
                    if (game.levelScore > 1) {
                        game.levelScore--;
                    }
                    System.out.println("5555");
                }
                if (keyCode == 42 || keyCode == game.engine.keyAlt1 || keyCode == game.engine.keyAlt2) {
                    setScreen(0);//back to menu
                }
                break;
            // Two-way choice: down stores 2 and up stores 1 in levelScore. Select sets state 3 and
            // clears levelScore.
            case 30:
                if (keyCode == 8 || keyCode == game.engine.keySelect1 || keyCode == game.engine.keySelect2) {
                    game.state = 3;
                    game.levelScore = 0;
                } else if (keyCode == 6 || keyCode == game.engine.keyNext1 || keyCode == game.engine.keyNext2) {
                    game.levelScore = 2;
                } else if (keyCode == 1 || keyCode == game.engine.keyPrev1 || keyCode == game.engine.keyPrev2) {
                    game.levelScore = 1;
                }
                if (keyCode == 42 || keyCode == game.engine.keyAlt1 || keyCode == game.engine.keyAlt2) {
                    setScreen(0);//back to menu
                }
                break;
            // Star creates the country select and score board if they are missing, starts the
            // board with the session level and sets state 10. Pound starts the board in the other
            // mode, plays it and returns to the main menu.
            case 7:
                if (keyCode == 42 || keyCode == game.engine.keyAlt1 || keyCode == game.engine.keyAlt2) {
                    if (game.countrySelect == null) {
                        game.countrySelect = new CountrySelect(game);
                    }
                    if (game.scoreBoard == null) {
                        game.scoreBoard = new Player(game.midlet);
                    }
                    game.levelScore = game.session.level;
                    game.scoreBoard.start(true, game.levelScore);
                    game.state = 10;
                } else if (keyCode == 35 || keyCode == game.engine.keyBack1 || keyCode == game.engine.keyBack2) {
                    if (game.scoreBoard == null) {
                        game.scoreBoard = new Player(game.midlet);
                    }
                    game.levelScore = game.session.level;
                    game.scoreBoard.start(false, game.levelScore);
                    game.scoreBoard.play();
                    setScreen(0);
                    game.state = 1;
                }
                break;
            // Any key leaves screen 6. state is set to 6 after setScreen(66), because setScreen
            // overwrites state with 1.
            case 6:
                setScreen(66);
                game.state = 6;
                break;
            // Pound returns to the main menu and star sets state 12, matching the BACK(#) and
            // CONTINUE(*) hints drawn for this screen.
            case 4:
                if (keyCode == 35 || keyCode == game.engine.keyBack1 || keyCode == game.engine.keyBack2) {
                    setScreen(0);//back to menu
                } else if (keyCode == 42 || keyCode == game.engine.keyAlt1 || keyCode == game.engine.keyAlt2) {
                    game.state = 12;
                }
                break;
            // Main menu (0) and pause menu (99): select acts on the cursor row, down and up move
            // the cursor, and star always reopens the main menu.
            case 0:
            case 99:
                // Main-menu rows map to actions as follows: 0 opens screen 10, 1 opens 21, 2 shows
                // about, 3 opens the score table, 4 and 5 open the screens with those ids, and 6
                // shows credits and then exits.
                if (keyCode == 8 || keyCode == game.engine.keySelect1 || keyCode == game.engine.keySelect2) {
                    switch (screen) {
                        case 0:
                            switch (cursor) {
                                case 0:
                                    setScreen(10);
                                    break;
                                case 1:
                                    setScreen(21);
                                    break;
                                case 3:
                                    setScreen(3);
                                    break;
                                case 4:
                                    setScreen(4);
                                    break;
                                case 5:
                                    setScreen(5);
                                    break;
                                case 2:
                                    game.engine.showAbout();
                                    break;

                                case 6:
                                    game.engine.showCredits();
                                    game.midlet.exit();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        // Pause rows: 0 resumes (state 3, busy cleared), 1 restarts, 2 releases
                        // the game and its images and returns to menu state, 3 exits.
                        case 99:
                            switch (cursor) {
                                case 0:
                                    game.state = 3;
                                    game.busy = false;
                                    break;
                                case 1:
                                    game.restart();
                                    break;
                                case 2:
                                    game.release();
                                    game.renderer.releaseImages();
                                    game.transition.setScreen(0);
                                    game.state = 1;
                                    break;
                                case 3:
                                    game.midlet.exit();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (keyCode == 6 || keyCode == game.engine.keyNext1 || keyCode == game.engine.keyNext2) {
                    switch (screen) {
                        case 0:
                        case 99:
                            // The cursor wraps from the last item to the first. menuItems must be
                            // non-empty here, since a modulo by zero throws ArithmeticException.
                            cursor = (cursor + 1) % game.engine.menuItems.length;
                            break;
                        default:
                            break;
                    }
                } else if (keyCode == 1 || keyCode == game.engine.keyPrev1 || keyCode == game.engine.keyPrev2) {
                    switch (screen) {
                        case 0:
                        case 99:
                            cursor--;
                            if (cursor < 0) {
                                cursor += game.engine.menuItems.length;
                            }
                            break;
                        default:
                            break;
                    }
                }

                // On the main menu this also resets the cursor to the first item, because
                // setScreen(0) rebuilds the menu.
                if (keyCode == 42 || keyCode == game.engine.keyAlt1 || keyCode == game.engine.keyAlt2) {
                    setScreen(0);//back to menu
                }

                break;
            // Mode screens 211 and 212 lead to screen 21 on select, or back to the main menu on
            // star.
            case 211:
            case 212:
                if (keyCode == 8 || keyCode == game.engine.keySelect1 || keyCode == game.engine.keySelect2) {
                    setScreen(21);
                }
                else if (keyCode == 42 || keyCode == game.engine.keyAlt1 || keyCode == game.engine.keyAlt2) {
                    setScreen(0);//back to menu
                }
                break;
            // Any other screen id responds only to star, which returns to the main menu.
            default:
                if (keyCode == 42 || keyCode == game.engine.keyAlt1 || keyCode == game.engine.keyAlt2) {
                    setScreen(0);//back to menu
                }
                break;
        }
    }
}
