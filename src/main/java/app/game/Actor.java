/*
 * Runs one actor as a timed state machine: update acts at most once per interval milliseconds from
 * lastTick, and handleEvent restarts it in a chosen state. Each step moves posX and posY by the
 * velocities, picks frameIndex, and may pan the shared LevelScreen.scrollX when the actor is more
 * than half the screen width away from it. The states chain 1, 2, 3, 4, 5, then 101 or 6; states
 * 6, 7, 77 and 777 end in 10; and 101 becomes 100 once posX passes bgWidth. State 3 moves on to 4
 * only after frameIndex has gone from 0 to 7.
 */
package app.game;

import app.core.Assets;
import app.render.LevelScreen;

public final class Actor {
  public int interval;
  private long lastTick;
  public int frameIndex;
  public int poseIndex;
  public int facing;
  public int state;
  public int posX;
  public int posY;
  public int counter;
  public int velocityX;
  public int velocityY;
  public int targetX;
  public int targetY;

  private void drift() {

    // Movement happens only while the actor is inside this sloped bound. For example, with
    // bgHeight 200, posY 150 and bgWidth 400, posX must be at least 275.
    if (2 * (LevelScreen.bgHeight - this.posY) >= LevelScreen.bgWidth - 25 - this.posX) {
      this.posY += this.velocityY;
      this.posX += this.velocityX;
    }

    if (facing != -1)
      this.facing = -1;

    // Masking the sign bit keeps the remainder non-negative, so the target moves 2 to 5 pixels
    // right and 2 to 5 pixels down on each call.
    this.targetX += (Assets.random.nextInt() & 0x7FFFFFFF) % 4 + 2;
    this.targetY += (Assets.random.nextInt() & 0x7FFFFFFF) % 4 + 2;
  }

  /**
   * Resets counter so the new state counts from zero, and snaps the target onto the current
   * position. Only events 77 and 777 set velocities; any other event keeps the old ones.
   */
  public final void handleEvent(int event) {
    this.counter = 0;

    this.targetX = this.posX;
    this.targetY = this.posY;

    this.frameIndex = (this.frameIndex + 1) % 6;
    this.poseIndex = (this.poseIndex + 1) % 6;
    this.state = event;

    if (event == 77) {
      this.velocityX = 4;
      this.velocityY = 2;
      return;
    }

    if (event == 777) {
      this.velocityX = 2;
      this.velocityY = 1;
    }
  }

  /**
   * State 2 tests posY >= 165, so clamping here makes the landing check fire exactly at the ground
   * line.
   */
  private void moveBy(int deltaX, int deltaY, int factor) {
    this.posX += deltaX;

    // vertical position never goes past 165
    if (this.posY + deltaY >= 165) {
      this.posY = 165;
    } else {
      this.posY += deltaY;
    }
  }

