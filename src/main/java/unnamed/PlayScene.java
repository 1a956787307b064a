/*
 * GameMain drives the scene each frame through handleKeys, update and paint. handleKeys reads
 * MainCanvas.keyPressed and changes mode, update moves the fruit and ends the stage only in mode
 * 4, and paint draws what the mode shows. Fruit lives in eight parallel slots in eighths of a
 * pixel: throwFruit fills a free slot, slice marks fruit sliced, and falling past the bottom frees
 * the slot. Progress and knife counts are static and saved as record 1, and the volume as record
 * 2.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game itself, scene 5. Modes: 9 stage select, 8 knife choice, 4 playing, 7 paused,
 * 10 the stage's result. Fruit is thrown up from the bottom edge; keys 1 to 9 slice the
 * fruit in their cell of a 3 x 3 grid over the screen, key 0 spends a knife on all of it.
 */
public final class PlayScene {

    /** Per stage: 0 locked, 1 open, 2 cleared. */
    public static int[] progress = new int[6];
    /** Knives of each kind: fire, shadow, ice. */
    public static int[] knives = new int[3];
    /**
     * Set when a confirmed fee request goes to owner.activation; handleKeys returns at once while
     * it is set.
     */
    public static boolean feePending;

    private static final String[] KNIFE_NAMES = {"\u706b\u5f71\u5200", "\u65e0\u5f71\u5200", "\u51b0\u5f71\u5200"};
    private static final String[] PAUSE_ITEMS = {"\u7ee7\u7eed\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e", "\u8fd4\u56de\u83dc\u5355"};
    /**
     * At most eight fruit fly at once; a throw made while every slot is busy is dropped.
     */
    private static final int FRUITS = 8;
    /** Stages from this one on need the full game. */
    private static final int TRIAL_STAGES = 3;

    public int mode;
    public int knifeType;

    private final GameMain owner;
    private final Random random = new Random();
    private int stage;
    /**
     * Counts frames since mode 4 began, for the throw timing and the whole-fruit animation; mode
     * 10 counts again from 0.
     */
    private int tick;
    private int sliced;
    private int misses;
    private boolean cleared;
    private int pauseItem;
    /** The fee that the confirm dialog showing asks for, -1 for none. */
    private int asking = -1;
    /** Fruit position and speed in eighths of a pixel, its kind, 0 none 1 whole 2 sliced, and how far its halves parted. */
    private final int[] fruitX = new int[FRUITS];
    private final int[] fruitY = new int[FRUITS];
    private final int[] speedX = new int[FRUITS];
    private final int[] speedY = new int[FRUITS];
    private final int[] kind = new int[FRUITS];
    private final int[] state = new int[FRUITS];
    private final int[] parted = new int[FRUITS];

    public PlayScene(GameMain owner) {
        this.owner = owner;
    }

    /** Reads progress, knives and volume; a first start opens stage 1 with three knives of each kind. */
    public static void loadData() {
        // Record 1 holds progress in slots 0 to 5 and the knives in slots 6 to 8; slot 0 of record
        // 2 holds the volume. The defaults are laid before loading, so a new store keeps them.
        for (int i = 0; i < progress.length; i++) {
            MainCanvas.initRecords(i == 0 ? 1 : 0, 1, i);
        }
        for (int k = 0; k < knives.length; k++) {
            MainCanvas.initRecords(3, 1, progress.length + k);
        }
        MainCanvas.initRecords(MainCanvas.volume, 2, 0);
        MainCanvas.loadRecords();
        for (int i = 0; i < progress.length; i++) {
            progress[i] = MainCanvas.readRecord(1, i);
        }
        for (int k = 0; k < knives.length; k++) {
            knives[k] = MainCanvas.readRecord(1, progress.length + k);
        }
        MainCanvas.volume = MainCanvas.readRecord(2, 0);
    }

    public static void saveData() {
        int[] values = new int[progress.length + knives.length];
        System.arraycopy(progress, 0, values, 0, progress.length);
        System.arraycopy(knives, 0, values, progress.length, knives.length);
        MainCanvas.writeRecord(1, values);
    }

    public static void saveSettings() {
        MainCanvas.writeRecord(2, new int[] {MainCanvas.volume});
    }

    /** Stages and knives back to zero, stage 1 open, saved. */
    public void resetGame() {
        for (int i = 0; i < progress.length; i++) {
            progress[i] = i == 0 ? 1 : 0;
        }
        for (int k = 0; k < knives.length; k++) {
            knives[k] = 0;
        }
        saveData();
    }

