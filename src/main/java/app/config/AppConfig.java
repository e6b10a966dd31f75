/*
 * Compile-time build constants: debug flag, application id, build type, and version code and name.
 */
package app.config;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "vn.valrevel.baotoday";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 47;
  public static final String VERSION_NAME = "1.3.7";
}
