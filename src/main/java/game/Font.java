package game;

import app.core.Assets;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Bitmap font: a sheet is one row of equal cells, one for each character of CHARS. */
final class Font {

    private static final String CHARS = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_";

    /** Takes the cell size from the normal sheet. */
    static void load() {
        Assets.textFont = new int[]{Assets.fontImage.getWidth() / CHARS.length(), Assets.fontImage.getHeight()};
    }

    static int width(String text) {
        return text.length() * Assets.textFont[0];
    }

    /** Draws text centred on x, its top at y. */
    static void draw(Graphics g, String text, int x, int y, int[] font, Image sheet) {
        int left = x - text.length() * font[0] / 2;
        for (int i = 0; i < text.length(); i++) {
            int cell = CHARS.indexOf(Character.toUpperCase(text.charAt(i)));
            if (cell > 0) {     // a space, or a character the sheet lacks, leaves a gap
                g.drawRegion(sheet, cell * font[0], 0, font[0], font[1], Sprite.TRANS_NONE,
                        left + i * font[0], y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
