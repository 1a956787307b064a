/*
 * Each method forwards to Graphics.drawRegion on the canvas' frame buffer, held in g, so init must
 * run after MainCanvas is constructed and before any drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Image drawing on the canvas' frame buffer; transforms are Sprite.TRANS_* values. */
public final class Draw {

    private static Graphics g;

    public static void init() {
        g = MainCanvas.graphics;
    }

    /**
     * Transform 0 is Sprite.TRANS_NONE, so the region is drawn unchanged.
     */
    public static void drawRegion(Image img, int x, int y, int srcX, int srcY, int w, int h, int anchor) {
        g.drawRegion(img, srcX, srcY, w, h, 0, x, y, anchor);
    }

    public static void drawTransformed(Image img, int x, int y, int anchor, int transform) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }

    public static void drawRegionTransformed(Image img, int x, int y, int srcX, int srcY, int w, int h, int anchor, int transform) {
        g.drawRegion(img, srcX, srcY, w, h, transform, x, y, anchor);
    }
}
