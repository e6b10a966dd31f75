package vn.valrevel.baotoday.Utils;

/**
 * onSuccess receives the page HTML as a string. onError carries no details about the failure.
 */
public interface ResultCallback {
    void onError();
    void onSuccess(String html);
}
