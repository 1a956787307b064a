/*
 * A thread runs the frame loop. Each pass moves the key latched since the last frame into
 * keyPressed, has the SceneHost update and draw into buffer, then copies buffer into shown under a
 * lock and repaints, so the platform's paint only shows finished frames. Key events arrive on the
 * platform's thread and set nextKey, lastKey and keyMask. Saved data sits in records, one int
 * array per record ID: initRecords lays defaults, loadRecords reads the store over them and
 * writeRecord writes one back, so defaults must be laid before loading.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import st.STA;

/** The game canvas: the frame loop, the keys, the frame buffer and the saved records. */
public final class MainCanvas extends Canvas implements Runnable {

    static final int NO_KEY = 268435455;
    private static final int FRAME_MILLIS = 66;
    private static final String STORE = "fruit_v1";

    public static Graphics graphics;
    public static Font font;
    public static int fontHeight;
    public static int screenWidth = 240;
    /** Key code pressed since the last frame, NO_KEY when none. */
    public static int keyPressed = NO_KEY;
    /** Code of the key held now, 0 when none. */
    public static int lastKey;
    /** Bit GameMain.keyToBit(code) is set while that key is held. */
    public static int keyMask;
    /** 0 to 100 in steps of 20. */
    public static int volume = 60;

    private static MainCanvas canvas;
    private static int nextKey = NO_KEY;
    /**
     * run checks this on each pass, so when setActive starts a new thread, an older loop still
     * running stops after its frame.
     */
    private static Thread loop;
    /**
     * Slot 0 is never read from the store, since record IDs start at 1.
     */
    private static int[][] records = new int[0][];

    private final Image buffer;
    /** The last whole frame, which paint shows while the next one is drawn. */
    private final Image shown;
    final SceneHost host;

    static {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        fontHeight = font.getHeight();
    }

    public MainCanvas() {
        setFullScreenMode(true);
        canvas = this;
        buffer = Image.createImage(240, 320);
        shown = Image.createImage(240, 320);
        graphics = buffer.getGraphics();
        graphics.setFont(font);
        host = new GameMain(this);
    }

    public void run() {
        while (loop == Thread.currentThread()) {
            long start = System.currentTimeMillis();
            takeKey();
            host.updateScene();
            host.paint(graphics);
            // paint reads shown on the platform's thread; the lock keeps it from showing a
            // half-copied frame.
            synchronized (shown) {
                shown.getGraphics().drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            repaint();
            // Waits for paint to finish before the rest of the frame is timed.
            serviceRepaints();
            // A frame that took 20 ms sleeps 46 ms; one that took 80 ms still sleeps 1 ms, so the
            // loop always yields.
            long rest = FRAME_MILLIS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * A static synchronized method locks MainCanvas.class, the same lock keyPressed takes, so no
     * press is lost between the read and the reset. Only the last press before a frame survives:
     * with two presses in one frame, the second is kept.
     */
    private static synchronized void takeKey() {
        keyPressed = nextKey;
        nextKey = NO_KEY;
    }

    protected void paint(Graphics g) {
        synchronized (shown) {
            g.drawImage(shown, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void keyPressed(int code) {
        synchronized (MainCanvas.class) {
            nextKey = code;
        }
        lastKey = code;
        int bit = GameMain.keyToBit(code);
        if (bit >= 0) {
            keyMask |= 1 << bit;
        }
    }

    protected void keyReleased(int code) {
        // Only the release of the last pressed key clears lastKey, while keyMask tracks each
        // mapped key on its own.
        if (lastKey == code) {
            lastKey = 0;
        }
        int bit = GameMain.keyToBit(code);
        if (bit >= 0) {
            keyMask &= ~(1 << bit);
        }
    }

    protected void showNotify() {
        setActive(true);
    }

    protected void hideNotify() {
        // Only the host pauses; the loop keeps running until setActive(false).
        host.pause();
    }

    /** Starts the frame loop, or stops it after the frame under way. */
    public static synchronized void setActive(boolean active) {
        // The null check keeps a second call from starting a second loop thread.
        if (active && loop == null) {
            loop = new Thread(canvas);
            loop.start();
        } else if (!active) {
            loop = null;
        }
    }

    public static void clear(int rgb) {
        graphics.setColor(rgb);
        graphics.fillRect(0, 0, 240, 320);
    }

    public static void resetKeys() {
        keyPressed = NO_KEY;
        nextKey = NO_KEY;
        lastKey = 0;
        keyMask = 0;
    }

    public static void exitGame() {
        setActive(false);
        STA.midlet.notifyDestroyed();
    }

    /**
     * prevIndex(0, 3, true) is 2; prevIndex(0, 3, false) stays 0.
     */
    public static int prevIndex(int i, int n, boolean wrap) {
        return i > 0 ? i - 1 : wrap ? n - 1 : 0;
    }

    public static int nextIndex(int i, int n, boolean wrap) {
        return i < n - 1 ? i + 1 : wrap ? 0 : n - 1;
    }

    /** Lays value in slot index of record r; loadRecords then reads over it what the store holds. */
    public static void initRecords(int value, int r, int index) {
        // Grows the outer array to r + 1 records and keeps the earlier ones.
        if (records.length <= r) {
            int[][] grown = new int[r + 1][];
            System.arraycopy(records, 0, grown, 0, records.length);
            records = grown;
        }
        // Grows record r to index + 1 slots; new slots hold 0 until set.
        if (records[r] == null || records[r].length <= index) {
            int[] old = records[r] == null ? new int[0] : records[r];
            records[r] = new int[index + 1];
            System.arraycopy(old, 0, records[r], 0, old.length);
        }
        records[r][index] = value;
    }

    /** Reads every record of the store fruit_v1 over the slots laid by initRecords. */
    public static void loadRecords() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // Stops at the store's next ID, so it never asks for a record that does not exist.
            for (int r = 1; r < records.length && r < store.getNextRecordID(); r++) {
                byte[] data = store.getRecord(r);
                // A record never laid by initRecords is skipped, as is an empty one that
                // writeRecord added as padding.
                if (records[r] == null || data == null) {
                    continue;
                }
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                // Reads whole ints only, and no more than the laid slots, so a shorter stored
                // record keeps the defaults of its later slots.
                for (int i = 0; i < data.length / 4 && i < records[r].length; i++) {
                    records[r][i] = in.readInt();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int readRecord(int r, int index) {
        return records[r][index];
    }

    /** Keeps the values as record r and writes them to the store fruit_v1. */
    public static void writeRecord(int r, int[] values) {
        // Going down from the highest index grows the record once, straight to its full size.
        for (int i = values.length - 1; i >= 0; i--) {
            initRecords(values[i], r, i);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < records[r].length; i++) {
                out.writeInt(records[r][i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // Adds empty records until ID r exists; the first write of record 2 to a new store
            // adds IDs 1 and 2.
            while (store.getNextRecordID() <= r) {
                store.addRecord(null, 0, 0);
            }
            store.setRecord(r, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
