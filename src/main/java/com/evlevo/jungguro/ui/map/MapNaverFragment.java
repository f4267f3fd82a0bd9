/*
 * Shows a map with one marker for each item of the category picked in a scrollable tab bar, and a
 * card with the item's details when a marker is tapped. onViewCreated builds the tabs and asks for
 * the map. onMapReady and each tab selection then call addMarkers, which rebuilds the markers from
 * MainApplication's item list for that category. Tapping a marker fills the card, opens an info
 * window and stores selectedItem, which the card and info-window clicks later pass to the
 * activity. The my-location button goes through a permission dispatcher and a location-settings
 * check. It then requests a single fix that recenters the map and refreshes the selected item's
 * distance.
 */
package com.evlevo.jungguro.ui.map;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.InfoWindow;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.Overlay;
import com.naver.maps.map.overlay.OverlayImage;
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

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;

import static org.apache.commons.lang3.math.NumberUtils.INTEGER_ZERO;

public class MapNaverFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback {

    private String TAG = MapNaverFragment.class.getSimpleName();

    private MainActivity activity;
    private MapView mapView;
    private NaverMap naverMap;
    /**
     * The single marker for the user's own position; moveMyPosition takes the previous one off the
     * map before replacing it.
     */
    private Marker myMarker;
    /**
     * Only one info window is kept; a new marker tap closes the old one before opening another.
     */
    private InfoWindow commonInfoWindow;
    /**
     * Markers currently on the map for the selected tab; addMarkers detaches and clears them
     * before adding a new set.
     */
    private List<Marker> markerList = new ArrayList<>();
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private ProgressBar frg_map_cmm_pbar;
    private TabLayout frg_map_tablay;
    private ItemViewHolder viewHolder;
    /**
     * Item of the last tapped marker; read by the card click, the info-window click and the
     * distance update in locationCallback.
     */
    private ListItem selectedItem;
    /**
     * Request code for the system dialog that asks the user to change location settings; the
     * dialog is started on the activity, so its result goes there.
     */
    private final int REQUEST_CHECK_SETTINGS = 10000;

    private AppCompatImageButton btnTabPrev;
    private AppCompatImageButton btnTabNext;


