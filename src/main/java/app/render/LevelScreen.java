/*
 * Runs the logic of a level-based obstacle game as an integer state machine. update() is called
 * once per tick and onKey() once per key press, and both branch on `state`. Loading (state 1)
 * spreads its work over ticks and ends in loadLevel(), which places scenery and the obstacle and
 * enters the scroll-in (2). Then come the countdown (33), power charging (3) until release(), the
 * run (4) with its hit tests, and the result screen (5), where advance() picks the next level, a
 * retry or an end state. setView() and setHost() must be called before loading and the end states,
 * which dereference the renderer and host; the static scroll, bar and level fields hold a single
 * copy shared by all instances.
 */
package app.render;

import app.core.Assets;
import app.game.Actor;
import app.game.StepTimer;
import game.GameScreen;

import javax.microedition.lcdui.Image;

public final class LevelScreen {
    /**
     * Supplies the key codes that onKey() accepts alongside the fixed numeric codes 1, 6, 8, 35
     * and 42.
     */
    public Assets display;

    /**
     * Set to 0 by reset(), by the level pick and when loading finishes; raised in state 5 by 50
     * for a level cleared on the first attempt, or by 10 on a later attempt.
     */
    public int score;
    /**
     * Chooses the image set that loading step 10 loads; only 1 loads anything, and any other value
     * leaves the renderer with its images released.
     */
    public int stage;
    public int mode;
    /**
     * Tick counter for the current state; in the pause menu (-2) it is the cursor instead, running
     * from 0 to 4.
     */
    public int timer;
    /**
     * Values used here: 1 loading, 2 scroll-in, 33 countdown, 3 charging, 4 run, 5 result, -1 game
     * over, 100 game won, -2 pause menu, -3 paused, 11 level pick.
     */
    public int state;
    private int savedState;       // state to return to when a menu or pause closes
    private int pausedTimer;      // the state's timer, while the pause menu uses timer as its cursor
    private Image pausedBanner;   // the result banner, while the pause menu is up
    private byte chargeFlag;      // 1 while the power bar is charging
    /**
     * Created at loading step 5; of its states, 4 and 5 get hit tests, 10 means the run failed,
     * 100 means it was cleared, and 101 emits particles.
     */
    public Actor player;
    /**
     * The obstacle: hit tests use `stage` as its x and `limit` as its y, and on bus levels `speed`
     * is its segment count.
     */
    public StepTimer opponent;

    /** animState[2]=animation frame, animState[3]=frame tick counter */
    public int[] animState;
    /** x, y and animation frame of each crowd figure. */
    public int[][] crowdPositions;
    /** bannerAnims[i][0], [1] position, [2] frame, [3] frame tick counter */
    public int[][] bannerAnims;
    /** boardAnims[i][0], [1] position, [2] frame, [3] frame tick counter */
    public int[][] boardAnims;
    /** obstaclePositions[0]=x, [1]=y per obstacle slot */
    public int[][][] obstaclePositions;
    /** Per-obstacle frame/idle counters. */
    public int[] idleTimers;
    /**
     * Cycles through 0..200 in animate(), going back to 0 on the tick after it reaches 200.
     */
    private int frameCounter;
    /** An idle counter is reset to a random value once it has passed both bounds. */
    public int idleMin = 10;
    public int idleMax = 35;
    /** Particle pool: x, y and state (-1 = free). */
    public int[][] particles;
    /** Most recently used particle slot. */
    private int particleIndex;
    /**
     * Counts the ticks between particle emissions while the player is in state 101.
     */
    private int particleTimer;
    /** Background scroll offset. */
    public static int scrollX;
    public static int scrollY;
    /**
     * Read from view.background in resetScroll().
     */
    public static int bgWidth;
    public static int bgHeight;
    public static int barProgress; // power bar fill shown on screen
    /**
     * Starts at 0 on entering states 3 and 33 and grows by 4 per tick while charging; entering the
     * run does not reset it, so the width reached is kept.
     */
    public static int barWidth;
    /**
     * 1-based; clearing level 12 or below moves to the next level, and clearing any higher level
     * ends the game as won, so 13 levels can be played.
     */
    public static int level;
    public static int levelSplit; // levels below this use the horse obstacle, later ones the bus
    /** 1-based attempt at the current level. */
    public static int attempt;
    /**
     * Set to 3 by reset(); a failed run on the last attempt leads to game over.
     */
    private int maxAttempts;
    /**
     * Must be set through setView() before loading, because resetScroll() and loadLevel()
     * dereference it.
     */
    private LevelRenderer view;
    public int extra;
    /**
     * Set through setHost(); the pause menu, the end states and the -5 and 6 screens call into it.
     */
    private GameScreen host;

