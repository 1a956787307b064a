/*
 * Plays real stages through the headless MIDlet: clearing and failing a stage, a key landing in
 * the frame a stage ends, the fire knife, the pause menu, a locked stage, data kept over a restart
 * and the drawn animation frames. The static block points user.home at a new temp directory before
 * any test runs, so nothing the emulator stores under the home directory carries in from earlier
 * runs. Each test starts a new MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The game itself: stages, slicing, knives, pause, saved data and animations. */
public class PlayTest {

    static {
        try {
            // A static block can't throw a checked exception, so a failure here is rethrown
            // unchecked.
            System.setProperty("user.home", Files.createTempDirectory("home").toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** From the menu to the first stage's play, with the fire knife. */
    static PlayScene startStage(String... extra) throws Exception {
        menu(extra);
        press(FIRE);
        waitFor("the stage select", () -> GameMain.sceneId == 5 && play().mode == 9);
        // Two FIREs from the stage select reach mode 4, the mode these tests treat as play.
        press(FIRE, FIRE);
        assertEquals(4, play().mode);
        return play();
    }

    @Test
    public void slicingEnoughFruitClearsTheStageAndOpensTheNext() throws Exception {
        PlayScene game = startStage();
        // Taps '1' to '9' in turn, wrapping back to '1', until the stage leaves mode 4.
        for (int key = '1'; game.mode == 4; key = key == '9' ? '1' : key + 1) {
            tap(key);
        }
        assertEquals(true, field(game, "cleared"));
        assertEquals(10, field(game, "sliced"));
        // A clear needs 10 sliced fruit and opens stage 2: progress[0] becomes 2 and progress[1]
        // becomes 1.
        assertEquals(2, PlayScene.progress[0]);
        assertEquals(1, PlayScene.progress[1]);
        Thread.sleep(300);
        // These keys reach mode 8 only because stage 2 is now open.
        press(FIRE, RIGHT, FIRE);
        assertEquals("stage 2 is open", 8, game.mode);
    }

    @Test
    public void threeMissedFruitsFailTheStage() throws Exception {
        PlayScene game = startStage();
        // With no keys, fruit fall unsliced; three misses end the stage in mode 10 and leave stage
        // 2 locked.
        waitFor("the result", () -> game.mode == 10);
        assertEquals(3, field(game, "misses"));
        assertEquals(1, PlayScene.progress[0]);
        assertEquals(0, PlayScene.progress[1]);
    }

    @Test
    public void aKeyInTheFrameThatEndsTheStageLeavesItsResultShowing() throws Exception {
        PlayScene game = startStage();
        // Stopping the frame loop lets the test set misses to 3 and queue a key so both are
        // handled in the same frame.
        MainCanvas.setActive(false);
        Thread.sleep(200);
        java.lang.reflect.Field misses = PlayScene.class.getDeclaredField("misses");
        misses.setAccessible(true);
        misses.setInt(game, 3);
        display().keyPressed('5');
        // The key waits in the canvas's nextKey field until the loop runs again.
        waitFor("the key to reach the canvas", () -> field(display().getCurrent(), "nextKey").equals((int) '5'));
        MainCanvas.setActive(true);
        Thread.sleep(300);
        // The stage ends in that frame and the key must not leave the result, so mode stays 10.
        assertEquals("the result", 10, game.mode);
    }

    @Test
    public void knifeSlicesAllFruitOnTheScreen() throws Exception {
        PlayScene game = startStage();
        Thread.sleep(1500);
        // Copies are taken before '0' so each fruit that was then flying (state 1) and above 320 *
        // 8 can be checked after.
        int[] state = ((int[]) field(game, "state")).clone();
        int[] y = ((int[]) field(game, "fruitY")).clone();
        press('0');
        // One use of '0' leaves 2 fire knives.
        assertEquals(2, PlayScene.knives[0]);
        for (int i = 0; i < state.length; i++) {
            assertTrue("fruit " + i + " sliced", state[i] != 1 || y[i] >= 320 * 8 || ((int[]) field(game, "state"))[i] == 2);
        }
        assertTrue((Integer) field(game, "sliced") > 0);
    }

    @Test
    public void pauseContinuesOpensSettingsAndGoesToTheMenu() throws Exception {
        PlayScene game = startStage();
        Thread.sleep(1500);
        // '0' first slices fruit so sliced changes, which lets the resume check tell the same
        // stage from a new one; RIGHT_SOFT then pauses in mode 7.
        press('0', RIGHT_SOFT);
        assertEquals(7, game.mode);
        Object sliced = field(game, "sliced");
        press(FIRE);
        assertEquals(4, game.mode);
        assertEquals("the same stage", sliced, field(game, "sliced"));
        // From pause this opens settings; RIGHT_SOFT there returns to scene 5, still paused.
        press(RIGHT_SOFT, DOWN, FIRE);
        waitFor("settings", () -> GameMain.sceneId == 6);
        press(DOWN, FIRE);
        assertFalse("the volume alone", Dialog.isShowing());
        press(RIGHT_SOFT);
        waitFor("the paused game", () -> GameMain.sceneId == 5);
        assertEquals(7, game.mode);
        assertFalse("music stopped", TestMixer.playing(8000));
        press(DOWN, FIRE);
        waitFor("the menu", () -> GameMain.sceneId == 4);
    }

    @Test
    public void lockedStageSaysSo() throws Exception {
        menu();
        press(FIRE);
        waitFor("the stage select", () -> GameMain.sceneId == 5 && play().mode == 9);
        press(RIGHT, FIRE);
        // Stage 2 is locked on a fresh start, so FIRE shows a dialog and the select stays in mode
        // 9.
        assertTrue(Dialog.isShowing());
        assertEquals(9, play().mode);
    }

    @Test
    public void progressKnivesAndVolumeSurviveARestart() throws Exception {
        // "--rms file" makes the records outlive the restart below.
        startStage("--rms", "file");
        // Set in memory only; after the restart it must come back from the records.
        PlayScene.progress[1] = 1;
        Thread.sleep(1500);
        press('0', RIGHT_SOFT, DOWN, DOWN, FIRE);
        waitFor("the menu", () -> GameMain.sceneId == 4 && GameMain.sceneFrame > 12);
        press(RIGHT, RIGHT, FIRE);
        waitFor("settings", () -> GameMain.sceneId == 6);
        // LEFT lowers the default volume of 60 by one step of 20, to the 40 checked after the
        // restart.
        press(LEFT, RIGHT_SOFT);
        waitFor("the menu", () -> GameMain.sceneId == 4);
        // After ending the MIDlet the test overwrites progress, knives and volume in memory, so
        // only values read back from the records can pass.
        st.STA.midlet.notifyDestroyed();
        PlayScene.progress[1] = 0;
        PlayScene.knives[0] = 3;
        MainCanvas.volume = 60;
        start("--rms", "file");
        waitFor("the loaded data", () -> GameMain.sceneId == 0);
        assertEquals(1, PlayScene.progress[1]);
        assertEquals(2, PlayScene.knives[0]);
        assertEquals(40, MainCanvas.volume);
    }

    @Test
    public void introAndMenuDrawTheirAnimationFrames() throws Exception {
        start();
        waitFor("the intro's title parts", () -> GameMain.sceneId == 0 && GameMain.sceneFrame / 2 > 20
                && pixel(50, 140) == 0x785a28 && pixel(190, 140) == 0x9d8f6f);
        waitFor("the intro's end", () -> GameMain.sceneFrame > 74);
        press(FIRE);
        waitFor("the main menu", () -> GameMain.sceneId == 4 && GameMain.sceneFrame > 12);
        press(RIGHT, FIRE);
        waitFor("the menu's blade frame", () -> pixel(48, 88) == 0xf052d0);
    }
}
