package vn.valrevel.baotoday.Utils.base;

import java.util.ArrayList;

import vn.valrevel.baotoday.model.ItemMenu;

/**
 * State shared between screens. loaded: SelectListNewsActivity saved a new choice of sources, so
 * MainActivity rebuilds its menu on resume. dirty: MainActivity or the detail screen is in front.
 * itemLimit: the detail screen's default font size. menuItems: the menus DataMigrator last read.
 */
public class MenuState {
    public static boolean loaded;
    public static boolean dirty;
    public static int itemLimit;
    public static ArrayList<ItemMenu> menuItems;
}