    /** Resets game progress to the first level. */
    public final void reset() {
        timer = 0;
        stage = 1;
        // This value is overwritten before the method returns, so reset() always ends in state 1.
        state = 11; // -> level pick UI
        level = 1;
        // Levels 1 to 8 use the horse obstacle and levels from 9 on use the bus.
        levelSplit = 9;
        System.gc();
        // The next update() starts the staged load; timer was zeroed above, so the steps run from
        // tick 1.
        state = 1;
        score = 0;
        attempt = 1;
        maxAttempts = 3;
    }

    /** Sets up player, scenery, particles and opponent for the current level. */
    private void loadLevel() {
        // Nothing is placed in the game-over and game-won states; their timers only run on toward
        // host.loadPlayAssets().
        if (state == -1 || state == 100) {
            return;
        }
        // Player start
        player.interval = 60;
        player.posX = 5;
        player.posY = 40;
        player.frameIndex = 1;
        player.velocityX = 2;
        player.velocityY = 2;
        player.state = 1;
        player.counter = 0;
        player.facing = 1;
        // Needs view.background loaded, which loading step 10 does before step 25 calls this
        // method.
        resetScroll();
        // Indices 2 and 3 restart the two-frame cycle that animate() drives; 0 and 1 are fixed
        // values.
        animState[0] = 199;
        animState[1] = 47;
        animState[2] = 0;
        animState[3] = 0;
        // Only the positions are set; the frame and tick counters in columns 2 and 3 carry on from
        // the previous level.
        bannerAnims[0][0] = 2;
        bannerAnims[0][1] = 66;
        bannerAnims[1][0] = 24;
        bannerAnims[1][1] = 93;
        bannerAnims[2][0] = 48;
        bannerAnims[2][1] = 121;
        bannerAnims[3][0] = 73;
        bannerAnims[3][1] = 150;
        bannerAnims[4][0] = 101;
        bannerAnims[4][1] = 178;
        bannerAnims[5][0] = 131;
        bannerAnims[5][1] = 211;
        boardAnims[0][0] = 73;
        boardAnims[0][1] = 5;
        boardAnims[1][0] = 109;
        boardAnims[1][1] = 34;
        boardAnims[2][0] = 141;
        boardAnims[2][1] = 58;
        boardAnims[3][0] = 162;
        boardAnims[3][1] = 89;
        boardAnims[4][0] = 191;
        boardAnims[4][1] = 113;
        boardAnims[5][0] = 227;
        boardAnims[5][1] = 133;
        // Crowd figures start on staggered frames
        int offset = randomInt(5);

        for (int index = 0; index < crowdPositions.length; index++) {
            offset++;
            crowdPositions[index][2] = offset % 5;

            // The cases match the 5 rows allocated at loading step 5; any further row would fall
            // to default and keep its old coordinates.
            switch (index) {
                case 0:
                    crowdPositions[index][0] = 162;
                    crowdPositions[index][1] = 80;
                    break;
                case 1:
                    crowdPositions[index][0] = 174;
                    crowdPositions[index][1] = 108;
                    break;
                case 2:
                    crowdPositions[index][0] = 200;
                    crowdPositions[index][1] = 124;
                    break;
                case 3:
                    crowdPositions[index][0] = 212;
                    crowdPositions[index][1] = 132;
                    break;
                case 4:
                    crowdPositions[index][0] = 239;
                    crowdPositions[index][1] = 136;
                    break;
                default:
                    break;
            }
        }

        frameCounter = 0;

        // Fills the 4×4 grid of obstacle points allocated at loading step 5 with fixed
        // coordinates, one case per obstacle and point.
        for (int obstacle = 0; obstacle < obstaclePositions.length; obstacle++) {
            for (int point = 0; point < obstaclePositions[obstacle].length; point++) {
                int px = 0;
                int py = 0;

                switch (obstacle) {
                    case 0:
                        switch (point) {
                            case 0:
                                px = 62;
                                py = 285;
                                break;
                            case 1:
                                px = 70;
                                py = 303;
                                break;
                            case 2:
                                px = 81;
                                py = 292;
                                break;
                            case 3:
                                px = 85;
                                py = 307;
                                break;
                            default:
                                break;
                        }

                        obstaclePositions[obstacle][point][0] = px;
                        obstaclePositions[obstacle][point][1] = py;
                        break;
                    case 1:
                        switch (point) {
                            case 0:
                                px = 120;
                                py = -4;
                                break;
                            case 1:
                                px = 124;
                                py = 5;
                                break;
                            case 2:
                                px = 132;
                                py = 0;
                                break;
                            case 3:
                                px = 139;
                                py = 12;
                                break;
                            default:
                                break;
                        }

                        obstaclePositions[obstacle][point][0] = px;
                        obstaclePositions[obstacle][point][1] = py;
                        break;
                    case 2:
                        switch (point) {
                            case 0:
                                px = 167;
                                py = 19;
                                break;
                            case 1:
                                px = 169;
                                py = 28;
                                break;
                            case 2:
                                px = 187;
                                py = 33;
                                break;
                            case 3:
                                px = 179;
                                py = 26;
                                break;
                            default:
                                break;
                        }

                        obstaclePositions[obstacle][point][0] = px;
                        obstaclePositions[obstacle][point][1] = py;
                        break;
                    case 3:
                        switch (point) {
                            case 0:
                                px = 441;
                                py = 180;
                                break;
                            case 1:
                                px = 450;
                                py = 187;
                                break;
                            case 2:
                                px = 433;
                                py = 188;
                                break;
                            case 3:
                                px = 452;
                                py = 197;
                                break;
                            default:
                                break;
                        }

                        obstaclePositions[obstacle][point][0] = px;
                        obstaclePositions[obstacle][point][1] = py;
                        break;
                }
                // Every idle counter restarts at 0, so each climbs toward idleMax again from the
                // start.
                for (int idleIdx = 0; idleIdx < idleTimers.length; idleIdx++) {
                    idleTimers[idleIdx] = 0;
                }

            }
        }

        // Free all particle slots
        particleIndex = 0;
        // -1 in column 2 marks a slot as free; update() sets it to 1 when the slot is used.
        for (int p = 0; p < particles.length; p++) {
            particles[p][2] = -1;
        }

        // advance(0) enters 33 before calling here, so a retry keeps the same obstacle placement
        // and images and skips the scroll-in; a new level or the first load goes through
        // setState(2) and gets a new obstacle.
        if (state != 33) {
            setState(2);
            opponent.interval = 100;
            opponent.counter = 0;
            opponent.phase = 0;

            // Mode 1 for levels 1 to 3 and mode 2 for 4 to 8; mode 2 makes the obstacle tick.
            // Levels above 8 but below levelSplit would keep the previous mode.
            if (level < LevelScreen.levelSplit) {
                if (level <= 3) {
                    opponent.mode = 1;
                } else if (level <= 8) {
                    opponent.mode = 2;
                }

                // stage is 230..309; for example, stage 250 gives limit 67 / 2 + screenHeight -
                // 105 = screenHeight - 72.
                opponent.stage = (Assets.random.nextInt() & 0x7fffffff) % 80 + 230;
                opponent.limit = (opponent.stage - 183) / 2 + (Assets.screenHeight - 105);
            } else {
                // Level 9 gives 1 and level 13 gives 5; the next line divides by this value, so it
                // must not be 0, which holds while levelSplit is at least 9.
                opponent.speed = level - 8;
                // Division comes before the additions, so stage is 189 + (0..69) / speed: 189..258
                // at level 9 and 189..212 at level 11 (speed 3).
                opponent.stage = (Assets.random.nextInt() & 0x7fffffff) % 70 / opponent.speed + 199 - 10;
                // For example, stage 199 gives limit 34 / 2 + screenHeight - 98 = screenHeight -
                // 81.
                opponent.limit = (opponent.stage - 165) / 2 + (Assets.screenHeight - 98);
                opponent.ticks = 1;
            }

            // Obstacle images: horse below levelSplit, bus from there on
            view.trailImage = null;
            view.headImage = null;

            if (level < levelSplit) {
                view.trailImage = Assets.loadImage("/ob/h0");
                view.headImage = Assets.loadImage("/ob/h1");
            } else {
                view.trailImage = Assets.loadImage("/ob/bus");
                view.headImage = Assets.loadImage("/ob/1");
            }
        }
    }

