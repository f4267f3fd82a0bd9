// Stand-in for Google Mobile Ads (an ad service that can't be had here): it never has an ad to give.
package com.google.android.gms.ads;

public class AdError {
    /** The service's error code, such as LoadAdError.ERROR_CODE_NO_FILL. */
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
