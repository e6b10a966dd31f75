package vn.valrevel.baotoday.Utils;

/**
 * onSuccess receives the page HTML as a string. onError2 carries no details about the failure.
 */
public interface ResultCallback {
    void onError2();
    void onSuccess(String html);
}