    /** Resets the scroll offset and takes the background size. */
    private void resetScroll() {
        scrollX = 0;
        scrollY = 0;
        // Fails with a NullPointerException if the background image has not been loaded yet.
        bgWidth = view.background.getWidth();
        bgHeight = view.background.getHeight();
    }

    /** Switches to a new state and runs its entry actions. */
    private void setState(int newState) {
        // The state is stored first; a value with no case below changes only `state`.
        this.state = newState;

        switch (newState) {
            // Game over: the end-state timer starts from 0 and result image 0 is loaded.
            case -1: {
                this.timer = 0;
                resetScroll();
                view.loadResultImage(0);
                return;
            }
            case 1:
                System.gc();
                return;
            case 2: {
                // The result is discarded; the call only draws one value from Assets.random.
                randomInt(20);
                return;
            }
            // The countdown and charging share these entry actions, so both begin with no charge,
            // an empty bar and the background back at its left edge.
            case 3:
            case 33: {
                chargeFlag = 0;
                LevelScreen.barWidth = 0;
                this.timer = 0;
                scrollX = 0;
                return;
            }
            // scrollX is already 0 from the countdown; this re-reads the background size and
            // clears any charge.
            case 4: {
                resetScroll();
                chargeFlag = 0;
                return;
            }
            case 5: {
                this.timer = 0;
                return;
            }
            // Game won: it mirrors the game-over entry but loads result image 1.
            case 100: {
                this.timer = 0;
                resetScroll();
                view.loadResultImage(1);
                break;
            }
        }
    }

