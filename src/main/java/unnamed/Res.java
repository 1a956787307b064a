package unnamed;

/** The game's image packs and its animation data. */
public final class Res {

    public static ImagePack common;
    public static ImagePack setting;
    public static ImagePack cover;
    public static ImagePack daochang;
    public static ImagePack fruits;
    public static ImagePack moreGame;
    public static ImagePack raw;
    public static ImagePack result;
    public static ImagePack level;

    /** The packs the animation frames draw from, loaded on first use. */
    public static ImagePack[] packs;
    public static String[] packNames = {"daochang"};
    public static DataFile dataFile;

    /** The pack as it is, or opened anew when it is missing or released. */
    public static ImagePack load(ImagePack pack, String name, int count) {
        if (pack == null || pack.isReleased()) {
            return ImagePack.open(name, count);
        }
        return pack;
    }
}
