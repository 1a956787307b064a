package unnamed;

import static org.junit.Assert.fail;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import st.STA;

/** Starts the real MIDlet in MicroEmulator's headless mode, in-process, and drives it with key codes. */
final class Game {

    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts the MIDlet anew with the README's arguments (and extra ones) and waits for its canvas. */
    static void start(String... extra) throws Exception {
        STA old = STA.midlet;
        String args = System.getProperty("game.args") + " " + String.join(" ", extra);
        Headless.main(args.trim().split(" +"));
        waitFor("the MIDlet's canvas", () -> STA.midlet != old && display().getCurrent() instanceof MainCanvas);
    }

    /** A new MIDlet, carried through logos, loading and intro to the main menu, ready for keys. */
    static GameMain menu(String... extra) throws Exception {
        start(extra);
        waitFor("the end of the intro", () -> GameMain.sceneId == 0 && GameMain.sceneFrame > 74);
        press(FIRE);
        waitFor("the main menu", () -> GameMain.sceneId == 4 && GameMain.sceneFrame > 12);
        return host();
    }

    static GameMain host() {
        return (GameMain) ((MainCanvas) display().getCurrent()).host;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(STA.midlet).getDisplayAccess();
    }

    /** Presses and releases each key, a few frames apart. */
    static void press(int... keys) throws Exception {
        for (int i = 0; i < keys.length; i++) {
            display().keyPressed(keys[i]);
            display().keyReleased(keys[i]);
            Thread.sleep(220);
        }
    }

    static void waitFor(String what, Condition condition) throws Exception {
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (condition.holds()) {
                return;
            }
        }
        fail("waited in vain for " + what + " (scene " + GameMain.sceneId + ", frame " + GameMain.sceneFrame + ")");
    }

    /** Presses and releases a key and waits about a frame. */
    static void tap(int key) throws Exception {
        display().keyPressed(key);
        display().keyReleased(key);
        Thread.sleep(70);
    }

    /** The value of a private field of the game. */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static PlayScene play() throws Exception {
        return (PlayScene) field(host(), "subScene");
    }

    /** Whether the MIDlet has ended: the emulator's launcher runs in its place. */
    static boolean ended() {
        return MIDletBridge.getCurrentMIDlet() != STA.midlet;
    }

    /** The frame shown now, as RGB pixels. */
    static int[] frame() {
        Image frame = Image.createImage(240, 320);
        ((MainCanvas) display().getCurrent()).paint(frame.getGraphics());
        int[] rgb = new int[240 * 320];
        frame.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    /** The colour of a pixel of the frame shown now. */
    static int pixel(int x, int y) {
        return frame()[y * 240 + x] & 0xffffff;
    }
}
