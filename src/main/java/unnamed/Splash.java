/*
 * Keeps the state of the start logos scene (its owner, a frame count, two images and a back
 * colour) and loads PNGs from the resource root.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/** The two logos shown at the start (scene 25). */
public final class Splash {

    public GameMain owner;
    public int frame;
    public Image firstImage;
    public Image secondImage;
    public int backColor;

    public Splash(GameMain owner) {
        this.owner = owner;
    }

    public static Image loadImage(String name) {
        try {
            return Image.createImage(new StringBuffer().append('/').append(name).append(".png").toString());
        } catch (Exception e) {
            e.printStackTrace();
            // A failed load gives a blank 1x1 image, so callers always get an image to draw.
            return Image.createImage(1, 1);
        }
    }
}
