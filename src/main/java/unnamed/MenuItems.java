package unnamed;

/** The action codes behind the menu items of each tab (see GameMain.drawGameMenu and drawHomeMenu). */
public final class MenuItems {

    /** Play, the extra tab, settings, more games, exit. */
    public static int[] mainTab = {0, 1, 6, 3, 4};

    /** Play, settings, help, about. */
    public static int[] homeTab = {5, 6, 7, 8};

    /** Help, about, QQ game centre. */
    public static int[] extraTab = {7, 8, 2};
}
