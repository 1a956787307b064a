/*
 * All the dialog's state is static, so only one dialog exists at a time and opening another
 * replaces it. Each frame, paint takes MainCanvas.keyPressed, counts a timed message down and
 * draws a box centred in the 240 x 320 buffer, so it must run after the frame's key is set. A
 * confirming or cancelling key only sets state. The next paint then closes the dialog, and a
 * confirmed test dialog either stores a result and calls host.updateInput, or stores command 3 and
 * calls host.handleBack.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The dialog drawn over every scene: a message, a confirm, and the developer screen's test
 * dialogs (a list, a number and a command menu). A confirmed or cancelled dialog reports so,
 * still showing, for the frame after its key, then closes.
 */
public final class Dialog {

    /**
     * Kind 0 means no dialog, so kinds start at 1; paint takes its colours from
     * GameMain.menuLayouts at kind - 1, capped at the last entry.
     */
    private static final int MESSAGE = 1;
    private static final int CONFIRM = 2;
    private static final int LIST = 3;
    private static final int NUMBER = 4;
    private static final int COMMAND = 5;
    private static final String[] ITEMS = {"\u9009\u9879\u4e00", "\u9009\u9879\u4e8c", "\u9009\u9879\u4e09"};

    /**
     * Receives updateInput or handleBack when a confirmed test dialog closes, so init must run
     * before one is confirmed.
     */
    private static SceneHost host;
    private static TextPanel panel;
    private static int kind;
    /** 0 open, 1 confirmed, 2 cancelled. */
    private static int state;
    /** Set in the frame the dialog opens, whose key it does not take. */
    private static boolean fresh;
    /**
     * Frames left for a timed message; -1 makes it wait for a key.
     */
    private static int frames;
    private static String okLabel;
    private static String cancelLabel;
    /** The result (0 to 2) or command (3) that a confirmed test dialog gives, -1 for none. */
    private static int gives = -1;
    /**
     * One-shot outputs, -1 when none; close leaves them in place, so they outlive the dialog until
     * they are taken or reset.
     */
    private static int result = -1;
    private static int command = -1;
    private static int index;
    private static int value;

    public static void init(SceneHost sceneHost) {
        host = sceneHost;
        reset();
    }

    /** A message that closes after frames frames, or with any key when frames is -1. */
    public static void showMessage(String text, int frames) {
        // frames is set after open because open leaves it alone; gives -1 means a message never
        // reports a result.
        open(MESSAGE, text, null, null, -1);
        Dialog.frames = frames;
    }

    public static void showConfirm(String text, String ok, String cancel) {
        open(CONFIRM, text, ok, cancel, -1);
    }

    /**
     * Resets state and fresh, so a dialog opened while another shows replaces it and does not take
     * the key of this frame.
     */
    private static void open(int dialogKind, String text, String ok, String cancel, int testGives) {
        if (panel == null) {
            panel = new TextPanel();
            panel.setSize(180, 320);
            panel.setColor(0xffffff);
        }
        panel.setText(text);
        kind = dialogKind;
        state = 0;
        fresh = true;
        okLabel = ok;
        cancelLabel = cancel;
        gives = testGives;
    }

    public static boolean isShowing() {
        return kind != 0;
    }

    public static boolean isConfirmed() {
        return kind != 0 && state == 1;
    }

    public static boolean isCancelled() {
        return kind != 0 && state == 2;
    }

    public static void close() {
        kind = 0;
        state = 0;
    }

    public static void reset() {
        close();
        result = -1;
        command = -1;
    }

    public static int takeResult() {
        int r = result;
        result = -1;
        return r;
    }

    public static int takeCommand() {
        int c = command;
        command = -1;
        return c;
    }

    public static int selectedIndex() {
        return index;
    }

    public static int selectedValue() {
        return value;
    }

