// Stand-in for Millennial Media's MMRequest: an ad request with no targeting.
package com.millennialmedia.android;

public class MMRequest {
}
