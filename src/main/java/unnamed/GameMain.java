/*
 * Runs the scenes of a 240×320 MIDP game. requestScene records a target id; the next updateScene
 * swaps it in, resets the frame counters and loads what that scene needs; paint then draws the
 * current scene and reads that frame's key inside the scene's case. Scene state sits in static
 * fields (sceneId, lastSceneId, sceneFrame, menuTick) that other classes can read. Menu state
 * (menuSelection, currentTab, pendingAction) stays on the instance. The menus animate by
 * sceneFrame ranges: low values are the entry and idle stages, values from 1000 are the exit, and
 * the chosen action runs when the exit reaches 1007. Besides a splash, title intro, tabbed menus,
 * settings, text viewers and a game showcase, tool screens show anchors, key bits and size values,
 * and onFeeResult turns fee outcomes into stored items and a return to the play scene.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import st.STA;

/**
 * Instances are passed to Splash, SceneOverlay, PlayScene, Activation and Dialog.init, so those
 * can call back into it. The splash, for one, requests scene 3 through its owner field when it
 * finishes.
 */
public final class GameMain implements SceneHost, FeeCallback {

    /**
     * Holds the two logo images and the frame counter of scene 25; the images are dropped once the
     * splash has run its 51 frames.
     */
    private Splash splashScreen;

    /**
     * Refreshed from the current Graphics at the start of every paint when Config.nokiaUi is set.
     * drawHomeMenu uses it for the translucent corner triangle, so it is only valid after a paint
     * has begun.
     */
    public static DirectGraphics directGraphics;
    /**
     * Id of the scene paint draws; it stays -1 until the first updateScene applies a request, and
     * ids with no case in paint draw nothing of their own.
     */
    public static int sceneId;
    /**
     * Pending id from requestScene, or -1 when nothing is pending; updateScene consumes it, so a
     * second request before that call replaces the first.
     */
    private static int sceneIdReq;
    /**
     * Scene that was current before the last switch; the text viewers and the settings page return
     * to it on the back key.
     */
    public static int lastSceneId;
    /**
     * Per-scene frame counter, zeroed on every full switch. The menus also use it as their
     * animation state: small values are entry stages, values up to 999 the idle loop, and 1000 and
     * above the exit.
     */
    public static int sceneFrame;
    /**
     * Zeroed on every switch; scene 126 uses it to time the square reveal of the showcase picture
     * and zeroes it again whenever the page changes.
     */
    private static int menuTick;
    private int[] soundIds;
    /**
     * Set by requestScene. When updateScene finds it false it still changes the id, but skips the
     * counter reset, overlay reset and scene setup, and only sets it back to true.
     */
    private static boolean needsRedraw;
    private String[] keyNames;
    private int topBandY;
    private int bottomBandY;
    private int bandHeight;
    private int triangleWidth;
    private int triangleHeight;
    private int textY;
    /**
     * Play scene built in switchScene's group 0; scene 5, both menus and onFeeResult call into it,
     * so it has to exist before any of them run.
     */
    private PlayScene subScene;
    /**
     * Cleared before and initialised after each full scene switch, and painted after the scene on
     * every frame.
     */
    private SceneOverlay menuController;
    /**
     * Text panel of the current text scene, rebuilt in switchScene group 1 and on entry to scenes
     * 7 and 8.
     */
    private TextPanel board;
    private int pageCount;
    private int totalCount;
    /**
     * Vertical bounce for the scroll arrows, indexed by sceneFrame % 4, so the arrows move 0, 1,
     * 2, 1 pixels over four frames.
     */
    private static int[] bounceOffsets;
    /**
     * Index of the highlighted item in the current tab's item array; on the settings page it is
     * the row instead, 0 for volume and 1 for reset.
     */
    private int menuSelection;
    /**
     * Tab 0 is drawn by drawGameMenu with slotPositions; tabs 1 and 2 are drawn by drawHomeMenu
     * with slotPositionsB and slotPositionsC.
     */
    private int currentTab;
    /**
     * Action code copied from the tab's item array when an item is chosen. It waits here through
     * the exit animation and is acted on once sceneFrame reaches 1007.
     */
    private int pendingAction;
    /**
     * The corner triangle in drawHomeMenu has the points (0,0), (0, triangleX) and (triangleY, 0).
     * With the defaults it is 210 pixels wide along the top and 77 tall down the left edge.
     */
    public static int triangleX;
    public static int triangleY;
    /**
     * Turns on the three corner images drawn on the title screen after its intro and on the main
     * menu.
     */
    private boolean showHint;
    /**
     * Slot centres of the five main-menu items: two on an upper row at y 160 and three on a lower
     * row at y 250. That layout is why up jumps to item 0 and down to item 2.
     */
    private int[][] slotPositions;
    /**
     * Slot centres for tab 1, laid out as a diamond: 0 top, 1 right, 2 left, 3 bottom. Each
     * direction key jumps straight to the slot lying that way.
     */
    private int[][] slotPositionsB;
    /**
     * Slot centres for tab 2: one item on top and two below it.
     */
    private int[][] slotPositionsC;
    /**
     * Res.fruits image index for each slot. Adding 17 gives the split image drawn for the chosen
     * item during the exit animation.
     */
    private int[] fruitImages;
    /**
     * Res.cover indices of the main-menu captions, one per slot in slotPositions order.
     */
    private int[] captionImages;
    /**
     * Indices into anchorH, anchorV and transformModes. Scene 107 cycles them with the direction
     * and number keys and wraps them at both ends.
     */
    private int hAlignIndex;
    private int vAlignIndex;
    private int transformIndex;
    private int[] anchorH;
    private int[] anchorV;
    private String[] hAlignNames;
    private String[] vAlignNames;
    private int[] transformModes;
    private String[] transformNames;
    /**
     * Height of the white area filled by scene 110, kept between 0 and 1000 by its key handling.
     */
    private int screenHeightPx;
    /**
     * Height of the bar scene 110 draws behind its second readout. Its key handling changes it by
     * at most 10 per press and never lowers it below 0.
     */
    private int fontHeight;
    /**
     * Value that scene 110 edits: 0 for screenHeightPx, 1 for fontHeight.
     */
    private int selectedRow;
    /**
     * Amount scene 110 adds or takes away per key press: 1, 10 or 100, starting at 10.
     */
    private int stepSize;
    /**
     * Blink counter for scene 110's edge line; it only advances while screenHeightPx is above 0.
     */
    private int cursorTick;
    public static int debugLevel = 0;
    /**
     * Four ValuePair entries, each built from two int arrays. The first array is the same in every
     * entry, and the last entry uses the same pair of values twice.
     */
    public static ValuePair[] menuLayouts = {
            new ValuePair(
                    new int[] {
                            10812, 4892
                    },
                    new int[] {
                            4194424, 1900854
                    }
            ), new ValuePair(
                    new int[] {
                            10812, 4892
                    },
                    new int[] {
                            7209472, 2098176
                    }
            ), new ValuePair(
                    new int[] {
                            10812, 4892
                    },
                    new int[] {
                            5719296, 2233344
                    }
            ), new ValuePair(
                    new int[] {
                            10812, 4892
                    },
                    new int[] {
                            10812, 4892
                    }
            )
    };
    /**
     * Cleared just before scene 125 makes its platform request and set right after it, whether or
     * not the request threw.
     */
    private boolean gameCenterLaunched;
    /**
     * Result of activation.check(0), refreshed in switchScene group 10 and after a fee of kind 0
     * succeeds. The settings page offers a game reset only while it is true.
     */
    public static boolean isActivated;
    public static int pendingTicks;
    /**
     * Shared by the scene 126 banner and both scroll-text helpers. Each moves it left and wraps it
     * to the right edge once its own content is past the left edge.
     */
    public int scrollX;
    /**
     * Set to 1 after a left press and 2 after a right press on scene 126. On the next frame the
     * arrow on that side is drawn 5 pixels further out, and the value then goes back to 0.
     */
    private int moveDirection;
    /**
     * Set when main-menu action 4 opens the showcase. When set, the back key ends the MIDlet
     * instead of returning, the right half of image 15 is shown, and the value is passed on to
     * STA.openUrl.
     */
    private boolean exitOnDownload;
    /**
     * Showcase page from 1 to 3. It picks the picture (image 9 + page), the title, the subtitle
     * row and the URL property name.
     */
    private int gamePage;
    /**
     * Counts 0 to 3 on scene 126. The banner moves only when it is 0, and its halves switch the
     * footer images between two poses.
     */
    private int scrollFrame;
    /**
     * Counts up to 20 after scene 126 opens; it drives the slide-in of image 13 and the blinking
     * of image 14.
     */
    private int introFrame;
    /**
     * Three subtitle lines for each of the three showcase pages, indexed by gamePage - 1.
     */
    private String[][] gameSubtitles;
    /**
     * Rectangle the showcase trail runs round; it is set from the picture size when pathPoints is
     * first built.
     */
    private int pathLeft;
    private int pathTop;
    private int pathRight;
    private int pathBottom;
    /**
     * Trail of 16 points with the head at index 0. It is built on the first scene 126 frame and
     * kept afterwards; page changes only move its head.
     */
    private int[][] pathPoints;
    /**
     * Current movement of the trail head in pixels per step; exactly one of stepX and stepY is
     * nonzero after the first turn.
     */
    private int stepX;
    private int stepY;
    /**
     * Created in switchScene group 10. Until then updateScene skips its reset and paint skips its
     * update.
     */
    public Activation activation;

    static {
        // Starts true so that the first requested scene gets its full setup.
        needsRedraw = true;
        // -1 means no request is pending and no scene came before.
        sceneIdReq = -1;
        lastSceneId = -1;
        bounceOffsets = new int[] {
                0, 1, 2, 1
        };
        triangleX = 77;
        triangleY = 210;
        MainCanvas.font.stringWidth("\u6b63");
    }

    /**
     * Fills the lookup tables first, then creates the overlay and the splash and requests scene
     * 25. The first updateScene therefore opens the splash with every table ready.
     */
    public GameMain(MainCanvas canvas) {
        // Labels for the key-bit screen, in the order of keyToBit's results: 0 to 9 for digits, 10
        // and 11 for '*' and '#', and 12 to 18 for the negative key codes.
        keyNames = new String[] {
                "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#", "s1", "s2", "s3", "\u5de6", "\u53f3", "\u4e0a", "\u4e0b"
        };
        topBandY = 68;
        bottomBandY = 120;
        bandHeight = 28;
        triangleWidth = 160;
        triangleHeight = 138;
        textY = 12;
        // Replaced by an eight-entry list when switchScene group 2 loads sounds.
        soundIds = new int[] {
                6, 7, 9, 10, 11
        };

        String[] menuNames = {
                "\u5f00\u59cb\u6e38\u620f", "AI\u6d4b\u8bd5", "Tip\u6d4b\u8bd5", "Text\u6d4b\u8bd5",
                "QQ\u6e38\u620f\u4e2d\u5fc3", "\u66f4\u591a\u6e38\u620f", "\u9000\u51fa\u6e38\u620f"
        };
        currentTab = 0;
        pendingAction = -1;
        showHint = true;
        slotPositions = new int[][] {
                {
                        70, 160
                }, {
                    170, 160
                }, {
                    46, 250
                }, {
                    130, 250
                }, {
                    203, 250
                }
            };
        slotPositionsB = new int[][] {
                {
                        120, 91
                }, {
                    193, 152
                }, {
                    48, 152
                }, {
                    120, 210
                }
            };
        slotPositionsC = new int[][] {
                {
                        120, 110
                }, {
                    62, 196
                }, {
                    178, 196
                }
            };
        fruitImages = new int[] {
                14, 16, 9, 8, 15
        };
        captionImages = new int[] {
                4, 7, 6, 5, 8
        };
        // The anchor constants and their name arrays are kept in the same order, so scene 107 can
        // print the name that matches the index it cycles.
        anchorH = new int[] {
                Graphics.LEFT, Graphics.HCENTER, Graphics.RIGHT
        };
        anchorV = new int[] {
                Graphics.TOP, Graphics.VCENTER, Graphics.BOTTOM
        };
        hAlignNames = new String[] {
                "LEFT", "HCENTER", "RIGHT"
        };
        vAlignNames = new String[] {
                "TOP", "VCENTER", "BOTTOM"
        };
        // transformModes and transformNames share their order; for example, index 5 of both is the
        // mirrored 90-degree rotation.
        transformModes = new int[] {
                Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270,
                Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270
        };
        transformNames = new String[] {
                "NONE", "ROT90", "ROT180", "ROT270", "MIRROR", "MIRROR_90", "MIRROR_180", "MIRROR_270"
        };
        stepSize = 10;
        new StringBuffer().append("\u8bd5\u73a9\u7ed3\u675f\u3002\u83b7\u5f97\u300a\u660e\u661f\u62d6\u62c9\u673a\uff08\u5347\u7ea7\uff092011\u65b0\u7248\u300b\u6e38\u620f\u5b8c\u6574\u7248\uff0c\u53ea\u987b\u6fc0\u6d3b\u8d39\u7528").append(12).append("\u5143\uff0c\u4e00\u6b21\u6fc0\u6d3b\u7ec8\u8eab\u4f7f\u7528\uff08\u9700\u8981\u4f7f\u7528CMWAP \u8054\u7f51\uff0c\u5982\u679c\u60a8\u4ee5\u524d\u6210\u529f\u6fc0\u6d3b\u4e86\u672c\u6e38\u620f\uff0c\u5219\u672c\u6b21\u6fc0\u6d3b\u4e0d\u4f1a\u6536\u8d39)\uff01").toString();
        new StringBuffer().append("\u5c0a\u656c\u7684\u5ba2\u6237\uff0c\u60a8\u5373\u5c06\u8d2d\u4e70\uff1a\n\u6e38\u620f\u540d\u79f0\uff1a\u660e\u661f\u62d6\u62c9\u673a\uff08\u5347\u7ea7\uff092011\u65b0\u7248\n\u670d\u52a1\u63d0\u4f9b\u5546\uff1a\u6469\u8baf\u79d1\u6280\n\n\u8d44\u8d39\u8bf4\u660e\uff1a").append(12).append("\u5143\n\n\u70b9\u51fb\u201c\u786e\u8ba4\u201d\u6309\u94ae\u786e\u8ba4\u8d2d\u4e70\u3002\n\u4e2d\u56fd\u79fb\u52a8").toString();
        // Starting position of the banner, near the right edge; scene 126 sets it back to this
        // value each time it opens.
        scrollX = 206;
        moveDirection = 0;
        exitOnDownload = false;
        gamePage = 1;
        gameSubtitles = new String[][] {
                {
                        "\u706b\u7206\u6c34\u679c\u5fcd\u8005", "\u8d85\u5f3a\u79fb\u690d", "\u6b63\u5f0f\u767b\u9646"
                }, {
                    "\u6355\u9c7c\u8fbe\u4eba2", "\u5168\u65b0\u8c6a\u534e\u5347", "\u7ea7\u7248\u706b\u70ed\u767b\u573a"
                }, {
                    "\u7ecf\u5178\u52a8\u6f2b", "\u8721\u7b14\u5c0f\u65b0", "\u5b98\u65b9\u5927\u4f5c"
                }
            };
        pathLeft = 0;
        pathTop = 0;
        pathRight = 0;
        pathBottom = 0;
        stepX = 0;
        stepY = 0;

        String[] array = { " 000044533000", " 000044533001" };

        // No scene is current until updateScene applies the splash request, so until then paint
        // draws only the overlay and the dialog.
        sceneId = -1;
        menuController = new SceneOverlay(this);
        logDebugInfo();
        splashScreen = new Splash(this);
        requestScene(25);
    }

