/*
 * Supplies a javax.sound mixer in which every line is a proxy Clip that plays nothing but records
 * the frame length it was opened with, how often it was started and whether it runs now. Each clip
 * appends its record to the shared clips list, and the tests query it through starts and playing
 * by frame length alone. Two sounds of equal length therefore count as one. Stopping a clip sends
 * a STOP event to its listeners, as a real clip would.
 */
package unnamed;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/** A sound device for the tests: its clips play nothing and keep what was asked of them. */
public class TestMixer extends MixerProvider {

    /** A clip the game opened: its length in frames and whether it plays now. */
    static final class Played {
        /**
         * Stays 0 until open reads the length from the AudioInputStream.
         */
        long frames;
        /**
         * Volatile because the game sets these fields on its own thread while the test thread
         * reads them.
         */
        volatile boolean running;
        volatile int starts;
        final List<LineListener> listeners = new ArrayList<LineListener>();
    }

    /**
     * Guarded by synchronizing on the list itself; records are only ever added, never removed.
     */
    static final List<Played> clips = new ArrayList<Played>();

    /**
     * An anonymous subclass is needed because Mixer.Info's constructor is protected.
     */
    private static final Mixer.Info INFO = new Mixer.Info("test", "tests", "plays nothing", "1") {
    };
    private static final Line.Info CLIP = new Line.Info(Clip.class);

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        // A dynamic proxy answers just the methods named below; any other method gets false if it
        // returns boolean and null otherwise.
        return (Mixer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Mixer.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getMixerInfo":
                    return INFO;
                case "isLineSupported":
                    // Only Clip lines are reported as supported, so the game is only offered
                    // clips.
                    return Clip.class.isAssignableFrom(((Line.Info) a[0]).getLineClass());
                case "getSourceLineInfo":
                    return new Line.Info[] {CLIP};
                case "getTargetLineInfo":
                    return new Line.Info[0];
                case "getLine":
                    // Every getLine call creates and registers a fresh clip, whatever line info is
                    // asked for.
                    return clip();
                case "getMaxLines":
                    // -1 is AudioSystem.NOT_SPECIFIED, so no limit on lines is reported.
                    return -1;
                default:
                    return m.getReturnType() == boolean.class ? false : null;
            }
        });
    }

    private static Clip clip() {
        Played played = new Played();
        synchronized (clips) {
            clips.add(played);
        }
        // A one-element array lets the handler use its own proxy as the event source, which is
        // created only after the lambda is written.
        Clip[] self = new Clip[1];
        self[0] = (Clip) Proxy.newProxyInstance(TestMixer.class.getClassLoader(), new Class[] {Clip.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "open":
                    played.frames = ((AudioInputStream) a[0]).getFrameLength();
                    return null;
                case "addLineListener":
                    played.listeners.add((LineListener) a[0]);
                    return null;
                case "start":
                case "loop":
                    played.running = true;
                    played.starts++;
                    return null;
                case "stop":
                    played.running = false;
                    // The listener list is copied, so a listener that adds a listener during
                    // update does not break the loop.
                    for (LineListener l : new ArrayList<LineListener>(played.listeners)) {
                        l.update(new LineEvent(self[0], LineEvent.Type.STOP, 0));
                    }
                    return null;
                case "isRunning":
                case "isActive":
                    return played.running;
                case "getLineInfo":
                    return CLIP;
                // Identity hashCode and equals let the proxy work as a key in hash collections and
                // listener lists.
                case "hashCode":
                    return System.identityHashCode(p);
                case "equals":
                    return p == a[0];
                default:
                    Class<?> t = m.getReturnType();
                    if (t == boolean.class) {
                        return false;
                    }
                    // A proxy returning null for a primitive return type throws, so int, long and
                    // float get zero.
                    return t == int.class ? (Object) 0 : t == long.class ? (Object) 0L : t == float.class ? (Object) 0f : null;
            }
        });
        return self[0];
    }

    /** How often clips of that many frames were started. */
    static int starts(long frames) {
        // Adds up the starts of every matching clip; two 2100-frame clips started once and twice
        // give 3.
        int n = 0;
        synchronized (clips) {
            for (Played c : clips) {
                n += c.frames == frames ? c.starts : 0;
            }
        }
        return n;
    }

    /** Whether a clip of that many frames plays now. */
    static boolean playing(long frames) {
        // True as soon as any clip of that length is running.
        synchronized (clips) {
            for (Played c : clips) {
                if (c.frames == frames && c.running) {
                    return true;
                }
            }
        }
        return false;
    }
}