    /** Draws frame of the animation data, its parts centred at their offsets from x, y. */
    public static void drawAnimation(int x, int y, int transform, int frame) {
        DataFile data = Res.dataFile;
        // Every part is checked, so a frame draws all of its parts in file order, later parts over
        // earlier ones.
        for (int i = 0; i < data.frame.length; i++) {
            if (data.frame[i] == frame) {
                int p = data.pack[i];
                Res.packs[p] = Res.load(Res.packs[p], Res.packNames[p], data.packCounts[p]);
                Res.packs[p].select(data.image[i]);
                // Anchor 3 is HCENTER | VCENTER, so each part is centred on its offset.
                Draw.drawTransformed(Res.packs[p].image, x + data.dx[i], y + data.dy[i], 3, transform);
            }
        }
    }

    /** Mode 4 from any mode but 7 starts the chosen stage afresh; from 7 it resumes. */
    public void setMode(int newMode) {
        // Resuming from pause keeps the fruit and the counts; any other entry to mode 4, such as
        // starting from the knife choice, clears them.
        if (newMode == 4 && mode != 7) {
            for (int i = 0; i < FRUITS; i++) {
                state[i] = 0;
            }
            sliced = 0;
            misses = 0;
            tick = 0;
        }
        mode = newMode;
    }

    /**
     * Fruit to slice: 10 at stage index 0, 35 at index 5.
     */
    private int target() {
        return 10 + 5 * stage;
    }

    public void update() {
        if (mode != 4) {
            return;
        }
        tick++;
        // Gravity in eighths of a pixel per frame per frame: 8 at stage 0, 18 at stage 5.
        int gravity = 8 + 2 * stage;
        // Throws come every 24 frames at stage 0 and every 9 at stage 5, starting at tick 1. Each
        // throw sends stage / 2 + 1 fruit: 1 at stages 0 and 1, up to 3 at stages 4 and 5.
        if (tick % Math.max(8, 24 - 3 * stage) == 1) {
            for (int n = 0; n <= stage / 2; n++) {
                throwFruit(gravity);
            }
        }
        for (int i = 0; i < FRUITS; i++) {
            if (state[i] == 0) {
                continue;
            }
            fruitX[i] += speedX[i];
            fruitY[i] += speedY[i];
            speedY[i] += gravity;
            // A sliced fruit's halves draw 3 px further apart each frame.
            parted[i] += state[i] == 2 ? 3 : 0;
            // A fruit is dropped 40 px below the screen, and only while falling, since it starts
            // at 340 moving up; dropping a whole fruit counts a miss.
            if (fruitY[i] > 360 * 8 && speedY[i] > 0) {
                misses += state[i] == 1 ? 1 : 0;
                state[i] = 0;
            }
        }
        // If the target and the third miss come in the same frame, the stage is failed.
        if (sliced >= target() || misses >= 3) {
            cleared = misses < 3;
            if (cleared) {
                progress[stage] = 2;
                // The next stage is only opened when it is locked, so a cleared stage never drops
                // back to 1.
                if (stage + 1 < progress.length && progress[stage + 1] == 0) {
                    progress[stage + 1] = 1;
                }
                // Progress is saved only on a clear; a failure leaves the store as it was.
                saveData();
            }
            mode = 10;
            tick = 0;
        }
    }

    private void throwFruit(int gravity) {
        for (int i = 0; i < FRUITS; i++) {
            if (state[i] == 0) {
                state[i] = 1;
                kind[i] = random.nextInt(17);
                fruitX[i] = (30 + random.nextInt(180)) * 8;
                fruitY[i] = 340 * 8;
                // Aims at the centre line x 120 over about 40 frames, plus -4 to 4: a fruit thrown
                // at 30 px moves 18 eighths a frame, give or take 4.
                speedX[i] = (120 * 8 - fruitX[i]) / 40 + random.nextInt(9) - 4;
                // From v squared = 2 g h, a speed that lifts the fruit about 140 to 239 px above
                // its start before it falls.
                speedY[i] = -(int) Math.sqrt(2.0 * gravity * (140 + random.nextInt(100)) * 8);
                parted[i] = 0;
                return;
            }
        }
    }