  public final void update() {
    // Because lastTick changes only after a step runs, steps stay at least interval ms apart, and
    // skipped calls do nothing.
    if (System.currentTimeMillis() - this.lastTick >= this.interval) {
      switch (state) {
      case 1:
        // The post-increment compares the old value, so the switch to state 2 happens on the
        // twelfth tick.
        if ((counter++) > 10) {
          this.state = 2;
          this.frameIndex = 2;
          this.counter = 0;
        }
        break;
      case 2:
        if (Math.abs(posX - LevelScreen.scrollX) > Assets.screenWidth / 2) {
          LevelScreen.scrollX -= this.velocityX;
        }

        // The speed multiplier steps up every ten ticks: counters 0 to 9 give 1, and 10 to 19 give
        // 2.
        int i = counter++ / 10 + 1;
        moveBy(i * this.velocityX, i * this.velocityY, 0);
        if (this.posY >= 165) {
          this.state = 3;
          this.frameIndex = 0;
          this.velocityY = 0;
          this.counter = 0;
          // The landing keeps the multiplier as horizontal speed, so a velocityX of 4 at i = 3
          // becomes 12.
          this.velocityX *= i;
        }
        break;
      case 3:
        moveBy(this.velocityX, this.velocityY, 0);
        // Frames 0 and 7 are each held for four ticks, because counter counts 0 to 2 and then
        // switches on the fourth tick. Frame 1 snaps back to 0.
        switch (this.frameIndex) {
        case 0:
          if (counter <= 2) {
            counter++;
          } else {
            this.frameIndex = 7;
            this.velocityY = -1;
            counter = 0;
          }

          break;
        case 7:
          if (counter <= 2) {
            counter++;
          } else {
            this.frameIndex = 8;
            this.velocityY = -1;
            counter = 0;
            this.state = 4;
            // The speed tier comes from barWidth: 99 gives 9, and 20 gives 1, which also sets
            // velocityY to 4.
            this.velocityX = LevelScreen.barWidth / 11;
            if (velocityX < 2)
              this.velocityY = 4;

            System.out.println(new StringBuffer().append("vx===").append(this.velocityX).toString());
          }
          break;
        case 1:
          this.frameIndex = 0;
        }

        if (Math.abs(this.posX - LevelScreen.scrollX) > Assets.screenWidth / 2) {
          LevelScreen.scrollX -= this.velocityX;
        }

        break;
      case 4:
        counter++;
        // Acts as gravity. The counter starts at 0, so the first four ticks add 0 and ticks 5 to 9
        // add 1.
        velocityY += counter / 5;
        if (2 * (LevelScreen.bgHeight - this.posY) >= LevelScreen.bgWidth - 25 - this.posX) {
          this.posY += velocityY;
          this.posX += velocityX + 2;
        } else {
          this.state = 5;
        }

        // Fast actors show frame 9, then 8, then a random 0 to 2 on even counters. Slow actors
        // count frameIndex up until counter 6, and middle speeds keep their frame.
        if (this.velocityX >= 8) {
          switch (this.counter) {
            case 2:
              this.frameIndex = 9;
              break;
            case 3:
              this.frameIndex = 8;
              break;
          }
          if (counter >= 4) {
            if (counter % 2 == 0)
              this.frameIndex = (Assets.random.nextInt() & 0x7FFFFFFF) % 3;
          }
        } else if (this.velocityX < 2) {
          if (counter <= 1) {
            this.frameIndex = 0;
          } else if (counter <= 6) {
            this.frameIndex += 1;
          }
        }

        // Gives one extra push of 8 + velocityX, which the scroll below matches with its 8 instead
        // of 2.
        if (this.state == 5) {
          this.posX += 8 + this.velocityX;
          this.counter = 0;
          this.velocityX = 4;
          this.velocityY = 2;
        }
        if (Math.abs(LevelScreen.scrollX - Assets.screenWidth) < LevelScreen.bgWidth - 25
            && Math.abs(posX - LevelScreen.scrollX) > Assets.screenWidth / 2) {
          LevelScreen.scrollX -= this.velocityX + (this.state == 5 ? 8 : 2);
        }
        break;
      case 5:
        counter++;
        // Uses the same barWidth tiers as state 4. At 8 or more it goes to 101 on tick 6. From 2
        // to 7 it shows frames 8, 7, 0, 1 and then goes to 101. Below 2 it moves to state 6 with a
        // random frame and pose and a target 5 to 9 pixels right and 5 to 10 pixels below.
        if (LevelScreen.barWidth / 11 >= 8) {
          if (counter <= 3) {
            frameIndex = (Assets.random.nextInt() & 0x7FFFFFFF) % 3;
          } else if (counter < 6) {
            frameIndex = 1;
          } else {
            state = 101;
          }
        } else if (LevelScreen.barWidth / 11 >= 2) {
          if (counter <= 1) {
            frameIndex = 8;
          } else if (counter <= 3) {
            frameIndex = 7;
          } else if (counter <= 5) {
            frameIndex = 0;
          } else if (counter <= 7) {
            frameIndex = 1;
          } else {
            state = 101;
          }
        } else {
          state = 6;
          counter = 0;
          frameIndex = (Assets.random.nextInt() & 0x7FFFFFFF) % 6;
          poseIndex = (Assets.random.nextInt() & 0x7FFFFFFF) % 6;
          targetX = (posX + (Assets.random.nextInt() & 0x7FFFFFFF) % 5 + 5);
          targetY = (posY + (Assets.random.nextInt() & 0x7FFFFFFF) % 6 + 5);
        }

        posY += velocityY;
        posX += velocityX;

        // Once scrollX is this far from the screen width, panning stops.
        if (Math.abs(LevelScreen.scrollX - Assets.screenWidth) >= LevelScreen.bgWidth - 25) {
          break;
        }
        if (Math.abs(posX - LevelScreen.scrollX) > Assets.screenWidth / 2) {
          LevelScreen.scrollX -= velocityX;
        }
        break;
      case 55:
        counter++;

        if (counter < 5) {
          // Frames alternate between 3 and 4 for counters 1 to 4.
          frameIndex = 3 + counter % 2;
        }

        if (posX >= targetX) {
          frameIndex = 2;
          velocityX = 4;
          velocityY = 2;
        }

        // After thirteen ticks the actor leaves through state 101.
        if (counter >= 13) {
          state = 101;
          System.out.println("level win...");
        }

        posY += velocityY;
        posX += velocityX;
        break;
      case 6:
        // Cycles frame and pose for seven ticks, and drift keeps running on every tick, including
        // the tick that moves to state 10.
        if (counter <= 6) {
          counter++;

          frameIndex = (frameIndex + 1) % 6;
          poseIndex = (poseIndex + 1) % 6;
        } else {
          state = 10;
        }

        drift();
        break;
      case 7:
        if (counter <= 6) {
          counter++;
          poseIndex = (poseIndex + 1) % 6;
        } else {
          state = 10;
        }

        drift();

        break;
      // Moves in a straight line until posX passes bgWidth. State 100 matches no case, so later
      // steps only print.
      case 101:
        posY += velocityY;
        posX += velocityX;

        if (posX > LevelScreen.bgWidth) {
          state = 100;
        }
        break;
      case 10:
        drift();

        break;

      case 77:
        // Runs sixteen ticks (counter 0 to 15) inside the same bound as drift. The target moves by
        // the velocity plus 2 to 5 pixels.
        if (counter <= 15) {

          counter++;
          this.frameIndex = (this.frameIndex + 1) % 6;
          this.poseIndex = (this.poseIndex + 1) % 6;

          if (2 * (LevelScreen.bgHeight - this.posY) >= LevelScreen.bgWidth - 25 - this.posX) {
            this.posY += this.velocityY;
            this.posX += this.velocityX;
          }

          this.targetX += this.velocityX + ((Assets.random.nextInt() & 0x7FFFFFFF) % 4 + 2);
          this.targetY += this.velocityY + ((Assets.random.nextInt() & 0x7FFFFFFF) % 4 + 2);
        } else {
          this.state = 10;
        }

        break;

      case 777:
        if (counter <= 6) {
          counter++;

          // Counter is already incremented here, so frame and pose advance on the first five of
          // the seven ticks.
          if (this.counter <= 5) {
            this.frameIndex = (this.frameIndex + 1) % 6;
            this.poseIndex = (this.poseIndex + 1) % 6;
          }
          if (2 * (LevelScreen.bgHeight - this.posY) >= LevelScreen.bgWidth - 25 - this.posX) {
            this.posY += this.velocityY;
            this.posX += this.velocityX;
          }

          this.targetX += this.velocityX + ((Assets.random.nextInt() & 0x7FFFFFFF) % 4 + 2);
          this.targetY += this.velocityY + ((Assets.random.nextInt() & 0x7FFFFFFF) % 4 + 2);
        } else {
          this.state = 10;
        }
        break;

      }

      System.out.println(new StringBuffer().append("state=").append(this.state).toString());
      // Stamped after the step, so the next interval is measured from when this step ended.
      this.lastTick = System.currentTimeMillis();
    }
  }

}
