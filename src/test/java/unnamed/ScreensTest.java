/*
 * Walks the settings, help and about screens, the dialog test screen 109 and the developer screens
 * 107, 108, 110 and 11 through real key presses. Checks cover the volume and its record, single
 * pixels of the drawn frame, dialog results and the scene each screen leads to.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import java.util.Arrays;

import org.junit.Test;

/** Settings, the text screens, the dialogs and the developer screens. */
public class ScreensTest {

    /**
     * The colour of a lit volume bar, compared against single pixels.
     */
    private static final int BAR = 2758144;

    @Test
    public void settingsChangeTheVolumeAndKeepResetLocked() throws Exception {
        menu();
        press(RIGHT, RIGHT, FIRE);
        waitFor("settings", () -> GameMain.sceneId == 6);
        // Volume moves 20 a step and clamps at 0 and 100: three RIGHTs from 60 reach 100, six
        // LEFTs reach 0.
        press(RIGHT, RIGHT, RIGHT);
        assertEquals(100, MainCanvas.volume);
        assertEquals("the fifth bar", BAR, pixel(153, 131));
        press(LEFT, LEFT, LEFT, LEFT, LEFT, LEFT);
        assertEquals(0, MainCanvas.volume);
        assertEquals("no bar", 0x2db549, pixel(121, 143));
        assertFalse("music off at 0", TestMixer.playing(8000));
        press(RIGHT);
        assertEquals(BAR, pixel(121, 143));
        // The music is off at 0 and must start again once the volume goes back to 20.
        assertTrue("music again from 0 to 20", TestMixer.playing(8000));
        press(DOWN, FIRE);
        // With only stage 1 open, reset shows a message instead of a confirm; FIRE closes it,
        // confirming nothing, and progress stays.
        assertTrue("reset is locked before stage 3", Dialog.isShowing());
        press(FIRE);
        assertFalse(Dialog.isConfirmed() || Dialog.isShowing());
        assertEquals(1, PlayScene.progress[0]);
        press(RIGHT_SOFT);
        waitFor("the menu", () -> GameMain.sceneId == 4);
        // Leaving settings stores the last volume, 20, which readRecord(2, 0) reads back.
        assertEquals("volume saved", 20, MainCanvas.readRecord(2, 0));
    }

    @Test
    public void helpScrollsWithArrowsThatLightWhileHeld() throws Exception {
        menu();
        press(RIGHT, FIRE);
        waitFor("the extra tab", () -> GameMain.sceneFrame > 12 && GameMain.sceneFrame < 100);
        press(FIRE);
        waitFor("help", () -> GameMain.sceneId == 7);
        Thread.sleep(200);
        assertEquals("no up arrow at the top", 0xffffe1, pixel(120, 78));
        assertEquals("down arrow", 0x966e3c, pixel(120, 266));
        // Ten DOWNs reach the end of the help text, so the arrows swap: up shows, down goes.
        press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals("up arrow", 0x966e3c, pixel(120, 78));
        assertEquals("no down arrow at the end", 0xffffe1, pixel(120, 266));
        // UP is held across frames before release, so the arrow is drawn in its lit colour.
        display().keyPressed(UP);
        Thread.sleep(250);
        assertEquals("lit while held", 0xbba383, pixel(120, 78));
        display().keyReleased(UP);
        press(RIGHT_SOFT);
        waitFor("the menu", () -> GameMain.sceneId == 4 && GameMain.sceneFrame > 12);
        press(RIGHT, FIRE);
        waitFor("about", () -> GameMain.sceneId == 8);
    }

    @Test
    public void testDialogsGiveTheirResultsAndCommands() throws Exception {
        GameMain host = menu();
        // requestScene jumps straight to a scene id, here the dialog test screen.
        host.requestScene(109);
        waitFor("screen 109", () -> GameMain.sceneId == 109);
        // '7' opens a timed message; '*' a list whose chosen index, 1 after DOWN, is shown; '0' a
        // value picker ending at 2; '9' a confirm that goes to the menu only when confirmed; '#' a
        // command dialog whose LEFT_SOFT leads to the menu.
        press('7');
        assertTrue(Dialog.isShowing());
        waitFor("the timed message to close", () -> !Dialog.isShowing());
        press('*', DOWN, FIRE);
        waitFor("the chosen index", () -> Dialog.isShowing() && Dialog.selectedIndex() == 1);
        waitFor("the message to close", () -> !Dialog.isShowing());
        press('0', RIGHT, RIGHT, RIGHT, LEFT, FIRE);
        waitFor("the chosen value", () -> Dialog.isShowing() && Dialog.selectedValue() == 2);
        waitFor("the message to close", () -> !Dialog.isShowing());
        press('9', RIGHT_SOFT);
        assertEquals("cancelled", 109, GameMain.sceneId);
        press('9', FIRE);
        waitFor("the menu after the confirm", () -> GameMain.sceneId == 4);
        host.requestScene(109);
        waitFor("screen 109", () -> GameMain.sceneId == 109);
        press('#', LEFT_SOFT);
        waitFor("the menu after the command", () -> GameMain.sceneId == 4);
    }

    @Test
    public void developerScreensAnswerTheirKeys() throws Exception {
        GameMain host = menu();
        host.requestScene(107);
        waitFor("screen 107", () -> GameMain.sceneId == 107);
        // frame() repaints the canvas into an image, so comparing two frames shows whether a key
        // changed what is drawn.
        int[] before = frame();
        press('6');
        assertFalse("anchor name", Arrays.equals(before, frame()));
        before = frame();
        press('3');
        assertFalse("transform name", Arrays.equals(before, frame()));
        press(RIGHT_SOFT);
        waitFor("the menu", () -> GameMain.sceneId == 4);
        host.requestScene(108);
        waitFor("screen 108", () -> GameMain.sceneId == 108);
        before = frame();
        // Held down rather than pressed and released, so the screen shows the key by name while it
        // is down.
        display().keyPressed('5');
        Thread.sleep(250);
        assertFalse("held key by name", Arrays.equals(before, frame()));
        display().keyReleased('5');
        host.requestScene(110);
        waitFor("screen 110", () -> GameMain.sceneId == 110);
        assertEquals(0, pixel(5, 5));
        // 'd' then '8' set the screen height to 10, which turns pixel (5, 5) white.
        press('d', '8');
        assertEquals("screen height 10", 0xffffff, pixel(5, 5));
        host.requestScene(11);
        waitFor("screen 11", () -> GameMain.sceneId == 11);
        press(RIGHT_SOFT);
        waitFor("the menu", () -> GameMain.sceneId == 4);
    }
}