    /** Slices the whole fruit whose centre lies in cell (col, row) of the 3 x 3 grid; -1 for all that shows. */
    private void slice(int cell) {
        for (int i = 0; i < FRUITS; i++) {
            int x = fruitX[i] / 8;
            int y = fruitY[i] / 8;
            // Columns are 80 px wide and rows 320 / 3 high: key 5 gives cell 4, which covers x 80
            // to 159 and y 106 to 212.
            boolean in = x >= cell % 3 * 80 && x < cell % 3 * 80 + 80 && y >= cell / 3 * 320 / 3 && y < (cell / 3 + 1) * 320 / 3;
            // With cell -1, every whole fruit above y 340, the line fruit is thrown from, is cut.
            if (state[i] == 1 && (cell < 0 ? y < 340 : in)) {
                state[i] = 2;
                sliced++;
                Sound.playEffect(7);
            }
        }
    }

    /**
     * asking keeps the fee so that handleKeys can pass it on once the dialog is confirmed; fee 0
     * comes from stage select, fee 1 from the knife choice.
     */
    private void ask(int fee, String text) {
        asking = fee;
        Dialog.showConfirm(text, "\u786e\u5b9a", "\u53d6\u6d88");
    }

    public void handleKeys() {
        if (feePending) {
            return;
        }
        if (Dialog.isShowing()) {
            // A cancel is not handled here: the dialog closes by itself, and asking is cleared in
            // the first frame without a dialog.
            if (Dialog.isConfirmed() && asking >= 0) {
                feePending = true;
                owner.activation.request(asking);
                Dialog.close();
            }
            return;
        }
        asking = -1;
        int key = MainCanvas.keyPressed;
        // 52, 54 and 53 are the codes of keys 4, 6 and 5.
        boolean left = key == -3 || key == 52;
        boolean right = key == -4 || key == 54;
        boolean fire = key == -5 || key == 53;
        switch (mode) {
            case 9:
                if (left || right) {
                    stage = left ? MainCanvas.prevIndex(stage, progress.length, true) : MainCanvas.nextIndex(stage, progress.length, true);
                } else if (fire || key == -6) {
                    if (progress[stage] == 0) {
                        Dialog.showMessage("\u672c\u5173\u5c1a\u672a\u89e3\u9501", 15);
                    } else if (stage >= TRIAL_STAGES && !GameMain.isActivated) {
                        ask(0, "\u6fc0\u6d3b\u5b8c\u6574\u7248\u6e38\u620f\uff0c\u89e3\u9501\u5168\u90e8\u5173\u5361\uff1f");
                    } else {
                        setMode(8);
                    }
                } else if (key == -7) {
                    owner.requestScene(4);
                }
                break;
            case 8:
                if (left || right) {
                    knifeType = left ? MainCanvas.prevIndex(knifeType, 3, true) : MainCanvas.nextIndex(knifeType, 3, true);
                } else if (fire) {
                    setMode(4);
                } else if (key == -6) {
                    ask(1, new StringBuffer().append("\u8d2d\u4e7010\u628a").append(KNIFE_NAMES[knifeType]).append("\uff1f").toString());
                } else if (key == -7) {
                    setMode(9);
                }
                break;
            case 4:
                // Keys 1 to 9 map to cells 0 to 8 row by row, 1 top left and 9 bottom right.
                if (key >= '1' && key <= '9') {
                    slice(key - '1');
                } else if (key == '0' && knives[knifeType] > 0) {
                    knives[knifeType]--;
                    slice(-1);
                    saveData();
                } else if (key == -7) {
                    // Set directly rather than through setMode, and setMode(4) from mode 7 resumes
                    // the stage as it was.
                    mode = 7;
                    pauseItem = 0;
                }
                break;
            case 7:
                if (key == -1 || key == 50 || key == -2 || key == 56) {
                    pauseItem = key == -1 || key == 50 ? MainCanvas.prevIndex(pauseItem, 3, true) : MainCanvas.nextIndex(pauseItem, 3, true);
                } else if (fire || key == -6) {
                    if (pauseItem == 0) {
                        setMode(4);
                    } else {
                        // Item 1 asks for scene 6 and item 2 for scene 4; the mode stays 7.
                        owner.requestScene(pauseItem == 1 ? 6 : 4);
                    }
                } else if (key == -7) {
                    setMode(4);
                }
                break;
            case 10:
                // the result takes keys from the frame after the one it shows in
                if (tick++ > 0 && key != MainCanvas.NO_KEY) {
                    mode = 9;
                }
                break;
        }
    }

