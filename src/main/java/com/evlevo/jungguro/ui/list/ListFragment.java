/*
 * Shows the application's items in a RecyclerView, with a scrollable tab row built from
 * BuildConfig.title_menu, two sort buttons (by name and by distance) and prev/next arrows that
 * step through the tabs. onViewCreated wires every view and loads the one ItemAdapter. After that,
 * tab selection, sort taps and three local broadcasts all act on that adapter. The sort state
 * lives in INDEX_SORT and INDEX_SORT_DIRECTION, which are shared by setup and the click handler.
 * Sorting by distance needs MainApplication.myLocation, so when it is unset a location request is
 * started through the LocationFragment base, and its completion callback clicks the distance
 * button again.
 */
package com.evlevo.jungguro.ui.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.evlevo.jungguro.BuildConfig;
import com.evlevo.jungguro.MainApplication;
import com.evlevo.jungguro.R;
import com.evlevo.jungguro.ui.MainActivity;
import com.evlevo.jungguro.ui.adapter.ItemAdapter;
import com.evlevo.jungguro.ui.custom.LocationFragment;

import org.apache.commons.lang3.math.NumberUtils;

public class ListFragment extends LocationFragment implements View.OnClickListener
{
    /**
     * The four arrow icons. onClick first hides all four (the down arrows INVISIBLE, the up arrows
     * GONE), then shows only the one that matches the active sort and direction.
     */
    private View btn_sort_name_down;
    private View btn_sort_name_up;
    private View btn_sort_dist_down;
    private View btn_sort_dist_up;

    private TextView frg_list_tv_sort_name;
    private TextView frg_list_tv_sort_dist;

    private View frg_list_btn_sort_name;
    private View frg_list_btn_sort_dist;

    private RecyclerView frg_list_rvview;
    private ItemAdapter adapter;

    private TabLayout frg_list_tablay;
    private AppCompatImageButton btnTabPrev;
    private AppCompatImageButton btnTabNext;

