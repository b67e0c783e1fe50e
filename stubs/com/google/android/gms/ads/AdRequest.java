// Stand-in for Google Mobile Ads' AdRequest and its Builder: a plain ad request.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The id that stands for an emulator among the test devices. */
    public static final String a = "emulator";
    static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        /** Adds a test device. */
        public Builder b(String deviceId) {
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
