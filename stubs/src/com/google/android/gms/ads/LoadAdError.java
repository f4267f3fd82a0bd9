// Stand-in for Google Mobile Ads (an ad service that can't be had here): it never has an ad to give.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    /** The code the ad service gives when it has no ad to fill a request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
