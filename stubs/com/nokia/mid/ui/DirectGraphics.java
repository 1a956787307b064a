/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves:
 * only fillTriangle, which fills with the colour's alpha really applied.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /** Fills the triangle with the ARGB colour, blended over what is drawn already. */
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argb) {
        int left = Math.min(x1, Math.min(x2, x3));
        int top = Math.min(y1, Math.min(y2, y3));
        int w = Math.max(x1, Math.max(x2, x3)) - left + 1;
        int h = Math.max(y1, Math.max(y2, y3)) - top + 1;
        int[] rgb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int px = x + left;
                int py = y + top;
                int a = side(x1, y1, x2, y2, px, py);
                int b = side(x2, y2, x3, y3, px, py);
                int c = side(x3, y3, x1, y1, px, py);
                if ((a >= 0 && b >= 0 && c >= 0) || (a <= 0 && b <= 0 && c <= 0)) {
                    rgb[y * w + x] = argb;
                }
            }
        }
        g.drawImage(Image.createRGBImage(rgb, w, h, true), left, top, Graphics.TOP | Graphics.LEFT);
    }

    private static int side(int ax, int ay, int bx, int by, int px, int py) {
        return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
    }
}
