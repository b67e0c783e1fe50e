// Stand-in for Millennial Media's SDK entry point: the stand-in ads need no setting up.
package com.millennialmedia.android;

import android.content.Context;

public final class MMSDK {
    public static void initialize(Context context) {
    }
}
