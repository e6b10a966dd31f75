/*
 * A bean that groups menu entries under one id and name, with a ViewFragment that chooses the
 * screen they open.
 */
package vn.valrevel.baotoday.model;

import java.util.ArrayList;

/**
 * A group of the sliding menu (a tbCatalog row) with its entries and the screen they open. Read
 * by Firebase, so it keeps a no-argument constructor and getters/setters.
 */
public class MenuCatalog {

    /**
     * Matches the idCatalog of the ItemMenu entries under this group.
     */
    private int _id;
    private String name;
    /**
     * An empty list is allowed, and catalogs are stored with one at first.
     */
    private ArrayList<ItemMenu> items;
    private ViewFragment viewFragment;

    public MenuCatalog() {
    }

    /**
     * Stores the list itself, so adding to it afterwards changes this catalog.
     */
    public MenuCatalog(int _id, String name, ArrayList<ItemMenu> items, ViewFragment viewFragment) {
        this._id = _id;
        this.name = name;
        this.items = items;
        this.viewFragment = viewFragment;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ItemMenu> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemMenu> items) {
        this.items = items;
    }

    public ViewFragment getViewFragment() {
        return viewFragment;
    }

    public void setViewFragment(ViewFragment viewFragment) {
        this.viewFragment = viewFragment;
    }
}