    private static void logDebugInfo() {
        new StringBuffer().append("Current debug pri : ").append((String) null).toString();
        if ("fruit_v1".equals("gamename_v1")) {
            for (int i = 0; i < 50; ++i) {
                System.out.println("\u8bf7\u4fee\u6539RMS\u7684\u540d\u5b57\u3002");
            }
        }
    }

    /**
     * Takes the dialog result at most once per call. Result 0 returns to menu scene 4; results 1
     * and 2 open a new message showing the picked index or value. Other results are ignored.
     */
    public final void updateInput() {
        switch (Dialog.takeResult()) {
            case 0:
                requestScene(4);
                break;
            case 1:
                Dialog.showMessage(
                        new StringBuffer().append("\u4f60\u9009\u62e9\u7684\u7d22\u5f15\uff1a").
                                append(Dialog.selectedIndex()).toString(), 15);
                break;
            case 2:
                Dialog.showMessage(new StringBuffer()
                        .append("\u4f60\u9009\u62e9\u7684\u6570\u503c\uff1a")
                        .append(Dialog.selectedValue()).toString(), 15);
                break;
        }
    }

    /**
     * Only dialog command 3 is acted on; it returns to scene 4.
     */
    public final void handleBack() {
        switch (Dialog.takeCommand()) {
            case 3:
                requestScene(4);
                break;
        }
    }

    /**
     * Picks a loading group from the id divided by 10: ids 20 to 29 give group 2, and ids 100 to
     * 109 give group 10. Groups without a case load nothing.
     */
    public final void switchScene(int sceneId) {
        switch (sceneId / 10) {
            case 1:
                MainCanvas.resetKeys();
                Res.raw = ImagePack.open("raw", 0);
                board = new TextPanel();
                board.setText(Res.raw.getData(0));
                // Lines are split into pages of nine. For example, 20 lines give 20 / 9 = 2 full
                // pages with a remainder of 2, so pageCount ends at 3.
                totalCount = board.countLines();
                pageCount = board.countLines() / 9;
                if (totalCount % 9 != 0) {
                    pageCount++;
                }
                // Records are set up and loaded before readRecord runs; the value read is only
                // printed.
                MainCanvas.initRecords(-1, 1, 0);
                MainCanvas.loadRecords();
                int i = MainCanvas.readRecord(1, 0);
                System.out.println("i = " + i);
                break;
            case 0:
                // Group 0 creates the play scene and sets up Dialog and Draw with this instance
                // before the saved play data is loaded.
                subScene = new PlayScene(this);
                Dialog.init(this);
                Draw.init();
                MainCanvas.resetKeys();
                PlayScene.loadData();
                break;
            case 10:
                // Group 10 checks activation and then saves the play data, so isActivated already
                // holds the check's result when the save runs.
                activation = new Activation(this);
                isActivated = activation.check(0);
                System.out.println("GSPlay.isActived  ======================== " + isActivated);
                PlayScene.saveData();
                break;
            case 6:
                // Each pack field is passed back into Res.load together with its name and a
                // number, and the returned pack replaces the field.
                Res.common = Res.load(Res.common, "comman", 5);
                Res.setting = Res.load(Res.setting, "setting", 12);
                Res.cover = Res.load(Res.cover, "cover", 28);
                Res.daochang = Res.load(Res.daochang, "daochang", 33);
                Res.fruits = Res.load(Res.fruits, "fruits", 35);
                break;
            case 2:
                Sound.init();
                // With sound on, sound ids 4 to 11 are filled in and loaded. With sound off the
                // array stays all zero and nothing is loaded.
                soundIds = new int[8];
                if ( Config.soundOn) {
                    for (int j = 0; j < soundIds.length; j++) {
                        soundIds[j] = j + 4;
                    }
                    Sound.load(soundIds);
                }
                // The pack table is allocated once, sized to the number of pack names, and left as
                // it is on later calls.
                if ( Res.packs == null) {
                    Res.packs = new ImagePack[Res.packNames.length];
                }
                Res.dataFile = new DataFile( "data", 122);
                break;
            default:
                break;

        }
    }

    public static void pauseAllSounds() {
        Sound.pauseAll();
    }
    public static void resumeAllSounds() {
        Sound.resumeAll();
    }

    /**
     * Turns a key code into an index that matches keyNames and the bit order drawKeyDebug reads
     * from keyMask. For example, '7' (55) gives 55 - 48 = 7, '#' gives 11, and -6 gives 12,
     * labelled "s1". Codes with no mapping give -1.
     */
    public static int keyToBit( int keyCode){
        if ( keyCode >= '0' && keyCode <= '9'){
            return keyCode - '0';
        }
        switch (keyCode) {
        case -6: return 12;
        case -7: return 13;
        case -1: return 17;
        case -5: return 14;
        case -4: return 16;
        case -3: return 15;
        case -2: return 18;
        case '*': return 10;
        case '#': return 11;
        }
        return -1;
    }

    /**
     * Applies a pending request. The old id moves to lastSceneId; then, unless needsRedraw is
     * false, it resets the counters and overlay, saves settings when leaving scene 6, resets
     * activation, runs the new scene's setup and finally initialises the overlay.
     */
    public final void updateScene() {
        if (sceneIdReq < 0) {
            return;
        }
        lastSceneId = sceneId;
        sceneId = sceneIdReq;
        sceneIdReq = -1;
        if (!needsRedraw) {
            needsRedraw = true;
            return;
        }
        // The menus treat sceneFrame as their animation stage, so zeroing it replays the new
        // scene's entry animation.
        sceneFrame = 0;
        menuTick = 0;
        menuController.clear();
        switch (lastSceneId) {
            // Leaving the settings page saves the settings, whatever the next scene is.
            case 6:
                PlayScene.saveSettings();
                break;
            default:
                break;
        }
        if ( activation != null){
            activation.reset();
        }
        switch (sceneId) {
            case 125:
                // Scene 125 stops the canvas and the music, then passes the GameCenterUrl app
                // property to platformRequest. Any exception is swallowed, and the MIDlet is
                // destroyed either way.
                MainCanvas.setActive( false);
                Sound.stopMusic();
                String url = STA.midlet.getAppProperty( "GameCenterUrl");
                gameCenterLaunched = false;
                try {
                    STA.midlet.platformRequest( url);
                } catch (Exception e) {
                }
                gameCenterLaunched = true;
                STA.midlet.notifyDestroyed();
                break;

            case 126:
                // The showcase pack is loaded on entry; the back key releases it again when it
                // returns to scene 4.
                Res.moreGame = Res.load(Res.moreGame, "moregame", 18);
                gamePage = 1;
                introFrame = 0;
                scrollX = 206;
                break;

            case 6:
                Res.setting = Res.load(Res.setting, "setting", 12);
                Sound.playMusic(1);
                menuSelection = 0;
                break;

            case 0:
                Res.result = Res.load(Res.result, "result", 20);
                Res.cover = Res.load(Res.cover, "cover", 28);
                Res.level = Res.load(Res.level, "level", 28);
                Sound.playMusic(1);
                sceneFrame = 0;
                break;

            case 11:
                board.setColor(0xffffff);
                // The text area is 220 wide and leaves two font heights free; with a 20-pixel font
                // that makes it 320 - 40 = 280 pixels tall.
                board.layout(220, 320 - (MainCanvas.fontHeight << 1), "\\", "|", false, true);
                board.scrollTo(5);
                break;

            case 8:
            case 7:
                // Scene 7 shows raw entry 1 and scene 8 shows entry 0. A failure while building
                // the panel is printed, and setup carries on.
                Res.raw = Res.load(Res.raw, "raw", 0);
                Res.setting = Res.load(Res.setting, "setting", 12);
                try {
                    board = new TextPanel();
                    board.setText(Res.raw.getData(sceneId == 7 ? 1 : 0));
                } catch (Exception ex) {
                    ex.printStackTrace(); }
                board.scrollTo(0);
                board.setSize(200, 170);
                Sound.playMusic(1);
                break;

            case 4:
                Sound.playMusic(1);
                break;

            case 5:
                // Entering the play scene stops the music only when the play scene is in mode 7.
                if (subScene.mode == 7) {
                    Sound.stopMusic();
                }
                break;

            case 25:
                // The splash restarts at frame 0 with both logos freshly loaded.
                splashScreen.frame = 0;
                splashScreen.firstImage = Splash.loadImage("0");
                splashScreen.secondImage = Splash.loadImage("1");
                // background colour is the top-left pixel of the second logo
                int[] pixel = new int[1];
                splashScreen.secondImage.getRGB(pixel, 0, 1, 0, 0, 1, 1);
                // getRGB returns ARGB, so the mask drops the alpha byte: for example, 0xFF336699
                // becomes 0x336699.
                splashScreen.backColor = pixel[0] & 0xffffff;
                System.out.println("spBackColor = " + splashScreen.backColor);
                break;

            default:
                break;
        }
        menuController.init();
    }

    /**
     * Only records the request; the switch itself happens in the next updateScene. Code after this
     * call therefore still runs in the old scene, which the menus rely on when they call
     * subScene.setMode right after it.
     */
    public final void requestScene(int sid) {
        needsRedraw = true;
        sceneIdReq = sid;
    }

    /**
     * Draws at (6, 301) with anchor 20 (TOP|LEFT). drawRightLabel uses anchor 24 (TOP|RIGHT) at x
     * 234, so both labels sit 6 pixels in from their edges.
     */
    public static void drawLeftLabel(String text, int color) {
        MainCanvas.graphics.setColor(color);
        MainCanvas.graphics.drawString(text, 6, 301, 20);
    }

    public static void drawRightLabel(String text, int color) {
        MainCanvas.graphics.setColor(color);
        MainCanvas.graphics.drawString(text, 234, 301, 24);
    }