    /**
     * Called once per tick; what it does depends entirely on the current state.
     */
    public final void update() {
        switch (this.state) {
            case 2: {
                // Scroll the background in until its right edge reaches the screen
                this.animate();
                // Stops when scrollX reaches -(background width - screen width): with a 480-wide
                // background and a 240-wide screen, 60 steps reach -240, and the next tick starts
                // the countdown. A gap that is not a multiple of 4 overshoots by up to 3.
                if (scrollX > -(this.view.background.getWidth() - Assets.screenWidth)) {
                    scrollX -= 4;
                } else {
                    this.setState(33);
                }
                // During the scroll-in the obstacle moves only on horse levels in mode 2.
                if (level < levelSplit && this.opponent.mode == 2) {
                    this.opponent.tick();
                }
                return;
            }
            case 3:
                this.animate();
                if (chargeFlag == 1) {
                        // Grows by 4 up to the width of hudRight: with a width of 50, a value of
                        // 48 becomes 52 on one tick and is set to 50 on the next.
                        if (barWidth < view.hudRight.getWidth()) {
                            barWidth += 4;
                        } else {
                            barWidth = view.hudRight.getWidth();
                        }
                        barProgress = barWidth;
                }
                return;
            case 4: {
                this.animate();
                this.player.update();
                // On bus levels mode keeps whatever the last horse level left, because loadLevel()
                // sets it only below levelSplit.
                if (this.opponent.mode == 2) {
                    this.opponent.tick();
                }
                if (this.player.state == 5) {
                    // The player box is 21×18 with its top 20 above posY; the obstacle box is
                    // 30×30 at (stage - 5, limit - 30). An overlap sends event 7.
                    if (hitTest(this.player.posX, this.player.posY - 20, 21, 18,
                            this.opponent.stage - 5, this.opponent.limit - 30, 30, 30)) {
                        this.player.handleEvent(7);
                    }
                    return;
                } else if (this.player.state == 4) {
                    // Horse: the upper box is tested first and sends 77; only when it misses does
                    // the lower box send 7. If both overlap, 77 wins because of the early return.
                    if (level < levelSplit) {
                        if (hitTest(this.player.posX, this.player.posY - 15, 12, 12,
                                this.opponent.stage + view.trailImage.getWidth() / 2 + 10,
                                this.opponent.limit - 30 - view.trailImage.getHeight() - 50, 30, 40)) {
                            this.player.handleEvent(77);
                            return;
                        }
                        if (hitTest(this.player.posX, this.player.posY - 20, 15, 15,
                                this.opponent.stage + view.trailImage.getWidth() / 2 - 5,
                                this.opponent.limit - 30 + 15, 20, 30)) {
                            this.player.handleEvent(7);
                            return;
                        }
                        return;
                    }
                    // Bus: two front boxes, the second 15 to the right and 23 lower. A hit sets
                    // the player to state 55 with targetX 55 past the front; for example, with
                    // speed 1 and ticks 1 the front is at stage + 48 and targetX is stage + 103.
                    for (int i = 0; i < 2; i++) {
                        if (hitTest(this.player.posX, this.player.posY - 25, 15, 15,
                                this.opponent.stage + 24 * (this.opponent.speed + this.opponent.ticks) + i * 15,
                                10 + this.opponent.limit + 12 * (this.opponent.speed + this.opponent.ticks)
                                        - view.headImage.getHeight() + i * 23 + 15, 25, 25)) {
                            this.player.state = 55;
                            this.player.counter = 0;
                            this.player.frameIndex = 3;
                            this.player.velocityX = 3;
                            this.player.velocityY = 3;
                            this.player.targetX = this.opponent.stage + 24 * (this.opponent.speed + this.opponent.ticks) + 30 + 25;
                        }
                    }
                    // One 40×50 box per segment, each 24 further right and 12 lower; the first hit
                    // sends 777 and ends the loop.
                    for (int i = 0; i < this.opponent.speed; i++) {
                        if (hitTest(this.player.posX, this.player.posY - 25, 15, 15,
                                this.opponent.stage + i * 24, this.opponent.limit + i * 12 - 50, 40, 50)) {
                            this.player.handleEvent(777);
                            break;
                        }
                    }
                    // Player has passed the obstacle
                    if (this.player.posX > this.opponent.stage + 24 * (this.opponent.speed + this.opponent.ticks) + 30) {
                        this.player.handleEvent(7);
                    }
                    return;
                } else if (this.player.state == 10) {
                        // timer is 0 here because the countdown's move into state 3 zeroed it, so
                        // the post-increment makes the switch to the result screen happen on the
                        // eighth tick.
                        if (this.timer++ > 6) {
                            // Assigned directly, so no setState() entry actions run; the timer is
                            // zeroed by hand instead.
                            this.state = 5;
                            this.timer = 0;
                        }
                    return;
                } else if (this.player.state == 100) {
                    this.state = 5;
                    this.timer = 0;
                    return;
                } else if (this.player.state == 101) {
                        // Emit a particle near the player every third tick
                        if (this.particleTimer++ >= 2) {
                            // The index moves before the write, so the first particle after
                            // loadLevel() goes into slot 1, and slot 0 is used only after wrapping
                            // from slot 19.
                            if (this.particleIndex < this.particles.length - 1) {
                                this.particleIndex++;
                            } else {
                                this.particleIndex = 0;
                            }

                            // An odd draw gives -1; x and y share the same sign, so each offset of
                            // 0..2 pixels lies along one diagonal.
                            int sign = randomInt(10) % 2 == 1 ? -1 : 1;
                            particles[this.particleIndex][0] = this.player.posX + sign * randomInt(3);

                            if (level < levelSplit) {
                                particles[this.particleIndex][1] = this.player.posY + sign * randomInt(3);
                            } else {
                                // On bus levels particles start 8 pixels higher.
                                particles[this.particleIndex][1] = this.player.posY - 8 + sign * randomInt(3);
                            }

                            particles[this.particleIndex][2] = 1;
                            this.particleTimer = 0;
                        }

                    return;
                }
                return;
            }
            case 5: {
                this.timer++;
                System.out.println(new StringBuffer().append("Level=").append(this.level).toString());

                // Cleared. On the first attempt at level 12 or below: image 3 and +50 at tick 1,
                // image 4 at tick 20, next level at tick 50. On a later attempt: image 4 and +10
                // at tick 1, then the timer jumps from 20 to 30, so the next level comes 40 ticks
                // in. Above level 12, advance(1) ends the game as won once the timer reaches 80.
                if (this.player.state == 100) {
                    if (this.timer == 1) {
                        if (this.attempt == 1) {
                            this.view.loadResultImage(3);
                            this.score += 50;
                            return;
                        } else if (this.level <= 12) {
                            this.view.loadResultImage(4);
                        } else {
                            // Jumping past 80 makes the next tick call advance(1) at once on
                            // levels above 12.
                            this.timer = 81;
                        }
                        this.score += 10;
                        return;
                    } else if (this.timer == 20) {
                        if (this.attempt == 1 && this.level <= 12) {
                            this.view.loadResultImage(4);
                        } else {
                            this.timer = 30;
                        }
                        return;
                    } else if (this.timer >= 50) {
                        if (this.level <= 12) {
                            // advance() enters state 2 and loadLevel() then builds the next level;
                            // the timer is zeroed for the scroll-in.
                            this.advance(1);
                            this.loadLevel();
                            this.timer = 0;
                            return;
                        } else if (this.timer >= 80) {
                            this.advance(1);
                            this.loadLevel();
                            this.timer = 0;
                            return;
                        }
                    }
                    return;
                } else if (this.player.state == 10) {
                    // On the last attempt, advance(0) enters game over (-1) on the first tick;
                    // loadLevel() then returns at once because of its -1 guard, and the zeroed
                    // timer stops the checks below from firing.
                    if (this.attempt >= this.maxAttempts) {
                        this.advance(0);
                        this.loadLevel();
                        this.timer = 0;
                    }

                    if (this.timer == 1) {
                        if (this.attempt >= this.maxAttempts) {
                            this.advance(0);
                            this.loadLevel();
                            this.timer = 0;
                            return;
                        }
                        // Failed with attempts left: image 2 shows until tick 30, when advance(0)
                        // starts a retry from the countdown.
                        this.view.loadResultImage(2);
                        return;
                    } else {
                        if (this.timer >= 30) {
                            this.advance(0);
                            this.loadLevel();
                            this.timer = 0;
                        }

                    }
                    return;
                }
                return;
            }
            // The timer counts from 0 up to 21, and on the 22nd tick charging begins.
            case 33:
                if (this.timer <= 20) {
                    this.timer++;
                } else {
                    this.setState(3);
                }
                return;
            // The post-increment tests the old value, so host.loadPlayAssets() runs on the 36th
            // tick and again every 36 ticks while the state stays the same.
            case 100:
            case -1:
                if (this.timer++ >= 35) {
                    this.timer = 0;
                    this.host.loadPlayAssets();
                }
                System.out.println(new StringBuffer().append("gameCountgame over...").append(this.timer).toString());
                return;
            // The pause menu, the paused state and state 12 do nothing per tick, so a timer used
            // as the menu cursor stays put.
            case -2:
            case -3:
            case 12:
                return;

            // The timer is incremented before the switch, so step 2 runs on the second tick; ticks
            // with no case do nothing, which spaces the steps out.
            case 1:
                // Staged loading, one step per tick
                this.timer++;
                switch (this.timer) {
                    case 2: {
                        // Dropping the old objects and then requesting a collection lets memory be
                        // reclaimed before step 5 allocates new ones.
                        this.player = null;
                        this.opponent = null;
                        this.animState = null;
                        this.bannerAnims = null;
                        this.crowdPositions = null;
                        this.boardAnims = null;
                        this.obstaclePositions = null;
                        this.particles = null;
                        System.gc();
                        return;
                    }

                    case 5:
                        this.player = new Actor();
                        this.opponent = new StepTimer();
                        this.animState = new int[4];
                        // These sizes match the fixed rows in loadLevel(): 6 banner and board
                        // rows, 5 crowd figures, 4 obstacles of 4 points, 4 idle counters and 20
                        // particles.
                        this.bannerAnims = new int[6][4];
                        this.boardAnims = new int[6][4];
                        this.crowdPositions = new int[5][3];
                        this.obstaclePositions = new int[4][4][2];
                        this.idleTimers = new int[4];
                        this.particles = new int[20][3];
                        return;
                    case 10: {
                        LevelRenderer renderer = this.view;

                        System.out.println("Image init...");

                        // Releases the previous images first; only stage 1 loads replacements.
                        renderer.releaseImages();

                        switch (this.stage) {
                            case 1:
                                renderer.background = Assets.loadImage("/bg");

                                renderer.unitImages = new Image[10];

                                for (int i = 0; i < 10; i++) {
                                    // The unitImages entry at index i is loaded from the resource
                                    // numbered i + 1.
                                    renderer.unitImages[i] = Assets.loadImage(new StringBuffer().append("/moto/").append(i + 1).toString());
                                }
                                renderer.unitAttackImages = new Image[6];

                                for (int i = 0; i < renderer.unitAttackImages.length; i++) {
                                    renderer.unitAttackImages[i] = Assets.loadImage(new StringBuffer().append("/dx/m").append(i + 1).toString());
                                }
                                renderer.unitSpecialImages = new Image[6];

                                for (int i = 0; i < renderer.unitSpecialImages.length; i++) {
                                    renderer.unitSpecialImages[i] = Assets.loadImage(new StringBuffer().append("/dx/p").append(i + 1).toString());
                                }
                                renderer.effectImages = new Image[2];

                                for (int i = 0; i < renderer.effectImages.length; i++) {
                                    renderer.effectImages[i] = Assets.loadImage(new StringBuffer().append("/dx/d").append(i).toString());
                                }
                                renderer.badgeLabels = new Image[3];

                                for (int i = 0; i < renderer.badgeLabels.length; i++) {
                                    renderer.badgeLabels[i] = Assets.loadImage(new StringBuffer().append("/ob/fl").append(i).toString());
                                }
                                renderer.badgeImages = new Image[3];

                                for (int i = 0; i < renderer.badgeImages.length; i++) {
                                    renderer.badgeImages[i] = Assets.loadImage(new StringBuffer().append("/ob/fr").append(i).toString());
                                }

                                renderer.splashImage = Assets.loadImage("/dx/shadow");
                                renderer.introImage = Assets.loadImage("/level");
                                renderer.outroImage = Assets.loadImage("/attempt");

                                renderer.countdownDigits = new Image[10];

                                for (int i = 0; i < renderer.countdownDigits.length; i++) {
                                    renderer.countdownDigits[i] = Assets.loadImage(new StringBuffer().append("/").append(i).toString());
                                }
                                renderer.scoreDigits = new Image[10];

                                for (int i = 0; i < renderer.scoreDigits.length; i++) {
                                    renderer.scoreDigits[i] = Assets.loadImage(new StringBuffer().append("/panel/").append(i).toString());
                                }
                                renderer.hudLeft = Assets.loadImage("/panel/bar0");
                                renderer.hudRight = Assets.loadImage("/panel/bar1");
                                renderer.footerLeft = Assets.loadImage("/panel/tvt_level");
                                renderer.footerRight = Assets.loadImage("/panel/tvt_score");
                                renderer.hudMiddle = Assets.loadImage("/panel/tvt_power");

                                renderer.cloudImages = new Image[2];

                                for (int i = 0; i < renderer.cloudImages.length; i++) {
                                    renderer.cloudImages[i] = Assets.loadImage(new StringBuffer().append("/crowd").append(i + 1).toString());
                                }
                                renderer.decorImages = new Image[5];

                                for (int i = 0; i < renderer.decorImages.length; i++) {
                                    renderer.decorImages[i] = Assets.loadImage(new StringBuffer().append("/people/").append(i).toString());
                                }
                                renderer.pieceImages = new Image[3];

                                for (int i = 0; i < renderer.pieceImages.length; i++) {
                                    renderer.pieceImages[i] = Assets.loadImage(new StringBuffer().append("/flags/b").append(i + 1).toString());
                                }
                                renderer.pieceBackImages = new Image[3];

                                for (int i = 0; i < renderer.pieceBackImages.length; i++) {
                                    renderer.pieceBackImages[i] = Assets.loadImage(new StringBuffer().append("/flags/r").append(i + 1).toString());
                                }
                                renderer.stunImages = new Image[2];

                                renderer.stunImages[0] = Assets.loadImage("/star0");
                                renderer.stunImages[1] = Assets.loadImage("/star1");
                                renderer.dotImages = new Image[1];

                                for (int i = 0; i < renderer.dotImages.length; i++) {
                                    renderer.dotImages[i] = Assets.loadImage(new StringBuffer().append("/stars/").append(i).toString());
                                }

                                renderer.bonusImage = Assets.loadImage("/stars/text");
                                return;
                            default:
                                break;
                        }

                        return;
                    }

                    case 15:
                        return;
                    case 20:
                        return;
                    case 25: {
                        // Loading done: start the level
                        this.timer = 0;
                        this.mode = 1;
                        System.gc();

                        this.score = 0;

                        this.loadLevel();
                        System.gc();
                        return;
                    }
                    default:
                        return;
                }

            default:
                return;
        }
    }

