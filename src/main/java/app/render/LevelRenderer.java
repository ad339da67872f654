/*
 * Draws one frame of a level screen onto a MIDP Graphics context, choosing the layout from the
 * numeric state held by the owning LevelScreen. paint is the single entry point. It hands off to
 * private helpers for the background, the player's unit, the opponent's flags or trail, and the
 * footer counters, while drawNumber lays out digit images. Several counters here, and the screen's
 * timer in the intro state, advance inside paint itself, so animation speed follows the repaint
 * rate. Result banners are loaded and dropped through loadResultImage and onResultClosed, and
 * releaseImages drops image references in one step.
 */
package app.render;

import app.core.Assets;
import game.TextBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelRenderer {


    /**
     * Owning screen; every drawing decision reads its state, timer, player, opponent and animation
     * arrays, together with static scroll and level values on LevelScreen.
     */
    LevelScreen game;
    /**
     * Loading-animation step from 0 to 2; it advances once per paint while the state is 1, before
     * the dots are drawn.
     */
    private int dotPhase;
    public String[] textLabels;
    /**
     * flickerFrame cycles 0 to 5 on each stunned paint: the first three values show one stun image
     * and the last three show the other. waveFrame cycles 0 to 5 in state 101.
     */
    private int flickerFrame, waveFrame;

    /**
     * Holds whichever banner loadResultImage last loaded; paint shows it centered in the end
     * states, and onResultClosed clears it.
     */
    public Image resultBanner;
    public Image background;
    /**
     * The paint helpers index these arrays with frame, pose, phase and animation values without
     * checks, so each of those values must stay inside the array it selects from.
     */
    public Image[] unitImages, unitAttackImages, unitSpecialImages;
    public Image trailImage, headImage;
    public Image[] effectImages, badgeImages, badgeLabels;
    public Image splashImage, introImage, outroImage, bonusImage;
    public Image[] countdownDigits, scoreDigits;
    public Image hudLeft, hudRight, hudMiddle, footerLeft, footerRight;
    public Image[] cloudImages;
    public Image[] decorImages, pieceImages, pieceBackImages;
    public Image[] stunImages;
    public Image[] dotImages;

    public LevelRenderer(LevelScreen levelScreen) {
        game = levelScreen;
    }

    /**
     * Each case returns, so one state's layout is drawn per call and unlisted states draw nothing.
     * States 2 and -1, 4, 5, 100 translate by LevelScreen.scrollX, so screen-fixed items in them
     * subtract scrollX to cancel the shift.
     */
    public final void paint(Graphics g) {
        switch (game.state) {
            case 11:
                return;
            case -3:
                // Pause draws only a 20-pixel black strip near mid-screen with the label; the
                // level itself is not painted in this call.
                g.setColor(0);
                g.fillRect(0, Assets.screenHeight / 2 - 20 + 2, Assets.screenWidth, 20);
                TextBox.drawString(g, "PAUSE", Assets.screenWidth / 2, Assets.screenHeight / 2 - 11, Assets.fontImage);
                return;
            case 2:
                // Intro: while timer is at most 20, each paint increments it and shows the intro
                // image with the level number, so from timer 0 the card lasts 21 paints. After
                // that the scrolled background and the flags or trail are drawn.
                if (game.timer <= 20) {
                    game.timer++;
                    this.paintBackground(g);
                    g.drawImage(introImage, Assets.screenWidth / 2, Assets.screenHeight / 2 + introImage.getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
                    // Spacing 26 with col 1 centers the number on x; see drawNumber.
                    drawNumber(g, countdownDigits, Assets.screenWidth / 2, Assets.screenHeight / 2 - countdownDigits[0].getHeight() / 2 + 15, LevelScreen.level, 26, 1);
                } else {
                    g.translate(LevelScreen.scrollX, 0);
                    this.paintBackground(g);
                    this.paintHud(g);
                }
                return;

            case -1:
            case 4:
            case 5:
            case 100:
                g.translate(LevelScreen.scrollX, 0);
                this.paintBackground(g);
                // The HUD stays fixed on screen because its x subtracts scrollX after the
                // translate above.
                g.drawImage(hudLeft, Assets.screenWidth - hudLeft.getWidth() - 5 + 3 - LevelScreen.scrollX - 1, 2 + 1, Graphics.TOP | Graphics.LEFT);
                g.drawImage(hudMiddle, Assets.screenWidth - hudLeft.getWidth() - 5 - LevelScreen.scrollX - 1, 2 + 1, Graphics.TOP | Graphics.RIGHT);
                // Clip width barProgress reveals only the left barProgress pixels of hudRight, so
                // it acts as a fill bar. The next setClip restores the full screen in translated
                // coordinates.
                g.setClip(Assets.screenWidth - hudRight.getWidth() - 5 - LevelScreen.scrollX, 5, LevelScreen.barProgress, hudRight.getHeight());
                g.drawImage(hudRight, Assets.screenWidth - hudRight.getWidth() - 5 - LevelScreen.scrollX, 5, Graphics.TOP | Graphics.LEFT);
                g.setClip(-LevelScreen.scrollX, 0, Assets.screenWidth, Assets.screenHeight);
                // Draw order decides overlap. Below levelSplit the unit sits between the two flag
                // layers. Otherwise the trail covers the unit while the player is left of
                // opponent.stage, and the unit covers the trail from there on.
                if (LevelScreen.level < LevelScreen.levelSplit) {
                    this.paintFlags(g, 1);
                    this.paintUnits(g);
                    this.paintFlags(g, 2);
                } else if (game.player.posX < game.opponent.stage) {
                    this.paintUnits(g);
                    this.paintTrail(g);
                } else {
                    this.paintTrail(g);
                    this.paintUnits(g);
                }
                this.paintFooter(g);
                // States -1 and 100 always show the banner. State 5 shows it only from timer 2
                // onward while the player state is 10 or 100. Anchor 3 centers it both ways.
                if (game.state == -1 || game.state == 100) {
                    g.drawImage(resultBanner, Assets.screenWidth / 2 - LevelScreen.scrollX, Assets.screenHeight / 2, 3);
                } else if (game.state == 5 && (game.timer >= 2) && (game.player.state == 10 || game.player.state == 100)) {
                    g.drawImage(resultBanner, Assets.screenWidth / 2 - LevelScreen.scrollX, Assets.screenHeight / 2, 3);
                }
                return;

            case 1:
                g.setColor(0);
                g.fillRect(0, 0, Assets.screenWidth, Assets.screenHeight);
                g.setColor(0xffffff);
                // dotPhase advances before drawing, so starting from 0 the first loading frame
                // shows two dots, then three, then one.
                if (dotPhase >= 2) {
                    dotPhase = 0;
                } else {
                    dotPhase++;
                }
                switch (dotPhase) {
                    default:
                        break;

                    case 0:
                        g.drawString(".", Assets.screenWidth - 15, Assets.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                        break;

                    case 1:
                        g.drawString("..", Assets.screenWidth - 15, Assets.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                        break;

                    case 2:
                        g.drawString("...", Assets.screenWidth - 15, Assets.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                        break;
                }
                TextBox.drawString(g, "LOADING", Assets.screenWidth - 38, Assets.screenHeight - 10, Assets.fontImage);
                return;

            case 3:
                paintBackground(g);
                // This matches the gameplay layout but has no translate, so the HUD is placed
                // without the scroll offset. paintHud runs after paintUnits here, so flags or
                // trail are drawn over the unit.
                g.drawImage(hudLeft, Assets.screenWidth - hudLeft.getWidth() - 5 + 3 - 1, 3, Graphics.TOP | Graphics.LEFT);
                g.drawImage(hudMiddle, Assets.screenWidth - hudLeft.getWidth() - 5 - 1, 3, Graphics.TOP | Graphics.RIGHT);
                g.setClip(Assets.screenWidth - hudRight.getWidth() - 5, 5, LevelScreen.barProgress, hudRight.getHeight());
                g.drawImage(hudRight, Assets.screenWidth - hudRight.getWidth() - 5, 5, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, Assets.screenWidth, Assets.screenHeight);
                paintUnits(g);
                paintHud(g);
                paintFooter(g);
                return;

            case 33:
                paintBackground(g);
                g.drawImage(outroImage, Assets.screenWidth / 2, Assets.screenHeight / 2 + outroImage.getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
                // Shows LevelScreen.attempt instead of the level, 5 pixels lower than the intro
                // number.
                drawNumber(g, countdownDigits, Assets.screenWidth / 2, Assets.screenHeight / 2 - countdownDigits[0].getHeight() / 2 + 20, LevelScreen.attempt, 26, 1);
                return;

            case -2:
                // Menu rows are 18 pixels high, start 85 pixels above the bottom edge and are
                // shaded alternately. The row whose index equals game.timer uses the highlight
                // font, so timer serves as the selection in this state.
                int menuY = Assets.screenHeight - 5 - 80;
                for (int index = 0; index < game.display.menuItems.length; index++) {
                    if (index % 2 == 0) {
                        g.setColor(62, 62, 62);
                    } else {
                        g.setColor(42, 42, 42);
                    }
                    g.fillRect(0, menuY + index * 18 - 4, 100, 18);
                    if (index == game.timer) {
                        TextBox.drawStringCentered(g, game.display.menuItems[index], 15, menuY + index * 18, Assets.fontHighlight);
                    } else {
                        TextBox.drawStringCentered(g, game.display.menuItems[index], 15, menuY + index * 18, Assets.fontImage);
                    }
                }
                return;
        }
    }

    private void paintHud(Graphics g) {
        // Draws the flag pair below levelSplit and the trail otherwise; used by states 2 and 3.
        if (LevelScreen.level < LevelScreen.levelSplit) {
            paintFlags(g, 1);
            paintFlags(g, 2);
        } else {
            paintTrail(g);
        }
    }

    private void paintTrail(Graphics g) {
        // Draws opponent.speed trail segments stepping 24 right and 12 down from (stage, limit).
        // The head follows on the same diagonal, pushed ticks extra steps. With speed 3 and ticks
        // 1, the segments sit at x offsets 0, 24 and 48, and the head sits at x offset 96, y
        // offset 48. Anchor 36 is BOTTOM | LEFT.
        int i;
        for (i = 0; i < game.opponent.speed; i++) {
            g.drawImage(trailImage, game.opponent.stage + i * 24, game.opponent.limit + i * 12, 36);
        }

        g.drawImage(headImage, game.opponent.stage + 24 * (i + game.opponent.ticks), game.opponent.limit + 12 * (i + game.opponent.ticks), 36);
    }

    private void paintFlags(Graphics g, int i) {
        // Layer 1 is the head image at (stage, limit), and layer 2 is trailImage half its width
        // right and 30 up. Mode 2 adds the badge or label for opponent.phase, and any other mode
        // or layer draws nothing.
        switch (i) {
            default:
                break;

            case 1:
                switch (game.opponent.mode) {
                    default:
                        break;

                    case 1:
                        g.drawImage(headImage, game.opponent.stage, game.opponent.limit, 36);
                        break;

                    case 2:
                        g.drawImage(headImage, game.opponent.stage, game.opponent.limit, 36);
                        // The badge's x depends on the width of the label image of the same phase,
                        // so both arrays need an entry for every phase used.
                        g.drawImage(badgeImages[game.opponent.phase], game.opponent.stage + trailImage.getWidth() / 2 - 4 + badgeLabels[game.opponent.phase].getWidth(), game.opponent.limit - 30, 36);
                        break;
                }
                break;

            case 2:
                switch (game.opponent.mode) {
                    default:
                        break;

                    case 1:
                        g.drawImage(trailImage, game.opponent.stage + trailImage.getWidth() / 2, game.opponent.limit - 30, 36);
                        break;

                    case 2:
                        g.drawImage(trailImage, game.opponent.stage + trailImage.getWidth() / 2, game.opponent.limit - 30, 36);
                        g.drawImage(badgeLabels[game.opponent.phase], game.opponent.stage + trailImage.getWidth() / 2 - 4, game.opponent.limit - 30 + 3, 36);
                        break;
                }
                break;
        }
    }

    private void paintUnits(Graphics g) {
        // These player states use the attack frame plus the special image at the target point;
        // every other state uses the plain frame.
        if (game.player.state == 6 || game.player.state == 7 || game.player.state == 77 || game.player.state == 777 || game.player.state == 10) {
            // The effect shows at the target only while counter is at most 3 and twice the
            // player's height above bgHeight is less than its distance left of bgWidth - 25. Its
            // image index comes from LevelScreen.randomInt(2) on each paint.
            if (2 * (LevelScreen.bgHeight - game.player.posY) < LevelScreen.bgWidth - 25 - game.player.posX && game.player.counter <= 3) {
                g.drawImage(effectImages[LevelScreen.randomInt(2)], game.player.targetX, game.player.targetY, 36);
            }
            g.drawImage(unitAttackImages[game.player.frameIndex], game.player.posX, game.player.posY, 36);
            g.drawImage(unitSpecialImages[game.player.poseIndex], game.player.targetX, game.player.targetY, 36);
            // facing -1 adds the stun overlay above the unit, raised 3 pixels per counter step,
            // with the two images alternating every three paints.
            if (game.player.facing == -1) {
                flickerFrame = (flickerFrame + 1) % 6;
                if (flickerFrame <= 2) {
                    g.drawImage(stunImages[0], game.player.posX, game.player.posY - 3 * game.player.counter, Graphics.HCENTER | Graphics.BOTTOM);
                } else {
                    g.drawImage(stunImages[1], game.player.posX, game.player.posY - 3 * game.player.counter, Graphics.HCENTER | Graphics.BOTTOM);
                }
            }
        } else {
            g.drawImage(unitImages[game.player.frameIndex], game.player.posX, game.player.posY, 36);
            if (game.player.state == 4) {
                if (LevelScreen.level < LevelScreen.levelSplit) {
                    // The splash y follows the line from (195, 205) to (bgWidth + 25, bgHeight).
                    // At posX 195 the product is zero, giving 205. At posX bgWidth + 25 the
                    // quotient is -(205 - bgHeight), giving bgHeight. Integer division truncates
                    // toward zero.
                    g.drawImage(splashImage, game.player.posX, ((game.player.posX - 195) * (205 - LevelScreen.bgHeight)) / (195 - LevelScreen.bgWidth - 25) + 205, 36);
                }
                else if (game.player.posX < game.opponent.stage) {
                    // Past levelSplit the splash follows one of two half-slope lines: one left of
                    // the opponent, the other on the span from stage + 25 to stage + speed * 40.
                    // Elsewhere no splash is drawn. For example, posX 228 gives y 209 + 10 = 219.
                    g.drawImage(splashImage, game.player.posX, 209 + (game.player.posX - 208) / 2, 36);
                } else if (game.player.posX >= game.opponent.stage + 25 && game.player.posX <= game.opponent.stage + game.opponent.speed * 40) {
                    g.drawImage(splashImage, game.player.posX, 173 + (game.player.posX - 225) / 2, 36);
                }
            }
        }
        if (game.player.state == 2) {
            g.setColor(0xd3b288);
            for (int j = 0; j < 10; j++) {
                // Ten lines run from a point 10 above the unit to points 5 left and 15 to 24 above
                // it, forming a fan.
                g.drawLine(game.player.posX, game.player.posY - 10, game.player.posX - 5, (game.player.posY - 10) - 5 - j);
            }

        } else if (game.player.state == 101) {
            if (waveFrame < 5) {
                waveFrame++;
            } else {
                waveFrame = 0;
            }
            g.setColor(0xcc8d4a);
            // Links each neighbouring pair of particles whose third field is 1 with two parallel
            // lines one pixel apart, 7 pixels above the stored positions. When the pair's first
            // particle has an odd index, its end of the line is one pixel lower.
            for (int cur = 0, next = 1; cur < game.particles.length - 1; cur++, next++) {
                if (game.particles[cur][2] == 1 && game.particles[next][2] == 1) {
                    for (int offset = 0; offset < 2; offset++) {
                        g.drawLine(game.particles[cur][0], game.particles[cur][1] + (cur % 2) - 7 + offset, game.particles[next][0], (game.particles[next][1] - 7) + offset);
                    }

                }
            }

        }
    }

    private void paintBackground(Graphics g) {
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        // animState holds x, y and a cloud image index. The second cloud uses the other index,
        // sits 100 pixels right and takes twice the y plus 2. So with index 0 the first cloud uses
        // image 0 and the second uses image 1.
        g.drawImage(cloudImages[game.animState[2]], game.animState[0], game.animState[1], Graphics.TOP | Graphics.LEFT);
        g.drawImage(cloudImages[(game.animState[2] + 1) % 2], game.animState[0] + 100, (game.animState[1] << 1) + 2, Graphics.TOP | Graphics.LEFT);

        // Decorative images
        for (int i = 0; i < game.crowdPositions.length; i++) {
            // Each crowd entry is x, y and a decor image index.
            g.drawImage(decorImages[game.crowdPositions[i][2]], game.crowdPositions[i][0], game.crowdPositions[i][1], Graphics.TOP | Graphics.LEFT);
        }

        // Animated elements
        int imgIndex = 0;
        for (int i = 0; i < game.bannerAnims.length; i++) {
            // Animation states 0, 1 or 3, and 2 map to images 0, 1 and 2; other values keep the
            // previous entry's index, or 0 for the first entry. Even entries draw the front piece
            // at the banner position and the back at the board position; odd entries swap them.
            switch (game.bannerAnims[i][2]) {
                case 0:
                    imgIndex = 0;
                    break;

                case 1:
                case 3:
                    imgIndex = 1;
                    break;

                case 2:
                    imgIndex = 2;
                    break;
            }
            if (i % 2 == 0) {
                g.drawImage(pieceImages[imgIndex], game.bannerAnims[i][0], game.bannerAnims[i][1], Graphics.TOP | Graphics.LEFT);
                g.drawImage(pieceBackImages[imgIndex], game.boardAnims[i][0], game.boardAnims[i][1], Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(pieceImages[imgIndex], game.boardAnims[i][0], game.boardAnims[i][1], Graphics.TOP | Graphics.LEFT);
                g.drawImage(pieceBackImages[imgIndex], game.bannerAnims[i][0], game.bannerAnims[i][1], Graphics.TOP | Graphics.LEFT);
            }
        }

        for (int i = 0; i < game.obstaclePositions.length; i++) {
            // Below idleMin the obstacle shows one dot per fifth of idleMin elapsed: idleMin 50
            // and timer 23 give 23 / 10 = 2 dots. Up to 10 above idleMin, or from idleMax - 10
            // upward, obstacles 0 to 3 show the bonus image at fixed points. Between those bands
            // nothing is drawn.
            if (game.idleTimers[i] <= game.idleMin - 1) {
                for (int j = 0; j < game.idleTimers[i] / (game.idleMin / 5); j++) {
                    g.drawImage(dotImages[0], game.obstaclePositions[i][j][0], game.obstaclePositions[i][j][1], Graphics.TOP | Graphics.LEFT);
                }

            } else if (game.idleTimers[i] <= game.idleMin + 10 || game.idleTimers[i] >= game.idleMax - 10) {
                switch (i) {
                    case 0:
                        g.drawImage(bonusImage, 67, 290, 20);
                        break;
                    case 1:
                        g.drawImage(bonusImage, 117, -9, 20);
                        break;
                    case 2:
                        g.drawImage(bonusImage, 164, 15, 20);
                        break;
                    case 3:
                        g.drawImage(bonusImage, 427, 172, 20);
                        break;
                }
            }
        }
    }

    private void paintFooter(Graphics g) {
        // Draws the level count on the left and the score on the right, both with spacing 5 and
        // col 0, offset by scrollX so they stay fixed when the context is translated.
        g.drawImage(footerLeft, 2 - LevelScreen.scrollX, Assets.screenHeight - 2, 36);
        drawNumber(g, scoreDigits, footerLeft.getWidth() - LevelScreen.scrollX, Assets.screenHeight - scoreDigits[0].getHeight() - 2, LevelScreen.level, 5, 0);
        g.drawImage(footerRight, (Assets.screenWidth - 2 - footerRight.getWidth()) - 5 * scoreDigits[0].getWidth() - LevelScreen.scrollX, Assets.screenHeight - 2, 36);
        drawNumber(g, scoreDigits, ((Assets.screenWidth - 2 - footerRight.getWidth()) - LevelScreen.scrollX) - 8, (Assets.screenHeight - scoreDigits[0].getHeight()) - 2, game.score, 5, 0);
    }

    // Draws val digit by digit from the given digit images, spaced by the spacing value.
    public static void drawNumber(Graphics g, Image[] digits, int x, int y, int val, int spacing, int col) {
        // len counts decimal digits by repeated division, and zero has its own branch because the
        // loop leaves len at 0. Digits are 2 * spacing apart: col 1 centers the number on x, and
        // col 0 places it right of x. With val 427, spacing 5 and col 0, startX is x + 25, and
        // digits 4, 2, 7 land at x + 5, x + 15, x + 25.
        int len = 0;
        int rest = val;
        if (val != 0) {
            while (rest > 0) {
                len++;
                rest /= 10;
            }
            int divisor = 1;
            int remaining = val;
            if (val < 10) {
                // A single digit lands at x + 2 * spacing - 2 * col * spacing, the same spot as
                // the zero branch.
                g.drawImage(digits[remaining], (x + spacing - ((len * 2 * col) * spacing) + spacing), y, Graphics.HCENTER | Graphics.TOP);
            } else {
                int startX = (x + (spacing * 2 * len) - spacing - spacing * (len * col));
                for (int i = 1; i <= len; i++) {
                    // divisor is rebuilt as 10 to the power of the digits still to the right, so
                    // remaining / divisor is the leading digit; it resets to 1 after each digit.
                    for (int k = 1; k < len - (i - 1); k++) {
                        divisor *= 10;
                    }
                    g.drawImage(digits[remaining / divisor], startX + (2 * (i - len) * spacing), y, Graphics.HCENTER | Graphics.TOP);
                    remaining %= divisor;
                    divisor = 1;
                }
            }
        } else {
            g.drawImage(digits[0], x - 2 * (col * spacing) + 2 * spacing, y, Graphics.HCENTER | Graphics.TOP);
        }
    }

    final void onResultClosed(int i) {
        // Index 0 drops the banner and asks the display for menu 3, and index 1 drops the banner
        // and the display's menu items. Other values only request garbage collection.
        if (i == 0) {
            resultBanner = null;
            game.display.setMenu(3);
        } else if (i == 1) {
            resultBanner = null;
            game.display.menuItems = null;
        }
        System.gc();
    }

    final void loadResultImage(int i) {
        // The old banner is dropped before loading so its memory can be reclaimed first. An index
        // outside 0 to 4 leaves the banner null.
        resultBanner = null;
        if (i == 0) {
            resultBanner = Assets.loadImage("/go_lose");
        } else if (i == 1) {
            resultBanner = Assets.loadImage("/go_win");
        } else if (i == 2) {
            resultBanner = Assets.loadImage("/tryagain");
        } else if (i == 3) {
            resultBanner = Assets.loadImage("/bonus");
        } else if (i == 4) {
            resultBanner = Assets.loadImage("/level-up");
        }
        System.gc();
    }

    public final void releaseImages() {
        // Drops the image fields listed below and the text labels, then requests collection. paint
        // reads these without null checks, so no drawing state should be painted until they are
        // assigned again.
        background = null;
        resultBanner = null;
        badgeImages = null;
        badgeLabels = null;
        effectImages = null;
        dotImages = null;
        stunImages = null;
        unitSpecialImages = null;
        unitAttackImages = null;
        unitImages = null;
        pieceBackImages = null;
        pieceImages = null;
        cloudImages = null;
        decorImages = null;
        scoreDigits = null;
        countdownDigits = null;
        footerRight = null;
        footerLeft = null;
        hudRight = null;
        hudLeft = null;
        bonusImage = null;
        hudMiddle = null;
        outroImage = null;
        introImage = null;
        splashImage = null;
        textLabels = null;
        System.gc();
        System.out.println("image realse...");
    }
}
