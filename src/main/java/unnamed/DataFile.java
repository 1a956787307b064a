package unnamed;

import java.io.DataInputStream;

/**
 * The animation data: a byte with the number of packs and, for each pack of Res.packNames,
 * a short with its image count; then count parts, each a short frame, a byte pack, a byte
 * image and two shorts, its offset from the animation's centre. Parts come in frame order.
 */
public final class DataFile {

    int[] packCounts;
    int[] frame;
    int[] pack;
    int[] image;
    int[] dx;
    int[] dy;

    public DataFile(String name, int count) {
        frame = new int[count];
        pack = new int[count];
        image = new int[count];
        dx = new int[count];
        dy = new int[count];
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(new StringBuffer().append('/').append(name).toString()));
            packCounts = new int[in.readByte()];
            for (int i = 0; i < packCounts.length; i++) {
                packCounts[i] = in.readShort();
            }
            for (int i = 0; i < count; i++) {
                frame[i] = in.readShort();
                pack[i] = in.readByte();
                image[i] = in.readByte();
                dx[i] = in.readShort();
                dy[i] = in.readShort();
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
