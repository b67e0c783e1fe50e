// Stand-in for Millennial Media's MMException: an ad failure with its error code.
package com.millennialmedia.android;

public class MMException extends Exception {
    /** No ad was there to fill the request. */
    static final int NO_FILL = 14;

    private final int code;

    MMException(int code) {
        super("error code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