    /** Opens a test dialog on key 7, 9, *, 0 or #. */
    public static void runTests() {
        if (isShowing()) {
            return;
        }
        // Cases compare key codes with character codes, so '7' matches code 55, the MIDP code of
        // the 7 key.
        switch (MainCanvas.keyPressed) {
            case '7':
                showMessage("\u5b9a\u65f6\u6d88\u606f|15\u5e27\u540e\u5173\u95ed", 15);
                break;
            case '9':
                open(CONFIRM, "\u786e\u8ba4\u5bf9\u8bdd\u6846\uff1f", "\u786e\u5b9a", "\u53d6\u6d88", 0);
                break;
            case '*':
                index = 0;
                open(LIST, "\u9009\u62e9\u4e00\u9879", "\u786e\u5b9a", "\u53d6\u6d88", 1);
                break;
            case '0':
                value = 0;
                open(NUMBER, "\u9009\u62e9\u6570\u503c", "\u786e\u5b9a", "\u53d6\u6d88", 2);
                break;
            case '#':
                open(COMMAND, "\u547d\u4ee4\u83dc\u5355", "\u8fd4\u56de\u83dc\u5355", "\u53d6\u6d88", 3);
                break;
        }
    }

    private static void takeKey(int key) {
        // A timed message ignores keys; only one opened with frames -1 closes on a key.
        if (kind == MESSAGE) {
            if (frames < 0 && key != MainCanvas.NO_KEY) {
                close();
            }
            return;
        }
        // 53 is the 5 key. Codes 50 and 52 (keys 2 and 4) step back, and 56 and 54 (keys 8 and 6)
        // step forward. Index and value move together for every kind, and paint shows only the one
        // its kind uses. From index 0, stepping back gives prevIndex(0, 3, true) = 2.
        switch (key) {
            case -6:
            case -5:
            case 53:
                state = 1;
                break;
            case -7:
                state = 2;
                break;
            case -1:
            case 50:
            case -3:
            case 52:
                index = MainCanvas.prevIndex(index, ITEMS.length, true);
                value = Math.max(0, value - 1);
                break;
            case -2:
            case 56:
            case -4:
            case 54:
                index = MainCanvas.nextIndex(index, ITEMS.length, true);
                value = Math.min(99, value + 1);
                break;
        }
    }

    public static void paint(Graphics g) {
        if (kind == 0) {
            return;
        }
        // The frame after a confirming or cancelling key: the dialog closes here and draws
        // nothing.
        if (state != 0) {
            // A cancelled dialog reports nothing, whatever it gives.
            int testGives = state == 1 ? gives : -1;
            close();
            if (testGives == 3) {
                command = 3;
                host.handleBack();
            } else if (testGives >= 0) {
                result = testGives;
                host.updateInput();
            }
            return;
        }
        // The key of the opening frame is the one that opened the dialog, so it is not taken again
        // as an answer.
        if (!fresh) {
            takeKey(MainCanvas.keyPressed);
        }
        fresh = false;
        // With frames 15 the message is drawn in 15 frames: the paints that see 15 down to 1 draw
        // it, and the paint that sees 0 closes it.
        if (kind == MESSAGE && frames >= 0 && frames-- == 0) {
            close();
        }
        if (kind == 0) {
            return;
        }
        int rows = kind == LIST ? ITEMS.length : kind == NUMBER ? 1 : 0;
        // The height fits the text lines and the rows plus 20 of padding. With 2 lines, the 3 list
        // rows and a font height of 16 it is 100, so y is 110 and the box centres on 160.
        int h = (panel.lineCount + rows) * MainCanvas.fontHeight + 20;
        int y = 160 - h / 2;
        ValuePair colors = GameMain.menuLayouts[Math.min(kind - 1, GameMain.menuLayouts.length - 1)];
        g.setColor(colors.first[1]);
        g.fillRect(14, y - 6, 212, h + 12);
        g.setColor(colors.first[0]);
        g.fillRect(17, y - 3, 206, h + 6);
        g.setColor(colors.second[1]);
        g.fillRect(20, y, 200, h);
        panel.paint(30, y + 10, false);
        int rowY = y + 10 + panel.lineCount * MainCanvas.fontHeight;
        for (int i = 0; i < rows; i++) {
            String row = kind == LIST ? ITEMS[i] : new StringBuffer().append("< ").append(value).append(" >").toString();
            if (kind == NUMBER || i == index) {
                g.setColor(colors.second[0]);
                g.fillRect(24, rowY, 192, MainCanvas.fontHeight);
            }
            TextPanel.drawText(row, 120, rowY, 0xffffff, Graphics.TOP | Graphics.HCENTER);
            rowY += MainCanvas.fontHeight;
        }
        if (okLabel != null) {
            g.setColor(colors.second[1]);
            g.fillRect(0, 298, 240, 22);
            GameMain.drawLeftLabel(okLabel, 0xffffff);
            GameMain.drawRightLabel(cancelLabel, 0xffffff);
        }
    }
}