    /** Per-tick animation counters. */
    private void animate() {
        // Post-increment against 5: the frame toggles between 0 and 1 every seventh tick. The
        // banner and board frames below cycle through 4 frames every fifth tick.
        if (this.animState[3]++ > 5) {
            this.animState[2] = (this.animState[2] + 1) % 2;
            this.animState[3] = 0;
        }

        // boardAnims is indexed by the bannerAnims length, so the two arrays must keep the same
        // number of rows.
        for (int i = 0; i < bannerAnims.length; i++) {
            if (bannerAnims[i][3]++ > 3) {
                bannerAnims[i][2] = (bannerAnims[i][2] + 1) % 4;
                bannerAnims[i][3] = 0;
            }

            if (boardAnims[i][3]++ > 3) {
                boardAnims[i][2] = (boardAnims[i][2] + 1) % 4;
                boardAnims[i][3] = 0;
            }
        }

        for (int i = 0; i < idleTimers.length; i++) {
            // With the defaults the counter climbs to 35; the tick after, the old value 35 passes
            // idleMin and the new value 36 passes idleMax, so it is set back to 0..3.
            if (idleTimers[i]++ > idleMin && idleTimers[i] > idleMax) {
                idleTimers[i] = randomInt(4);
            }
        }

        if (frameCounter >= 200) {
            frameCounter = 0;
        } else {
            frameCounter += 1;
        }
    }

