// Stand-in for Millennial Media's RequestListener: the events of an ad request.
package com.millennialmedia.android;

public interface RequestListener {
    void MMAdOverlayClosed(MMAd mmAd);

    void MMAdOverlayLaunched(MMAd mmAd);

    void MMAdRequestIsCaching(MMAd mmAd);

    void onSingleTap(MMAd mmAd);

    void requestCompleted(MMAd mmAd);

    void requestFailed(MMAd mmAd, MMException e);
}
