/*
 * A bean tying a category's id, title, page url, menu id and stt to the articles read for it, plus
 * an int positionOfArticles.
 */
package vn.valrevel.baotoday.model;

import java.util.ArrayList;

/**
 * One row of a news list: a category of a source (a tbCategories row) with the articles its parser
 * read from url. Read and written by Firebase and Gson, so it keeps a no-argument constructor and
 * getters/setters.
 */
public class Categories {

    private String id;
    private String title;
    private ArrayList<Article> articles;
    private String url;
    /**
     * idMenu and stt are strings here, unlike the int ids and stt of ItemMenu.
     */
    private String idMenu;
    private String stt;
    /**
     * Set by neither constructor, so it starts at 0 and changes only through the setter or a
     * deserializer.
     */
    private int positionOfArticles;

    public Categories() {
    }

    /**
     * The list is stored as passed, not copied, so later changes to it show through here.
     */
    public Categories(String id, String title, ArrayList<Article> articles, String url, String idMenu, String stt) {
        this.id = id;
        this.title = title;
        this.articles = articles;
        this.url = url;
        this.idMenu = idMenu;
        this.stt = stt;
    }

    /**
     * Leaves articles null until a parser sets them, so getArticles can return null.
     */
    public Categories(String id, String title, String url, String idMenu, String stt) {
        this(id, title, null, url, idMenu, stt);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Article> getArticles() {
        return articles;
    }

    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIdMenu() {
        return idMenu;
    }

    public void setIdMenu(String idMenu) {
        this.idMenu = idMenu;
    }

    public String getStt() {
        return stt;
    }

    public void setStt(String stt) {
        this.stt = stt;
    }

    public int getPositionOfArticles() {
        return positionOfArticles;
    }

    public void setPositionOfArticles(int positionOfArticles) {
        this.positionOfArticles = positionOfArticles;
    }
}