    /** Moves on after a run: 1 = level cleared, 0 = attempt failed. */
    private void advance(int outcome) {
        if (outcome == 1) {
            // Levels up to 12 move on to the next level with attempts reset; clearing any higher
            // level ends the game as won.
            if (level <= 12) {
                level++;
                attempt = 1;
                setState(2);
            } else {
                System.out.println("game win...");
                setState(100);
            }
        } else if (outcome == 0) {
            // With 3 attempts, a failure on attempt 1 or 2 starts a retry and a failure on attempt
            // 3 ends the game. Any outcome other than 0 or 1 only zeroes the timer.
            if (attempt <= maxAttempts - 1) {
                attempt++;
                setState(33);
            } else {
                System.out.println("game over...");
                setState(-1);
            }
        }

        timer = 0;
        System.out.println(new StringBuffer().append("ATTEMPTTIME=").append(attempt).append(",GAMESTAE= ").append(this.state).toString());
    }

    /** Axis-aligned rectangle overlap test. */
    private static boolean hitTest(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        // Edges are inclusive, so touching counts as a hit: a box at x 0 with width 10 overlaps a
        // box at x 10. A zero size still tests a single line or point.
        if (by + bh >= ay && by <= ay + ah && bx + bw >= ax && bx <= ax + aw) {
            return true;
        }

        return false;
    }

