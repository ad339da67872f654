/*
 * Forwards each call unchanged to game.session, except paint, which goes to game.renderer. The
 * constructor calls reset at once, so game.session must exist before a PlayScreen is built.
 */
package game;

import javax.microedition.lcdui.Graphics;

/** Joins GameScreen to the level: LevelScreen plays it, LevelRenderer draws it. */
final class PlayScreen {

    private final GameScreen game;

    PlayScreen(GameScreen game) {
        this.game = game;
        reset();
    }

    final void reset() {
        game.session.reset();
    }

    final void paint(Graphics g) {
        game.renderer.paint(g);
    }

    final void update() {
        game.session.update();
    }

    final void onKey(int key) {
        game.session.onKey(key);
    }

    final void onKeyReleased() {
        game.session.release();
    }
}
