package unnamed;

import javax.microedition.lcdui.Graphics;

/** Runs the loading scene 3: one loading stage a frame, with its progress bar, then scene 0. */
public final class SceneOverlay {

    private final SceneHost host;
    /** The next loading stage, 0 to 100; -1 outside the loading scene. */
    private int step = -1;

    public SceneOverlay(SceneHost host) {
        this.host = host;
    }

    public void clear() {
        step = -1;
    }

    public void init() {
        if (host.getSceneId() == 3) {
            step = 0;
        }
    }

    public void paint() {
        if (step < 0) {
            return;
        }
        if (step > 100) {
            step = -1;
            host.requestScene(0);
            return;
        }
        host.switchScene(step);
        Graphics g = MainCanvas.graphics;
        MainCanvas.clear(0);
        g.setColor(0xffffff);
        g.drawRect(40, 200, 160, 10);
        g.fillRect(42, 202, 157 * step / 100, 7);
        g.drawString(new StringBuffer().append(step).append('%').toString(), 120, 215, Graphics.TOP | Graphics.HCENTER);
        step += 10;
    }
}