    public void paint(Graphics g) {
        Res.common.select(0);
        g.drawImage(Res.common.image, 0, 0, 20);
        switch (mode) {
            case 9:
                GameMain.drawShadowText(g, "\u4fee\u884c\u4e4b\u65c5", 120, 20, 17, 16708699, 16750080, 4795155);
                Res.level.select(stage);
                g.drawImage(Res.level.image, 120, 150, 3);
                GameMain.drawOutlinedText(g, new StringBuffer().append("< \u7b2c").append(stage + 1).append("\u5173 >").toString(), 120, 220, 17, 0xffffff, 0);
                GameMain.drawOutlinedText(g, progress[stage] == 0 ? "\u672a\u89e3\u9501" : progress[stage] == 1 ? "\u53ef\u6311\u6218" : "\u5df2\u901a\u5173", 120, 245, 17, progress[stage] == 0 ? 0x999999 : 0xffff00, 0);
                GameMain.drawLeftLabel("\u786e\u5b9a", 0xffffff);
                GameMain.drawRightLabel("\u8fd4\u56de", 0xffffff);
                break;
            case 8:
                GameMain.drawShadowText(g, "\u9009\u62e9\u5200\u5177", 120, 20, 17, 16708699, 16750080, 4795155);
                g.setColor(knifeType == 0 ? 0xff3300 : knifeType == 1 ? 0x666666 : 0x66ccff);
                g.fillRect(70, 110, 100, 60);
                GameMain.drawOutlinedText(g, new StringBuffer().append("< ").append(KNIFE_NAMES[knifeType]).append(" x").append(knives[knifeType]).append(" >").toString(), 120, 190, 17, 0xffffff, 0);
                GameMain.drawOutlinedText(g, "5\u952e\u5f00\u59cb", 120, 220, 17, 0xffff00, 0);
                GameMain.drawLeftLabel("\u8d2d\u4e70", 0xffffff);
                GameMain.drawRightLabel("\u8fd4\u56de", 0xffffff);
                break;
            default:
                paintFruits(g);
                break;
        }
    }

    private void paintFruits(Graphics g) {
        for (int i = 0; i < FRUITS; i++) {
            if (state[i] == 0) {
                continue;
            }
            // Images 0 to 16 are the whole fruit kinds and 17 to 33 their sliced forms.
            Image img = Res.fruits.select(kind[i] + (state[i] == 2 ? 17 : 0));
            int x = fruitX[i] / 8;
            int y = fruitY[i] / 8;
            if (state[i] == 1) {
                // A whole fruit's image holds three frames stacked; tick / 2 % 3 shows each for 2
                // frames.
                int h = img.getHeight() / 3;
                Draw.drawRegion(img, x, y, 0, tick / 2 % 3 * h, img.getWidth(), h, 3);
            } else {
                // The sliced image's top and bottom halves are drawn apart: the top shifted left,
                // the bottom shifted right and h lower, each by parted px.
                int h = img.getHeight() / 2;
                Draw.drawRegion(img, x - parted[i], y, 0, 0, img.getWidth(), h, 3);
                Draw.drawRegion(img, x + parted[i], y + h, 0, h, img.getWidth(), h, 3);
            }
        }
        GameMain.drawOutlinedText(g, new StringBuffer().append(sliced).append("/").append(target()).toString(), 4, 4, 20, 0xffffff, 0);
        GameMain.drawOutlinedText(g, misses == 0 ? "" : misses == 1 ? "X" : misses == 2 ? "XX" : "XXX", 236, 4, 24, 0xff0000, 0);
        GameMain.drawOutlinedText(g, new StringBuffer().append("0:").append(KNIFE_NAMES[knifeType]).append(" x").append(knives[knifeType]).toString(), 4, 300, 20, 0xffffff, 0);
        // The pause and result overlays are drawn over still fruit, since update does nothing
        // outside mode 4.
        if (mode == 7) {
            g.setColor(0x333333);
            g.fillRect(50, 100, 140, 110);
            for (int i = 0; i < PAUSE_ITEMS.length; i++) {
                GameMain.drawOutlinedText(g, PAUSE_ITEMS[i], 120, 115 + i * 30, 17, i == pauseItem ? 0xffff00 : 0xffffff, 0);
            }
        } else if (mode == 10) {
            Res.result.select(0);
            g.drawImage(Res.result.image, 120, 160, 3);
            GameMain.drawShadowText(g, cleared ? "\u8fc7\u5173\uff01" : "\u6311\u6218\u5931\u8d25", 120, 120, 17, 16708699, 16750080, 4795155);
            GameMain.drawOutlinedText(g, new StringBuffer().append("\u5207\u6c34\u679c ").append(sliced).toString(), 120, 160, 17, 0xffffff, 0);
            GameMain.drawOutlinedText(g, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", 120, 200, 17, 0xffff00, 0);
        } else {
            GameMain.drawRightLabel("\u6682\u505c", 0xffffff);
        }
    }
}
