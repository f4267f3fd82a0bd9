/*
 * Base for fragments that need one location. startLocationRequest stores the caller's callback,
 * then either takes a fix at once or asks for fine and coarse permission and resumes in
 * onRequestPermissionsResult. Each fix goes first to the subclass's onLocationComplete and then to
 * the stored callback, if any. A denial only shows a toast, and neither callback runs.
 */
package com.evlevo.jungguro.ui.custom;

import android.Manifest;
import android.location.Location;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evlevo.jungguro.R;

import permissions.dispatcher.PermissionUtils;

/**
 * A screen that can ask for one location fix: startLocationRequest asks for the location
 * permission where it isn't held, takes one fix, hands it to onLocationComplete and then tells
 * the caller's callback.
 */
public abstract class LocationFragment extends Fragment {

    private static final String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final int REQUEST_LOCATION = 4;

    public interface LocationAdditionalCallback {
        void complete();
    }

    /**
     * Overwritten by each startLocationRequest, so only the latest caller is told.
     */
    private LocationAdditionalCallback additionalCallback;
    private LocationFix locationFix;

    protected abstract void onLocationComplete(Location location);

    protected void startLocationRequest(LocationAdditionalCallback callback) {
        additionalCallback = callback;
        // Both permissions must be held; holding only coarse still leads to a permission request.
        if (PermissionUtils.hasSelfPermissions(requireContext(), PERMISSION_LOCATION)) {
            requestLocationFix();
        } else {
            requestPermissions(PERMISSION_LOCATION, REQUEST_LOCATION);
        }
    }

    private void requestLocationFix() {
        // A new LocationFix is made for each request, bound to the host activity.
        locationFix = new LocationFix(requireActivity(), location -> {
            onLocationComplete(location);
            if (additionalCallback != null) additionalCallback.complete();
        });
        locationFix.request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_LOCATION) return;
        // True only when every requested permission was granted.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            requestLocationFix();
        } else {
            Toast.makeText(requireContext(), getString(R.string.desc_perm_loc_setting), Toast.LENGTH_SHORT).show();
        }
    }
}
