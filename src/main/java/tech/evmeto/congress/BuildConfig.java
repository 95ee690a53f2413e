package tech.evmeto.congress;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tech.evmeto.congress";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 306;
  public static final String VERSION_NAME = "2.17.1";
}
