/*
 * Shows a Google map with one set of item markers per scrollable tab, a detail panel for the
 * tapped marker, and a one-time "my location" marker. Tabs are built from BuildConfig menu arrays
 * and tagged with their menu index. Selecting a tab, or the map becoming ready, calls addMarkers
 * with that index, which draws the items MainApplication holds for it. A marker tap fills the
 * panel and stores selectedItem, which the info-window and panel clicks pass to MainActivity for
 * the detail screen. The location button runs through the permission dispatcher, then a settings
 * check, then a location callback that places the marker once and stops updates.
 */
package com.evlevo.jungguro.ui.map;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.evlevo.jungguro.BuildConfig;
import com.evlevo.jungguro.MainApplication;
import com.evlevo.jungguro.R;
import com.evlevo.jungguro.data.api.model.ListItem;
import com.evlevo.jungguro.ui.MainActivity;
import com.evlevo.jungguro.ui.adapter.ItemViewHolder;
import com.evlevo.jungguro.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

import permissions.dispatcher.PermissionRequest;

/**
 * Acts as its own map-ready callback and as the click listener for both the my-location button and
 * the detail panel; onClick tells them apart by view id.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener {

    private String TAG = MapFragment.class.getSimpleName();

    /**
     * Set only when the host is a MainActivity; used for marker icons, Glide, dialogs, location
     * clients and navigation to the detail screen.
     */
    private MainActivity activity;

    private MapView mapView;
    /**
     * Null until onMapReady runs; addMarkers returns early while it is null.
     */
    private GoogleMap googleMap;
    private MapViewModel viewModel;


    private AppCompatImageButton btnTabPrev;
    private AppCompatImageButton btnTabNext;

    private TabLayout frg_map_tablay;
    /**
     * Holds the markers from the last addMarkers call; the next call removes each of them from the
     * map before drawing the new tab's items.
     */
    private List<Marker> markerList = new ArrayList<>();


    /**
     * The ListItem of the last tapped item marker; the panel click, the info-window click and the
     * location callback all read it.
     */
    private ListItem selectedItem;
    /**
     * Wraps the bottom detail panel, which starts hidden, is hidden again on a tab change or a tap
     * on the my-location marker, and is shown by a tap on an item marker.
     */
    private ItemViewHolder viewHolder;

    /**
     * Request code passed to startResolutionForResult when the location settings need the user to
     * change them.
     */
    private final int REQUEST_CHECK_SETTINGS = 10000;
    private final int SIZE_HEIGHT_MAP_DP = 200;
    private int SIZE_HEIGHT_ADJUST_INFOWINDOW = 225;

    /**
     * Both are created on each press of the location button once permission is held; the client is
     * also used in onDestroy to stop pending updates.
     */
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Any other host leaves activity null.
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(this).get(MapViewModel.class);
        mapView = view.findViewById(R.id.frg_map_map_view);
        // The map arrives later through onMapReady, so nothing in this method may use googleMap.
        mapView.getMapAsync(this);

        btnTabPrev = view.findViewById(R.id.frg_map_btn_prev);
        btnTabNext  = view.findViewById(R.id.frg_map_btn_next);

        btnTabPrev.setOnClickListener(btnMoveListener);
        btnTabNext.setOnClickListener(btnMoveListener);

        // set tab layout
        frg_map_tablay = view.findViewById(R.id.frg_map_tablay);
        // The two arrays are read with the same index, so use_map_api must be at least as long as
        // title_menu.
        String[] key_menu         = BuildConfig.title_menu;
        boolean[] key_use_map_api = BuildConfig.use_map_api;

        frg_map_tablay.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Only menus flagged for map use get a tab, and each tab's tag keeps its menu index rather
        // than its tab position; with flags {true,false,true}, the tabs at positions 0 and 1 carry
        // tags 0 and 2.
        for (int i = 0; i < key_menu.length; i++) {
            if (key_use_map_api[i]) {
                TabLayout.Tab newTab = frg_map_tablay.newTab();
                newTab.setText(key_menu[i]);
                newTab.setTag(i);
                frg_map_tablay.addTab(newTab);
            }
        }
        frg_map_tablay.setVisibility(View.VISIBLE);
        frg_map_tablay.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab != null) {
                    // The tag, not the tab position, selects the data set and the marker icon; the
                    // panel is hidden because its item belongs to the previous tab.
                    int index = (int)tab.getTag();
                    addMarkers(index);

                    if(viewHolder != null && viewHolder.itemView != null)
                        viewHolder.itemView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        view.findViewById(R.id.frg_map_btn_my_loc).setOnClickListener(this);

        // set item view holder
        viewHolder = new ItemViewHolder(view.findViewById(R.id.frg_lay_marker_item));
        viewHolder.itemView.setVisibility(View.GONE);
        // A tap on the panel opens the detail screen through onClick.
        viewHolder.container.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onMapReady(GoogleMap mMap) {

        googleMap = mMap;

        // The camera starts at a fixed default point at zoom 13 until the user asks for their own
        // location.
        float zoom = 13.0f;
        LatLng defLatLng = new LatLng(37.564002990722656, 126.9975509643554700);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defLatLng, zoom));

        // Both listeners recognise the my-location marker by its title string, so an item whose
        // title equals that string is handled the same way.
        googleMap.setOnMarkerClickListener(new CustomMarkerClickListener());
        googleMap.setOnInfoWindowClickListener(new CustomOnInfoWindowClickListener());

        // The first load and later tab selections both go by the selected tab's tag.
        addMarkers(getSelectedTabIndex());
    }

    // 지도에 다른 문화시설 포인트 표시
    private void addMarkers(int index) {
        // A tab selected before the map is ready draws nothing; onMapReady then draws whichever
        // tab is selected at that moment.
        if(googleMap == null) return;
        if(markerList != null && markerList.size() > 0) {
            for(Marker item : markerList) {
                item.remove();
            }
        }

        // Each item in MainApplication's list for this menu index becomes at most one marker, all
        // with the same icon for the index.
        List<ListItem> items = MainApplication.getCurrentItemList(index);
        for (ListItem item : items) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.title(item._topTitle);
            int icon_marker = MainApplication.getCodeTypeDrawable(activity, index);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(icon_marker));

            double dlat = NumberUtils.toDouble(item._lat);
            double dlng = NumberUtils.toDouble(item._lng);
            if(dlat > 0 && dlng > 0) {
                LatLng loc = new LatLng(dlat, dlng);
                markerOptions.position(loc);
                Marker marker = googleMap.addMarker(markerOptions);
                // The tag lets the marker click listener cast the marker back to its ListItem.
                marker.setTag(item);
                markerList.add(marker);
            }
        }
    }

    // 지도에 내 위치 표시
    private void addMyLocationMarker(Location location) {
        // This marker is never put in markerList, so tab changes leave it on the map; its title is
        // what the click listeners compare against.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title(getString(R.string.common_title_my_poi));
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_my_loc));
        Marker marker = googleMap.addMarker(markerOptions);
        // Zoom 10 is wider than the default 13, and the info window opens at once to label the
        // point.
        float zoom = 10.0f;
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        marker.showInfoWindow();
    }

    @Override
    public void onClick(View v) {
        // The location button only starts the permission check; the dispatcher calls
        // needsPermissionLocation once permission is held.
        if(v.getId() == R.id.frg_map_btn_my_loc) {
            MapFragmentPermissionsDispatcher.needsPermissionLocationWithPermissionCheck(this);
        } else if(v.getId() == R.id.list_container) {
            // The detail screen gets the menu index of the tab selected at click time.
            selectedItem._menuIndex = getSelectedTabIndex();
            activity.moveDetailActivity(selectedItem);
        }
    }

    /**
     * Returns the selected tab's tag, which is its menu index, or 0 when the tab layout is missing
     * or the tag is not an Integer.
     */
    private int getSelectedTabIndex() {
        int result = 0;
        if(frg_map_tablay != null) {
            int position = frg_map_tablay.getSelectedTabPosition();
            TabLayout.Tab tab = frg_map_tablay.getTabAt(position);
            Object obj = tab.getTag();
            if(obj instanceof Integer) result = (int)obj;
        }
        return result;
    }

    private void sendMyLocationRequest() {

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        // Asks for high-accuracy updates every 2 s and at most every 1 s; the callback stops them
        // after the first fix.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(2*1000);
        mLocationRequest.setFastestInterval(1*1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Create LocationSettingsRequest object using location request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        SettingsClient settingsClient = LocationServices.getSettingsClient(activity);
        // The device's location settings are checked against this request before any updates are
        // requested.
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);

        task.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                // Updates start only after the settings check succeeds.
                mFusedLocationClient.requestLocationUpdates(
                        mLocationRequest,
                        locationCallback,
                        null /* Looper */);
            }

        });

        task.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A resolvable failure shows the system dialog asking the user to change settings,
                // with the result going to the activity under REQUEST_CHECK_SETTINGS; any other
                // failure sends no location request.
                if (e instanceof ResolvableApiException) {
                    // Not satisfied!
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    // 현위치 표시
    void needsPermissionLocation() {
        // The dispatcher calls this when location permission is held, either already or right
        // after a grant.
        Log.d(TAG, "needsPermissionLocation: ");
        sendMyLocationRequest();
    }

    /**
     * Explains why location is needed before asking; Yes asks the system through the dispatcher's
     * request object, and No ends in onPermissionDeniedLocation.
     */
    void onShowRationaleLocation(final PermissionRequest request) {
        Log.d(TAG, "onShowRationaleLocation: ");
        new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.title_perm_location))
                .setMessage(getString(R.string.desc_perm_location))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * Called after a denial the system can still ask about again, or when the rationale dialog is
     * declined.
     */
    void onPermissionDeniedLocation() {
        Log.d(TAG, "onPermissionDeniedLocation: ");
        Toast.makeText(activity, getString(R.string.desc_perm_loc_setting), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the system will no longer show the permission prompt, so the only way left is
     * the app's settings screen.
     */
    void onNeverAskAgainLocation() {
        Log.d(TAG, "onNeverAskAgainLocation: ");
        new android.app.AlertDialog.Builder(activity)
                .setTitle(getString(R.string.title_perm_location))
                .setMessage(getString(R.string.desc_perm_location))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Toast.makeText(activity, getString(R.string.desc_perm_loc_setting), Toast.LENGTH_LONG).show();

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The settings page opens for this fixed package name, in a new task.
                        Uri uri = Uri.fromParts("package", "com.evlevo.jungguro", null);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivityForResult (intent, 1);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(dialog != null) dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher match its request code and route to the grant or denial
        // handlers.
        MapFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // MapView needs each lifecycle event of its host forwarded to it; this and the methods
        // below each pass one on when mapView exists.
        super.onActivityCreated(savedInstanceState);
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // A location request still waiting for its first fix ends with the screen.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            super.onDestroyView();
        }
    }

    class CustomOnInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
        @Override
        public void onInfoWindowClick(Marker marker) {
            // The my-location marker has no item, so its info window opens nothing; for any other
            // marker, selectedItem was set by the tap that opened the window.
            if(!marker.getTitle().equals(getString(R.string.common_title_my_poi))) {
                selectedItem._menuIndex = getSelectedTabIndex();
                activity.moveDetailActivity(selectedItem);
            }
        }
    }

    class CustomMarkerClickListener implements GoogleMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {

            // An item marker fills the detail panel from its tagged ListItem, while the
            // my-location marker hides the panel instead.
            if(!marker.getTitle().equals(getString(R.string.common_title_my_poi))) {
                Log.d(TAG, "onMarkerClick1");
                ListItem item = (ListItem) marker.getTag();
                // A non-empty _thumb is a remote path, prefixed with the tab's image host when one
                // is set; on failure Glide shows AppUtil's default image resource.
                if (item._thumb != null && !item._thumb.equals("")) {

                    // load http image
                    String url = item._thumb;
                    // item_key_image_host is indexed by menu index, so it needs an entry for every
                    // menu shown on the map.
                    String key = BuildConfig.item_key_image_host[getSelectedTabIndex()];
                    if (key != null && !key.equals("")) {
                        url = key + url;
                    }
                    Glide.with(activity).load(url).error(AppUtil.getDefaultImageResource(activity)).into(viewHolder.ivThumb);
                } else {
                    // load local resource image
                    // each entry is "type,name", e.g. drawable,default_image
                    int dir_menu_index = getSelectedTabIndex();
                    String val = BuildConfig.path_default_image[dir_menu_index];
                    if(val == null || val.equals("")) val = "drawable,default_image"; // set default value
                    String[] values = val.split(",");

                    // An entry that does not split into exactly two parts loads no image, which
                    // leaves the previous thumbnail in place.
                    if(values != null && values.length == 2) {
                        int imgResourceId = AppUtil.getResIdByFileName(activity, values[1], values[0]);
                        Glide.with(activity).load(imgResourceId).into(viewHolder.ivThumb);
                    }
                }
                viewHolder.tvTopTitle.setText(item._topTitle);
                viewHolder.tvTopMid.setText(item._topTitle);
                viewHolder.tvTopMid.setText(item._midTopIntro);
                viewHolder.tvBotMid.setText(item._midBotAddr);
                viewHolder.tvBotLeft.setText(item._botLeft);
                viewHolder.tvBotRight.setText(item._botRight);

                viewHolder.itemView.setVisibility(View.VISIBLE);

                if (googleMap != null) {
                    // Only items whose coordinates parsed as positive numbers in addMarkers got a
                    // marker, so this text is already known to parse.
                    double dlat = Double.parseDouble(item._lat);
                    double dlng = Double.parseDouble(item._lng);
                    LatLng latLng = new LatLng(dlat, dlng);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

                }
                selectedItem = item;
            }else {
                viewHolder.itemView.setVisibility(View.GONE);
            }
            marker.showInfoWindow();

            // Returning true consumes the tap, so the map's default centering and info window are
            // replaced by the camera move and showInfoWindow above.
            return true;
        }
    }

    /* Implement for TabLayout */
    private final View.OnClickListener btnMoveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Selecting a tab here fires onTabSelected, which redraws the markers and hides the
            // panel.
            if(v == btnTabPrev) {
                if(frg_map_tablay != null) {

                    int position = frg_map_tablay.getSelectedTabPosition();
                    Log.d(TAG, "onClick btnTabPrev position : " + position);
                    // The previous button stops at the first tab.
                    if (position > NumberUtils.INTEGER_ZERO) {
                        TabLayout.Tab tab = frg_map_tablay.getTabAt(--position);
                        if (tab != null) tab.select();
                    }
                }
            } else if(v == btnTabNext) {
                if(frg_map_tablay != null) {
                    int position = frg_map_tablay.getSelectedTabPosition();
                    Log.d(TAG, "onClick btnTabNext position : " + position);
                    // The bound uses the menu count, which can exceed the tab count; past the last
                    // tab getTabAt returns null and nothing is selected.
                    if (position < BuildConfig.title_menu.length - 1) {
                        TabLayout.Tab tab = frg_map_tablay.getTabAt(++position);
                        if (tab != null) tab.select();
                    }
                }
            }
        }
    };

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            // The first location in the batch is preferred, with getLastLocation as the fallback;
            // either way the marker is drawn once, the fix goes to MainApplication, and updates
            // stop, so later fixes are ignored.
            Location lastLocation = locationResult.getLastLocation();
            Location location = null;
            if(locationResult.getLocations() != null && locationResult.getLocations().size() > 0) {
                location = locationResult.getLocations().get(0);
            }
            if(location != null) {
                addMyLocationMarker(location);
                MainApplication.applyLocation(location);
                mFusedLocationClient.flushLocations();
                mFusedLocationClient.removeLocationUpdates(this);
            } else if(lastLocation != null) {
                addMyLocationMarker(lastLocation);
                MainApplication.applyLocation(lastLocation);
                mFusedLocationClient.flushLocations();
                mFusedLocationClient.removeLocationUpdates(this);
            }

            // While the detail panel is showing, the distance to the selected item is computed and
            // shown in the panel.
            if((lastLocation != null || location != null) && viewHolder.itemView.getVisibility() == View.VISIBLE) {

                if(selectedItem != null) {
                    MainApplication.setItemDistance(location.getLatitude(), location.getLongitude(),
                            Double.parseDouble(selectedItem._lat), Double.parseDouble(selectedItem._lng), selectedItem);
                    viewHolder.layDist.setVisibility(View.VISIBLE);
                    viewHolder.tvDist.setText(selectedItem._distanceStr);
                }
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            Log.d(TAG, "onLocationAvailability : " + locationAvailability.isLocationAvailable());
        }
    };
}
