/*
 * Takes a single location. request() gets the fused provider client and checks the device settings
 * against a high-accuracy request; only when the check passes do updates start. The callback stops
 * updates on the first non-null location and hands it to the listener. On a resolvable settings
 * failure the system dialog is shown and no updates start, and other failures end without any
 * callback.
 */
package com.evlevo.jungguro.ui.custom;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

/**
 * One location fix, taken as the map screens take theirs: the device's location settings are
 * checked against a high-accuracy request, updates start, and the first location stops them.
 * The caller must hold the location permission.
 */
public class LocationFix {
    /**
     * Request code for the settings dialog's result, which goes to the activity's
     * onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 10000;

    public interface Listener {
        void onLocation(Location location);
    }

    private final Activity activity;
    private final Listener listener;
    /**
     * Set in request() before the settings check starts, so it is assigned by the time the
     * callback can run.
     */
    private FusedLocationProviderClient client;

    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            Location location = locationResult.getLastLocation();
            // Updates are removed before the listener runs, so they stop after the first usable
            // fix.
            if (location != null) {
                client.removeLocationUpdates(this);
                listener.onLocation(location);
            }
        }
    };

    public LocationFix(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void request() {
        client = LocationServices.getFusedLocationProviderClient(activity);
        LocationRequest locationRequest = new LocationRequest();
        // Asks for an update about every 2 s, accepting them as often as every 1 s, until the
        // first one arrives.
        locationRequest.setInterval(2 * 1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build();
        // Both listeners are tied to the activity's lifecycle, and the null looper delivers
        // updates on the thread of this success listener.
        LocationServices.getSettingsClient(activity).checkLocationSettings(settingsRequest)
                .addOnSuccessListener(activity, response -> client.requestLocationUpdates(locationRequest, locationCallback, null))
                .addOnFailureListener(activity, e -> {
                    // Only a resolvable failure shows the system's settings dialog.
                    if (e instanceof ResolvableApiException) {
                        // A failure to send the resolution intent is swallowed, which leaves no
                        // fix and no callback.
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException ignored) {
                        }
                    }
                });
    }
}
