// Stand-in for Google Mobile Ads (an ad service that can't be had here): it never has an ad to give.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
