/*
 * Checks that the banner and interstitial ad fallbacks move from AdMob to Millennial Media when
 * one network has no fill, and what state they are left in when both have none. Each no-fill is
 * delivered by work queued on the main looper. The tests therefore control the order of events by
 * stepping that looper: one task for AdMob, then idle for Millennial Media.
 */
package megabyte.dm.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.millennialmedia.android.MMAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import megabyte.dm.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdFallbackTest {

    @Test
    public void eachTabBannerFallsBackToMillennialAndEndsEmpty() {
        // The activity only supplies a context and an inflater. Idling first runs the work its
        // setup queued, so the single task run below comes from the ad load.
        Activity activity = Robolectric.setupActivity(Activity.class);
        shadowOf(getMainLooper()).idle();
        // The same checks run on each of the four tab layouts, and each layout must hold a
        // FrameLayout with the bannerAdContainer id.
        for (int layout : new int[]{R.layout.web_browser, R.layout.torrent_search_list, R.layout.file_manager_file_list, R.layout.download_manager}) {
            View page = activity.getLayoutInflater().inflate(layout, null, false);
            FrameLayout slot = (FrameLayout) page.findViewById(R.id.bannerAdContainer);
            // The slot's own layout params are kept here to check two things: the Millennial
            // banner replaces them, and the very same object is restored once that banner is gone.
            ViewGroup.LayoutParams ownParams = slot.getLayoutParams();
            BannerFallback banner = new BannerFallback(activity, page, "Test");
            banner.load();
            assertTrue(slot.getChildAt(0) instanceof AdView);

            shadowOf(getMainLooper()).runOneTask(); // AdMob: no fill
            assertTrue(slot.getChildAt(0) instanceof MMAdView);
            assertNotSame(ownParams, slot.getLayoutParams());
            // Measuring the page at 1080 by 1920 checks that the height set for the Millennial
            // banner is the height the slot actually gets.
            page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            assertEquals(slot.getLayoutParams().height, slot.getMeasuredHeight());

            shadowOf(getMainLooper()).idle(); // Millennial Media: no fill
            assertEquals(0, slot.getChildCount());
            assertSame(ownParams, slot.getLayoutParams());
            // After both networks fail, the slot is empty and the fallback reports no current ad.
            assertNull(banner.current());
        }
    }

    @Test
    public void interstitialFallsBackToMillennialAndStartsOverWhenBothHaveNoFill() {
        // Built as InterstitialManager builds it.
        InterstitialFallback interstitial = new InterstitialFallback(RuntimeEnvironment.getApplication(), "Interstitial");
        interstitial.preload();
        shadowOf(getMainLooper()).runOneTask(); // AdMob: no fill
        // index counts through the networks in order. It is 1 after AdMob fails and back to 0
        // after Millennial Media fails, so the next preload starts again from AdMob.
        assertEquals(1, interstitial.index);
        shadowOf(getMainLooper()).idle(); // Millennial Media: no fill
        assertEquals(0, interstitial.index);
        // With nothing loaded, show returns false and leaves no further work queued on the main
        // looper.
        assertFalse(interstitial.show());
        assertTrue(shadowOf(getMainLooper()).isIdle());
    }
}
