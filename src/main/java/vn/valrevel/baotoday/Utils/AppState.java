/*
 * Process-wide mutable statics: debugMode starts false and lastTimestamp starts at 0.
 */
package vn.valrevel.baotoday.Utils;

public class AppState {
    public static boolean debugMode = false;

    public static long lastTimestamp;
    public static final int MAX_RETRY_COUNT=20;
}