    /** Handles a key press in the current state. */
    public final void onKey(int key) {
        switch (this.state) {
            case -15:
                // Fire moves this screen on to the -5 screen.
                if (key == 8 || key == display.keyFire || key == display.keyFireAlt) {
                    state = -5;
                }
                return;
            case -2: // pause menu
                // Fire acts on the cursor: 0 resumes with the saved state, banner and timer; 1
                // restarts through the host; 2 releases everything and goes to country select; 3
                // toggles the engine; 4 exits.
                if (key == 8 || key == display.keyFire || key == display.keyFireAlt) {
                    switch (this.timer) {
                        case 0:
                            this.state = this.savedState;
                            this.view.onResultClosed(1);
                            this.view.resultBanner = pausedBanner;
                            pausedBanner = null;
                            this.timer = pausedTimer;
                            return;
                        case 1:
                            this.host.restart();
                            break;
                        case 2:
                            host.release();
                            view.releaseImages();
                            host.showCountrySelect();
                            break;
                        case 3:
                            this.host.engine.toggle();
                            break;
                        case 4:
                            this.host.midlet.exit();
                            break;
                    }
                    // Option 3 keeps the cursor on 3, so it can be toggled again; every other
                    // choice resets the cursor to 0.
                    if (this.timer != 3) {
                        this.timer = 0;
                    }
                    return;
                } else if (key == 6 || key == display.keyDown || key == display.keyDownAlt) {
                    // Down wraps from 4 back to 0.
                    this.timer = (this.timer + 1) % 5;
                    return;
                } else if (key != 1 && key != display.keyUp && key != display.keyUpAlt || --this.timer >= 0) {
                    return;
                }
                this.timer += 5;
                return;

            case -3: // paused
                // The timer was never taken over when this pause began, so resuming only restores
                // the state.
                if (key == 35 || key == display.keySoftRight || key == display.keySoftRightAlt) {
                    state = savedState;
                    return;
                }
                return;
            case -5:
                // The left soft key goes on through the host; the right soft key releases
                // everything and returns to country select.
                if (key == 42 || key == display.keySoftLeft || key == display.keySoftLeftAlt) {
                    host.onLevelComplete();
                    return;
                } else if (key == 35 || key == display.keySoftRight || key == display.keySoftRightAlt) {
                    this.host.release();
                    this.view.releaseImages();
                    this.host.showCountrySelect();
                    return;
                }
                return;
            case 2:
            case 3:
            case 4:
            case 5:
                // In the playing states, the left soft key opens the pause menu and the right soft
                // key pauses; fire matters only while charging.
                if (key != 8 && key != display.keyFire && key != display.keyFireAlt) {
                    if (key == 42 || key == display.keySoftLeft || key == display.keySoftLeftAlt) {
                        // The state, timer and banner are saved before the timer becomes the menu
                        // cursor at 0; choosing option 0 restores all three.
                        savedState = state;
                        state = -2;
                        pausedTimer = timer;
                        pausedBanner = view.resultBanner;
                        timer = 0;
                        view.onResultClosed(0);
                        return;
                    } else if (key != 35 && key != display.keySoftRight && key != display.keySoftRightAlt) {
                        return;
                    }
                    savedState = state;
                    state = -3;
                    return;
                }
                // Fire sets the flag that makes update() grow the bar; release() then starts the
                // run.
                if (state == 3) {
                    chargeFlag = 1;
                }
                return;
            case 6:
                if (key != 8 && key != display.keyFire && key != display.keyFireAlt) {
                    return;
                }
                host.onLevelComplete();
                return;
            case 11: // level pick
                if (key != 8 && key != display.keyFire && key != display.keyFireAlt) {
                    if (key != 1 && key != display.keyUp && key != display.keyUpAlt) {
                        // Down raises the level only while level - 1 is below 2, so the pick stops
                        // at 3; up lowers it to no less than 1.
                        if (key != 6 && key != display.keyDown && key != display.keyDownAlt || level - 1 >= 2) {
                            return;
                        }
                        level = level + 1;
                        return;
                    }
                    if (level - 1 > 0) {
                        level = level - 1;
                    }

                    return;
                }
                // Fire starts the staged load for the chosen level with the score at 0.
                state = 1;
                score = 0;
                return;
            case 12:
                if (key == 8 || key == display.keyFire || key == display.keyFireAlt) {
                    // Unlike state 11, this goes through setState(1), which also requests a
                    // collection.
                    setState(1);
                    return;
                }
                return;
            case 13:
                if (key == 8 || key == display.keyFire || key == display.keyFireAlt) {
                    // Assigned directly, so none of the scroll-in entry actions in setState() run.
                    state = 2;
                    System.gc();
                    return;
                }
                return;
            default:
                break;
        }
    }

    /** Ends power charging and starts the run. */
    public final void release() {
        // Releasing has an effect only while charging after fire was pressed; at any other time it
        // does nothing.
        if (this.state == 3 && this.chargeFlag == 1) {
            this.setState(4);
        }
    }

    static int randomInt(int bound) {
        // Masking the sign bit keeps the draw non-negative, so the result is 0..bound-1; a bound
        // of 0 throws ArithmeticException.
        return (Assets.random.nextInt() & 0x7fffffff) % bound;
    }

    public final void setView(LevelRenderer renderer) {
        // Must be called before loading starts, since resetScroll() and loadLevel() dereference
        // this renderer.
        view = renderer;
    }

    public final void setHost(GameScreen gameScreen) {
        // Must be set before the pause menu or the end states run, since they call into the host.
        this.host = gameScreen;
    }
}
