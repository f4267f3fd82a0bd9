// Stand-in for Google Mobile Ads (an ad service that can't be had here): it never has an ad to give.
// A loaded native ad; none is ever loaded.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
}
