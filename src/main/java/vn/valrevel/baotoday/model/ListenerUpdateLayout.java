/*
 * Three void callbacks; only updateAdapter carries data, a list position.
 */
package vn.valrevel.baotoday.model;

/**
 * Told by the loaders when a news list changes, so the screen can follow.
 */
public interface ListenerUpdateLayout {

    void loadDataFailed();

    void updateAdapter(int pos);

    void updateImageRefresh();
}
