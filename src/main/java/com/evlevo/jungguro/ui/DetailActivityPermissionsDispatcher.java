/*
 * Gates the location feature of DetailActivity behind the fine and coarse location permissions.
 * needsPermissionLocationWithPermissionCheck runs the feature at once when the permissions are
 * held. Otherwise it either gives the activity a request object for showing a rationale, or asks
 * the system directly. The activity must pass its permission result to onRequestPermissionsResult,
 * which runs the feature, reports a denial, or reports never-ask-again. Request code 0 links the
 * system callback to this flow.
 */
package com.evlevo.jungguro.ui;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class DetailActivityPermissionsDispatcher {
  private DetailActivityPermissionsDispatcher() {
  }

  private static final String[] PERMISSION_NEEDSPERMISSIONLOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private static final int REQUEST_NEEDSPERMISSIONLOCATION = 0;

  static void needsPermissionLocationWithPermissionCheck(DetailActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSIONLOCATION)) {
      target.needsPermissionLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSIONLOCATION)) {
        target.onShowRationaleLocation(new DetailActivityNeedsPermissionLocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSIONLOCATION, REQUEST_NEEDSPERMISSIONLOCATION);
      }
    }
  }

  private static final class DetailActivityNeedsPermissionLocationPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a rationale dialog kept past the activity's life does not keep it in memory.
     * proceed and cancel do nothing once it has been collected.
     */
    private final WeakReference<DetailActivity> weakTarget;

    private DetailActivityNeedsPermissionLocationPermissionRequest(DetailActivity target) {
      this.weakTarget = new WeakReference<DetailActivity>(target);
    }

    @Override
    public void proceed() {
      DetailActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSIONLOCATION, REQUEST_NEEDSPERMISSIONLOCATION);
    }

    @Override
    public void cancel() {
      DetailActivity target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDeniedLocation();
    }
  }

  static void onRequestPermissionsResult(DetailActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDSPERMISSIONLOCATION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needsPermissionLocation();
      } else {
        // After a denial, if no rationale is due, the user chose never to be asked again, so that
        // case is reported apart from a plain denial.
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