    /**
     * Steps the tab selection one tab back or forward; selecting a tab fires onTabSelected, which
     * redraws the markers.
     */
    private final View.OnClickListener btnMoveListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if( v == btnTabPrev) {

                if( frg_map_tablay != null ) {

                    int position = frg_map_tablay.getSelectedTabPosition();
                    Log.d(TAG, "onClick btnTabPrev position : " + position);
                    // The first tab is position 0, so there is nothing before it.
                    if( position > INTEGER_ZERO) {
                        TabLayout.Tab tab = frg_map_tablay.getTabAt(position - 1);
                        if( tab != null ) {
                            tab.select();
                        }
                    }
                }
            } else if( v == btnTabNext ) {

                if( frg_map_tablay != null ) {

                    int position = frg_map_tablay.getSelectedTabPosition();
                    Log.d(TAG, "onClick btnTabNext position : " + position);
                    // The bound is the length of title_menu, which can exceed the tab count when
                    // some categories have no map tab; getTabAt returns null past the last tab, so
                    // the null check stops the move there.
                    if( position < (BuildConfig.title_menu.length - 1)) {
                        TabLayout.Tab tab = frg_map_tablay.getTabAt(position + 1);
                        if( tab != null ) {
                            tab.select();
                        }
                    }
                }
            }
        }
    };


    /**
     * Stores the host only when it is a MainActivity; otherwise activity stays null, and the later
     * calls on it depend on that host type.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if( context instanceof MainActivity ) {
            activity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_naver, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mapView = view.findViewById(R.id.frg_map_map_view);
        // MapView must receive the fragment's lifecycle events, starting with onCreate and the
        // saved state, before the map is requested; the overrides below forward the rest.
        mapView.onCreate(savedInstanceState);
        // The map arrives later through onMapReady, so markers cannot be drawn yet.
        mapView.getMapAsync(this);

        frg_map_cmm_pbar = view.findViewById(R.id.frg_map_cmm_pbar);
        // Tints the loading spinner with the accent colour; MULTIPLY blends the colour with the
        // drawable's own pixels.
        frg_map_cmm_pbar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.reskey_colorAccent), PorterDuff.Mode.MULTIPLY);

        view.findViewById(R.id.frg_map_btn_my_loc).setOnClickListener(this);
        // The card for a tapped marker starts hidden and appears only after a marker click fills
        // it.
        viewHolder = new ItemViewHolder(view.findViewById(R.id.frg_lay_marker_item));
        viewHolder.itemView.setVisibility(View.GONE);
        viewHolder.container.setOnClickListener(this);

        btnTabPrev = view.findViewById(R.id.frg_map_btn_prev);
        btnTabNext = view.findViewById(R.id.frg_map_btn_next);
        btnTabPrev.setOnClickListener(btnMoveListener);
        btnTabNext.setOnClickListener(btnMoveListener);

        frg_map_tablay = view.findViewById(R.id.frg_map_tablay);
        String[] TABS_STR = BuildConfig.title_menu;
        boolean[] TABS_MAP = BuildConfig.use_map_api;
        frg_map_tablay.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Adds a tab only for categories whose use_map_api flag is true, and stores the category
        // index as the tab's tag. Tab positions and category indexes can therefore differ. For
        // example, with three titles and flags {true, false, true}, the tabs at positions 0 and 1
        // carry tags 0 and 2.
        for (int i=0; i<TABS_STR.length; i++) {
            if( TABS_MAP[i] ) {
                TabLayout.Tab tab = frg_map_tablay.newTab();
                tab.setText(TABS_STR[i]);
                tab.setTag(i);
                frg_map_tablay.addTab(tab);
            }
        }
        frg_map_tablay.setVisibility(View.VISIBLE);
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab does not call addMarkers; the first markers come from onMapReady instead.
        frg_map_tablay.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if( tab != null ) {
                    // Uses the stored category index, not the tab position, so the right item list
                    // and icon are chosen.
                    int index = (int) tab.getTag();
                    addMarkers(index);
                    // Hides the card, since its item belongs to the previous category.
                    if (viewHolder != null && viewHolder.itemView != null)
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
        viewHolder = new ItemViewHolder(view.findViewById(R.id.frg_lay_marker_item));
        viewHolder.itemView.setVisibility(View.GONE);
        viewHolder.container.setOnClickListener(this);
    }

    @Override
    public void onMapReady(@NonNull NaverMap naverMap) {
        this.naverMap = naverMap;
        // Places the camera at fixed starting coordinates with zoom 13 before any location is
        // known.
        CameraPosition cameraPosition = new CameraPosition(new LatLng(37.564002990722656, 126.99755096435547), 13);
        this.naverMap.moveCamera(CameraUpdate.toCameraPosition(cameraPosition));
        // addMarkers does nothing while naverMap is null, so the markers for the current tab are
        // first drawn here once the map exists.
        addMarkers(getSelectedTabIndex());
    }

    /**
     * Rebuilds the markers for one category index. Old markers are detached with setMap(null) and
     * the list is cleared. A marker is then made for each item whose coordinates are both
     * positive. The spinner is shown and hidden within this synchronous call.
     */
    private void addMarkers(int type_code) {
        Log.d(TAG, "=============== addMarkers ===============");
        if( frg_map_cmm_pbar != null ) frg_map_cmm_pbar.setVisibility(View.VISIBLE);

        if( naverMap != null ){

            if (markerList != null && markerList.size() > INTEGER_ZERO) {
                for (Marker m : markerList) {
                    m.setMap(null);
                }
                markerList.clear();
            }

            List<ListItem> itemList = MainApplication.getCurrentItemList(type_code);
            for( ListItem item : itemList ) {
                double latitude = NumberUtils.toDouble(item._lat);
                double longitude = NumberUtils.toDouble(item._lng);
                if (latitude > 0 && longitude > 0) {
                    Marker marker = new Marker();
                    marker.setPosition(new LatLng(latitude, longitude));
                    // Every marker of one call uses the same icon, chosen by the category index.
                    marker.setIcon(OverlayImage.fromResource(MainApplication.getCodeTypeDrawable(activity, type_code)));
                    marker.setMap(naverMap);
                    marker.setOnClickListener(new CustomMarkerClickListener());
                    // The tag pairs the item with its own marker, so the click listener can read
                    // the item and anchor the info window to this marker.
                    marker.setTag(Pair.create(item, marker));
                    markerList.add(marker);
                }
            }
        }

        if( frg_map_cmm_pbar != null ) frg_map_cmm_pbar.setVisibility(View.GONE);
    }

    /**
     * Returns the category index stored in the selected tab's tag, not the tab's position. It
     * falls back to 0 when there is no tab layout or the tag is not an Integer.
     */
    private int getSelectedTabIndex() {

        if( frg_map_tablay != null ) {
            int tabPosition = frg_map_tablay.getSelectedTabPosition();
            TabLayout.Tab selectedTab = frg_map_tablay.getTabAt(tabPosition);
            Object obj = selectedTab.getTag();
            if( obj instanceof Integer ) {
                return (int)obj;
            }
        }
        return INTEGER_ZERO;
    }

    @Override
    public void onClick(View v) {

        // The dispatcher calls needsPermissionLocation when fine location is already granted.
        // Otherwise it asks for it and routes the answer to the rationale, denied or
        // never-ask-again methods.
        if (v.getId() == R.id.frg_map_btn_my_loc) {
            MapNaverFragmentPermissionsDispatcher.needsPermissionLocationWithPermissionCheck(MapNaverFragment.this);
        } else if (v.getId() == R.id.list_container) {
            // Opens the detail screen for the item whose card is showing, which is the last marker
            // tapped.
            activity.moveDetailActivity(selectedItem);
        }
    }

    /**
     * 현재위치로 이동
     */
    private void moveMyPosition(Location location) {
        // Centres the camera on the fix at zoom 13, then redraws the own-position marker there.
        CameraPosition cameraPosition = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), 13);
        naverMap.moveCamera(CameraUpdate.toCameraPosition(cameraPosition));
        if (myMarker != null) {
            myMarker.setMap(null);
        }

        myMarker = new Marker();
        myMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        myMarker.setIcon(OverlayImage.fromResource(R.drawable.marker_my_loc));
        myMarker.setCaptionText("내 위치");
        myMarker.setMap(naverMap);
    }

    private void sendMyLocationRequest() {

        // The client is kept in a field so the location callback and onDestroy can stop its
        // updates.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);

        mLocationRequest = new LocationRequest();
        // Asks for a high-accuracy fix every 2000 ms, accepting one as often as every 1000 ms; the
        // callback stops updates after the first usable result.
        mLocationRequest.setInterval(1000 * 2);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

        SettingsClient client = LocationServices.getSettingsClient(activity);
        // Checks the device's location settings against this request before asking for updates;
        // updates are only requested when the check succeeds.
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        // Listeners registered with an activity are removed when that activity stops, so a result
        // arriving afterwards is not delivered.
        task.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // A null Looper delivers callbacks on the calling thread, which here is the thread
                // running this success listener.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
            }
        });
        task.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only a resolvable failure leads to a system dialog for changing the settings;
                // any other failure ends the request with no feedback.
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        resolvable.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                    }
                }
            }
        });
    }

    /**
     * Runs through the generated dispatcher only once fine location is granted.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void needsPermissionLocation() {
        Log.d(TAG, "needsPermissionLocation: ");
        sendMyLocationRequest();
    }

    /**
     * Shown when the system suggests explaining the permission; proceed re-asks for it and cancel
     * leads to the denied path.
     */
    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    void onShowRationaleLocation(final PermissionRequest request) {
        Log.d(TAG, "onShowRationaleLocation: ");
        //위치 정보 권한의 필요성에 대해 설명합니다.
        // 사용자 UI 흐름과 일치하도록 대화 상자 만들기
        new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.title_perm_location))
                .setMessage(getString(R.string.desc_perm_location))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * Called when the user refuses the permission; it only shows a short toast.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void onPermissionDeniedLocation() {
        Log.d(TAG, "onPermissionDeniedLocation: ");

        Toast.makeText(activity, getString(R.string.desc_perm_loc_setting), Toast.LENGTH_SHORT).show();
    }

    /**
     * After a permanent refusal the permission cannot be requested again, so the positive button
     * opens this package's app-details settings screen instead.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    void onNeverAskAgainLocation() {
        Log.d(TAG, "onNeverAskAgainLocation: ");
        new android.app.AlertDialog.Builder(activity)
                .setTitle(getString(R.string.title_perm_location))
                .setMessage(getString(R.string.desc_perm_location))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Open the app's settings screen so the user can grant the permission
                        Toast.makeText(activity, getString(R.string.desc_perm_loc_setting), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package name is given as a literal rather than read from the
                        // context.
                        intent.setData(Uri.fromParts("package", "com.evlevo.jungguro", null));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, 1);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if( dialog != null )
                            dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Treats the request as a one-shot fix. It takes the first location in the batch, or falls
     * back to the last one. It moves the map there, passes the fix to MainApplication and removes
     * the updates. It then refreshes the distance on the visible card.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            Location lastLocation = locationResult.getLastLocation();
            Location location = locationResult.getLocations() != null && locationResult.getLocations().size() > 0 ? locationResult.getLocations().get(0) : null;
            if (location != null) {
                moveMyPosition(location);
                MainApplication.applyLocation(location);
                // Removing this callback ends the repeating request, so later fixes at the 1–2
                // second interval are not handled.
                mFusedLocationClient.flushLocations();
                mFusedLocationClient.removeLocationUpdates(this);
            } else if (lastLocation != null) {
                moveMyPosition(lastLocation);
                MainApplication.applyLocation(lastLocation);
                mFusedLocationClient.flushLocations();
                mFusedLocationClient.removeLocationUpdates(this);
            }

            boolean valid_my_location = (lastLocation != null || location != null);
            // The distance is only recomputed while the card is visible and an item is selected;
            // setItemDistance writes the text that tvDist then shows from _distanceStr.
            if (valid_my_location && viewHolder.itemView.getVisibility() == View.VISIBLE && selectedItem != null) {
                MainApplication.setItemDistance(location.getLatitude(), location.getLongitude(),
                        Double.parseDouble(selectedItem._lat), Double.parseDouble(selectedItem._lng), selectedItem);
                viewHolder.layDist.setVisibility(View.VISIBLE);
                viewHolder.tvDist.setText(selectedItem._distanceStr);
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            Log.d(TAG, "onLocationAvailability : " + locationAvailability.isLocationAvailable());
        }
    };

    /**
     * Forwards the permission result to the generated dispatcher so the matching annotated method
     * runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MapNaverFragmentPermissionsDispatcher.onRequestPermissionsResult(MapNaverFragment.this, requestCode, grantResults);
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
    public void onSaveInstanceState(@NonNull Bundle outState) {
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
            // Stops the location request if no fix has arrived yet.
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            super.onDestroyView();
        }
    }


    /**
     * Fills the card from the tapped marker's item, centres the camera on it and opens an info
     * window anchored to the marker. It returns true to consume the tap. It returns false when the
     * tag is not a Pair or the map is not ready.
     */
    class CustomMarkerClickListener implements Overlay.OnClickListener {

        @Override
        public boolean onClick(Overlay overlay) {
            Object obj = overlay.getTag();
            if ( obj != null && obj instanceof Pair ) {
                Pair pair = (Pair) obj;
                ListItem item = (ListItem) pair.first;
                Marker marker = (Marker) pair.second;

                // With no thumbnail, a default image is taken from path_default_image for the
                // selected category. That entry holds "type,name", for example
                // "drawable,default_image", which is also the fallback when the entry is empty.
                if( item._thumb == null || item._thumb.equals("") ) {

                    String path = BuildConfig.path_default_image[getSelectedTabIndex()];
                    if( path == null || path.equals("") ) {
                        path = "drawable,default_image";
                    }

                    String[] array = path.split(",");
                    // Only a value with exactly one comma is used; any other form leaves the
                    // thumbnail view unchanged.
                    if( array != null && array.length == 2 ) {
                        int resId = AppUtil.getResIdByFileName(activity, array[1], array[0]);
                        Glide.with(activity).load(resId).into(viewHolder.ivThumb);
                    }
                } else {
                    // A non-empty image host for the category is put in front of the relative
                    // thumbnail path. With host H and thumb T, Glide loads H followed by T;
                    // otherwise it loads T as it stands.
                    String thumbnail = item._thumb;
                    String img_host = BuildConfig.item_key_image_host[getSelectedTabIndex()];
                    if( img_host != null && !img_host.equals("") ) {
                        thumbnail = img_host + item._thumb;
                    }

                    Glide.with(activity).load(thumbnail)
                            .error(AppUtil.getDefaultImageResource(activity))
                            .into(viewHolder.ivThumb);
                }

                viewHolder.tvTopTitle.setText(item._topTitle);
                viewHolder.tvTopMid.setText(item._topTitle);
                viewHolder.tvTopMid.setText(item._midTopIntro);
                viewHolder.tvBotMid.setText(item._midBotAddr);
                viewHolder.tvBotLeft.setText(item._botLeft);
                viewHolder.tvBotRight.setText(item._botRight);
                viewHolder.itemView.setVisibility(View.VISIBLE);

                if( naverMap != null ) {

                    LatLng latLng = new LatLng(Double.parseDouble(item._lat), Double.parseDouble(item._lng));
                    Log.d(TAG, "onClick latLng : " + latLng);
                    // Keeps the current zoom and only moves the centre to the item.
                    CameraPosition cameraPosition = new CameraPosition(latLng, naverMap.getCameraPosition().zoom);
                    naverMap.moveCamera(CameraUpdate.toCameraPosition(cameraPosition));

                    // Closes the previous info window so only the one for the current marker is
                    // open.
                    if (commonInfoWindow != null) {
                        commonInfoWindow.close();
                        commonInfoWindow = null;
                    }

                    commonInfoWindow = new InfoWindow();
                    commonInfoWindow.setPosition(latLng);
                    // The window's text is the item's top title, taken from the item captured by
                    // this click.
                    commonInfoWindow.setAdapter(new InfoWindow.DefaultTextAdapter(activity) {
                        @NonNull
                        @Override
                        public CharSequence getText(@NonNull InfoWindow infoWindow) {
                            return item._topTitle;
                        }
                    });
                    commonInfoWindow.open(marker);
                    commonInfoWindow.setOnClickListener(new CustomOnInfoWindowClickListener());

                    // Stored only when the map is ready, together with the true return; a tap that
                    // returns false leaves selectedItem unchanged.
                    selectedItem = item;
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Opens the detail screen for selectedItem; each marker tap replaces the info window and sets
     * selectedItem together, so this is the item of the window being clicked.
     */
    class CustomOnInfoWindowClickListener implements Overlay.OnClickListener {
        @Override
        public boolean onClick(@NonNull Overlay overlay) {
            activity.moveDetailActivity(selectedItem);
            return true;
        }
    }
}
