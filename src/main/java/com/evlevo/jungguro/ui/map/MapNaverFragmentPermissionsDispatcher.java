/*
 * Makes the map fragment's location feature run only while both fine and coarse location
 * permissions are held, adding a rationale step when the platform asks for one.
 * needsPermissionLocationWithPermissionCheck does one of three things: it runs the feature at
 * once, hands the fragment a PermissionRequest so it can show a rationale, or asks the system. The
 * system's answer comes back through onRequestPermissionsResult, which the fragment has to forward
 * itself. Both paths share the same permission array and request code 3, so a change to either one
 * has to apply to both.
 */
package com.evlevo.jungguro.ui.map;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MapNaverFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_NEEDSPERMISSIONLOCATION = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };

    /**
     * Ties the system's answer back to this dispatcher, because onRequestPermissionsResult ignores
     * every other code. If another request in the fragment used 3, its result would be routed here
     * too.
     */
    private static final int REQUEST_NEEDSPERMISSIONLOCATION = 3;

    private MapNaverFragmentPermissionsDispatcher() {
    }

    /**
     * Runs the location feature if the permissions are granted, otherwise shows the rationale
     * or requests the permissions.
     */
    static void needsPermissionLocationWithPermissionCheck(final MapNaverFragment target) {
        FragmentActivity lifecycleActivity = target.getActivity();
        // This is true only when every entry in the array is already granted, so holding coarse
        // location alone still leads to a request.
        if (PermissionUtils.hasSelfPermissions(lifecycleActivity,
                PERMISSION_NEEDSPERMISSIONLOCATION)) {
            target.needsPermissionLocation();
        } else {
            // This is true after an earlier denial without "never ask again". The fragment
            // explains first, and the request waits until the user calls proceed or cancel on the
            // object passed in.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target,
                    PERMISSION_NEEDSPERMISSIONLOCATION)) {
                target.onShowRationaleLocation(
                        new MapNaverFragmentNeedsPermissionLocationPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_NEEDSPERMISSIONLOCATION,
                        REQUEST_NEEDSPERMISSIONLOCATION);
            }
        }
    }

    /**
     * Permission request handed to the rationale callback; proceeds with or cancels the location request.
     */
    private static final class MapNaverFragmentNeedsPermissionLocationPermissionRequest
            implements PermissionRequest {
        /**
         * Held weakly so that a pending rationale does not keep a destroyed fragment alive. Once
         * the fragment is collected, proceed and cancel return without doing anything.
         */
        private final WeakReference<MapNaverFragment> weakTarget;

        private MapNaverFragmentNeedsPermissionLocationPermissionRequest(MapNaverFragment target) {
            this.weakTarget = new WeakReference<MapNaverFragment>(target);
        }

        @Override
        public void proceed() {
            MapNaverFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_NEEDSPERMISSIONLOCATION,
                    REQUEST_NEEDSPERMISSIONLOCATION);
        }

        @Override
        public void cancel() {
            MapNaverFragment target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDeniedLocation();
        }
    }

    /**
     * Receives the result of the location permission request and dispatches it to the fragment.
     */
    static void onRequestPermissionsResult(MapNaverFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDSPERMISSIONLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needsPermissionLocation();
                } else {
                    // After a denial, a false rationale flag means the user chose "never ask
                    // again", so the fragment gets onNeverAskAgainLocation instead of the plain
                    // denial callback.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSIONLOCATION)) {
                        target.onNeverAskAgainLocation();
                    } else {
                        target.onPermissionDeniedLocation();
                    }
                }
                break;
            default:
                break;
        }
    }
}
