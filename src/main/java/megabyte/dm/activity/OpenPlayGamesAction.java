/*
 * Drawer action that asks Chartboost to show its more-apps page at the main menu location.
 */
package megabyte.dm.activity;

import com.chartboost.sdk.Chartboost;

import megabyte.dm.ads.chartboost.MoreAppsConstants;

final class OpenPlayGamesAction implements Runnable {

    @Override
    public void run() {
        Chartboost.showMoreApps(MoreAppsConstants.mainMenuLocation);
    }
}
