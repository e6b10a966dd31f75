/*
 * A plain bean for one news item's title, link, thumbnail address, source and loadLink flag, with
 * no logic of its own.
 */
package vn.valrevel.baotoday.model;

import java.io.Serializable;

/**
 * One news item of a category list. description holds the thumbnail URL, not text. It is passed
 * between screens with putSerializable and cached with Gson.
 */
public class Article implements Serializable {

    /**
     * Gson uses these field names as keys, and Java serialization uses the class's shape, so
     * changing the fields affects cached copies and copies passed between screens alike.
     */
    private String title;
    private String url;
    private String description;
    /**
     * Null until set; Brand is an enum, so both Gson and Java serialization store it by constant
     * name.
     */
    private Brand brand;
    private boolean loadLink;

    public Article() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public boolean isLoadLink() {
        return loadLink;
    }

    public void setLoadLink(boolean loadLink) {
        this.loadLink = loadLink;
    }
}
