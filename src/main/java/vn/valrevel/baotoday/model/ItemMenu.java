/*
 * A bean for one menu row. The full constructor follows the table's column order, and the short
 * one serves entries that are only a title and an icon. getLink turns the brand text into a home
 * page through AppUtils.
 */
package vn.valrevel.baotoday.model;

import vn.valrevel.baotoday.Utils.AppUtils;

/**
 * One entry of the sliding menu: a news source (a tbMenu row) or a tool. Read by Firebase, so it
 * keeps a no-argument constructor and getters/setters.
 */
public class ItemMenu {

    /**
     * _id and stt are ints, and idCatalog holds the _id of the MenuCatalog the entry falls under.
     */
    private int _id;
    private String titleMenu;
    private String iconMenu;
    private int idCatalog;
    /**
     * Kept as text rather than a Brand constant, so any string can be stored here.
     */
    private String brand;
    /**
     * The short constructor leaves this false.
     */
    private boolean show;
    private int stt;

    public ItemMenu() {
    }

    /**
     * Leaves _id, idCatalog and stt at 0 and brand null.
     */
    public ItemMenu(String titleMenu, String iconMenu) {
        this.titleMenu = titleMenu;
        this.iconMenu = iconMenu;
    }

    /**
     * In the order of the tbMenu columns: _id, name, icon, _idCatalog, Brand, isShow, stt.
     */
    public ItemMenu(int _id, String titleMenu, String iconMenu, int idCatalog, String brand, boolean show, int stt) {
        this._id = _id;
        this.titleMenu = titleMenu;
        this.iconMenu = iconMenu;
        this.idCatalog = idCatalog;
        this.brand = brand;
        this.show = show;
        this.stt = stt;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getTitleMenu() {
        return titleMenu;
    }

    public void setTitleMenu(String titleMenu) {
        this.titleMenu = titleMenu;
    }

    public String getIconMenu() {
        return iconMenu;
    }

    public void setIconMenu(String iconMenu) {
        this.iconMenu = iconMenu;
    }

    public int getIdCatalog() {
        return idCatalog;
    }

    public void setIdCatalog(int idCatalog) {
        this.idCatalog = idCatalog;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getStt() {
        return stt;
    }

    public void setStt(int stt) {
        this.stt = stt;
    }

    /**
     * The home page of the source; "" for tools and unknown brands.
     */
    public String getLink() {
        // Worked out on every call with nothing cached; a null brand from the short constructor is
        // passed on as it is.
        return AppUtils.getBrandBaseUrl(brand);
    }
}