    /**
     * Draws one frame of the current scene and handles that frame's key inside the scene's case.
     * The overlay and the dialog are painted over the scene, and the clip is reset to the full
     * screen at the end.
     */
    public final void paint(Graphics g) {
        if (Config.nokiaUi) {
            directGraphics = DirectUtils.getDirectGraphics(g);
        }
        if ( activation != null){
            // Once it exists, the activation object is updated every frame before any scene is
            // drawn.
            activation.update();
        }
        switch (sceneId) {
            default:
                break;

            case 8:
                // Back (-7) returns to the scene that opened this viewer. The switch takes effect
                // at the next updateScene, so the viewer still draws this frame.
                switch (MainCanvas.keyPressed) {
                    case -7:
                        requestScene(lastSceneId);
                        Sound.playEffect(5);
                        break;
                }
                g.setColor(16777185);
                g.fillRect(0, 0, 240, 320);
                drawMenuBackground(g, false, true);
                board.paint(20, 94, true);
                // The up arrow appears only while lines are hidden above. It uses setting image 1
                // when the last key was 50 or -1 and image 0 otherwise, is rotated 180 degrees,
                // and bounces upward by bounceOffsets.
                if (board.firstLine > 0) {
                    Res.setting.select(MainCanvas.lastKey != 50 && MainCanvas.lastKey != -1 ? 0 : 1);
                    Draw.drawTransformed(Res.setting.image, 120, 85 - bounceOffsets[sceneFrame % 4], 33, Sprite.TRANS_ROT180);
                }
                // The down arrow appears while text is left below. For example, with firstLine 4,
                // visibleLines 8 and lineCount 15, 4 + 8 = 12 < 15, so it is shown.
                if (board.firstLine + board.visibleLines < board.lineCount) {
                    Res.setting.select(MainCanvas.lastKey != 56 && MainCanvas.lastKey != -2 ? 0 : 1);
                    g.drawImage(Res.setting.image, 120, 260 + bounceOffsets[sceneFrame % 4], 17);
                }
                sceneFrame++;
                // sceneFrame is wrapped before it can overflow; a negative counter would make
                // sceneFrame % 4 negative, and the bounceOffsets lookup would throw.
                if (sceneFrame == 0x7ffffffe) {
                    sceneFrame = 0;
                }
                break;

            // Scene 7 behaves exactly like scene 8; only the text entry loaded in updateScene and
            // the title row picked by drawMenuBackground differ.
            case 7:
                switch (MainCanvas.keyPressed) {
                    case -7:
                        requestScene(lastSceneId);
                        Sound.playEffect(5);
                        break;
                }
                g.setColor(16777185);
                g.fillRect(0, 0, 240, 320);
                drawMenuBackground(g, false, true);
                board.paint(20, 94, true);
                if (board.firstLine > 0) {
                    Res.setting.select(MainCanvas.lastKey != 50 && MainCanvas.lastKey != -1 ? 0 : 1);
                    Draw.drawTransformed(Res.setting.image, 120, 85 - bounceOffsets[sceneFrame % 4], 33, Sprite.TRANS_ROT180);
                }
                if (board.firstLine + board.visibleLines < board.lineCount) {
                    Res.setting.select(MainCanvas.lastKey != 56 && MainCanvas.lastKey != -2 ? 0 : 1);
                    g.drawImage(Res.setting.image, 120, 260 + bounceOffsets[sceneFrame % 4], 17);
                }
                sceneFrame++;
                if (sceneFrame == 0x7ffffffe) {
                    sceneFrame = 0;
                }
                break;

            case 4:
                // Main menu: keys are handled first, then the tab's drawing method runs, and that
                // method also reads the select keys and carries out the chosen action.
                MainCanvas.clear(0);
                MainCanvas.graphics.setColor(0xffffff);
                // Every "break keys" skips the shared move-right code at the end of the block. A
                // plain break (the right keys, and down on tab 2) falls through to it.
                keys:
                {
                    // While a dialog is shown, keys go to it. Confirming exits when the selected
                    // main item's action is 4 and otherwise requests scene 125. Cancelling closes
                    // it and sets sceneFrame to 100, which lies past the menu's entry stages.
                    if( Dialog.isShowing()){
                        if ( Dialog.isConfirmed()){
                            if ( MenuItems.mainTab[menuSelection] == 4) {
                                MainCanvas.exitGame();
                            } else {
                                requestScene( 125);
                                Dialog.close();
                            }
                        }else if ( Dialog.isCancelled()){
                            Dialog.close();
                            sceneFrame = 100;
                        }
                    }else{
                        switch (MainCanvas.keyPressed) {
                            case -7:
                                // Back leaves tabs 1 and 2 for the main tab; on the main tab it
                                // does nothing.
                                if (currentTab > 0) {
                                    setTab(0);
                                    Sound.playEffect(5);
                                }
                                break keys;
                            // The select keys only play a sound here; drawGameMenu and
                            // drawHomeMenu act on the same key later in this frame.
                            case -6:
                            case -5:
                            case 53:
                            case 103:
                                Sound.playEffect(7);
                                break keys;
                            case -4:
                            case 54:
                            case 104:
                                break;
                            case -1:
                            case 50:
                            case 116:
                                Sound.playEffect(11);
                                // On tabs 0 and 1, up jumps to item 0, the top slot in both
                                // layouts.
                                if ( currentTab == 1) {
                                    menuSelection = 0;
                                    break keys;
                                }
                                if ( currentTab == 0){
                                    menuSelection = 0;
                                    break keys;
                                }
                                // on the third tab up moves like left
                            case -3:
                            case 52:
                            case 102:
                                // On tab 1, left jumps to item 2, the left slot of the diamond.
                                // Other tabs step to the previous index, passing the tab's item
                                // count and true to prevIndex.
                                if( currentTab == 1){
                                    menuSelection = 2;
                                }else{
                                    menuSelection = MainCanvas.prevIndex(menuSelection,
                                                    currentTab == 0 ? MenuItems.mainTab.length
                                                            : currentTab == 1 ? MenuItems.homeTab.length
                                                            : currentTab == 2 ? MenuItems.extraTab.length : 0, true);
                                }
                                Sound.playEffect(11);
                                break keys;
                            case -2:
                            case 56:
                            case 98:
                                Sound.playEffect(11);
                                // Down picks the bottom slot: item 3 on tab 1, or item 2, the
                                // first of the lower row, on tab 0.
                                if ( currentTab == 1) {
                                    menuSelection = 3;
                                    break keys;
                                }
                                if ( currentTab == 0){
                                    menuSelection = 2;
                                    break keys;
                                }
                                // On tab 2, down breaks only out of the switch, so it moves like
                                // right.
                                break;
                            default:
                                break keys;
                        }
                        // right, and down on the third tab
                        if( currentTab == 1){
                            // On tab 1, right jumps to item 1, the right slot of the diamond.
                            menuSelection = 1;
                        }else{
                            menuSelection = MainCanvas.nextIndex(menuSelection,
                                            currentTab == 0 ? MenuItems.mainTab.length
                                                    : currentTab == 1 ? MenuItems.homeTab.length
                                                    : currentTab == 2 ? MenuItems.extraTab.length : 0, true);
                        }
                        Sound.playEffect(11);
                    }
                }
                // Tab 0 uses drawGameMenu and its five-slot layout; tabs 1 and 2 share
                // drawHomeMenu.
                switch (currentTab) {
                    case 2:
                    case 1:
                        drawHomeMenu(g);
                        break;
                    case 0:
                        drawGameMenu(g);
                        break;
                }
                break;

            case 5:
                // The play scene is updated, given its keys and painted, in that order, once per
                // frame.
                subScene.update();
                subScene.handleKeys();
                subScene.paint(g);
                break;

            case 6:
                drawSettings(g);
                break;

            case 11:
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0xffffff);
                board.paintPage(10, MainCanvas.fontHeight, 20, false, true, 2, null);
                switch (MainCanvas.keyPressed) {
                    case -7:
                        requestScene(4);
                        break;
                }
                break;

            case 25:
                // Frames 0 to 24 show the first logo on white, and frames 25 to 50 the second logo
                // on its sampled background. After frame 50 both images are dropped and scene 3 is
                // requested through the splash's owner.
                MainCanvas.graphics.setClip(0, 0, 240, 320);
                if (splashScreen.frame < 25) {
                    MainCanvas.clear(0xffffff);
                    MainCanvas.graphics.drawImage(splashScreen.firstImage, 120, 160, 3);
                } else {
                    MainCanvas.clear(splashScreen.backColor);
                    MainCanvas.graphics.drawImage(splashScreen.secondImage, 120, 160, 3);
                }
                splashScreen.frame++;
                if (splashScreen.frame > 50) {
                    splashScreen.firstImage = null;
                    splashScreen.secondImage = null;
                    System.gc();
                    splashScreen.owner.requestScene(3);
                }
                break;

            // Anchor tool: a crosshair through the screen centre, the current anchor pair and
            // transform names in the top-right corner, and keys that cycle the three indices.
            case 107:
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0xffffff);
                g.drawLine(0, 160, 240, 160);
                g.drawLine(120, 0, 120, 320);
                g.setColor(0xffff00);
                g.drawString(
                        new StringBuffer().append(hAlignNames[hAlignIndex]).append(" | ").append(vAlignNames[vAlignIndex]).toString(),
                        240, 0, 24);
                g.drawString(transformNames[transformIndex], 240, MainCanvas.fontHeight, 24);
                g.setColor(0xffff00);
                g.drawString( "1,3\u7ffb\u8f6c", 0, 0, 20);
                g.drawString( "2,4,6,8\u951a\u70b9", 0, MainCanvas.fontHeight, 20);
                drawRightLabel("\u8fd4\u56de", 0xffffff);
                switch (MainCanvas.keyPressed) {
                    case -7:
                        requestScene(4);
                        break;

                    case -4:
                    case 54:
                        // Each index wraps at both ends; for example, stepping right from RIGHT
                        // (2) goes back to LEFT (0).
                        hAlignIndex++;
                        if (hAlignIndex > anchorH.length - 1) {
                            hAlignIndex = 0;
                        }
                        break;

                    case -3:
                    case 52:
                        hAlignIndex--;
                        if (hAlignIndex < 0) {
                            hAlignIndex = anchorH.length - 1;
                        }
                        break;

                    case -2:
                    case 56:
                        vAlignIndex++;
                        if (vAlignIndex > anchorV.length - 1) {
                            vAlignIndex = 0;
                        }
                        break;

                    case -1:
                    case 50:
                        vAlignIndex--;
                        if (vAlignIndex < 0) {
                            vAlignIndex = anchorV.length - 1;
                        }
                        break;

                    case 49:
                        transformIndex--;
                        if (transformIndex < 0) {
                            transformIndex = transformModes.length - 1;
                        }
                        break;

                    case 51:
                        transformIndex++;
                        if (transformIndex > transformModes.length - 1) {
                            transformIndex = 0;
                        }
                        break;
                }
                break;

            case 108:
                drawKeyDebug(g);
                break;

