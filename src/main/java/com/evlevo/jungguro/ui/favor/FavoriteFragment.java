/*
 * Shows the user's favorite items with one tab per category and name or distance sorting.
 * FavoriteViewModel supplies a list of lists, one per category. Each update hands all of them to
 * FavorItemAdapter, and setData picks the selected tab's list; tab changes, the prev/next buttons
 * and the sort buttons then act on that same adapter. Sort state lives in INDEX_SORT and
 * INDEX_SORT_DIRECTION, so clicking the same sort button again flips direction, while clicking the
 * other one starts in the up direction. A distance sort needs MainApplication.myLocation; without
 * it a location request runs first and the click is replayed when it completes.
 */
package com.evlevo.jungguro.ui.favor;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.evlevo.jungguro.BuildConfig;
import com.evlevo.jungguro.MainApplication;
import com.evlevo.jungguro.R;
import com.evlevo.jungguro.data.api.model.ListItem;
import com.evlevo.jungguro.ui.MainActivity;
import com.evlevo.jungguro.ui.adapter.FavorItemAdapter;
import com.evlevo.jungguro.ui.custom.LocationFragment;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class FavoriteFragment extends LocationFragment implements View.OnClickListener {
    private String TAG = FavoriteFragment.class.getSimpleName();

    private MainActivity activity;
    private FavoriteViewModel viewModel;
    private TabLayout frg_favor_tablay;
    private TextView frg_favor_tv_no_item;
    private RecyclerView frg_favor_rvview;
    private FavorItemAdapter adapter;

    private View frg_favor_btn_sort_name;
    private View frg_favor_btn_sort_dist;
    private View btn_sort_name_down;
    private View btn_sort_name_up;
    private View btn_sort_dist_down;
    private View btn_sort_dist_up;
    private TextView frg_favor_tv_sort_name;
    private TextView frg_favor_tv_sort_dist;

    /**
     * UP is 0 and DOWN is 1, and these exact values are what sortDataByCategoryDirection receives
     * as its direction argument.
     */
    private int INDEX_SORT_NONE = -1;
    private int INDEX_SELECT_UP = 0;
    private int INDEX_SELECT_DOWN = INDEX_SELECT_UP + 1;

    /**
     * Both hold -1 until onViewCreated sets the default. INDEX_SORT then holds the view id of the
     * last sort button used.
     */
    private int INDEX_SORT = INDEX_SORT_NONE;
    private int INDEX_SORT_DIRECTION = INDEX_SELECT_UP - 1;

    private AppCompatImageButton btnTabPrev;
    private AppCompatImageButton btnTabNext;

    public FavoriteFragment() {
        // Required empty public constructor
    }

    /**
     * The activity is kept only when the host is a MainActivity. onLocationComplete uses it as the
     * Snackbar's root view, so under any other host it stays null.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        }
    }

    /**
     * Called by LocationFragment when a location arrives. It stores the location globally, turns
     * on distance display, lets MainApplication apply the location, redraws every row so distances
     * appear and then shows a long Snackbar. It uses the adapter built in onViewCreated, so it
     * relies on the view already existing.
     */
    @Override
    protected void onLocationComplete(Location location) {
        Log.d(TAG, "onLocationComplete: " + location);
        MainApplication.myLocation = location;
        MainApplication.IS_DISTANCE_SHOW = true;
        MainApplication.applyLocation(location);
        adapter.notifyDataSetChanged();
        Snackbar.make(activity.getWindow().getDecorView(), "거리가 반영되었습니다.", Snackbar.LENGTH_LONG)
                .setAction("위치적용 완료", null).show();
    }

    /**
     * The order matters: the adapter and tabs are created before the observer, because the
     * observer reads the selected tab position and feeds the adapter. The default sort state is
     * set last, after all sort views are found.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(this).get(FavoriteViewModel.class);

        frg_favor_tv_no_item = view.findViewById(R.id.frg_favor_tv_no_item);
        frg_favor_rvview = view.findViewById(R.id.frg_favor_rvview);
        frg_favor_rvview.setLayoutManager(new LinearLayoutManager(getContext()));
        frg_favor_rvview.setHasFixedSize(true);

        adapter = new FavorItemAdapter(getContext());
        frg_favor_rvview.setAdapter(adapter);

        // TabLayout
        frg_favor_tablay = view.findViewById(R.id.frg_favor_tablay);
        // Each BuildConfig.title_menu entry becomes one tab, in order. A tab's position is used
        // both as the category index into the favorite lists and as the adapter's data index, so
        // the count and order of titles must match the categories.
        String[] titleMenu = BuildConfig.title_menu;
        frg_favor_tablay.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (String title : titleMenu) {
            frg_favor_tablay.addTab(frg_favor_tablay.newTab().setText(title));
        }

        btnTabPrev = view.findViewById(R.id.frg_favor_btn_prev);
        btnTabNext = view.findViewById(R.id.frg_favor_btn_next);
        // The first tab starts selected, so there is no previous tab and the prev arrow is hidden;
        // INVISIBLE keeps its space in the layout.
        btnTabPrev.setVisibility(View.INVISIBLE);
        btnTabPrev.setOnClickListener(btnMoveListener);
        btnTabNext.setOnClickListener(btnMoveListener);

        // The observer is bound to the view lifecycle, so updates stop once the view is destroyed
        // and resume for a new view.
        viewModel.getFavorList().observe(getViewLifecycleOwner(), new Observer<List<List<ListItem>>>() {
            @Override
            public void onChanged(List<List<ListItem>> favorAllList) {

                for (List<ListItem> items : favorAllList) {
                    Log.d(TAG, "favorAllList items : " + items.size());
                }

                Log.d(TAG, "favorAllList : " + favorAllList );
                Log.d(TAG, "onChanged : favor list : " + favorAllList.size());
                // Every update shows the selected tab's category, and the empty-text check below
                // looks at that category too.
                int position = frg_favor_tablay.getSelectedTabPosition();
                adapter.addItemAll(favorAllList);
                adapter.setData(position);

                // favorAllList needs an entry at the selected position. For example, with tab 2
                // selected and favorAllList.get(2) empty, the list hides and the no-item text
                // shows even if other categories have items.
                if (favorAllList.get(position).size() > 0) {
                    setListVisibility(true);
                } else {
                    setListVisibility(false);
                }
            }
        });

        frg_favor_tablay.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    int position = tab.getPosition();
                    Log.d(TAG, "onTabSelected: " + tab.getPosition());
                    // The laid-out rows are dropped and the adapter is re-attached before the data
                    // switches, so no row from the previous category stays on screen.
                    frg_favor_rvview.removeAllViewsInLayout();
                    frg_favor_rvview.setAdapter(adapter);
                    adapter.setData(position);
                    adapter.notifyDataSetChanged();

                    // With five titles, position 0 hides prev, position 4 hides next, and
                    // positions 1 to 3 show both arrows.
                    btnTabPrev.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                    btnTabNext.setVisibility(position == titleMenu.length - 1 ? View.INVISIBLE : View.VISIBLE);

                    // This checks the adapter's count after setData, which is the row count of the
                    // newly selected category.
                    setListVisibility(adapter.getItemCount() > 0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        frg_favor_btn_sort_name = view.findViewById(R.id.frg_favor_btn_sort_name);
        frg_favor_btn_sort_dist = view.findViewById(R.id.frg_favor_btn_sort_dist);
        btn_sort_name_down = view.findViewById(R.id.frg_favor_btn_sort_name_down);
        btn_sort_name_up = view.findViewById(R.id.frg_favor_btn_sort_name_up);
        frg_favor_tv_sort_name = view.findViewById(R.id.frg_favor_tv_sort_name);
        btn_sort_dist_down = view.findViewById(R.id.frg_favor_btn_sort_dist_down);
        btn_sort_dist_up = view.findViewById(R.id.frg_favor_btn_sort_dist_up);
        frg_favor_tv_sort_dist = view.findViewById(R.id.frg_favor_tv_sort_dist);

        // The default is a name sort in the up direction. Only the indicator and label colour are
        // set here; no sort call is made, and onClick compares later clicks against this
        // INDEX_SORT.
        INDEX_SORT = R.id.frg_favor_btn_sort_name;
        INDEX_SORT_DIRECTION = INDEX_SELECT_UP;
        btn_sort_name_up.setVisibility(View.VISIBLE);
        frg_favor_tv_sort_name.setTextColor(getResources().getColor(R.color.txt_grey));

        frg_favor_btn_sort_name.setOnClickListener(this);
        frg_favor_btn_sort_dist.setOnClickListener(this);
    }

    /**
     * Moves the selection one tab at a time. Selecting a tab fires onTabSelected, which swaps the
     * list and updates the arrows. The bounds checks keep the target within 0 to title_menu.length
     * - 1. When no tab is selected, getSelectedTabPosition returns -1, and the prev check rejects
     * that as well.
     */
    private final View.OnClickListener btnMoveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnTabPrev) {
                if (frg_favor_tablay != null) {
                    int position = frg_favor_tablay.getSelectedTabPosition();
                    Log.d(TAG, "onClick btnTabPrev position : " + position);
                    if (position > NumberUtils.INTEGER_ZERO) {
                        TabLayout.Tab tab = frg_favor_tablay.getTabAt(position - 1);
                        if (tab != null) {
                            tab.select();
                        }
                    }
                }
            } else if (view == btnTabNext) {
                if (frg_favor_tablay != null) {
                    int position = frg_favor_tablay.getSelectedTabPosition();
                    Log.d(TAG, "onClick btnTabNext position : " + position);
                    if (position < BuildConfig.title_menu.length - 1) {
                        TabLayout.Tab tab = frg_favor_tablay.getTabAt(position + 1);
                        if (tab != null) {
                            tab.select();
                        }
                    }
                }
            }
        }
    };

    /**
     * The layout is inflated without attaching, because the fragment manager adds the returned
     * view to the container itself.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favor, container, false);
    }

    /**
     * Exactly one of the list and the empty-text view is shown; GONE also removes the hidden one
     * from layout.
     */
    private void setListVisibility(boolean visible) {
        if (visible) {
            frg_favor_rvview.setVisibility(View.VISIBLE);
            frg_favor_tv_no_item.setVisibility(View.GONE);
        } else {
            frg_favor_rvview.setVisibility(View.GONE);
            frg_favor_tv_no_item.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example trace with a location known: name is UP, and a name click makes it DOWN. Another
     * name click makes it UP again. A distance click then starts distance at UP, because
     * INDEX_SORT held the name button's id.
     */
    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        // Both sort buttons are reset to unselected first, so at most one label is highlighted
        // afterwards. A distance click without a location leaves both reset until the replayed
        // click.
        btn_sort_name_down.setVisibility(View.INVISIBLE);
        btn_sort_name_up.setVisibility(View.GONE);
        btn_sort_dist_down.setVisibility(View.INVISIBLE);
        btn_sort_dist_up.setVisibility(View.GONE);
        frg_favor_tv_sort_name.setTextColor(getResources().getColor(R.color.grey));
        frg_favor_tv_sort_dist.setTextColor(getResources().getColor(R.color.grey));

        if (clickId == R.id.frg_favor_btn_sort_name) {
            // Clicking the button that is already active toggles the direction; any other case
            // restarts at UP.
            if (clickId == INDEX_SORT) {
                INDEX_SORT_DIRECTION = INDEX_SORT_DIRECTION == INDEX_SELECT_UP ? INDEX_SELECT_DOWN : INDEX_SELECT_UP;
            } else {
                INDEX_SORT_DIRECTION = INDEX_SELECT_UP;
            }
            INDEX_SORT = R.id.frg_favor_btn_sort_name;
            if (INDEX_SORT_DIRECTION == INDEX_SELECT_DOWN) {
                btn_sort_name_up.setVisibility(View.GONE);
                btn_sort_name_down.setVisibility(View.VISIBLE);
            } else {
                btn_sort_name_up.setVisibility(View.VISIBLE);
                btn_sort_name_down.setVisibility(View.GONE);
            }
            frg_favor_tv_sort_name.setTextColor(getResources().getColor(R.color.txt_grey));

            if (adapter != null) {
                // Rows are dropped before the adapter re-sorts. The button id tells
                // sortDataByCategoryDirection which key to sort by.
                frg_favor_rvview.removeAllViewsInLayout();
                adapter.sortDataByCategoryDirection(R.id.frg_favor_btn_sort_name, INDEX_SORT_DIRECTION);
            }
        } else if (clickId == R.id.frg_favor_btn_sort_dist) {
            // Distance order needs a location, so this branch only sorts once
            // MainApplication.myLocation has been set.
            if (MainApplication.myLocation != null) {
                if (clickId == INDEX_SORT) {
                    INDEX_SORT_DIRECTION = INDEX_SORT_DIRECTION == INDEX_SELECT_UP ? INDEX_SELECT_DOWN : INDEX_SELECT_UP;
                } else {
                    INDEX_SORT_DIRECTION = INDEX_SELECT_UP;
                }
                INDEX_SORT = R.id.frg_favor_btn_sort_dist;
                if (INDEX_SORT_DIRECTION == INDEX_SELECT_DOWN) {
                    btn_sort_dist_up.setVisibility(View.GONE);
                    btn_sort_dist_down.setVisibility(View.VISIBLE);
                } else {
                    btn_sort_dist_up.setVisibility(View.VISIBLE);
                    btn_sort_dist_down.setVisibility(View.GONE);
                }
                frg_favor_tv_sort_dist.setTextColor(getResources().getColor(R.color.txt_grey));

                if (adapter != null) {
                    frg_favor_rvview.removeAllViewsInLayout();
                    adapter.sortDataByCategoryDirection(R.id.frg_favor_btn_sort_dist, INDEX_SORT_DIRECTION);
                }
            } else {
                // No location yet: request it, then retry the distance sort
                super.startLocationRequest(new LocationAdditionalCallback() {
                    @Override
                    public void complete() {
                        Log.d(TAG, "startLocationRequest complete");
                        // performClick runs onClick again with the distance button. If myLocation
                        // is still null at that point, another location request starts.
                        frg_favor_btn_sort_dist.performClick();
                    }
                });
            }
        }
    }
}
