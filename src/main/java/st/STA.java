package st;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameMain;
import unnamed.MainCanvas;

/** The game's MIDlet: shows the game canvas full screen and runs its frame loop. */
public class STA extends MIDlet {

    public static STA midlet;

    private MainCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            midlet = this;
            canvas = new MainCanvas();
            Display.getDisplay(this).setCurrent(canvas);
            MainCanvas.setActive(true);
        } else {
            GameMain.resumeAllSounds();
        }
    }

    protected void pauseApp() {
        GameMain.pauseAllSounds();
    }

    protected void destroyApp(boolean unconditional) {
        MainCanvas.setActive(false);
        GameMain.pauseAllSounds();
    }

    /** Asks the platform to open the URL and, when exit is set, ends the MIDlet. */
    public static void openUrl(String url, boolean exit) {
        try {
            midlet.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (exit) {
            MainCanvas.exitGame();
        }
    }
}
