/*
 * Starts the game once, waits for scene 0 and stops the frame loop, so each test drives TextPanel,
 * the record helpers and Dialog by hand. frame sets the key MainCanvas reports and paints one
 * dialog frame, so a dialog's steps are counted in calls to frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

/** The text, record and dialog rules, frame by frame, with the frame loop stopped. */
public class RulesTest {

    private static Graphics g;

    @BeforeClass
    public static void stoppedAfterLoading() throws Exception {
        start();
        waitFor("the loaded game", () -> GameMain.sceneId == 0);
        // With the loop stopped, no game frame can change keyPressed or close a dialog between
        // steps.
        MainCanvas.setActive(false);
        Thread.sleep(200);
        g = MainCanvas.graphics;
    }

    private static void frame(int key) {
        MainCanvas.keyPressed = key;
        Dialog.paint(g);
    }

    @Test
    public void textBreaksAtMarksAndWidthAndTurnsPageByPage() throws Exception {
        TextPanel text = new TextPanel();
        // "\\" is one backslash, the page mark the layout below uses.
        text.setText("a|b\\c\nd");
        // Without layout only '|' and the newline break, giving a, b\c and d.
        assertEquals("no page mark unless laid out", 3, text.countLines());
        text.layout(220, 3 * MainCanvas.fontHeight, "\\", "|", false, true);
        // Laid out, the backslash also breaks: a, b, c, d, with c beginning the second page.
        assertEquals(4, text.lineCount);
        MainCanvas.keyPressed = DOWN;
        // Anchor 20 is TOP | LEFT.
        text.paintPage(0, 0, 20, false, true, 0, null);
        assertEquals("the page mark ends the first page", 2, text.firstLine);
        text.paintPage(0, 0, 20, false, true, 0, null);
        assertEquals("no page after the last", 2, text.firstLine);
        MainCanvas.keyPressed = UP;
        text.paintPage(0, 0, 20, false, true, 0, null);
        assertEquals(0, text.firstLine);
        text.setText("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW");
        assertTrue("wrapped", text.lineCount > 1);
        text.scrollTo(99);
        // scrollTo clamps to lineCount - visibleLines, or to 0 when all lines fit.
        assertEquals("scrolled to the last full view", Math.max(0, text.lineCount - text.visibleLines), text.firstLine);
    }

    @Test
    public void recordsKeepTheirDefaultsUntilStoredValuesAreRead() throws Exception {
        // Defaults from initRecords are what readRecord returns until loadRecords reads stored
        // values in; neither a write nor a later default shows the stored values before that.
        MainCanvas.initRecords(7, 5, 1);
        MainCanvas.loadRecords();
        assertEquals("nothing stored yet", 7, MainCanvas.readRecord(5, 1));
        MainCanvas.writeRecord(5, new int[] {5, 6});
        MainCanvas.initRecords(9, 5, 1);
        assertEquals(9, MainCanvas.readRecord(5, 1));
        MainCanvas.loadRecords();
        assertEquals(5, MainCanvas.readRecord(5, 0));
        assertEquals(6, MainCanvas.readRecord(5, 1));
    }

    @Test
    public void dialogsTakeKeysFromTheFrameAfterTheyOpen() throws Exception {
        // The FIRE in the frame the dialog opens is ignored; the next FIRE confirms, and the
        // dialog closes only on the frame after.
        Dialog.showConfirm("?", "ok", "no");
        frame(FIRE);
        assertFalse("the opening key is not taken", Dialog.isConfirmed());
        frame(FIRE);
        assertTrue(Dialog.isConfirmed() && Dialog.isShowing());
        frame(MainCanvas.NO_KEY);
        assertFalse("closed a frame later", Dialog.isShowing());
        Dialog.showConfirm("?", "ok", "no");
        frame(MainCanvas.NO_KEY);
        frame(RIGHT_SOFT);
        assertTrue(Dialog.isCancelled());
        frame(MainCanvas.NO_KEY);
        // With -1 the message stays up until a key, which closes it without confirming.
        Dialog.showMessage("!", -1);
        frame(MainCanvas.NO_KEY);
        frame(MainCanvas.NO_KEY);
        assertTrue(Dialog.isShowing());
        frame(FIRE);
        assertFalse("any key closes it, confirming nothing", Dialog.isShowing() || Dialog.isConfirmed());
        // With 2, keys don't close the message: it is still up after two frames and gone after the
        // third.
        Dialog.showMessage("!", 2);
        frame(FIRE);
        frame(FIRE);
        assertTrue(Dialog.isShowing());
        frame(MainCanvas.NO_KEY);
        assertFalse("timed out", Dialog.isShowing());
        assertEquals("no result from a plain dialog", -1, Dialog.takeResult());
    }
}
