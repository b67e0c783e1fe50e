// Stand-in for Chartboost's CBError: the reasons a load or a click record fails.
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }

    public enum CBClickError {
    }
}
