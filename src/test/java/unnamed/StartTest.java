/*
 * Drives the game from launch through its menus and checks what it shows, which scene it reaches,
 * which URLs it hands out and which sounds it plays. Each test calls the statically imported start
 * or menu from Game, presses keys and polls GameMain's scene id, scene frame and screen pixels
 * through waitFor. Outgoing URLs are caught through a Message listener installed once, when the
 * class loads, into the shared urls list. Sound is checked through TestMixer, which identifies
 * each clip by its length in frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** The start, the menus, more games, exit, the QQ game centre and the sound. */
public class StartTest {

    /** The URLs the MIDlet handed to the platform. */
    static final List<String> urls = new ArrayList<String>();

    static {
        // Collects the URLs for every test in the class, so each test looks for its own expected
        // URL with contains rather than by position.
        Message.addListener((level, title, text, e) -> {
            if (text != null && text.indexOf("URL: ") > 0) {
                urls.add(text.substring(text.indexOf("URL: ") + 5));
            }
        });
    }

    @Test
    public void startsFromTheLogosThroughLoadingAndIntroToTheMenu() throws Exception {
        start();
        waitFor("logo 0", () -> GameMain.sceneId == 25 && GameMain.sceneFrame == 0 && pixel(0, 0) == 0xffffff);
        waitFor("logo 1 on its top-left colour", () -> pixel(0, 0) == 0x1e3c78);
        waitFor("the loading scene", () -> GameMain.sceneId == 3);
        waitFor("the loading bar at 100 %", () -> pixel(195, 204) == 0xffffff);
        waitFor("the intro", () -> GameMain.sceneId == 0);
        press(FIRE);
        // A FIRE press during the intro must leave the scene id at 0.
        assertEquals("no key ends the intro before its wipes", 0, GameMain.sceneId);
        // Only after frame 74 of the intro is a key press expected to leave it for the main menu.
        waitFor("the intro's end", () -> GameMain.sceneFrame > 74);
        press('7');
        waitFor("the main menu", () -> GameMain.sceneId == 4);
    }

    @Test
    public void menuKeysMoveAndTheChosenItemRunsItsAction() throws Exception {
        menu();
        // These key presses move the selection and must not open any item themselves; only the
        // following 'g' confirms, and it must land on scene 6.
        press('6', 'h', 't', 'b', 'f', '6');
        press('g');
        waitFor("settings, the third item", () -> GameMain.sceneId == 6);
    }

    @Test
    public void extraTabHoldsThreeItemsAndRightSoftKeyComesBack() throws Exception {
        menu();
        press(RIGHT, FIRE);
        waitFor("the extra tab", () -> GameMain.sceneFrame > 12 && GameMain.sceneFrame < 100);
        // Three LEFT presses starting from the extra tab's default item bring the selection back
        // to help.
        press(LEFT, LEFT, LEFT, FIRE);
        waitFor("help, its first item", () -> GameMain.sceneId == 7);
        press(RIGHT_SOFT);
        waitFor("the menu", () -> GameMain.sceneId == 4 && GameMain.sceneFrame > 12);
        press(RIGHT_SOFT);
        waitFor("the main tab", () -> GameMain.sceneFrame > 12);
        press(RIGHT, FIRE);
        waitFor("settings, on the main tab", () -> GameMain.sceneId == 6);
    }

    @Test
    public void moreGamesTurnAndDownloadTheChosenGame() throws Exception {
        menu();
        press(LEFT, LEFT, FIRE);
        waitFor("more games", () -> GameMain.sceneId == 126);
        press(RIGHT, FIRE);
        assertTrue(Dialog.isShowing());
        press(LEFT_SOFT);
        waitFor("the URL of game 2", () -> urls.contains("http://localhost:8080/games/2"));
        assertFalse(ended());
        // FIRE followed at once by RIGHT_SOFT cancels the dialog, so no URL for game 3 may appear.
        press(LEFT, LEFT, FIRE, RIGHT_SOFT);
        assertFalse("cancelled", urls.contains("http://localhost:8080/games/3"));
        // The eight-second pause lets the turning list come round, so that the next confirmed
        // download is game 1.
        Thread.sleep(8000);
        press(LEFT_SOFT, FIRE);
        waitFor("the next game after a lap", () -> urls.contains("http://localhost:8080/games/1"));
        press(RIGHT_SOFT);
        waitFor("the menu", () -> GameMain.sceneId == 4);
    }

    @Test
    public void exitOpensMoreGamesWhoseBackKeyEndsTheMidlet() throws Exception {
        menu();
        press(LEFT, FIRE);
        waitFor("more games", () -> GameMain.sceneId == 126);
        assertFalse(ended());
        press(RIGHT_SOFT);
        waitFor("the MIDlet's end", Game::ended);
    }

    @Test
    public void qqGameCentreAsksThenHandsItsUrlAndEnds() throws Exception {
        menu();
        press(RIGHT, FIRE);
        waitFor("the extra tab", () -> GameMain.sceneFrame > 12 && GameMain.sceneFrame < 100);
        press(LEFT, FIRE);
        waitFor("the confirm", Dialog::isShowing);
        press(RIGHT_SOFT);
        waitFor("the menu again", () -> !Dialog.isShowing() && GameMain.sceneFrame > 100);
        press(FIRE);
        waitFor("the confirm", Dialog::isShowing);
        press(LEFT_SOFT);
        waitFor("the MIDlet's end", Game::ended);
        // Even after the MIDlet ends, the scene id stays at 125.
        assertEquals(125, GameMain.sceneId);
        waitFor("the game centre's URL", () -> urls.contains("http://localhost:8080/gamecenter"));
    }

    @Test
    public void menuMusicAndEffectsPlayAndPauseWithTheMidlet() throws Exception {
        menu();
        // 8000 frames picks out the menu music clip among all the clips that were opened.
        assertTrue("menu music", TestMixer.playing(8000));
        // Starts of the 2100-frame clip are counted before the key press; a higher count
        // afterwards proves that RIGHT played effect 11.
        int moves = TestMixer.starts(1000 + 1100);
        press(RIGHT);
        assertTrue("effect 11", TestMixer.starts(1000 + 1100) > moves);
        // Pausing the MIDlet through MIDletBridge must stop the music clip, and startApp must set
        // it playing again.
        MIDletBridge.getMIDletAccess(st.STA.midlet).pauseApp();
        assertFalse("paused", TestMixer.playing(8000));
        MIDletBridge.getMIDletAccess(st.STA.midlet).startApp();
        assertTrue("resumed", TestMixer.playing(8000));
    }
}
