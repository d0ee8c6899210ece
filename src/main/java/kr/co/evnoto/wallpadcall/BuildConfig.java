package kr.co.evnoto.wallpadcall;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "kr.co.evnoto.wallpadcall";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2021.04.06.20";
  public static final int VERSION_CODE = 17;
}
