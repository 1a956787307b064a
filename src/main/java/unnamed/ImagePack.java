package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/** A pack of images /name/i.png and of texts /name/i.txt. */
public final class ImagePack {

    /** The image chosen by the last select. */
    public Image image;

    private final String name;
    private Image[] images;

    private ImagePack(String name) {
        this.name = name;
    }

    /** Opens the pack and loads its count images. */
    public static ImagePack open(String name, int count) {
        ImagePack pack = new ImagePack(name);
        pack.images = new Image[count];
        for (int i = 0; i < count; i++) {
            try {
                pack.images[i] = Image.createImage(pack.path(i, ".png"));
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("no image ").append(pack.path(i, ".png")).toString());
            }
        }
        return pack;
    }

    private String path(int i, String ending) {
        return new StringBuffer().append('/').append(name).append('/').append(i).append(ending).toString();
    }

    public Image select(int i) {
        image = images[i];
        return image;
    }

    /** Text i of the pack, read as UTF-8. */
    public String getData(int i) {
        try {
            InputStream in = getClass().getResourceAsStream(path(i, ".txt"));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0; b = in.read()) {
                bytes.write(b);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Lets go of the images; Res.load opens the pack again when it is wanted. */
    public void release() {
        images = null;
        image = null;
    }

    boolean isReleased() {
        return images == null;
    }
}
