/*
 * Plain static fields shared by all screens, read and written directly with no locking or change
 * notice. Until assigned, the flags are false, fontSize is 0 and menuItems is null.
 */
package vn.valrevel.baotoday.Utils.base;

import java.util.ArrayList;

import vn.valrevel.baotoday.model.ItemMenu;

/**
 * State shared between screens. menuChanged: SelectListNewsActivity saved a new choice of sources,
 * so MainActivity rebuilds its menu on resume. screenInFront: MainActivity or the detail screen is in
 * front. fontSize: the detail screen's default font size. menuItems: the menus DataMigrator last read.
 */
public class MenuState {
    public static boolean menuChanged;
    public static boolean screenInFront;
    public static int fontSize;
    public static ArrayList<ItemMenu> menuItems;
}
