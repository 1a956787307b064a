package unnamed;

/** Build switches of the game. */
public final class Config {

    /** Whether the sounds are loaded and played. */
    public static boolean soundOn = true;

    /** Whether the Nokia UI DirectGraphics draws the translucent menu wedge. */
    public static boolean nokiaUi = true;
}
