/*
 * A ChartboostDelegate that turns down interstitials and rewarded video while letting More Apps
 * pages be requested and shown. Each event callback builds a message string from its location and,
 * where one is given, the error name or the reward. Dismissing an interstitial also asks
 * Chartboost to cache a new one for the same location.
 */
package megabyte.dm.ads.chartboost;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError.CBClickError;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

public class ChartboostAdListener extends ChartboostDelegate {
    @Override
    public boolean shouldRequestInterstitial(String location) {
        return false;
    }

    @Override
    public boolean shouldDisplayInterstitial(String location) {
        return false;
    }

    @Override
    public boolean shouldRequestMoreApps(String location) {
        return true;
    }

    @Override
    public boolean shouldDisplayMoreApps(String location) {
        return true;
    }

    @Override
    public boolean shouldDisplayRewardedVideo(String location) {
        return false;
    }

    @Override
    public void didCacheInterstitial(String location) {
        new StringBuilder("didCacheInterstitial - location: ").append(location);
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBImpressionError error) {
        new StringBuilder("didFailToLoadInterstitial - location: ").append(location).append(", error: ").append(error.name());
    }

    @Override
    public void didDismissInterstitial(String location) {
        new StringBuilder("didDismissInterstitial - location: ").append(location);
        // Starts caching a new interstitial at the location that was just dismissed.
        Chartboost.cacheInterstitial(location);
    }

    @Override
    public void didCloseInterstitial(String location) {
        new StringBuilder("didCloseInterstitial - location: ").append(location);
    }

    @Override
    public void didClickInterstitial(String location) {
        new StringBuilder("didClickInterstitial - location: ").append(location);
    }

    @Override
    public void didDisplayInterstitial(String location) {
        new StringBuilder("didDisplayInterstitial - location: ").append(location);
    }

    @Override
    public void didFailToLoadMoreApps(String location, CBImpressionError error) {
        new StringBuilder("didFailToLoadMoreApps - location: ").append(location).append(", error: ").append(error.name());
    }

    @Override
    public void didCacheMoreApps(String location) {
        new StringBuilder("didCacheMoreApps - location: ").append(location);
    }

    @Override
    public void didDismissMoreApps(String location) {
        new StringBuilder("didDismissMoreApps - location: ").append(location);
    }

    @Override
    public void didCloseMoreApps(String location) {
        new StringBuilder("didCloseMoreApps - location: ").append(location);
    }

    @Override
    public void didClickMoreApps(String location) {
        new StringBuilder("didClickMoreApps - location: ").append(location);
    }

    @Override
    public void didDisplayMoreApps(String location) {
        new StringBuilder("didDisplayMoreApps - location: ").append(location);
    }

    @Override
    public void didFailToRecordClick(String uri, CBClickError error) {
        new StringBuilder("didFailToRecordClick - uri: ").append(uri).append(", error: ").append(error.name());
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        new StringBuilder("didCacheRewardedVideo - location: ").append(location);
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBImpressionError error) {
        new StringBuilder("didFailToLoadRewardedVideo - location: ").append(location).append(", error: ").append(error.name());
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        new StringBuilder("didDismissRewardedVideo - location: ").append(location);
    }

    @Override
    public void didCloseRewardedVideo(String location) {
        new StringBuilder("didCloseRewardedVideo - location: ").append(location);
    }

    @Override
    public void didClickRewardedVideo(String location) {
        new StringBuilder("didClickRewardedVideo - location: ").append(location);
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        new StringBuilder("didCompleteRewardedVideo - location: ").append(location).append(", reward: ").append(reward);
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        new StringBuilder("didDisplayRewardedVideo - location: ").append(location);
    }

    @Override
    public void willDisplayVideo(String location) {
        new StringBuilder("willDisplayVideo - location: ").append(location);
    }
}
