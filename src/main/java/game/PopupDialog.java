package game;

import app.core.Assets;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** A box over the background with lines of text; up and down scroll them. */
final class PopupDialog {

    private static final int ROWS = 12;

    /** Set once the box is filled and may be shown. */
    boolean closed;
    final String[] lines;
    private int top;

    PopupDialog(String[] lines) {
        this.lines = lines;
    }

    final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(8, 50, Assets.screenWidth - 16, ROWS * 16 + 16);
        g.setColor(0xffffff);
        g.drawRect(8, 50, Assets.screenWidth - 16, ROWS * 16 + 16);
        // Stops at the last line, so a list shorter than ROWS draws only what it has.
        for (int i = 0; i < ROWS && top + i < lines.length; i++) {
            TextBox.drawString(g, lines[top + i], Assets.screenWidth / 2, 58 + i * 16, Assets.colorText);
        }
    }

    final void keyPressed(int key) {
        if ((key == Canvas.UP || key == Assets.keyUp || key == Assets.keyUpAlt) && top > 0) {
            top--;
        } else if ((key == Canvas.DOWN || key == Assets.keyDown || key == Assets.keyDownAlt) && top + ROWS < lines.length) {
            top++;
        }
    }
}
