/*
 * Word-wraps a text into lines and draws them through a shared bitmap font. setText must run
 * before drawLines, because drawLines reads the wrapped lines that setText stores. The static
 * helpers draw single strings at a given x, or at x shifted by half the string's width.
 */
package game;

import app.core.Assets;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextBox {

    /**
     * Shared by every instance and replaced each time a TextBox is constructed.
     */
    private static Font font;

    private int width;
    private String[] lines;

    public TextBox(int width, int lines) {
        this.width = width;
        font = new Font();
        Font.load();
    }

    public static void drawString(Graphics g, String text, int x, int y, Image image) {
        Font.draw(g, text, x, y, Assets.textFont, image);
    }

    public static void drawStringCentered(Graphics g, String text, int x, int y, Image image) {
        Font.draw(g, text, x + Font.width(text) / 2, y, Assets.textFont, image);
    }

    public static void drawStringRight(Graphics g, String text, int x, int y, Image image) {
        Font.draw(g, text, x - Font.width(text) / 2, y, Assets.textFont, image);
    }

    /**
     * Draws each stored line at width / 2. Line i goes at dy + i * height, so the third argument
     * is the row spacing. Null entries are skipped.
     */
    public final void drawLines(Graphics g, int dy, int height, Image image) {
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null) {
                drawString(g, lines[i], width / 2, dy + i * height, image);
            }
        }
    }

    /**
     * Splits the text on single spaces and wraps the words at maxWidth characters. An empty text
     * yields one empty word.
     */
    public final void setText(String text, int maxWidth) {
        int i = 0;
        int j = 0;
        Vector words = new Vector();
        String delimiter = " ";
        j = text.indexOf(delimiter);
        while (j < text.length() && j != -1) {
            words.addElement(text.substring(i, j));
            i = j + delimiter.length();
            j = text.indexOf(delimiter, j + delimiter.length());
        }
        // With a one-character delimiter this is substring(i): everything after the last space.
        words.addElement(text.substring(i + 1 - delimiter.length()));
        String[] strings = new String[words.size()];
        for (i = 0; i < words.size(); i++) {
            strings[i] = (String) words.elementAt(i);
        }
        this.lines = wrapWords(strings, maxWidth);
    }

    /**
     * Builds lines greedily. A word that would push a line past wrapLimit characters starts a new
     * line.
     */
    private static String[] wrapWords(String[] words, int wrapLimit) {
        String newStr = "";
        String currentLine = "";
        Vector lines = new Vector();
        for (int i = 0; i < words.length; i++) {
            // The first line always begins with a space. Example: words "ab" and "cd" with limit 5
            // give " ab" and then "cd".
            newStr = currentLine + " " + words[i];
            if (newStr.length() > wrapLimit) {
                lines.addElement(currentLine);
                newStr = words[i];
            }
            currentLine = newStr;
        }
        lines.addElement(newStr);
        // One slot larger than needed, so the last entry stays null, and drawLines skips it.
        String[] wrappedLines = new String[lines.size() + 1];
        for (int i = 0; i < lines.size(); i++) {
            wrappedLines[i] = (String) lines.elementAt(i);
        }
        return wrappedLines;
    }
}
