package us.sollevo.socedatasheet;

/**
 * Settings of a datasheet run, set by the caller before SoceDatasheetGenerator
 * is called.
 */
public class RunSoceDatasheet {

    public static boolean isDebug = false;
    public static boolean excludeProp = false;
    public static boolean excludeDefine = false;
    public static boolean excludeEnum = false;
    public static boolean excludeVariant = false;
    /** Image (png) placed at the top of the datasheet, when set. */
    public static String soceDsHeaderImg = null;
}
