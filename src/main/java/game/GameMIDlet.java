/*
 * Starts the game and keeps the top-5 scores in a record store named "scores", as one record of
 * five big-endian ints. On the first startApp the table is read before the GameScreen is built, so
 * the screen starts with loaded scores. Later startApp calls only make the existing screen current
 * again. Player writes into scores and then calls saveScores to store the whole table.
 */
package game;

import app.core.Assets;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameMIDlet extends MIDlet {

    /** The local top-5 table, highest first. */
    int[] scores = new int[5];
    private GameScreen screen;

    protected final void startApp() {
        // Null only on the first start, so resuming after a pause keeps the same screen and
        // scores.
        if (screen == null) {
            loadScores();
            screen = new GameScreen(this, new Assets(this));
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    public final void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    private void loadScores() {
        try {
            RecordStore store = RecordStore.openRecordStore("scores", true);
            // An empty store, as on a first run, leaves the table all zeros.
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < scores.length; i++) {
                    scores[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        } catch (IOException e) {
            System.out.println("scores not read: " + e);
        } catch (RecordStoreException e) {
            System.out.println("scores not read: " + e);
        }
    }

    final void saveScores() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < scores.length; i++) {
                out.writeInt(scores[i]);
            }
            // Twenty bytes for the five-entry table, four per int.
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("scores", true);
            // The table lives in record 1: overwrite it once it exists, otherwise add it.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (IOException e) {
            System.out.println("scores not saved: " + e);
        } catch (RecordStoreException e) {
            System.out.println("scores not saved: " + e);
        }
    }
}
