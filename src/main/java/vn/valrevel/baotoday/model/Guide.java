/*
 * An immutable pair of a drawable name and a colour string; nothing here checks either value.
 */
package vn.valrevel.baotoday.model;

/**
 * One guide page: the name of its drawable and its background colour ("#RRGGBB").
 */
public class Guide {
    private String drawable;
    private String color;

    public Guide(String drawable, String color) {
        this.drawable = drawable;
        this.color = color;
    }

    public String getDrawable() {
        return drawable;
    }

    public String getColor() {
        return color;
    }
}
