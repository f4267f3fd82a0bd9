package com.evlevo.jungguro.ui.custom;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.evlevo.jungguro.util.AdUtil;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Base activity for screens with ads: a bottom banner and an interstitial, both through AdUtil.
 */
public abstract class AdmobAdActivity extends AppCompatActivity {

    private static final String BANNER_AD_UNIT_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";

    /**
     * Load results of the interstitial, and its end: onFullAdShowComplete comes when the shown ad
     * is dismissed or fails to show. isInited tells that the load attempt has finished.
     */
    public interface AdCompleteListener {
        void onFullAdShowComplete();

        void onFullAdLoadOk(InterstitialAd ad, boolean isInited);

        void onFullAdLoadFail(boolean isInited);
    }

    /** Adds a banner to the given container. */
    protected void setAdmobBottomBanner(View bannerContainer) {
        AdUtil.getInstance().addAdmob(this, BANNER_AD_UNIT_ID, (ViewGroup) bannerContainer);
    }

    /** Loads an interstitial and reports to the listener. */
    protected void setAdmobFullAd(final AdCompleteListener listener) {
        AdUtil.getInstance().initAdmobFull(this, new AdUtil.FullAdReadyCallback() {
            @Override
            public void onReady(InterstitialAd ad) {
                listener.onFullAdLoadOk(ad, true);
            }

            @Override
            public void onComplete() {
                listener.onFullAdShowComplete();
            }

            @Override
            public void onLoadFail() {
                listener.onFullAdLoadFail(true);
            }
        });
    }
}
