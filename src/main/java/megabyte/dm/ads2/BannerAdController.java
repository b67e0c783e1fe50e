/*
 * Puts an inflated ad view into a tab's banner container and requests ads for it. The constructor
 * picks the largest banner size whose width fits the screen, sizes the ad view in pixels for
 * layout and in dp for the SDK, and chains failure, click and retry listeners. expand and collapse
 * swap the container's layout params between the ad-sized ones and those it had at construction.
 * destroy empties the container.
 */
package megabyte.dm.ads2;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;

import megabyte.dm.R;
import megabyte.dm.ads.AdController;
import megabyte.dm.ads.AdFailureCallback;
import megabyte.dm.ads.BannerContainer;

public final class BannerAdController extends AdController {

	private FrameLayout container;
	private ViewGroup.LayoutParams originalLayoutParams;
	private MMAdView adView;
	private ViewGroup.LayoutParams expandedLayoutParams;

	public BannerAdController(Activity parentActivity, View tabView, String clickInfo, AdFailureCallback callback) {
		this.container = (FrameLayout) tabView.findViewById(R.id.bannerAdContainer);
		// Saved so that collapse can restore the container's original size.
		originalLayoutParams = this.container.getLayoutParams();

		adView = (MMAdView) parentActivity.getLayoutInflater().inflate(R.layout.ad_view_mm, null);

		CompositeRequestListener adListeners = new CompositeRequestListener();
		adListeners.addListener(new FailureLogListener());
		adListeners.addListener(new AdClickListener(clickInfo));
		adListeners.addListener(new RetryOnNoFillListener(callback));
		adView.setListener(adListeners);

		int widthDp;
		int heightDp;
		// Sizes are tried from the widest down. For example, on a screen 600dp wide the 728 check
		// fails and the 480 check passes, giving 480 by 60 dp. Anything narrower than 480dp gets
		// 320 by 50.
		if (isScreenWidthAtLeast(parentActivity, 728)) {
			widthDp = 728;
			heightDp = 90;
		}
		else if (isScreenWidthAtLeast(parentActivity, 480)) {
			widthDp = 480;
			heightDp = 60;
		} else {
			widthDp = 320;
			heightDp = 50;
		}

		// Pixel sizes are used for the layout params, while setWidth and setHeight below take the
		// dp values.
		int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, parentActivity.getResources().getDisplayMetrics());
		int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, parentActivity.getResources().getDisplayMetrics());

		RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(widthPx, heightPx);
		adViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		adView.setWidth(widthDp);
		adView.setHeight(heightDp);
		adView.setLayoutParams(adViewLayoutParams);

		// The same params object is used for the ad view and, on expand, for the container.
		expandedLayoutParams = adViewLayoutParams;
	}

	@Override
	public final void loadAd() {
		// The ad view is placed in the container before the request is made.
		BannerContainer.showView(container, adView);
		adView.setMMRequest(new MMRequest());
		adView.getAd();
	}

	@Override
	public final void expand() {
		container.setLayoutParams(expandedLayoutParams);
	}

	@Override
	public final void collapse() {
		container.setLayoutParams(originalLayoutParams);
	}

	@Override
	public final void destroy() {
		container.removeAllViews();
		// adView is null after this, so loadAd must not be called again on this controller.
		adView = null;
	}

	private static boolean isScreenWidthAtLeast(Context context, int dpLimit) {
		// The dp limit is converted to whole pixels using the display density, then compared with
		// the screen width in pixels.
		int minPxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpLimit, context.getResources().getDisplayMetrics());
		return context.getResources().getDisplayMetrics().widthPixels >= minPxWidth;
	}
}
