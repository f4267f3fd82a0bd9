/*
 * Runs the location permission flow for MapFragment. needsPermissionLocationWithPermissionCheck
 * either calls needsPermissionLocation at once, shows the fragment's rationale, or asks the
 * system. The fragment forwards onRequestPermissionsResult here, where request code 2 sends a
 * grant to needsPermissionLocation and a denial to the never-ask-again handler or the denied
 * handler.
 */
package com.evlevo.jungguro.ui.map;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MapFragmentPermissionsDispatcher {
  /**
   * Must match the case in onRequestPermissionsResult; results with any other code are ignored.
   */
  private static final int REQUEST_NEEDSPERMISSIONLOCATION = 2;

  private static final String[] PERMISSION_NEEDSPERMISSIONLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private MapFragmentPermissionsDispatcher() {
  }

  static void needsPermissionLocationWithPermissionCheck(MapFragment target) {
    FragmentActivity lifecycleActivity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(lifecycleActivity, PERMISSION_NEEDSPERMISSIONLOCATION)) {
      target.needsPermissionLocation();
    } else {
      // On the rationale path the fragment gets a request object whose proceed asks the system and
      // whose cancel reports a denial.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSIONLOCATION)) {
        target.onShowRationaleLocation(new MapFragmentNeedsPermissionLocationPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_NEEDSPERMISSIONLOCATION, REQUEST_NEEDSPERMISSIONLOCATION);
      }
    }
  }

  static void onRequestPermissionsResult(MapFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDSPERMISSIONLOCATION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needsPermissionLocation();
      } else {
        // After a denial, the absence of a rationale means the user chose not to be asked again.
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

  private static final class MapFragmentNeedsPermissionLocationPermissionRequest implements PermissionRequest {
    /**
     * Weak, so a rationale dialog left open does not keep the fragment alive; proceed and cancel
     * do nothing once the fragment is gone.
     */
    private final WeakReference<MapFragment> weakTarget;

    private MapFragmentNeedsPermissionLocationPermissionRequest(MapFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MapFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.requestPermissions(PERMISSION_NEEDSPERMISSIONLOCATION, REQUEST_NEEDSPERMISSIONLOCATION);
    }

    @Override
    public void cancel() {
      MapFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.onPermissionDeniedLocation();
    }
  }
}
