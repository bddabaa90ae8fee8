package lt.cyvania.sportoapps;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "lt.cyvania.lkl";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "LKL";
    public static final int VERSION_CODE = 138;
    public static final String VERSION_NAME = "1.3.04";
    public static final String GOOGLE_ANALYTICS_TRACKING_CODE = "UA-00000000-0";
    public static final int APPLICATION_SERVICE = 10;
    public static final String DEFAULT_LANGUAGE = "lt";
    public static final String SHORT_DATE_PATTERN = "MM/dd";
}
