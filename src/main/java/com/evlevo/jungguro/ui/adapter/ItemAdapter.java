/*
 * Shows one menu's item rows in a RecyclerView with search, sorting and distance display.
 * addItemAll keeps one row list per menu for setData, and addItemList keeps a separate source list
 * that setSearchText filters or restores; both copy rows into currentList, the only list that
 * counting, binding and sorting use. Binding fills the thumbnail and texts and, when a location is
 * known and distance display is on, a distance computed through MainApplication.setItemDistance. A
 * row click repeats the binding and opens MainActivity's detail screen; sorting reorders
 * currentList in the direction held in CURRENT_DIRECTION.
 */
package com.evlevo.jungguro.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlevo.jungguro.BuildConfig;
import com.evlevo.jungguro.MainApplication;
import com.evlevo.jungguro.R;
import com.evlevo.jungguro.data.api.model.ListItem;
import com.evlevo.jungguro.ui.MainActivity;
import com.evlevo.jungguro.util.AppUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = ItemAdapter.class.getSimpleName();
    /**
     * One row list per menu, read only by setData.
     */
    private List<List<ListItem>> itemAll = null;
    /**
     * The source for search: setSearchText reads this list and never itemAll.
     */
    private List<ListItem> dataList = new ArrayList<>();
    /**
     * The rows on screen, refilled by copying, so filtering and sorting leave itemAll and dataList
     * in their own order.
     */
    private List<ListItem> currentList = new ArrayList<>();
    private int INDEX_CURRENT_MENU = NumberUtils.INTEGER_ZERO;

    /**
     * The only view type, returned for every position.
     */
    private final int MENU_ITEM_VIEW_TYPE = 0;

    private Context context;
    private MainActivity activity;
    private final int LIST_MODE_NORMAL = 0;
    private final int LIST_MODE_SEARCH = LIST_MODE_NORMAL + 1;
    private int LIST_MODE_CURRENT = LIST_MODE_NORMAL;

    public ItemAdapter(Context context, int index) {
        this.context = context;

        // The cast throws ClassCastException unless the context is a MainActivity, which the bind
        // and click code rely on.
        activity = (MainActivity) context;

        // Picks the default image and host prefix entries until setData changes it.
        INDEX_CURRENT_MENU = index;
    }

    public void setData(int index) {
        if (currentList == null || currentList.size() == 0) {
            Log.d(TAG, "currentList: size null");
        }

        // These checks only log; itemAll.get(index) below still throws if addItemAll was not
        // called or the index is out of range.
        if (itemAll == null || itemAll.size() == 0) {
            Log.d(TAG, "itemAll: size null");
        }

        // The diff must run while currentList still holds the old rows, before it is cleared and
        // refilled.
        DiffUtil.calculateDiff(new ListDiffCallback(currentList, itemAll.get(index))).dispatchUpdatesTo(ItemAdapter.this);

        currentList.clear();
        currentList.addAll(itemAll.get(index));

        INDEX_CURRENT_MENU = index;

        notifyDataSetChanged();
    }

    public void setSearchText(String searchText) {
        Log.d(TAG, "setSearchText : " + searchText);
        // A null searchText throws here; an empty one restores the whole source list, ad rows
        // included.
        if (!searchText.equals("")) {
            List<ListItem> sourceList = getItemList();
            currentList.clear();

            for (ListItem listItem : sourceList) {
                Log.d(TAG, "setSearchText: " + listItem._isAdmobView + " title : " + listItem._topTitle + " keyword " + searchText);
                // Ad rows are dropped from any filtered result.
                if (!listItem._isAdmobView) {
                    // contains is a case-sensitive substring test: for "park", "City park" matches
                    // but "City Park" does not.
                    if (listItem._topTitle.contains(searchText)) {
                        currentList.add(listItem);
                    }
                }
            }
        } else {
            currentList.clear();
            currentList.addAll(getItemList());
        }

        // Both branches rebuild currentList in source order, so any earlier sort is lost.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: viewType : " + viewType);

        // getItemViewType is constant, so every row uses this one layout.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_frg_rv_item, parent, false);
        return new ItemViewHolder(view);
    }

    public void addItemAll(List<List<ListItem>> all) {
        // The previous outer list is emptied in place before the new one is kept, so any other
        // holder of that old list sees it cleared.
        if (itemAll != null) {
            itemAll.clear();
            itemAll = null;
        }

        itemAll = all;
    }

    public void addItemList(List<ListItem> all) {
        // A null list throws here, before anything changes.
        Log.d(TAG, "addItemList: count : " + all.size());

        // The old list is emptied in place before the new one is kept, so any other holder of it
        // sees it cleared.
        dataList.clear();
        dataList = null;

        dataList = all;
    }

    private List<ListItem> getItemList() {
        return dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final ListItem item = currentList.get(position);
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        if(item._thumb == null || item._thumb.equals("")) {
            // The per-menu default is a "type,name" pair, and an empty entry falls back to
            // "drawable,default_image".
            String fileStr = BuildConfig.path_default_image[INDEX_CURRENT_MENU];
            if(fileStr == null || fileStr.equals("")) {
                fileStr = "drawable,default_image";
            }

            String[] file = fileStr.split(",");
            // A pair without exactly one comma loads nothing and leaves ivThumb as it is.
            if(file != null && file.length == 2) {
                int thumbResId = AppUtil.getResIdByFileName(activity, file[1], file[0]);
                Glide.with(context).load(thumbResId).into(itemHolder.ivThumb);
            }
        } else {
            String imgPath = item._thumb;
            // The host prefix for the current menu is put before the path; an empty prefix uses
            // the path alone.
            String key = BuildConfig.item_key_image_host[INDEX_CURRENT_MENU];
            String imgUrl;

            if(key != null && !key.equals("")) {
                imgUrl = key + imgPath;
            } else {
                imgUrl = imgPath;
            }

            Glide.with(context).load(imgUrl).error(AppUtil.getDefaultImageResource(context)).into(itemHolder.ivThumb);
        }

        itemHolder.tvTopTitle.setText(item._topTitle);
        itemHolder.tvTopMid.setText(item._midTopIntro);
        itemHolder.tvBotMid.setText(item._midBotAddr);
        itemHolder.tvBotLeft.setText(item._botLeft);
        itemHolder.tvBotRight.setText(item._botRight);

        // Without a known location the distance views are left untouched.
        if (MainApplication.myLocation != null) {
            itemHolder.layDist.setVisibility(MainApplication.IS_DISTANCE_SHOW ? View.VISIBLE : View.GONE);
            itemHolder.tvDist.setVisibility(MainApplication.IS_DISTANCE_SHOW ? View.VISIBLE : View.GONE);

            if (MainApplication.IS_DISTANCE_SHOW) {
                // A positive distance is shown with its stored text; 0.0 or below calls
                // setItemDistance again on each bind.
                if (item._distance > 0.0) {
                    itemHolder.tvDist.setText(item._distanceStr);
                } else {
                    double myLat = MainApplication.myLocation.getLatitude();
                    double myLon = MainApplication.myLocation.getLongitude();

                    if (item._lat == null || item._lng == null) {
                        Log.d(TAG, "onBindViewHolder: ");
                    }

                    // Missing or non-numeric coordinates read as 0, as setDistance reads them.
                    double lat = NumberUtils.toDouble(item._lat);
                    double lon = NumberUtils.toDouble(item._lng);

                    // tvDist then shows whatever _distanceStr holds after this call.
                    MainApplication.setItemDistance(myLat, myLon, lat, lon, item);

                    itemHolder.tvDist.setText(item._distanceStr);
                }
            }
        }

        // The first click repeats the whole binding for this item, then swaps in a listener that
        // only stamps the menu and opens the detail; the next bind sets this listener again.
        itemHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item._menuIndex = INDEX_CURRENT_MENU;

                if(item._thumb == null || item._thumb.equals("")) {
                    String fileStr = BuildConfig.path_default_image[INDEX_CURRENT_MENU];
                    if(fileStr == null || fileStr.equals("")) {
                        fileStr = "drawable,default_image";
                    }

                    String[] file = fileStr.split(",");
                    if(file != null && file.length == 2) {
                        int thumbResId = AppUtil.getResIdByFileName(activity, file[1], file[0]);
                        Glide.with(context).load(thumbResId).into(itemHolder.ivThumb);
                    }
                } else {
                    String imgPath = item._thumb;
                    String key = BuildConfig.item_key_image_host[INDEX_CURRENT_MENU];
                    String imgUrl;

                    if(key != null && !key.equals("")) {
                        imgUrl = key + imgPath;
                    } else {
                        imgUrl = imgPath;
                    }

                    Glide.with(context).load(imgUrl).error(AppUtil.getDefaultImageResource(context)).into(itemHolder.ivThumb);
                }

                itemHolder.tvTopTitle.setText(item._topTitle);
                itemHolder.tvTopMid.setText(item._midTopIntro);
                itemHolder.tvBotMid.setText(item._midBotAddr);
                itemHolder.tvBotLeft.setText(item._botLeft);
                itemHolder.tvBotRight.setText(item._botRight);

                if (MainApplication.myLocation != null) {
                    itemHolder.layDist.setVisibility(MainApplication.IS_DISTANCE_SHOW ? View.VISIBLE : View.GONE);
                    itemHolder.tvDist.setVisibility(MainApplication.IS_DISTANCE_SHOW ? View.VISIBLE : View.GONE);

                    if (MainApplication.IS_DISTANCE_SHOW) {
                        if (item._distance > 0.0) {
                            itemHolder.tvDist.setText(item._distanceStr);
                        } else {
                            double myLat = MainApplication.myLocation.getLatitude();
                            double myLon = MainApplication.myLocation.getLongitude();

                            if (item._lat == null || item._lng == null) {
                                Log.d(TAG, "onBindViewHolder: ");
                            }

                            double lat = NumberUtils.toDouble(item._lat);
                            double lon = NumberUtils.toDouble(item._lng);

                            MainApplication.setItemDistance(myLat, myLon, lat, lon, item);

                            itemHolder.tvDist.setText(item._distanceStr);
                        }
                    }
                }

                // Replaces the outer listener, so later clicks on this holder skip the rebinding
                // until the holder is bound again.
                itemHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item._menuIndex = INDEX_CURRENT_MENU;
                        activity.moveDetailActivity(item);
                    }
                });

                // The item already carries the menu index stamped above.
                activity.moveDetailActivity(item);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return currentList.size();
    }

    private final int DIRECTION_UP = 0;
    private final int DIRECTION_DOWN = DIRECTION_UP + 1;

    /**
     * Both comparators read this at compare time; 0 means ascending and any other value means
     * descending.
     */
    private int CURRENT_DIRECTION = DIRECTION_UP;

    public void sortDataByCategoryDirection(int category, int direction) {
        Log.d(TAG, "cat : " + (category == R.id.frg_list_btn_sort_name ? "R.id.frg_list_btn_sort_name" : "R.id.frg_list_btn_sort_dist"));
        Log.d(TAG, "direction : " + direction);

        // Set before sorting because the comparators read it.
        CURRENT_DIRECTION = direction;

        // category is a view id; any other id sorts nothing but still refreshes.
        if (category == R.id.frg_list_btn_sort_name) {
            // Passes currentList and the name comparator to MainApplication.sortItem.
            MainApplication.sortItem(currentList, nameComparator);
        } else if (category == R.id.frg_list_btn_sort_dist) {
            MainApplication.sortItem(currentList, distanceComparator);
        }

        notifyDataSetChanged();
    }

    private final Comparator<ListItem> nameComparator = new Comparator<ListItem>() {
        @Override
        public int compare(ListItem item, ListItem item2) {
            Log.d(TAG, "CURRENT_DIRECTION " + CURRENT_DIRECTION);

            String n1 = item._topTitle;
            String n2 = item2._topTitle;

            // Equal titles compare as 0, so the sort keeps their order.
            if (CURRENT_DIRECTION == DIRECTION_UP) {
                // String.compareTo orders by UTF-16 code units, so for example "B" sorts before
                // "a".
                return n1.compareTo(n2);
            } else {
                // Swapping the operands reverses the order for descending.
                return n2.compareTo(n1);
            }
        }
    };

    private final Comparator<ListItem> distanceComparator = new Comparator<ListItem>() {
        @Override
        public int compare(ListItem item, ListItem item2) {
            double d1 = item._distance;
            double d2 = item2._distance;

            // An ad row compares equal to any row, so it gets no distance rank.
            if (item._isAdmobView || item2._isAdmobView)
                return 0;

            // Equal distances compare as 0, so the sort keeps their order.
            if (CURRENT_DIRECTION == DIRECTION_UP) {
                // Double.compare orders -0.0 before 0.0 and NaN after every number.
                return Double.compare(d1, d2);
            } else {
                return Double.compare(d2, d1);
            }
        }
    };
}
