/*
 * Shows a progress spinner tinted with the accent colour while reading any Firebase Dynamic Link
 * that launched the app. A link's id and index query parameters are stored in MainActivity's
 * static deep-link fields, and MainActivity checks them on resume and opens the matching item.
 * MainApplication.dynamicAdLoadComplete is also called during start-up.
 */
package com.evlevo.jungguro.ui;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.evlevo.jungguro.MainApplication;
import com.evlevo.jungguro.R;

import org.apache.commons.lang3.math.NumberUtils;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ProgressBar pBar = findViewById(R.id.act_splh_cmm_pbar);
        pBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.reskey_colorAccent),
                PorterDuff.Mode.MULTIPLY);

        MainApplication.dynamicAdLoadComplete();

        initDeepLink();
    }

    /**
     * The success listener can receive null data when no link is present, and then nothing is
     * stored. A failed lookup is only logged. Both listeners are tied to this activity, so they
     * are removed if it stops before the task finishes.
     */
    private void initDeepLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null) {
                            Log.d(TAG, "================= DEEP LINK [START] =================");
                            Log.d(TAG, "===================================================");
                            Log.d(TAG, "===================================================");
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            // Without a link URI the id is "", which MainActivity ignores. A link
                            // with no id parameter gives null, which MainActivity's null check
                            // also skips.
                            String id = (deepLink != null) ? deepLink.getQueryParameter("id") : "";
                            String indexStr = (deepLink != null) ? deepLink.getQueryParameter("index") : "0";
                            Log.d(TAG, "=== id : " + id);
                            Log.d(TAG, "=== index : " + indexStr);
                            // A missing or non-integer index becomes 0. For example, "3" gives 3,
                            // while null, "abc" or "3.5" all give 0.
                            int index = NumberUtils.isCreatable(indexStr) ? NumberUtils.toInt(indexStr, 0) : 0;
                            MainActivity.DEEPLINK_ITEM_ID = id;
                            MainActivity.DEEPLINK_INDEX = index;
                            Log.d(TAG, "===================================================");
                            Log.d(TAG, "===================================================");
                            Log.d(TAG, "================= DEEP LINK [END] =================");
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d(TAG, "initDeepLink :  onFailure: " + e.getMessage());
                    }
                });
    }
}
