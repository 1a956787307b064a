/*
 * Drives the stage select to the locked stage 4 and checks activation and the knife purchase
 * through an Activation subclass that counts its answers and returns true when built as paid, else
 * the base answer. Unpaid, stage 4 stays closed and the shadow knives stay at 3; paid, activation
 * opens stage 4 and gives knives, a second purchase adds ten, both are stored in the records, and
 * the settings reset clears progress and knives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import org.junit.Test;

/** The trial gate and the two purchases through the billing stand-in. */
public class BillingTest {

    /** The stand-in, counting the answers it gives; paid when the test says so. */
    static final class TestActivation extends Activation {
        final boolean paid;
        int answers;

        TestActivation(GameMain owner, boolean paid) {
            super(owner);
            this.paid = paid;
        }

        /**
         * Counting calls lets a test tell a cancelled dialog (no call) from a refused payment (one
         * call).
         */
        protected boolean answer(int feeKind) {
            answers++;
            return paid || super.answer(feeKind);
        }
    }

    /** The stage select at stage 4, stages 1 to 3 cleared, with the test's stand-in. */
    static TestActivation atStage4(boolean paid) throws Exception {
        GameMain host = menu();
        TestActivation activation = new TestActivation(host, paid);
        host.activation = activation;
        // 2 marks a stage cleared, 1 open but not cleared and 0 locked, as the play tests show
        // after clearing stage 1.
        PlayScene.progress = new int[] {2, 2, 2, 1, 0, 0};
        press(FIRE);
        waitFor("the stage select", () -> GameMain.sceneId == 5 && play().mode == 9);
        press(LEFT, LEFT, LEFT);
        return activation;
    }

    @Test
    public void stage4AsksToActivateAndStaysClosedUnpaid() throws Exception {
        TestActivation activation = atStage4(false);
        press(FIRE);
        assertTrue(Dialog.isShowing());
        // RIGHT_SOFT cancels without asking; FIRE reopens the prompt and LEFT_SOFT confirms it,
        // which asks once.
        press(RIGHT_SOFT, FIRE);
        assertEquals("cancelled: nothing asked", 0, activation.answers);
        press(LEFT_SOFT);
        // feePending back at false means the answer was handled, not only asked.
        waitFor("the answer", () -> activation.answers == 1 && !PlayScene.feePending);
        assertEquals(9, play().mode);
        assertFalse(GameMain.isActivated);
        press(FIRE);
        assertTrue("asked again", Dialog.isShowing());
        assertEquals(9, play().mode);
    }

    @Test
    public void buyingKnivesUnpaidKeepsTheCounts() throws Exception {
        TestActivation activation = atStage4(false);
        press(RIGHT, RIGHT, RIGHT, FIRE, RIGHT);
        assertEquals(8, play().mode);
        press(LEFT_SOFT);
        assertTrue(Dialog.isShowing());
        press(LEFT_SOFT);
        waitFor("the answer", () -> activation.answers == 1 && !PlayScene.feePending);
        assertEquals(8, play().mode);
        // The refused purchase leaves knives[1] at 3.
        assertEquals(3, PlayScene.knives[1]);
    }

    @Test
    public void paidActivationAndKnivesAreGivenSavedAndResetClearsThem() throws Exception {
        atStage4(true);
        press(FIRE, LEFT_SOFT);
        waitFor("stage 4 in play", () -> play().mode == 4 && GameMain.isActivated);
        assertEquals(3, field(play(), "stage"));
        // Paid activation leaves 8 shadow knives, both in memory and in record 1 at index 7.
        assertEquals(8, PlayScene.knives[1]);
        assertEquals(8, MainCanvas.readRecord(1, 7));
        press(FIRE, RIGHT_SOFT, DOWN, DOWN, FIRE);
        waitFor("the menu", () -> GameMain.sceneId == 4 && GameMain.sceneFrame > 12);
        press(FIRE);
        waitFor("the stage select", () -> GameMain.sceneId == 5 && play().mode == 9);
        press(FIRE, RIGHT, LEFT_SOFT, LEFT_SOFT);
        // The paid purchase adds ten, 8 to 18, and is written to the record at once.
        waitFor("ten shadow knives", () -> PlayScene.knives[1] == 18 && play().mode == 8);
        assertEquals(18, MainCanvas.readRecord(1, 7));
        press(FIRE, RIGHT_SOFT, RIGHT_SOFT);
        waitFor("the menu", () -> GameMain.sceneId == 4 && GameMain.sceneFrame > 12);
        press(RIGHT, RIGHT, FIRE);
        waitFor("settings", () -> GameMain.sceneId == 6);
        press(DOWN, FIRE, LEFT_SOFT);
        // progress[2] at 0 marks the reset done: only stage 1 stays open and the knives and their
        // record go to 0.
        waitFor("the reset", () -> PlayScene.progress[2] == 0);
        assertEquals(1, PlayScene.progress[0]);
        assertEquals(0, PlayScene.knives[1]);
        assertEquals(0, MainCanvas.readRecord(1, 7));
    }
}
