/*
 * Advances a small mode machine at most once per interval milliseconds: mode 1 counts timed ticks,
 * then mode 2 alternates phase.
 */
package app.game;

public final class StepTimer {
  public int speed;
  public int interval;
  private long lastTick;
  public int phase;
  public int mode;
  public int stage;
  public int limit;
  public int counter;
  public int ticks;

  public final void tick() {
    if (System.currentTimeMillis() - this.lastTick >= this.interval) {
      switch (mode) {
      case 1:
        // The old value is compared, so from counter 0 the switch happens on the twelfth timed
        // tick.
        if ((counter++) > 10) {
          mode = 2;
          phase = 2;
          counter = 0;
        }
        break;
      case 2:
        // toggle between the two phases
        ++phase;
        // Phase starts at 2 after the switch, so the sequence runs 1, 0, 1, …
        phase %= 2;

        break;

      }
      this.lastTick = System.currentTimeMillis();
    }
  }

}
