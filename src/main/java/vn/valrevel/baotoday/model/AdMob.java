/*
 * Holds four ad placements, each a unit id paired with an on/off switch: news, save image, detail
 * top and detail bottom.
 */
package vn.valrevel.baotoday.model;

/**
 * The ad unit ids and switches, read from Firebase and kept in preferences as Gson JSON.
 */
public class AdMob {

    /**
     * Gson reads and writes these fields under their own names, so renaming one changes the stored
     * key, and older saved JSON then leaves that field null or false.
     */
    private String id_news;
    private boolean openNews;
    private String id_save_image;
    private boolean openSaveImage;
    private String id_detail_top;
    private boolean openDetailTop;
    private String id_detail_bottom;
    private boolean openDetailBottom;

    /**
     * Firebase builds the object through this constructor before filling it, so a key absent from
     * the source leaves a null id or a false switch.
     */
    public AdMob() {
    }

    public String getId_news() {
        return id_news;
    }

    public void setId_news(String id_news) {
        this.id_news = id_news;
    }

    public boolean isOpenNews() {
        return openNews;
    }

    public void setOpenNews(boolean openNews) {
        this.openNews = openNews;
    }

    public String getId_save_image() {
        return id_save_image;
    }

    public void setId_save_image(String id_save_image) {
        this.id_save_image = id_save_image;
    }

    public boolean isOpenSaveImage() {
        return openSaveImage;
    }

    public void setOpenSaveImage(boolean openSaveImage) {
        this.openSaveImage = openSaveImage;
    }

    public String getId_detail_top() {
        return id_detail_top;
    }

    public void setId_detail_top(String id_detail_top) {
        this.id_detail_top = id_detail_top;
    }

    public boolean isOpenDetailTop() {
        return openDetailTop;
    }

    public void setOpenDetailTop(boolean openDetailTop) {
        this.openDetailTop = openDetailTop;
    }

    public String getId_detail_bottom() {
        return id_detail_bottom;
    }

    public void setId_detail_bottom(String id_detail_bottom) {
        this.id_detail_bottom = id_detail_bottom;
    }

    public boolean isOpenDetailBottom() {
        return openDetailBottom;
    }

    public void setOpenDetailBottom(boolean openDetailBottom) {
        this.openDetailBottom = openDetailBottom;
    }
}
