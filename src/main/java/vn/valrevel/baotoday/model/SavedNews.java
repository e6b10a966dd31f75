/*
 * Plain data holder for one saved news entry: an id, article link, title, brand, image link, time
 * text and a bug flag, read and written through getters and setters. The six-argument constructor
 * fills every field except the flag. The five-argument one leaves time null. The no-argument one
 * leaves every field at its default. The flag starts false and changes only through setBug.
 */
package vn.valrevel.baotoday.model;

public class SavedNews {

    int id;
    String link;
    String title;
    String brand;
    String imageLink;
    /**
     * Defaults to false and is not set by any constructor.
     */
    boolean isBug;

    public boolean isBug() {
        return isBug;
    }

    public void setBug(boolean bug) {
        isBug = bug;
    }

    public String getBrand() {
        return brand;
    }

    public int getId() {
        return id;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getLink() {
        return link;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Set only by the six-argument constructor or setTime, so getTime returns null for objects
     * built any other way.
     */
    String time;

    public SavedNews() {
    }

    public SavedNews(int id, String link, String title,String brand, String imageLink, String time) {
        this.id = id;
        this.link = link;
        this.title = title;
        this.brand = brand;
        this.imageLink = imageLink;
        this.time = time;
    }

    public SavedNews(int id, String link, String title, String brand, String imageLink) {
        this.id = id;
        this.link = link;
        this.title = title;
        this.brand = brand;
        this.imageLink = imageLink;
    }
}