            case 109:
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0xffffff);
                g.drawString("7,9,*,0,#\u6d4b\u8bd5", 120, 160, 17);
                drawRightLabel("\u8fd4\u56de", 0xffffff);
                // Dialog.runTests runs every frame. Back is honoured only while no dialog is up,
                // and Dialog.reset runs before leaving.
                Dialog.runTests();
                if ( !Dialog.isShowing()){
                    switch (MainCanvas.keyPressed) {
                        case -7:
                            Dialog.reset();
                            requestScene(4);
                            break;
                    }
                }
                break;

            case 110:
                // Size tool: the clip is widened to 1000 pixels high, the canvas is cleared that
                // far, and a white area screenHeightPx tall is filled from the top.
                g.setClip(0, 0, MainCanvas.screenWidth, 1000);
                g.setColor(0);
                g.fillRect(0, 0, MainCanvas.screenWidth, 1000);
                g.setColor(0xffffff);
                g.fillRect(0, 0, MainCanvas.screenWidth, screenHeightPx);
                if (screenHeightPx > 0) {
                    g.setColor(0xff00ff);
                    // The edge line blinks: cursorTick % 10 is between 0 and 5 on six of every ten
                    // frames, and the line is drawn on those frames.
                    if (cursorTick % 10 <= 5) {
                        g.drawLine(0, screenHeightPx - 1, MainCanvas.screenWidth, screenHeightPx - 1);
                    }
                    cursorTick++;
                }
                int w1 = MainCanvas.font.stringWidth("\u5c4f\u5e55");
                g.setColor(1868026);
                // Highlight behind the selected row's label; rows are 30 pixels apart, so row 1
                // sits at y 30.
                g.fillRect(MainCanvas.screenWidth - w1, 30 * selectedRow, w1, MainCanvas.fontHeight);
                g.setColor(0xff0000);
                g.drawString("\u5c4f\u5e55", MainCanvas.screenWidth, 0, 24);
                g.drawString("\u5b57\u4f53", MainCanvas.screenWidth, 30, 24);
                w1 = MainCanvas.font.stringWidth("100");
                g.setColor(1868026);
                // Highlight for the step choice: step 1 is marked at y 100, 10 at y 130, and any
                // other value (100) at y 160.
                g.fillRect(MainCanvas.screenWidth - w1, 100 + 30 * (stepSize == 1 ? 0 : stepSize == 10 ? 1 : 2), w1, MainCanvas.fontHeight);
                g.setColor(0xff0000);
                g.drawString("\u5355\u4f4d", MainCanvas.screenWidth, 70, 24);
                g.drawString("1", MainCanvas.screenWidth - w1 / 2, 100, 17);
                g.drawString("10", MainCanvas.screenWidth - w1 / 2, 130, 17);
                g.drawString("100", MainCanvas.screenWidth - w1 / 2, 160, 17);
                g.setColor(0xffff);
                g.fillRect(MainCanvas.screenWidth / 2 - 80, 80, 160, fontHeight);
                g.setColor(0xff00ff);
                g.drawString(
                        new StringBuffer().append("\u5c4f\u5e55H:").append(screenHeightPx).toString(), MainCanvas.screenWidth / 2,
                        50, 17);
                g.drawString(
                        new StringBuffer().append("\u5b57\u4f53H:").append(fontHeight).toString(), MainCanvas.screenWidth / 2,
                        80, 17);
                g.setColor(16739328);
                g.drawRect(MainCanvas.screenWidth / 2 - 30, 0, 60, 50);
                g.drawRect(MainCanvas.screenWidth / 2 - 30, 110, 60, 50);
                g.drawString("-", MainCanvas.screenWidth / 2, 15, 17);
                g.drawString("+", MainCanvas.screenWidth / 2, 125, 17);
                switch (MainCanvas.keyPressed) {
                    case -7:
                        requestScene(4);
                        break;

                    // Key 50 lowers and key 56 raises the selected value by stepSize. The font
                    // value moves at most 10 per press, so with stepSize 100 the screen value
                    // changes by 100 and the font value by 10. Only the screen value has an upper
                    // limit.
                    case 50:
                        switch (selectedRow) {
                            case 0:
                                screenHeightPx -= stepSize;
                                if (screenHeightPx < 0) {
                                    screenHeightPx = 0;
                                }
                                break;

                            case 1:
                                fontHeight -= Math.min(10, stepSize);
                                if (fontHeight < 0) {
                                    fontHeight = 0;
                                }
                                break;
                        }
                        break;

                    case 56:
                        switch (selectedRow) {
                            case 0:
                                screenHeightPx += stepSize;
                                if (screenHeightPx > 1000) {
                                    screenHeightPx = 1000;
                                }
                                break;

                            case 1:
                                fontHeight += Math.min(10, stepSize);
                                break;
                        }
                        break;

                    // Codes 100 and 101 choose the row to edit; codes 1000, 1001 and 1002 choose a
                    // step of 1, 10 or 100.
                    case 100:
                        selectedRow = 0;
                        break;

                    case 101:
                        selectedRow = 1;
                        break;

                    case 1001:
                        stepSize = 10;
                        break;

                    case 1002:
                        stepSize = 100;
                        break;

                    case 1000:
                        stepSize = 1;
                        break;
                }
                break;

            case 126:
                // Showcase page: border images, a scrolling banner, a sliding intro, an animated
                // footer, the page's picture revealed by shrinking squares, a trail running round
                // its frame, page dots, side arrows and subtitles. Dialog and key handling come
                // last.
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(Res.moreGame.select(3), 0, 0, 20);
                // Border images: 3 at the top-left, 2 along the bottom, 4 at the bottom-right with
                // its mirror at the bottom-left, and 9 near both top corners.
                g.drawImage( Res.moreGame.select( 2), 0, 320, 36);
                g.drawImage(Res.moreGame.select(4), 239, 320 - Res.moreGame.select(2).getHeight(), 40);
                g.drawRegion(Res.moreGame.select(4), 0, 0, Res.moreGame.select(4).getWidth(), Res.moreGame.select(4).getHeight(), Sprite.TRANS_MIRROR, 1, 320 - Res.moreGame.select(2).getHeight(), 36);
                g.drawImage(Res.moreGame.select(9), 1, 22, 17);
                g.drawImage(Res.moreGame.select( 9), 239, 22, 24);
                // scrolling banner, moved every fourth frame
                Image banner = Res.moreGame.select(17);
                // The clip keeps the banner inside its strip at y 5. It moves 2 pixels every
                // fourth frame, so a 300-pixel banner starting at 240 needs 540 pixels, 270 moves
                // or 1080 frames, before it wraps.
                g.setClip(0, 5, 240, banner.getHeight());
                g.setColor(0xffffff);
                g.drawImage(banner, scrollX, 5, 20);
				if ( scrollFrame == 0) {
					scrollX -= 2;
				}
                if (scrollX < -banner.getWidth()) {
                    scrollX = 240;
                }
                g.setClip(0, 0, 240, 320);

                // introFrame stops at 20. Image 13 slides in over two positions until frame 10;
                // from then on image 14 is drawn except on frames 12 and 15, which makes it blink
                // twice.
                if( introFrame < 20 ){

                    introFrame++;
                }
                if( introFrame < 5 ){
                    g.drawImage( Res.moreGame.select(13), 19, -49, 20);
                }else if( introFrame < 10 ){
                    g.drawImage( Res.moreGame.select(13), 4, -34, 20);
                }else{
                    g.drawImage( Res.moreGame.select(13), -16, -14, 20);
                    if( introFrame != 12 && introFrame != 15 ){
                        g.drawImage( Res.moreGame.select(14), 3, 3, 20);
                        g.drawImage( Res.moreGame.select(14), 3, 3, 20);
                    }
                }

                scrollFrame ++;
                // The mask keeps scrollFrame between 0 and 3. Values 0–1 and 2–3 choose the two
                // halves of image 6 and the two offsets of images 5 and 7, giving a two-pose loop.
                scrollFrame &= 3;
                g.drawRegion(Res.moreGame.select(6), 0, scrollFrame < 2 ? 0 : Res.moreGame.select(6).getHeight() / 2, Res.moreGame.select(6).getWidth(), Res.moreGame.select(6).getHeight() / 2, Sprite.TRANS_NONE, 0, 320, 36);
                g.drawImage(Res.moreGame.select(5), 1 + (scrollFrame < 2 ? 0 : 2), 313, 36);
                g.drawImage(Res.moreGame.select( 7), 21, 314 + (scrollFrame < 2 ? 0 : 2), 36);
                // Image 15 is split into halves, and exitOnDownload picks the right half.
                g.drawRegion(Res.moreGame.select(15), exitOnDownload ? Res.moreGame.select(15).getWidth() / 2 : 0, 0, Res.moreGame.select(15).getWidth() / 2, Res.moreGame.select( 15).getHeight(), Sprite.TRANS_NONE, 236, 316, 40);
                drawOutlinedText(g, gamePage == 1 ? "\u6c34\u679c\u5fcd\u8005-\u9ad8\u6e05\u7248" : gamePage == 2 ? "\u6355\u9c7c\u8fbe\u4eba2" : gamePage == 3 ? "\u8721\u7b14\u5c0f\u65b0-\u52a8\u611f\u8d85\u4eba" : "", 120, 37, 17, 0x999999, 0x999999);

                // Pages 1 to 3 show images 10 to 12. The subtitle position is taken from image
                // 10's height on every page.
                Image image = Res.moreGame.select(10 + gamePage - 1);
                g.drawImage(image, 120, 70, 17);
                g.setColor(0);

                // black squares that shrink diagonally to reveal the picture
                for( int i = 0; i < 11; i++){
                	for( int j = 0; j < 7; j++){
                		// Each 16-pixel cell of an 11×7 grid over the picture gets a centred
                		// square of side i + j + 19 - menuTick, capped at 16. At menuTick 4 the
                		// top-left cell is 15 wide; the bottom-right cell (10, 6) shrinks to 0 at
                		// menuTick 35, so the reveal runs diagonally from the top-left.
                		int size = i + j + 16 - menuTick + 3;
                		if ( size < 0){ continue;}
                		if( size > 16){ size = 16;}
                		g.fillRect( (240 - image.getWidth()) / 2 + ( i << 4) + ((16 - size) >> 1),
                						70 + ( j << 4) + ((16 - size) >> 1),
                						size, size);
                	}
                }
                menuTick++;
                // The trail is set up once: it starts at the frame's top-left corner with all 16
                // points stacked there, heading down.
                if ( pathPoints == null){
                	pathPoints = new int[16][2];
                	stepX = 0;
                	stepY = 2;
                	pathLeft = (240 - image.getWidth()) / 2 - 3;
                	pathTop = 67;
                	pathRight = (240 + image.getWidth()) / 2;
                	pathBottom = 70 + image.getHeight();
                	for( int i = 0; i < pathPoints.length; i++){
                		pathPoints[i][0] = (240 - image.getWidth()) / 2 - 3;
                		pathPoints[i][1] = 67;
                	}
                }
                // a trail of points runs around the picture frame
                for( int i = 0; i < 3; i++){
                	// Turn rules, checked in order: near the top-left corner the head turns down,
                	// on the top edge it turns left, near the bottom-right it turns up, and on the
                	// bottom edge it turns right. It therefore runs down the left side, along the
                	// bottom, up the right side and back along the top, 2 pixels per step and
                	// three steps per frame.
                	if( pathPoints[0][0] < pathLeft + 2 && pathPoints[0][1] < pathTop + 10){
                		stepX = 0;
                		stepY = 2;
                	}else if( pathPoints[0][1] <= pathTop && pathPoints[0][0] < pathRight + 10){
                		stepX = -2;
                		stepY = 0;
                	}
                	if( pathPoints[0][0] >= pathRight && pathPoints[0][1] > pathBottom - 10){
                		stepX = 0;
                		stepY = -2;
                	}else if( pathPoints[0][1] >= pathBottom && pathPoints[0][0] > pathLeft - 10){
                		stepX = 2;
                		stepY = 0;
                	}
                	pathPoints[0][0] += stepX;
                	pathPoints[0][1] += stepY;
                	// Each point takes the place of the one before it. Point 1 copies the head
                	// after it has already moved, so the first two points coincide and the trail
                	// covers the head's last 15 positions.
                	for( int j = pathPoints.length - 1; j >= 1; j--){
                		pathPoints[j][0] = pathPoints[j - 1][0];
                		pathPoints[j][1] = pathPoints[j - 1][1];
                	}
                	// The tail's position decides how much of the frame is painted solid. On the
                	// left edge only the left side down to the tail is painted; on the bottom, the
                	// left side plus the bottom up to the tail; on the right, also the right side
                	// from the tail down; and on the top, all four sides, with the top from the
                	// tail rightwards.
                	if( pathPoints[pathPoints.length - 1][0] == pathLeft){
                		g.setColor( 0xff6633);
                		g.fillRect( pathLeft,
                					pathTop,
                					2,
                					pathPoints[pathPoints.length - 1][1] - pathTop);
                	}else if( pathPoints[pathPoints.length - 1][1] == pathBottom + 1){
                		g.setColor( 0xff6633);
                		g.fillRect( pathLeft,
                					pathTop,
                					2,
                					pathBottom + 1 - pathTop);
                		g.fillRect( pathLeft,
                					pathBottom + 1,
                					pathPoints[pathPoints.length - 1][0] - pathLeft,
                					2);
                	}else if( pathPoints[pathPoints.length - 1][0] == pathRight + 1){
                		g.setColor( 0xff6633);
                		g.fillRect( pathLeft,
                					pathTop,
                					2,
                					pathBottom + 1 - pathTop);
                		g.fillRect( pathLeft,
                					pathBottom + 1,
                					pathRight + 3 - pathLeft,
                					2);
                		g.fillRect( pathRight + 1,
                					pathPoints[pathPoints.length - 1][1],
                					2,
                					pathBottom + 1 - pathPoints[pathPoints.length - 1][1]);
                	}else if( pathPoints[pathPoints.length - 1][1] == pathTop){
                		g.setColor( 0xff6633);
                		g.fillRect( pathLeft,
                					pathTop,
                					2,
                					pathBottom + 1 - pathTop);
                		g.fillRect( pathLeft,
                					pathBottom + 1,
                					pathRight + 3 - pathLeft,
                					2);
                		g.fillRect( pathRight + 1,
                					pathTop,
                					2,
                					pathBottom + 1 - pathTop);
                		g.fillRect( pathPoints[pathPoints.length - 1][0],
                					pathTop,
                					pathRight + 3 - pathPoints[pathPoints.length - 1][0],
                					2);
                	}
                	for( int j = 0; j < pathPoints.length; j++){
                		// The colour brightens toward the head by adding (16 - j) / 2 times
                		// 0x1300. Point 0 gets 8 × 0x1300 = 0x9800 and becomes 0xFFFE33, while
                		// point 15 gets 0 and stays 0xFF6633.
                		g.setColor( 0xff6633 + ( (pathPoints.length - j) / 2 ) * 4864);
                		g.fillRect( pathPoints[j][0],
                					pathPoints[j][1],
                					2,
                					2);
                	}

                	// A white double frame flashes while the head is on the top edge, between 2
                	// and 20 pixels right of the left corner.
                	if( pathPoints[0][0] >= pathLeft + 2 &&
                		pathPoints[0][0] <= pathLeft + 20 &&
                		pathPoints[0][1] < pathTop + 10){
                		g.setColor( 0xffffff);
                		g.drawRect(	(240 - image.getWidth()) / 2 - 2,
                					68,
                					image.getWidth() + 1 + 2,
                					image.getHeight() + 1 + 2);
                		g.drawRect(	(240 - image.getWidth()) / 2 - 3,
                					67,
                					image.getWidth() + 4 + 1,
                					image.getHeight() + 4 + 1);
                	}

                	// a full lap switches to the next game
                	if( pathPoints[0][0] == pathLeft + 2 &&
                		pathPoints[0][1] < pathTop + 10 &&
                		!Dialog.isShowing()){
                		// This runs on each of the three steps and is skipped while a dialog is
                		// shown. Page 3 wraps to page 1, and setting menuTick to 0 restarts the
                		// square reveal.
                		gamePage = gamePage == 3 ? 1 :  gamePage + 1;
                		menuTick = 0;
                	}
                }
                g.setColor( 0xffffff);
                // A white strip inside the picture's bottom-left corner holds the three page dots.
                g.fillRect( pathLeft + 2, pathBottom - ( 10), 56, 10);
                Image image2 = Res.moreGame.select( 8);
                // Each dot is 17×8 with 18-pixel spacing, red for the current page and dark grey
                // otherwise. drawClipped copies the 4×5 slice of image 8 at x = 4 × i onto it, and
                // the current dot also gets image 16 just above it.
                for( int i = 0; i < 3; i++){
                	if( gamePage - 1 == i){
                		g.setColor( 0xff0000);
                	}else{
                		g.setColor( 0x333333);
                	}
                	g.fillRect( pathLeft + (i * 18) + 4, pathBottom - ( 9), 17, 8);
                	if( gamePage - 1 == i){
                		g.drawImage( Res.moreGame.select( 16), pathLeft + (i * 18) + 10, pathBottom - ( 9), 36);
                	}
                	drawClipped( g, image2, pathLeft + (i * 18) + 10, pathBottom - ( 7), i << 2, 0, 4, 5, 20);
                }
                g.setColor( 0xffffff);
                // Inner and outer white borders of the picture, 1 and 4 pixels outside its edges.
                g.drawRect( (240 - image.getWidth()) / 2 - 1, 69, image.getWidth() + 1, image.getHeight() + 1);
                g.drawRect( (240 - image.getWidth()) / 2 - 4, 66, image.getWidth() + 4 + 3, image.getHeight() + 4 + 3);

                // The arrows sit 5 pixels outside the picture at its vertical centre, with image
                // 0's halves 5 pixels further out. After a page change, the arrow on that side is
                // pushed 5 more pixels out for one frame.
                int arrowLeftX = (240 - image.getWidth()) / 2 - 5;
                int arrowRightX = (240 + image.getWidth()) / 2 + 5;
                int arrowY = 70 + image.getHeight() / 2;
                g.drawImage(Res.moreGame.select(1), arrowLeftX - (moveDirection == 1 ? 5 : 0), arrowY, 10);
                g.drawRegion(Res.moreGame.select(1), 0, 0, Res.moreGame.select(1).getWidth(), Res.moreGame.select(1).getHeight(), Sprite.TRANS_ROT180, arrowRightX + (moveDirection == 2 ? 5 : 0), arrowY, 6);
                g.drawRegion(Res.moreGame.select(0), 0, 0, Res.moreGame.select(0).getWidth() / 2, Res.moreGame.select(0).getHeight(), Sprite.TRANS_NONE, arrowLeftX - (moveDirection == 1 ? 5 : 0) - 5, arrowY, 10);
                g.drawRegion(Res.moreGame.select(0), Res.moreGame.select(0).getWidth() / 2, 0, Res.moreGame.select(0).getWidth() / 2, Res.moreGame.select(0).getHeight(), Sprite.TRANS_NONE, arrowRightX + (moveDirection == 2 ? 5 : 0) + 5, arrowY, 6);
                // Subtitles start 15 pixels below image 10 and are spaced 23 pixels apart (18 +
                // 5). The outline and text colours are equal, so drawOutlinedText draws no
                // outline.
                int subtitleY = 70 + Res.moreGame.select(10).getHeight() + 15;

                for ( int i = 0; i < 3; i++){
                    drawOutlinedText(g, gameSubtitles[gamePage - 1][i], 120, subtitleY, 17, 0xffffff, 0xffffff);
                    subtitleY += 18 + 5;
                }
                moveDirection = 0;
                // While the confirm dialog is up, no keys are handled. Confirming opens the URL
                // from the app property Tj<page>Url (Tj2Url on page 2) and passes exitOnDownload
                // along.
                if( Dialog.isShowing()){
                    if ( Dialog.isConfirmed()){
                        STA.openUrl(STA.midlet.getAppProperty(new StringBuffer().append("Tj").append(gamePage).append("Url").toString()), exitOnDownload);
                    }
                    break;
                }
                switch (MainCanvas.keyPressed) {
                    case -7:
                        // Back ends the MIDlet when exitOnDownload is set; otherwise it returns to
                        // scene 4 and releases the showcase pack.
                        if( exitOnDownload){
                            STA.midlet.notifyDestroyed();
                        }else{
                            requestScene(4);
                            Res.moreGame.release();
                        }
                        break;
                    case -4:
                    case 54:
                    case 104:
                        // A page change puts the trail head back at the top-left corner heading
                        // down and restarts the reveal. The other 15 points keep their places
                        // until the shifting trail overwrites them.
                        gamePage = gamePage == 3 ? 1 :  gamePage + 1;
                        moveDirection = 2;
                        pathPoints[0][0] = (240 - image.getWidth()) / 2 - 3;
            			pathPoints[0][1] = pathTop;
	                	stepX = 0;
	                	stepY = 2;
                		menuTick = 0;
                        break;
                    case -3:
                    case 52:
                    case 102:
                        gamePage = gamePage == 1 ? 3 : gamePage - 1;
                        moveDirection = 1;
                        pathPoints[0][0] = (240 - image.getWidth()) / 2 - 3;
            			pathPoints[0][1] = pathTop;
	                	stepX = 0;
	                	stepY = 2;
                		menuTick = 0;
                        break;
                    // Key -6 and the select keys open the same confirm dialog; its answer is read
                    // at the top of a later frame.
                    case -6:
                        Dialog.showConfirm("\u4e0b\u8f7d\u6e38\u620f\u53ef\u80fd\u4f1a\u9000\u51fa\u6e38\u620f\uff0c\u662f\u5426\u786e\u5b9a\uff1f", "\u786e\u5b9a", "\u53d6\u6d88");
                        break;
                    case -5:
                    case 53:
                    case 103:
                        Dialog.showConfirm("\u4e0b\u8f7d\u6e38\u620f\u53ef\u80fd\u4f1a\u9000\u51fa\u6e38\u620f\uff0c\u662f\u5426\u786e\u5b9a\uff1f", "\u786e\u5b9a", "\u53d6\u6d88");
                        break;
                    default:
                        break;
                }
                break;

            // Title intro: sceneFrame / 2 is the step, so every step lasts two frames. Steps 0 to
            // 34 play animation frames 299 to 333; from step 35 the corner images and the blinking
            // prompt appear.
            case 0:
                Res.common.select(0);
                MainCanvas.graphics.drawImage(Res.common.image, 0, 0, 20);
                if (sceneFrame / 2 < 35) {
                    PlayScene.drawAnimation(120, 160, 0, 299 + Math.min(sceneFrame / 2, 47));
                } else {
                    if (showHint) {
                        Res.cover.select(24);
                        MainCanvas.graphics.drawImage(Res.cover.image, 240, 0, 24);
                        Res.cover.select(23);
                        MainCanvas.graphics.drawImage(Res.cover.image, 0, 0, 20);
                        Res.cover.select(25);
                        MainCanvas.graphics.drawImage(Res.cover.image, 240, 0, 24);
                    }
                    // The prompt is shown on 8 of every 15 frames (remainder 0 to 7).
                    if (sceneFrame % 15 < 8) {
                        drawShadowText(MainCanvas.graphics, "\u6309\u4efb\u610f\u952e\u5f00\u59cb", 120, 230, 17, 16708699, 16750080, 4795155);
                    }
                }
                // black bands and wedges that wipe over the intro
                if (sceneFrame / 2 == 0 || sceneFrame / 2 == 15) {
                    // Steps 0 and 15 black out the whole screen. Steps 1 and 14 draw 68-pixel
                    // bands with wedges reaching y 200 and y 120. Step 2 draws 28-pixel bands with
                    // wedges to y 160. Steps 3 to 13 draw two triangles 138 high. Steps 16 to 34
                    // draw the same shapes mirrored left to right.
                    MainCanvas.clear(0);
                } else if (sceneFrame / 2 == 1 || sceneFrame / 2 == 14) {
                    MainCanvas.graphics.setColor(0);
                    MainCanvas.graphics.fillRect(0, 0, 240, topBandY);
                    MainCanvas.graphics.fillRect(0, 320 - topBandY, 240, topBandY);
                    MainCanvas.graphics.fillTriangle(0, topBandY, 240, topBandY, 0, 320 - bottomBandY);
                    MainCanvas.graphics.fillTriangle(0, 320 - topBandY, 240, 320 - topBandY, 240, bottomBandY);
                } else if (sceneFrame / 2 == 2) {
                    MainCanvas.graphics.setColor(0);
                    MainCanvas.graphics.fillRect(0, 0, 240, bandHeight);
                    MainCanvas.graphics.fillRect(0, 320 - bandHeight, 240, bandHeight);
                    MainCanvas.graphics.fillTriangle(0, bandHeight, 240, bandHeight, 0, 320 - triangleWidth);
                    MainCanvas.graphics.fillTriangle(0, 320 - bandHeight, 240, 320 - bandHeight, 240, triangleWidth);
                } else if (sceneFrame / 2 <= 13) {
                    MainCanvas.graphics.setColor(0);
                    MainCanvas.graphics.fillTriangle(0, 0, 240, 0, 0, triangleHeight);
                    MainCanvas.graphics.fillTriangle(0, 320, 240, 320, 240, 320 - triangleHeight);
                } else if (sceneFrame / 2 == 16) {
                    MainCanvas.graphics.setColor(0);
                    MainCanvas.graphics.fillRect(0, 0, 240, topBandY);
                    MainCanvas.graphics.fillRect(0, 320 - topBandY, 240, topBandY);
                    MainCanvas.graphics.fillTriangle(0, topBandY, 240, topBandY, 240, 320 - bottomBandY);
                    MainCanvas.graphics.fillTriangle(0, 320 - topBandY, 240, 320 - topBandY, 0, bottomBandY);
                } else if (sceneFrame / 2 == 17) {
                    MainCanvas.graphics.setColor(0);
                    MainCanvas.graphics.fillRect(0, 0, 240, bandHeight);
                    MainCanvas.graphics.fillRect(0, 320 - bandHeight, 240, bandHeight);
                    MainCanvas.graphics.fillTriangle(0, bandHeight, 240, bandHeight, 240, 320 - triangleWidth);
                    MainCanvas.graphics.fillTriangle(0, 320 - bandHeight, 240, 320 - bandHeight, 0, triangleWidth);
                } else if (sceneFrame / 2 <= 34) {
                    MainCanvas.graphics.setColor(0);
                    MainCanvas.graphics.fillTriangle(0, 0, 240, 0, 240, triangleHeight);
                    MainCanvas.graphics.fillTriangle(0, 320, 240, 320, 0, 320 - triangleHeight);
                }
                Res.cover.select(1);
                MainCanvas.graphics.drawImage(Res.cover.image, 120, 320, 33);
                // Keys count only from step 36 (frame 72), once the intro has finished.
                if (sceneFrame / 2 >= 36 && MainCanvas.keyPressed != MainCanvas.NO_KEY) {
                    requestScene(4);
                }
                sceneFrame++;
                if (sceneFrame == 0x7ffffffe) {
                    // Wrapping to 90 (step 45) keeps the counter past the intro, so the intro does
                    // not replay.
                    sceneFrame = 90;
                }
                break;
        }
        menuController.paint();
        Dialog.paint(g);
        MainCanvas.graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Lists the names of the set bits of keyMask. Bit 19 has no name and is skipped. For example,
     * with bits 2 and 12 set the text is "2,s1,".
     */
    private void drawKeyDebug(Graphics graphics) {
        MainCanvas.clear(0);
        graphics.setColor(0xffffff);
        graphics.drawString(
                new StringBuffer().append("\u952e\u503c\uff1a").append(MainCanvas.lastKey).toString(), 120, 20, 17);
        String text = "";
        for (int bit = 0; bit < 20; bit++) {
            if ((MainCanvas.keyMask >> bit & 1) > 0 && bit < keyNames.length) {
                text = new StringBuffer().append(text).append(keyNames[bit]).append(",").toString();
            }
        }
        graphics.drawString(text, 120, 160, 17);
    }

    /**
     * Draws setting image 5 at the bottom-left and image 3 at the bottom-right. With top true they
     * sit flush in the corners at y 320 (anchors 36 and 40); with top false they are inset by 22
     * pixels.
     */
    public static void drawCornerButtons(Graphics graphics, boolean left, boolean right, boolean top) {
        if (left) {
            Res.setting.select(5);
            graphics.drawImage(Res.setting.image,
                    top ? 0 : 22,
                    top ? 320 : 298,
                    36);
        }
        if (right) {
            Res.setting.select(3);
            graphics.drawImage(Res.setting.image,
                    top ? 240 : 218,
                    top ? 320 : 298,
                    40);
        }
    }

    /**
     * Paints the shared frame of the settings and text scenes: corner image 4 and its mirror,
     * image 7 twice, the title bar image 9 and its rotated copy, the title row for this scene, and
     * the corner buttons.
     */
    private void drawMenuBackground(Graphics graphics, boolean left, boolean right) {
        Res.setting.select(4);
        graphics.drawImage(Res.setting.image, 0, 0, 20);
        Draw.drawTransformed(Res.setting.image, 240, 0, 24, Sprite.TRANS_MIRROR);
        Res.setting.select(7);
        graphics.drawImage(Res.setting.image, 222, 20, 24);
        Draw.drawTransformed(Res.setting.image, 18, 300, 36, Sprite.TRANS_ROT180);
        Res.setting.select(9);
        graphics.drawImage(Res.setting.image, 120, textY, 24);
        Draw.drawTransformed(Res.setting.image, 120, textY, 20, Sprite.TRANS_ROT180);
        Res.setting.select(8);
        // the title row is picked by the scene id (6, 7 or 8)
        Draw.drawRegion(Res.setting.image,
                120,
                textY + 14,
                0,
                Res.setting.image.getHeight() * (sceneId - 6) / 3,
                Res.setting.image.getWidth(),
                Res.setting.image.getHeight() / 3,
                17);
        drawCornerButtons(graphics, left, true, false);
    }

    /**
     * Handles keys first, then draws the page. It has two rows, volume (0) and game reset (1); a
     * confirmed reset dialog resets the play scene and shows a message.
     */
    private void drawSettings(Graphics graphics) {
        if ( Dialog.isShowing() ){
            if ( Dialog.isConfirmed() ){
                Dialog.close();
                subScene.resetGame();
                Dialog.showMessage("\u91cd\u7f6e\u6e38\u620f\u6210\u529f", -1);
                System.out.println("\u91cd\u7f6e\u6e38\u620f\u6210\u529f");
            }
        }else{
            switch (MainCanvas.keyPressed) {
            case -7:
                requestScene(lastSceneId);
                Sound.playEffect(5);
                menuSelection = 0;
                break;
            case -6:
            case -5:
            case 53:
            case 103:
                // Reset is offered only while activated and while progress[2] equals 2; otherwise
                // a message is shown instead.
                if (menuSelection == 1) {
                    if( isActivated && PlayScene.progress[2] == 2){
                        Dialog.showConfirm("\u786e\u5b9a\u91cd\u7f6e\u6e38\u620f\uff1f|\u614e\u91cd:\u5173\u5361\u4e0e\u5f71\u5200\u5c06\u6e05\u96f6", "\u786e\u5b9a", "\u53d6\u6d88");
                    }else{
                        Dialog.showMessage("\u4fee\u884c\u4e4b\u65c5\u7b2c3\u5173\u540e\u89e3\u9501", -1);
                    }
                }
                break;
            case -4:
            case 54:
            case 104:
                if (menuSelection == 0) {
                    // Volume moves in steps of 20 between 0 and 100. Raising it to exactly 20,
                    // which can only happen from 0, starts the music again.
                    MainCanvas.volume += 20;
                    if (MainCanvas.volume >= 100) {
                        MainCanvas.volume = 100;
                    }
                    Sound.setVolume(MainCanvas.volume, MainCanvas.volume);
                    if (MainCanvas.volume == 20) {
                        Sound.playMusic(1);
                    }
                }
                break;
            case -3:
            case 52:
            case 102:
                if (menuSelection == 0) {
                    MainCanvas.volume -= 20;
                    if (MainCanvas.volume <= 0) {
                        MainCanvas.volume = 0;
                    }
                    Sound.setVolume(MainCanvas.volume, MainCanvas.volume);
                }
                break;
            case -2:
            case -1:
            case 50:
            case 56:
            case 98:
            case 116:
                // When the page was opened from the play scene (5), the reset row is neither drawn
                // nor reachable, so the selection stays on volume.
                if ( lastSceneId != 5) {
                    menuSelection = menuSelection == 0 ? 1 : 0;
                }
                break;
            default:
                break;
            }
        }

            graphics.setColor(16777185);
            graphics.fillRect(0, 0, 240, 320);
            drawMenuBackground(graphics, menuSelection !=  0, true);

            Res.setting.select(10);
            graphics.drawImage(Res.setting.image, 70, 140, 6);
            Res.setting.select(11);
            graphics.drawImage(Res.setting.image, 120, 140, 6);
            graphics.setColor(2758144);
            // volume bars, each one taller than the last
            int cx = 120;
            int cy = 142;
            int len = 7;
            // One bar per 20 volume. Bar i sits at x 120 + 8i, y 142 - 3i and is 7 + 3i tall, so
            // volume 60 draws bars 7, 10 and 13 pixels tall.
            for (int i = 0; i < MainCanvas.volume / 20; i++) {
                graphics.fillRect(cx, cy, 5, len);
                cx += 8;
                cy -= 3;
                len += 3;
            }

            if ( lastSceneId != 5) {
                Res.setting.select(6);
                graphics.drawImage(Res.setting.image, 120, 190, 3);
            }
            // indicator
            Res.setting.select(0);
            // The pointer is image 0 rotated, drawn at y 140 for the volume row and y 190 for the
            // reset row.
            Draw.drawTransformed( Res.setting.image, 60, 140 + (menuSelection == 0 ? 0 : 50), 10, Sprite.TRANS_ROT270);
    }

        /**
         * Switches tab and replays its entry animation. Leaving the main tab puts the cursor on
         * item 0; returning to it from tab k puts the cursor on main item k - 1, for example item
         * 1 when coming from tab 2.
         */
        private void setTab(int index) {
            if (currentTab == 0) {
                menuSelection = 0;
            } else if (index == 0) {
                menuSelection = currentTab - 1;
            }
            sceneFrame = 0;
            currentTab = index;
        }

        /**
         * Draws tabs 1 and 2 as a state machine over sceneFrame. Frames 1 and 2 are entry frames,
         * 3 to 999 the idle loop, which accepts select keys from frame 10, and 1000 to 1007 the
         * exit animation, which ends by acting on pendingAction.
         */
        private void drawHomeMenu(Graphics graphics) {
            MainCanvas.clear(0);
            Res.common.select(0);
            graphics.drawImage(Res.common.image, 0, 0, 20);
            if (Config.nokiaUi) {
                // DirectGraphics takes an ARGB colour, so 0x55000000 is black with alpha 0x55 out
                // of 0xFF, about one third opaque.
                directGraphics.fillTriangle(0, 0, 0, triangleX, triangleY, 0, 0x55000000);
            }
            // The background animation shows frames 201 to 207 during the first 7 of every 20
            // three-frame steps and is hidden for the rest.
            if (sceneFrame / 3 % 20 < 7) {
                PlayScene.drawAnimation(120, 160, 0, 201 + sceneFrame / 3 % 20);
            }
            Res.cover.select( currentTab == 1 ? 27 : 26);
            graphics.drawImage(Res.cover.image, 0, 0, 20);

            if (sceneFrame < 1000) {
                for ( int i = 0; i < (currentTab == 1 ?
                                                MenuItems.homeTab.length: currentTab == 2 ? MenuItems.extraTab.length : 0);
                        i++) {
                    // Slot images go from i + 19 on frame 1 to i + 14 on frame 2, then settle on i
                    // + 9, or on the animated image 32 for the selected slot.
                    if (sceneFrame == 1) {
                        Res.daochang.select(i + 19);
                        graphics.drawImage(Res.daochang.image,
                                currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0],
                                currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1],
                                3);
                    } else if (sceneFrame == 2) {
                        Res.daochang.select(i + 14);
                        graphics.drawImage(Res.daochang.image,
                                currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0],
                                currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1],
                                3);
                    } else  if (i == menuSelection) {
                        Res.daochang.select(32);
                        Image frames = Res.daochang.image;
                        int x = currentTab == 1 ?
                                slotPositionsB[i][0] : slotPositionsC[i][0];
                        int y = currentTab == 1 ?
                                slotPositionsB[i][1] : slotPositionsC[i][1];
                        int frameY = (Res.daochang.image.getHeight() / 3) * ((sceneFrame / 2) % 3);// y of the anim frame
                        int width = Res.daochang.image.getWidth();
                        int height = Res.daochang.image.getHeight() / 3;
                        // The step (sceneFrame / 2) picks one of three stacked frames with % 3 and
                        // one of four rotations with % 12 / 3. At sceneFrame 14 the step is 7, the
                        // frame row is 1 and the rotation is 2, drawn as ROT180.
                        int transform = (sceneFrame / 2) % 12 / 3;
                        if (transform != 0) {
                            if (transform == 1) {
                                transform = Sprite.TRANS_ROT90;
                            } else if (transform == 2) {
                                transform = Sprite.TRANS_ROT180;
                            } else if (transform == 3) {
                                transform = Sprite.TRANS_ROT270;
                            } else {
                                transform = Sprite.TRANS_NONE;
                            }
                        }
                        Draw.drawRegionTransformed(frames,
                                x,
                                y,
                                0, // x of the anim frame
                                frameY, // y of the anim frame
                                width, // width of the anim
                                height, // height of the anim
                                3, transform);
                    } else {
                        Res.daochang.select(i + 9);
                        graphics.drawImage(Res.daochang.image,
                                currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0],
                                currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1],
                                3);
                    }

                    Res.fruits.select(fruitImages[i]);
                    if (i == menuSelection) {
                        Image frames = Res.fruits.image;
                        int x = currentTab == 1 ?
                                slotPositionsB[i][0] : slotPositionsC[i][0];
                        int y = currentTab == 1 ?
                                slotPositionsB[i][1] : slotPositionsC[i][1];
                        int frameY = (Res.fruits.image.getHeight() / 3) * ((sceneFrame / 2) % 3);// y of the anim frame
                        int width = Res.fruits.image.getWidth();
                        int height = Res.fruits.image.getHeight() / 3;
                        int transform = (sceneFrame / 2) % 12 / 3;
                        if (transform != 0) {
                            if (transform == 1) {
                                transform = Sprite.TRANS_ROT90;
                            } else if (transform == 2) {
                                transform = Sprite.TRANS_ROT180;
                            } else if (transform == 3) {
                                transform = Sprite.TRANS_ROT270;
                            } else {
                                transform = Sprite.TRANS_NONE;
                            }
                        }
                        Draw.drawRegionTransformed(frames,
                                x,
                                y,
                                0, // x of the anim frame
                                frameY, // y of the anim frame
                                width, // width of the anim
                                height, // height of the anim
                                3, transform);
                    } else {
                        // Unselected fruits show the bottom third of their image, which starts at
                        // two thirds of its height.
                        Draw.drawRegion(Res.fruits.image,
                                currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0],
                                currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1],
                                0, // x of the anim frame
                                (Res.fruits.image.getHeight() << 1) / 3, // y of the anim frame
                                Res.fruits.image.getWidth(), // width of the anim
                                Res.fruits.image.getHeight() / 3, // height of the anim
                                3);
                    }


                    // Captions come from cover image i + 14 on tab 1 and i + 9 on tab 2, drawn 20
                    // pixels below the slot centre.
                    Res.cover.select(currentTab == 1 ? i + 14 : i + 9);
                    graphics.drawImage(Res.cover.image,
                            currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0],
                            (currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1]) + 20,
                            3);
                }
                if (currentTab == 1) {
                    // On tab 1 the bottom panel and the selected item's text rise over frames 4 to
                    // 6. With a 30-pixel panel, frame 4 draws it at 320 + 30 - 10 = 340 and frame
                    // 6 at 320, where it then stays.
                    if (sceneFrame >= 4 && sceneFrame <= 6) {
                        Res.cover.select(22);
                        graphics.drawImage(Res.cover.image,
                                120,
                                320 + Res.cover.image.getHeight() - Res.cover.image.getHeight() * (sceneFrame - 3) / 3,
                                33);

                        Res.cover.select(18 + menuSelection);
                        graphics.drawImage(Res.cover.image,
                                120,
                                308 + Res.cover.image.getHeight() - Res.cover.image.getHeight() * (sceneFrame - 3) / 3,
                                33);
                    } else if (sceneFrame >= 7) {
                        Res.cover.select(22);
                        graphics.drawImage(Res.cover.image, 120, 320, 33);
                        Res.cover.select(18 + menuSelection);
                        graphics.drawImage(Res.cover.image, 120, 308, 33);
                    }
                }
                // The corner buttons slide in over frames 7 to 9. The left one's x goes from -w +
                // w/3 to 0, and the right one's from 240 + 2w/3 to 240.
                if (sceneFrame >= 7 && sceneFrame <= 9) {
                    Res.setting.select(5);
                    graphics.drawImage(Res.setting.image,
                            0 - Res.setting.image.getWidth() + Res.setting.image.getWidth() * (sceneFrame - 6) / 3,
                            320, 36);
                    Res.setting.select(3);
                    graphics.drawImage(Res.setting.image, 240 + Res.setting.image.getWidth() * (9 - sceneFrame) / 3, 320, 40);
                } else if (sceneFrame >= 10) {
                    drawCornerButtons(graphics, true, true, true);
                    Res.cover.select(3);
                    // The pointer sits 18 pixels up and right of the selected slot and bobs 2
                    // pixels on alternate two-frame steps.
                    Draw.drawTransformed(Res.cover.image,
                            (currentTab == 0 ? slotPositions[menuSelection][0] : currentTab == 1 ? slotPositionsB[menuSelection][0] : slotPositionsC[menuSelection][0]) + 18 + (sceneFrame / 2 % 2 == 0 ? 2: 0),
                            (currentTab == 0 ? slotPositions[menuSelection][1] : currentTab == 1 ? slotPositionsB[menuSelection][1] : slotPositionsC[menuSelection][1]) - 18 - (sceneFrame / 2 % 2 == 0 ? 2: 0),
                            36, Sprite.TRANS_ROT270);

                    switch (MainCanvas.keyPressed) {
                        case -6:
                        case -5:
                        case 53:
                        case 103:
                        // Choosing stores the tab's action code and jumps to 1000. The increment
                        // below makes it 1001, so the exit starts on the next call.
                        pendingAction = currentTab == 0 ? MenuItems.mainTab[menuSelection]: currentTab == 1 ? MenuItems.homeTab[menuSelection] : currentTab == 2 ? MenuItems.extraTab[menuSelection] : menuSelection;
                        sceneFrame = 1000;
                        break;

                    }
                }
                sceneFrame++;
                // Wrapping from 999 back to 10 keeps the idle loop below 1000, so only a choice
                // can start the exit.
                if (sceneFrame == 999) {
                        sceneFrame = 10;
                        return;
                }
            } else {
                // Exit: the slots go back through i + 14 and i + 19 on frames 1002 and 1003, the
                // other fruits fall 20 pixels per frame, and the chosen fruit splits apart.
                for (int i = 0; i < (currentTab == 0 ? MenuItems.mainTab.length : currentTab == 1 ? MenuItems.homeTab.length: currentTab == 2 ? MenuItems.extraTab.length : 0); i++) {
                    if (sceneFrame <= 1001) {
                        Res.daochang.select(i + 9);
                        graphics.drawImage(Res.daochang.image,
                                (currentTab == 0 ? slotPositions[i][0] : currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0]),
                                (currentTab == 0 ? slotPositions[i][1] : currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1]),
                                3);

                    } else if (sceneFrame == 1002) {
                        Res.daochang.select(i + 14);
                        graphics.drawImage(Res.daochang.image,
                                (currentTab == 0 ? slotPositions[i][0] : currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0]),
                                (currentTab == 0 ? slotPositions[i][1] : currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1]),
                                3);


                    } else if (sceneFrame == 1003) {
                        Res.daochang.select(i + 19);
                        graphics.drawImage(Res.daochang.image,
                                (currentTab == 0 ? slotPositions[i][0] : currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0]),
                                (currentTab == 0 ? slotPositions[i][1] : currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1]),
                                3);
                    }
                    // Up to frame 1001 every fruit is drawn whole; after that the chosen one is
                    // drawn as two halves.
                    if (i != menuSelection || sceneFrame <= 1001) {
                        Res.fruits.select(fruitImages[i]);
                        Draw.drawRegion(Res.fruits.image,
                                (currentTab == 0 ? slotPositions[i][0] : currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0]),
                                (currentTab == 0 ? slotPositions[i][1] : currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1]) + 20 * (sceneFrame - 1000),
                                0, // x of the anim frame
                                (Res.fruits.image.getHeight() << 1) / 3, // y of the anim frame
                                Res.fruits.image.getWidth(), // width of the anim
                                Res.fruits.image.getHeight() / 3, // height of the anim
                                3);
                    } else {
                        // the chosen fruit falls apart in two halves
                        Res.fruits.select(fruitImages[i] + 17);
                        // The halves come from the split image (fruitImages[i] + 17). Its top half
                        // shifts 20 pixels right and its bottom half 20 pixels left, and the
                        // directions are swapped for item 0.
                        Draw.drawRegion(Res.fruits.image,
                                ((currentTab == 0 ? slotPositions[i][0] : currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0])) + (i == 0 ? -20 : 20),
                                (currentTab == 0 ? slotPositions[i][1] : currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1]) + 20 * (sceneFrame - 1000),
                                0, // x of the anim frame
                                0, // y of the anim frame
                                Res.fruits.image.getWidth(), // width of the anim
                                Res.fruits.image.getHeight() / 2, // height of the anim
                                3);
                        Draw.drawRegion(Res.fruits.image,
                                (currentTab == 0 ? slotPositions[i][0] : currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0]) - (i == 0 ? -20 : 20),
                                (currentTab == 0 ? slotPositions[i][1] : currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1]) + 20 * (sceneFrame - 1000),
                                0, // x of the anim frame
                                Res.fruits.image.getHeight() / 2, // y of the anim frame
                                Res.fruits.image.getWidth(), // width of the anim
                                Res.fruits.image.getHeight() / 2, // height of the anim
                                3);
                    }
                }
                // Cursor image 0 stays on the chosen slot only until frame 1001.
                if (sceneFrame <= 1001) {
                    Res.cover.select(0);
                    graphics.drawImage(Res.cover.image,
                            currentTab == 0 ? slotPositions[menuSelection][0] : currentTab == 1 ? slotPositionsB[menuSelection][0] : slotPositionsC[menuSelection][0],
                            currentTab == 0 ? slotPositions[menuSelection][1] : currentTab == 1 ? slotPositionsB[menuSelection][1] : slotPositionsC[menuSelection][1],
                            3);
                }
                if (currentTab == 1) {
                    Res.cover.select(22);
                    // The panel and the corner buttons slide off by a third of their size per
                    // frame.
                    graphics.drawImage(Res.cover.image, 120, 320 + Res.cover.image.getHeight() * (sceneFrame - 1000) / 3, 33);
                    Res.cover.select(18 + menuSelection);
                    graphics.drawImage(Res.cover.image, 120, 308 + Res.cover.image.getHeight() * (sceneFrame - 1000) / 3, 33);
                }
                Res.setting.select(5);
                graphics.drawImage(Res.setting.image, 0 - Res.setting.image.getWidth() * (sceneFrame - 1000) / 3, 320, 36);
                Res.setting.select(3);
                graphics.drawImage(Res.setting.image, 240 + Res.setting.image.getWidth() * (sceneFrame - 1000) / 3, 320, 40);
                // The counter is incremented before the check, so the action runs in the same call
                // that brings sceneFrame to 1007.
                sceneFrame++;
                if (sceneFrame == 1007) {
                    // Actions 0 and 5 start the play scene in mode 9; 2 shows a confirm dialog
                    // whose answer paint's scene 4 code handles; 3 opens the showcase; 4 exits; 6,
                    // 7 and 8 open settings and the two text scenes.
                    switch (pendingAction) {
                        case 0:
                            requestScene(5);
                            subScene.setMode( 9);
                            break;

                        case 1:
                            break;

                        case 2:
                            Dialog.showConfirm("\u8fde\u63a5QQ\u6e38\u620f\u4e2d\u5fc3\u4f1a\u9000\u51fa\u6e38\u620f\uff0c\u786e\u5b9a\uff1f", "\u786e\u5b9a", "\u53d6\u6d88");
                            break;

                        case 3:
                            requestScene(126);
                            break;

                        case 4:
                            MainCanvas.exitGame();
                            break;

                        case 5:
                            requestScene(5);
                            subScene.setMode( 9);
                            break;

                        case 6:
                            requestScene(6);
                            break;

                        case 7:
                            requestScene(7);
                            break;

                        case 8:
                            requestScene(8);
                            break;
                    }
                }
            }
        }

        /**
         * Same sceneFrame state machine as drawHomeMenu, for the main tab, with the five-slot
         * layout, captions below each slot and a header image sliding in. The idle loop wraps from
         * 999 to 100.
         */
        private void drawGameMenu(Graphics graphics) {
            MainCanvas.clear(0);
            Res.common.select(0);
            graphics.drawImage(Res.common.image, 0, 0, 20);
            Res.cover.select(1);
            graphics.drawImage(Res.cover.image, 120, 320, 33);
            if ( showHint) {
                Res.cover.select(24);
                graphics.drawImage(Res.cover.image, 240, 0, 24);
                Res.cover.select(23);
                graphics.drawImage(Res.cover.image, 0, 0, 20);
                Res.cover.select(25);
                graphics.drawImage(Res.cover.image, 240, 0, 24);
            }
            // item
            if (sceneFrame < 1000) {
                for ( int i = 0; i < (currentTab == 0 ?
                                                MenuItems.mainTab.length : currentTab == 1 ?
                                                                MenuItems.homeTab.length : currentTab == 2 ?
                                                                              MenuItems.extraTab.length : 0);
                          i++) {
                    if (sceneFrame == 1) {
                        Res.daochang.select(i + 19);
                        graphics.drawImage(Res.daochang.image,
                                           slotPositions[i][0],
                                           slotPositions[i][1],
                                           3);
                    } else if (sceneFrame == 2) {
                        Res.daochang.select(i + 14);
                        graphics.drawImage(Res.daochang.image,
                                           slotPositions[i][0],
                                           slotPositions[i][1],
                                           3);
                    } else  if (i == menuSelection) {
                        Res.daochang.select(32);
                        Image frames = Res.daochang.image;
                        int x = slotPositions[i][0];
                        int y = slotPositions[i][1];
                        int frameY = (Res.daochang.image.getHeight() / 3) * ((sceneFrame / 2) % 3);// y of the anim frame
                        int width = Res.daochang.image.getWidth();
                        int height = Res.daochang.image.getHeight() / 3;
                        int transform = (sceneFrame / 2) % 12 / 3;
                        if (transform != 0) {
                            if (transform == 1) {
                                transform = Sprite.TRANS_ROT90;
                            } else if (transform == 2) {
                                transform = Sprite.TRANS_ROT180;
                            } else if (transform == 3) {
                                transform = Sprite.TRANS_ROT270;
                            } else {
                                transform = Sprite.TRANS_NONE;
                            }
                        }
                        Draw.drawRegionTransformed(frames,
                                x,
                                y,
                                0, // x of the anim frame
                                frameY, // y of the anim frame
                                width, // width of the anim
                                height, // height of the anim
                                3, transform);
                    } else {
                        Res.daochang.select(i + 9);
                        graphics.drawImage(Res.daochang.image,
                                           slotPositions[i][0],
                                           slotPositions[i][1],
                                           3);
                    }

                    Res.fruits.select(fruitImages[i]);
                    if (i == menuSelection) {
                        Image frames = Res.fruits.image;
                        int x = slotPositions[i][0];
                        int y = slotPositions[i][1];
                        int frameY = (Res.fruits.image.getHeight() / 3) * ((sceneFrame / 2) % 3);// y of the anim frame
                        int width = Res.fruits.image.getWidth();
                        int height = Res.fruits.image.getHeight() / 3;
                        int transform = (sceneFrame / 2) % 12 / 3;
                        if (transform != 0) {
                            if (transform == 1) {
                                transform = Sprite.TRANS_ROT90;
                            } else if (transform == 2) {
                                transform = Sprite.TRANS_ROT180;
                            } else if (transform == 3) {
                                transform = Sprite.TRANS_ROT270;
                            } else {
                                transform = Sprite.TRANS_NONE;
                            }
                        }
                        Draw.drawRegionTransformed(frames,
                                x,
                                y,
                                0, // x of the anim frame
                                frameY, // y of the anim frame
                                width, // width of the anim
                                height, // height of the anim
                                3, transform);
                    } else {
                        Draw.drawRegion( Res.fruits.image,
                                    slotPositions[i][0],
                                    slotPositions[i][1],
                                    0, // x of the anim frame
                                    (Res.fruits.image.getHeight() << 1) / 3, // y of the anim frame
                                    Res.fruits.image.getWidth(), // width of the anim
                                    Res.fruits.image.getHeight() / 3, // height of the anim
                                    3);
                    }


                    // Main-tab captions come from captionImages, drawn 15 pixels below the slot
                    // centre with anchor 17 (TOP|HCENTER).
                    Res.cover.select( captionImages[i]);
                    graphics.drawImage(Res.cover.image,
                    					slotPositions[i][0],
                    					slotPositions[i][1] + 15, 17);
                }
                Res.cover.select( 2);
                // The header slides in from x 280 to 260 over frames 3 and 4 and sits at 240 from
                // frame 5, when the pointer appears; select keys count only from frame 10.
                if (sceneFrame >= 3 && sceneFrame <= 4) {
                    graphics.drawImage(Res.cover.image, 280 - 20 * (sceneFrame - 3), 45, 24);
                } else if (sceneFrame >= 5) {
                    graphics.drawImage(Res.cover.image, 240, 45, 24);
                    Res.cover.select(3);
                    Draw.drawTransformed(Res.cover.image,
                            (currentTab == 0 ? slotPositions[menuSelection][0] : currentTab == 1 ? slotPositionsB[menuSelection][0] : 0) + 18 + (sceneFrame / 2 % 2 == 0 ? 2: 0),
                            (currentTab == 0 ? slotPositions[menuSelection][1] : currentTab == 1 ? slotPositionsB[menuSelection][1] : 0) - 18 - (sceneFrame / 2 % 2 == 0 ? 2: 0),
                            36, Sprite.TRANS_ROT270);
                }
                if (sceneFrame >= 10) {
                    switch (MainCanvas.keyPressed) {

                        case -6:
                        case -5:
                        case 53:
                        case 103:
                        pendingAction = currentTab == 0 ? MenuItems.mainTab[menuSelection]: currentTab == 1 ? MenuItems.homeTab[menuSelection] : currentTab == 2 ? MenuItems.extraTab[menuSelection] : menuSelection;
                        sceneFrame = 1000;
                        break;

                    }
                }
                sceneFrame++;
                // Wrapping to 100 keeps the idle loop between 100 and 998, past the header slide
                // and the key delay.
                if (sceneFrame == 999) {
                    sceneFrame = 100;
                    return;
                }
            } else {
				for ( int i = 0; i < (currentTab == 0 ?
		                MenuItems.mainTab.length : currentTab == 1 ?
		                MenuItems.homeTab.length: currentTab == 2 ? MenuItems.extraTab.length : 0);
			i++) {
					// The exit frames match drawHomeMenu's: slot images step back, the fruits
					// fall, and the chosen fruit splits.
					if (sceneFrame <= 1001) {
						Res.daochang.select(i + 9);
						graphics.drawImage(Res.daochang.image,
								(currentTab == 0 ? slotPositions[i][0] : currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0]),
								(currentTab == 0 ? slotPositions[i][1] : currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1]),
								3);
					} else if (sceneFrame == 1002) {
						Res.daochang.select(i + 14);
						graphics.drawImage(Res.daochang.image,
								(currentTab == 0 ? slotPositions[i][0] : currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0]),
								(currentTab == 0 ? slotPositions[i][1] : currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1]),
								3);
					} else if (sceneFrame == 1003) {
						Res.daochang.select(i + 19);
						graphics.drawImage(Res.daochang.image,
								(currentTab == 0 ? slotPositions[i][0] : currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0]),
								(currentTab == 0 ? slotPositions[i][1] : currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1]),
								3);
					}
					if (i != menuSelection || sceneFrame <= 1001) {
						Res.fruits.select(fruitImages[i]);
						Draw.drawRegion(Res.fruits.image,
								(currentTab == 0 ? slotPositions[i][0] : currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0]),
								(currentTab == 0 ? slotPositions[i][1] : currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1]) + 20 * (sceneFrame - 1000),
								0, // x of the anim frame
								(Res.fruits.image.getHeight() << 1) / 3, // y of the anim frame
								Res.fruits.image.getWidth(), // width of the anim
								Res.fruits.image.getHeight() / 3, // height of the anim
								3);
					} else {
						// the chosen fruit falls apart in two halves
						Res.fruits.select(fruitImages[i] + 17);
						Draw.drawRegion(Res.fruits.image,
								((currentTab == 0 ? slotPositions[i][0] : currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0])) + (i == 0 ? -20 : 20),
								(currentTab == 0 ? slotPositions[i][1] : currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1]) + 20 * (sceneFrame - 1000),
								0, // x of the anim frame
								0, // y of the anim frame
								Res.fruits.image.getWidth(), // width of the anim
								Res.fruits.image.getHeight() / 2, // height of the anim
								3);
						Draw.drawRegion(Res.fruits.image,
								(currentTab == 0 ? slotPositions[i][0] : currentTab == 1 ? slotPositionsB[i][0] : slotPositionsC[i][0]) - (i == 0 ? -20 : 20),
								(currentTab == 0 ? slotPositions[i][1] : currentTab == 1 ? slotPositionsB[i][1] : slotPositionsC[i][1]) + 20 * (sceneFrame - 1000),
								0, // x of the anim frame
								Res.fruits.image.getHeight() / 2, // y of the anim frame
								Res.fruits.image.getWidth(), // width of the anim
								Res.fruits.image.getHeight() / 2, // height of the anim
								3);
					}
				}
				if (sceneFrame <= 1001) {
					Res.cover.select(0);
					graphics.drawImage(Res.cover.image,
							currentTab == 0 ? slotPositions[menuSelection][0] : currentTab == 1 ? slotPositionsB[menuSelection][0] : slotPositionsC[menuSelection][0],
							currentTab == 0 ? slotPositions[menuSelection][1] : currentTab == 1 ? slotPositionsB[menuSelection][1] : slotPositionsC[menuSelection][1],
							3);
				}
                // Here the check runs before sceneFrame++, so the action fires on the call that
                // starts at 1007, one call later than in drawHomeMenu.
                if (sceneFrame == 1007) {
                    // Codes differ from the home tabs. 1 opens tab 2, and setTab zeroes sceneFrame
                    // so the entry replays. 2 requests scene 201. 3 opens the showcase with the
                    // music stopped, and 4 does the same but also sets exitOnDownload.
                    switch (pendingAction) {
                        case 0:
                            requestScene( 5);
                            subScene.setMode( 9);
                            break;

                        case 1:
                            setTab(2);
                            break;

                        case 2:
                            requestScene( 201);
                            break;

                        case 3:
                            requestScene( 126);
                            Sound.stopMusic();
                            break;

                        case 4:
                            Sound.stopMusic();
                            requestScene( 126);
                            exitOnDownload = true;
                            break;
                        case 5:
                            requestScene( 5);
                            subScene.setMode( 9);
                            break;

                        case 6:
                            requestScene( 6);
                            break;

                        case 7:
                            requestScene( 7);
                            break;

                        case 8:
                            requestScene( 8);
                            break;
                    }
                }
                sceneFrame++;
            }
        }

    /**
     * Draws a srcWidth × srcHeight piece of img, taken from (srcX, srcY), at (x, y) for the given
     * anchor. RIGHT (8) and BOTTOM (32) shift the clip by the full size, HCENTER (1) and VCENTER
     * (2) by half. The whole image is then drawn offset so the piece lands in the clip. For
     * example, anchor 3 at (100, 50) with a 4×5 piece clips to (98, 48, 4, 5). The clip is reset
     * to the full screen afterwards.
     */
    public static void drawClipped(Graphics graphics, Image img, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight, int anchor) {
        int clipStartX = x;
        int clipStartY = y;
        if ((anchor & 8) == 8) {
            clipStartX = x - srcWidth;
        }
        if ((anchor & 32) == 32) {
            clipStartY = y - srcHeight;
        }
        if ((anchor & 1) == 1) {
            clipStartX -= srcWidth >> 1;
        }
        if ((anchor & 2) == 2) {
            clipStartY -= srcHeight >> 1;
        }
        graphics.setClip(clipStartX, clipStartY, srcWidth, srcHeight);
        graphics.drawImage(img, clipStartX - srcX, clipStartY - srcY, 20);
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Draws the text at the shared scrollX inside an 18-pixel-high clip and moves it 5 pixels left
     * per call. A 100-pixel text starting at 240 wraps back to 240 after scrollX reaches -105, the
     * first value below -100.
     */
    public final void drawScrollText(String text, int x, int y, int width, int height, int bgColor, int textColor) {
        MainCanvas.graphics.setClip(x, y, width, 18);
        MainCanvas.graphics.setColor(textColor);
        MainCanvas.graphics.drawString(text, scrollX, y, 20);
        MainCanvas.graphics.setClip(0, 0, 240, 320);
        scrollX -= 5;
        if (scrollX < -MainCanvas.font.stringWidth(text)) {
            scrollX = 240;
        }
    }

    /**
     * Same scrolling as drawScrollText, but with a 23-pixel clip and the text drawn 2 pixels lower
     * through TextPanel.drawText.
     */
    public final void drawScrollTextBox(String text, int x, int y, int width, int height, int bgColor, int textColor) {
        MainCanvas.graphics.setClip(x, y, width, 23);
        TextPanel.drawText( text, scrollX, y + 2, textColor, 20);
        MainCanvas.graphics.setClip(0, 0, 240, 320);
        scrollX -= 5;
        if (scrollX < -MainCanvas.font.stringWidth(text)) {
            scrollX = 240;
        }
    }

    /**
     * Draws the text four times, offset one pixel left, right, up and down, in the outline colour,
     * then once in the text colour; equal colours skip the outline.
     */
    public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int anchor, int textColor, int outlineColor) {
        graphics.setFont(MainCanvas.font);
        if (outlineColor != textColor) {
            graphics.setColor(outlineColor);
            graphics.drawString(text, x - 1, y, anchor);
            graphics.drawString(text, x + 1, y, anchor);
            graphics.drawString(text, x, y - 1, anchor);
            graphics.drawString(text, x, y + 1, anchor);
        }
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Draws an eight-way shadow, then the text in upperColor, then again in lowerColor clipped to
     * the lower half of a font-height band starting at y, which gives two-tone text. With anchor
     * 17 and a 20-pixel font the band runs from y + 10 to y + 20. The clip is set on
     * MainCanvas.graphics, so the effect needs graphics to be that object, as in the title scene's
     * call.
     */
    public static void drawShadowText(Graphics graphics, String text, int x, int y, int anchor, int upperColor, int lowerColor, int shadowColor) {
        graphics.setFont(MainCanvas.font);
        graphics.setColor(shadowColor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x - 1, y - 1, anchor);
        graphics.drawString(text, x + 1, y - 1, anchor);
        graphics.drawString(text, x - 1, y + 1, anchor);
        graphics.drawString(text, x + 1, y + 1, anchor);
        graphics.setColor(upperColor);
        graphics.drawString(text, x, y, anchor);
        // lower half of the text in the second colour
        MainCanvas.graphics.setClip(0, y + MainCanvas.fontHeight / 2, 240, MainCanvas.fontHeight / 2);
        MainCanvas.graphics.setColor(lowerColor);
        graphics.drawString(text, x, y, anchor);
        MainCanvas.graphics.setClip(0, 0, 240, 320);
    }

    public final void pause() {
        MainCanvas.setActive(false);
    }

    /**
     * Handles a fee outcome by kind. Both kinds clear PlayScene.feePending and request the play
     * scene. A failure counts as success whenever FeeState.checkResult is false.
     */
    public final void onFeeResult(boolean isSuccess, int feeKind) {
        System.out.println(new StringBuffer().append("feeIndex ======================").append(feeKind).toString());

        switch (feeKind) {
            case 0:
                PlayScene.feePending = false;
                // On failure, play mode 9 is set. On success, mode 4 is set, isActivated is
                // refreshed, knives[1] gains five, the data is saved and a message is shown.
                if ( !isSuccess && FeeState.checkResult) {
                    requestScene(5);
                    subScene.setMode( 9);
                } else {
                    requestScene(5);
                    subScene.setMode( 4);
                    isActivated = activation.check(0);
                    PlayScene.knives[1] += 5;
                    PlayScene.saveData();
                    Dialog.showMessage( "\u606d\u559c\u60a8\uff0c\u8d2d\u4e70\u6210\u529f\uff01\u5df2\u8f6c\u4e3a\u5b8c\u6574\u7248\u672c\uff0c\u5e76\u83b7\u8d605\u628a\u65e0\u5f71\u5200\u3002", -1);
                }
                return;

            case 1:
                PlayScene.feePending = false;
                requestScene(5);
                // Mode 8 is set before the result is checked, so a failed purchase of this kind
                // also ends in mode 8.
                subScene.setMode( 8);

                if ( !isSuccess && FeeState.checkResult) {
                    return;
                } else {
                    // Ten knives are added to the play scene's current knifeType, and the message
                    // names types 0, 1 and 2 by one character each; any other type gets an empty
                    // name.
                    PlayScene.knives[subScene.knifeType] += 10;
                    PlayScene.saveData();
                    String s = new StringBuffer().append("\u606d\u559c\u60a8\uff0c\u8d2d\u4e70\u6210\u529f\uff01\u5df2\u83b7\u5f9710\u628a").append((subScene.knifeType == 0) ? "\u706b" : (subScene.knifeType == 1) ? "\u65e0" : subScene.knifeType == 2 ? "\u51b0" : "").append("\u5f71\u5200\u3002").toString();
                    Dialog.showMessage(s, -1);
                    return;
                }
        }
    }

    public final int getSceneId() {
        return sceneId;
    }

}
