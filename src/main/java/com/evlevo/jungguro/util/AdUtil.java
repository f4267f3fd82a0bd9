/*
 * Loads Google Mobile Ads banners and interstitials for activities through one lazily created
 * shared instance. initAdmob loads a default request into an AdView that is already in the layout.
 * addAdmob builds an adaptive banner sized to the screen width and appends it to a container.
 * initAdmobFull loads an interstitial and reports progress through FullAdReadyCallback. Each path
 * sets the request configuration with the build's test device ids before it loads anything. The
 * loaded interstitial is kept in an instance field and cleared when a load fails.
 */
package com.evlevo.jungguro.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evlevo.jungguro.BuildConfig;

import java.util.Arrays;

public class AdUtil {

    public static final String TAG_FULL_AD = "FULL_AD";

    private InterstitialAd mInterstitialAd;

    private static AdUtil instance;

    /**
     * There is no locking, so two threads calling this at the same moment could each build an
     * instance. Calls that run one after another all get the same object.
     */
    public static AdUtil getInstance() {
        if (instance == null) {
            instance = new AdUtil();
        }
        return instance;
    }

    private static String TAG = "AdUtil";

    private static final String KEY_SHARED_CURRENT_DATE = "KEY_SHARED_CURRENT_DATE";


    public void initAdmob(Activity activity, AdView mAdView) {


        // Fails fast with NullPointerException, so a missing view shows up here instead of inside
        // loadAd.
        if (mAdView == null) {
            throw new NullPointerException("광고가 view를 확인해주세요.");
        }

        // [START set_test_device]
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        // Devices listed in the build configuration array receive test ads instead of live ones
        // for every request made after this call.
        builder.setTestDeviceIds(Arrays.asList(BuildConfig.array_test_device));
        MobileAds.setRequestConfiguration(builder.build());
        // [END set_test_device]

        // [START load_ad]
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // [END load_ad]

    }

    public void addAdmob(Activity activity, String unit_id, ViewGroup ll_ad) {


        if (ll_ad == null) {
            throw new NullPointerException("광고가 view를 확인해주세요.");
        }
        // [START set_test_device]
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        builder.setTestDeviceIds(Arrays.asList(BuildConfig.array_test_device));
        MobileAds.setRequestConfiguration(builder.build());
        // [END set_test_device]

        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "onInitializationComplete: " + initializationStatus.getAdapterStatusMap());
            }
        });


        // The banner is created in code and attached before it is sized. setVisibility makes the
        // container show even if the layout starts it hidden or gone.
        AdView adView = new AdView(activity);
        adView.setAdUnitId(unit_id);
        ll_ad.setVisibility(View.VISIBLE);
        ll_ad.addView(adView);

        // [START load_ad]
        AdRequest adRequest = new AdRequest.Builder().build();

        // The size has to be set before loadAd, because an AdView needs both a unit id and a size
        // before it can load.
        AdSize adSize = getAdSize(activity);
        Log.d(TAG, "addAdmob: " + adSize);
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
        // [END load_ad]

    }

    /**
     * Converts the display width from pixels to dp, which the adaptive banner API expects. For
     * example, 1080 px at density 2.75 gives 392.7, and the int cast truncates that to 392 dp.
     */
    private AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Adaptive anchored banner for the current orientation and screen width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }


    /**
     * onReady delivers the loaded ad so the caller can show it. onComplete fires when the ad is
     * dismissed or fails to show. onLoadFail fires when loading fails.
     */
    public interface FullAdReadyCallback {
        void onReady(InterstitialAd ad);

        void onComplete();

        void onLoadFail();
    }

    /**
     * The load result arrives asynchronously in the anonymous callback, never as a return value.
     * Exactly one of onReady or onLoadFail is reached for each load.
     */
    public void initAdmobFull(Activity activity, FullAdReadyCallback callback) {

        // Initialize the Google Mobile Ads SDK on a background thread.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList(BuildConfig.array_test_device))
                        .build()
        );
        String unit_id = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
        InterstitialAd.load(activity, unit_id, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {


            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");

                // The caller receives the same object that is kept in mInterstitialAd. The
                // full-screen callback below is attached only after onReady returns.
                callback.onReady(mInterstitialAd);

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        Log.d(TAG, "++++++++++++++++++ onAdFailedToShowFullScreenContent ++++++++++++++++++");
                        Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        // A failed show ends the flow the same way a dismissal does, so in both
                        // cases the caller resumes through onComplete.
                        callback.onComplete();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        Log.d(TAG, "++++++++++++++++++ onAdShowedFullScreenContent ++++++++++++++++++");
                        Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        Log.d(TAG, "++++++++++++++++++ onAdDismissedFullScreenContent ++++++++++++++++++");
                        Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        callback.onComplete();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        Log.d(TAG, "++++++++++++++++++ onAdImpression ++++++++++++++++++");
                        Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i(TAG, "onAdFailedToLoad message  : " + loadAdError.getMessage());
                // After a failed load the field holds no ad, even one kept from an earlier
                // successful load.
                mInterstitialAd = null;
                callback.onLoadFail();
            }
        });
    }


}
