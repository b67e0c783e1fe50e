/*
 * Holds one public static location string, set in a static initializer.
 */
package megabyte.dm.ads.chartboost;

public final class MoreAppsConstants {
    public static String mainMenuLocation;

    static {
        mainMenuLocation = "MORE_APPS_MAIN_MENU";
    }
}
