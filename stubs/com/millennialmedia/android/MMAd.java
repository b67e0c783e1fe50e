// Stand-in for Millennial Media's MMAd: an ad (banner view or interstitial) that events are about.
package com.millennialmedia.android;

public interface MMAd {
}