    /**
     * Moves the tab selection one step left or right. Selecting a tab fires onTabSelected, which
     * loads that tab's data and updates the arrows. Prev acts only above position 0, and next only
     * below title_menu.length - 1. For example, with three titles at position 2, next does
     * nothing.
     */
    private final View.OnClickListener btnMoveListener = new View.OnClickListener() {
        @Override public void onClick(View v)
        {
            if (v == btnTabPrev)
            {
                if (frg_list_tablay != null)
                {
                    int position = frg_list_tablay.getSelectedTabPosition();
                    Log.d(TAG, "onClick btnTabPrev position : " + position);
                    if (position > NumberUtils.INTEGER_ZERO)
                    {
                        TabLayout.Tab tab = frg_list_tablay.getTabAt(--position);
                        if (tab != null) tab.select();
                    }
                }
            } else if (v == btnTabNext)
            {
                if (frg_list_tablay != null)
                {
                    int position = frg_list_tablay.getSelectedTabPosition();
                    Log.d(TAG, "onClick btnTabNext position : " + position);
                    if (position < BuildConfig.title_menu.length - NumberUtils.INTEGER_ONE)
                    {
                        TabLayout.Tab tab = frg_list_tablay.getTabAt(++position);
                        if (tab != null) tab.select();
                    }
                }
            }
        }
    };

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // activity stays null when the host is not MainActivity, and then onResume and onPause
        // skip the broadcast receivers.
        if (context instanceof MainActivity)
        {
            activity = (MainActivity)context;
        }
    }

    /**
     * Handles both sort buttons. Tapping the button already stored in INDEX_SORT flips the
     * direction, and tapping the other button starts at up. Example: after setup INDEX_SORT is the
     * name button and the direction is up (0). A tap on name sets down (1) and shows the down
     * arrow. A later tap on distance resets the direction to up.
     */
    @Override public void onClick(View v)
    {
        int id = v.getId();

        // Resets both arrows and both labels to the idle look, so only the chosen sort ends up
        // highlighted, even when the tap only flips the direction.
        btn_sort_name_down.setVisibility(View.INVISIBLE);
        btn_sort_name_up.setVisibility(View.GONE);
        btn_sort_dist_down.setVisibility(View.INVISIBLE);
        btn_sort_dist_up.setVisibility(View.GONE);

        frg_list_tv_sort_name.setTextColor(getResources().getColor(R.color.grey));
        frg_list_tv_sort_dist.setTextColor(getResources().getColor(R.color.grey));

        if (id == R.id.frg_list_btn_sort_name)
        {
            // Compares the tapped view's id with the stored view id of the last sort button.
            if (id == INDEX_SORT)
            {
                INDEX_SORT_DIRECTION = INDEX_SORT_DIRECTION == INDEX_SELECT_UP ? INDEX_SELECT_DOWN : INDEX_SELECT_UP;
            } else
            {
                INDEX_SORT_DIRECTION = INDEX_SELECT_UP;
            }

            INDEX_SORT = R.id.frg_list_btn_sort_name;

            if (INDEX_SORT_DIRECTION == INDEX_SELECT_DOWN)
            {
                btn_sort_name_up.setVisibility(View.GONE);
                btn_sort_name_down.setVisibility(View.VISIBLE);
            } else
            {
                btn_sort_name_up.setVisibility(View.VISIBLE);
                btn_sort_name_down.setVisibility(View.GONE);
            }

            frg_list_tv_sort_name.setTextColor(getResources().getColor(R.color.txt_grey));

            if (adapter != null)
            {
                // Clears the rows currently laid out before the adapter reorders its data.
                frg_list_rvview.removeAllViewsInLayout();
                adapter.sortDataByCategoryDirection(R.id.frg_list_btn_sort_name, INDEX_SORT_DIRECTION);
            }
        } else if (id == R.id.frg_list_btn_sort_dist)
        {
            // Without a known location, the sort state is left unchanged, both labels stay grey
            // and all arrows stay hidden. The request callback then clicks this button again,
            // which reruns this method.
            if (MainApplication.myLocation != null)
            {
                if (id == INDEX_SORT)
                {
                    INDEX_SORT_DIRECTION = INDEX_SORT_DIRECTION == INDEX_SELECT_UP ? INDEX_SELECT_DOWN : INDEX_SELECT_UP;
                } else
                {
                    INDEX_SORT_DIRECTION = INDEX_SELECT_UP;
                }

                INDEX_SORT = R.id.frg_list_btn_sort_dist;

                if (INDEX_SORT_DIRECTION == INDEX_SELECT_DOWN)
                {
                    btn_sort_dist_up.setVisibility(View.GONE);
                    btn_sort_dist_down.setVisibility(View.VISIBLE);
                } else
                {
                    btn_sort_dist_up.setVisibility(View.VISIBLE);
                    btn_sort_dist_down.setVisibility(View.GONE);
                }

                frg_list_tv_sort_dist.setTextColor(getResources().getColor(R.color.txt_grey));

                if (adapter != null)
                {
                    frg_list_rvview.removeAllViewsInLayout();
                    adapter.sortDataByCategoryDirection(R.id.frg_list_btn_sort_dist, INDEX_SORT_DIRECTION);
                }
            } else
            {
                super.startLocationRequest(new LocationAdditionalCallback() {
                    @Override public void complete()
                    {
                        Log.d(TAG, "startLocationRequest complete");
                        frg_list_btn_sort_dist.performClick();
                    }
                });
            }
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The my-location button always requests a fresh location and then applies the distance
        // sort, even when a location is already stored.
        View frg_list_btn_my_loc = view.findViewById(R.id.frg_list_btn_my_loc);
        frg_list_btn_my_loc.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                startLocationRequest(new LocationAdditionalCallback() {
                    @Override public void complete()
                    {
                        Log.d(TAG, "startLocationRequest complete");
                        frg_list_btn_sort_dist.performClick();
                    }
                });
            }
        });

        frg_list_btn_sort_name = view.findViewById(R.id.frg_list_btn_sort_name);
        frg_list_btn_sort_dist = view.findViewById(R.id.frg_list_btn_sort_dist);

        btn_sort_name_down = view.findViewById(R.id.frg_list_btn_sort_name_down);
        btn_sort_name_up = view.findViewById(R.id.frg_list_btn_sort_name_up);
        frg_list_tv_sort_name = view.findViewById(R.id.frg_list_tv_sort_name);

        btn_sort_dist_down = view.findViewById(R.id.frg_list_btn_sort_dist_down);
        btn_sort_dist_up = view.findViewById(R.id.frg_list_btn_sort_dist_up);
        frg_list_tv_sort_dist = view.findViewById(R.id.frg_list_tv_sort_dist);

        frg_list_btn_sort_name.setOnClickListener(this);
        frg_list_btn_sort_dist.setOnClickListener(this);

        // This default state matches the up arrow and dark label shown just below, and later taps
        // in onClick build on these values.
        INDEX_SORT = R.id.frg_list_btn_sort_name;//default
        INDEX_SORT_DIRECTION = INDEX_SELECT_UP;//default

        btn_sort_name_up.setVisibility(View.VISIBLE);
        frg_list_tv_sort_name.setTextColor(getResources().getColor(R.color.txt_grey));

        frg_list_rvview = view.findViewById(R.id.frg_list_rvview);
        LinearLayoutManager mLayManager = new LinearLayoutManager(getContext());
        frg_list_rvview.setLayoutManager(mLayManager);
        frg_list_rvview.setHasFixedSize(true);

        // A single adapter serves every tab, and setData switches which tab's data it shows.
        adapter = new ItemAdapter(activity, NumberUtils.INTEGER_ZERO);
        frg_list_rvview.setAdapter(adapter);

        frg_list_tablay = view.findViewById(R.id.frg_list_tablay);

        final String[] titleMenu = BuildConfig.title_menu;
        frg_list_tablay.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (String title : titleMenu)
        {
            frg_list_tablay.addTab(frg_list_tablay.newTab().setText(title));
        }

        btnTabPrev = view.findViewById(R.id.frg_list_btn_prev);
        btnTabNext = view.findViewById(R.id.frg_list_btn_next);

        // Tab 0 is selected at start, so there is no earlier tab; onTabSelected keeps both arrows
        // in step from then on.
        btnTabPrev.setVisibility(View.INVISIBLE);

        btnTabPrev.setOnClickListener(btnMoveListener);
        btnTabNext.setOnClickListener(btnMoveListener);

        frg_list_tablay.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab)
            {
                if (tab != null)
                {
                    int position = tab.getPosition();
                    Log.d(TAG, "onTabSelected: " + tab.getPosition());

                    // Rows are cleared and the adapter is set again before the new tab's data is
                    // loaded and the whole list redrawn. Example: with three titles, selecting
                    // position 2 shows prev and hides next.
                    frg_list_rvview.removeAllViewsInLayout();
                    frg_list_rvview.setAdapter(adapter);
                    adapter.setData(position);
                    adapter.notifyDataSetChanged();

                    btnTabPrev.setVisibility(position == NumberUtils.INTEGER_ZERO ? View.INVISIBLE : View.VISIBLE);
                    btnTabNext.setVisibility(position == titleMenu.length - NumberUtils.INTEGER_ONE ? View.INVISIBLE : View.VISIBLE);
                }
            }

            @Override public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });

        // All items are loaded before setData(0) picks the first tab's data. The search source is
        // handed over here too, as the ad-load broadcast is sent before any list screen listens.
        adapter.addItemAll(MainApplication.getItemAll());
        adapter.addItemList(MainApplication.getCurrentItemList(NumberUtils.INTEGER_ZERO.intValue()));
        adapter.setData(NumberUtils.INTEGER_ZERO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base class's view is not used; this fragment always inflates its own layout without
        // attaching it to the container.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (activity != null)
        {
            // The receivers are live only between onResume and onPause. Each register call here is
            // paired with an unregister in onPause under the same activity check.
            LocalBroadcastManager.getInstance(activity).registerReceiver(nativeAdLoadReceiver, new IntentFilter("BR_DYNAMIC_AD_LOAD_COMPLETE"));

            LocalBroadcastManager.getInstance(activity).registerReceiver(searchTextReceiver, new IntentFilter("BR_SEARCH_TEXT_CHANGE"));

            LocalBroadcastManager.getInstance(activity).registerReceiver(apiRequestCompleteReceiver, new IntentFilter("BR_API_REQUEST_COMPLETE"));
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (activity != null)
        {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(nativeAdLoadReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(searchTextReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(apiRequestCompleteReceiver);
        }
    }

    /**
     * On an ad-load broadcast, the list for index 0 is handed to the adapter again, whichever tab
     * is selected.
     */
    private final BroadcastReceiver nativeAdLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "mBroadcastReceiver onReceive: ");
            if (adapter != null)
            {
                adapter.addItemList(MainApplication.getCurrentItemList(NumberUtils.INTEGER_ZERO.intValue()));
            }
        }
    };

    private final BroadcastReceiver searchTextReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Acts only when the intent carries the search extra; otherwise the adapter's search
            // text is left as it was.
            if (intent != null && intent.hasExtra("KEY_INTENT_SEARCH_TEXT") && adapter != null)
            {
                String searchText = intent.getStringExtra("KEY_INTENT_SEARCH_TEXT");
                Log.d(TAG, "searchTextReceiver onReceive: " + searchText);
                adapter.setSearchText(searchText);
            }
        }
    };

    private final BroadcastReceiver apiRequestCompleteReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "=== apiRequestCompleteReceiver data reload ===");
            // Only redraws the list; the adapter shows whatever its lists hold at that moment.
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    };

    private String TAG = ListFragment.class.getSimpleName();
    private Activity activity;

    /**
     * INDEX_SORT holds the view id of the active sort button, or -1 before setup, and
     * INDEX_SORT_DIRECTION is 0 for up and 1 for down. INDEX_SORT_NONE must stay declared above
     * INDEX_SORT, because a field initializer cannot read a later field by its simple name.
     */
    private int INDEX_SORT_NONE = -1;
    private int INDEX_SORT = INDEX_SORT_NONE;
    private int INDEX_SORT_DIRECTION = -1;
    private int INDEX_SELECT_UP = 0;
    private int INDEX_SELECT_DOWN = 1;

    /**
     * Stores the location globally, turns on distance display, lets MainApplication apply the
     * location to the items, redraws the list and shows a snackbar saying that distances are now
     * reflected in the list.
     */
    @Override protected void onLocationComplete(Location location)
    {
        Log.d(TAG, "onLocationComplete: " + location);
        MainApplication.myLocation = location;
        MainApplication.IS_DISTANCE_SHOW = true;
        MainApplication.applyLocation(location);
        adapter.notifyDataSetChanged();
        Snackbar.make(activity.getWindow().getDecorView(), "리스트에 거리가 반영되었습니다.", Snackbar.LENGTH_LONG)
                .setAction("위치적용 완료", null).show();
    }
}
