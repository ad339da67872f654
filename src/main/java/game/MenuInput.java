package game;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/** The ticker: repaints the canvas, whose paint runs the game's state machine. */
final class MenuInput extends TimerTask {

    private final Canvas canvas;
    private final GameScreen screen;

    MenuInput(Canvas canvas, GameScreen screen) {
        this.canvas = canvas;
        this.screen = screen;
    }

    public final void run() {
        canvas.repaint();
        screen.serviceRepaints();
    }
}
