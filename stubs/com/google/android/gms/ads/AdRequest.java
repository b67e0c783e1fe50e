// Stand-in for Google Mobile Ads' AdRequest and its Builder: a plain ad request.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The id that stands for an emulator among the test devices. */
    public static final String DEVICE_ID_EMULATOR = "emulator";
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
