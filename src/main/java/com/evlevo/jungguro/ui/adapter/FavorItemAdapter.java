/*
 * Shows the favourite rows of one menu in a RecyclerView and lets the user open or remove them.
 * addItemAll stores one list per menu, and setData must then pick a menu index: it copies that
 * menu's rows into currentList, which every count, bind, delete and sort works on. The chosen
 * index also picks the image host prefix and is stamped on an item before MainActivity opens its
 * detail screen. Deleting asks for confirmation, removes the favourite through FavoriteRepository
 * and drops the row from currentList. Sorting reorders currentList by title or distance in the
 * direction held in CURRENT_DIRECTION.
 */
package com.evlevo.jungguro.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlevo.jungguro.BuildConfig;
import com.evlevo.jungguro.R;
import com.evlevo.jungguro.data.api.model.ListItem;
import com.evlevo.jungguro.data.db.Favorite;
import com.evlevo.jungguro.data.db.FavoriteRepository;
import com.evlevo.jungguro.ui.MainActivity;
import com.evlevo.jungguro.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class FavorItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    private String TAG = FavorItemAdapter.class.getSimpleName();
    /**
     * Filled by copying, so removing or sorting rows here leaves the lists in itemAll unchanged.
     */
    private List<ListItem> currentList = new ArrayList<>();
    /**
     * One row list per menu, indexed by the same menu index that setData takes.
     */
    private List<List<ListItem>> itemAll = null;
    private int INDEX_CURRENT_MENU = NumberUtils.INTEGER_ZERO;

    private Context context;
    private MainActivity activity;

    public FavorItemAdapter(Context context) {
        this.context = context;

        // The cast throws ClassCastException unless the context is a MainActivity, which the bind
        // and click code rely on.
        activity = (MainActivity) context;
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

    public void setData(int index) {
        if (currentList == null || currentList.size() == 0) {
            Log.d(TAG, "currentList: size null");
        }

        // These checks only log; itemAll.get(index) below still throws if addItemAll was not
        // called or the index is out of range.
        if (itemAll == null || itemAll.size() == 0) {
            Log.d(TAG, "itemAll: size null");
        }

        Log.d(TAG, "currentList  size : " + currentList.size());
        Log.d(TAG, "itemAll  size : " + itemAll.size());
        // The diff must run while currentList still holds the old rows, before it is cleared and
        // refilled.
        DiffUtil.calculateDiff(new ListDiffCallback(currentList, itemAll.get(index))).dispatchUpdatesTo(FavorItemAdapter.this);

        currentList.clear();

        Log.d(TAG, "currentList  addAll size : " + itemAll.get(index).size());
        // Refills the same list object rather than replacing it, so the adapter keeps one stable
        // reference.
        currentList.addAll(itemAll.get(index));

        INDEX_CURRENT_MENU = index;

        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_frg_favor_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return currentList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final ListItem item = currentList.get(position);

        // With no thumbnail, "drawable,default_image" splits into the type file[0] and the name
        // file[1], which AppUtil resolves to a resource id.
        if(item._thumb == null || item._thumb.equals("")) {
            String fileStr = "drawable,default_image";
            String[] file = fileStr.split(",");
            if(file != null && file.length == 2) {
                int thumbResId = AppUtil.getResIdByFileName(activity, file[1], file[0]);
                Glide.with(context).load(thumbResId).into(holder.ivThumb);
            }
        } else {
            String imgPath = item._thumb;
            // The host prefix comes from the entry for the current menu; for example key "H" and
            // path "p.jpg" give "Hp.jpg", while an empty key leaves the path as it is.
            String key = BuildConfig.item_key_image_host[INDEX_CURRENT_MENU];
            String imgUrl;

            if(key != null && !key.equals("")) {
                imgUrl = key + imgPath;
            } else {
                imgUrl = imgPath;
            }

            // A failed load shows AppUtil's default image instead.
            Glide.with(context).load(imgUrl).error(AppUtil.getDefaultImageResource(context)).into(holder.ivThumb);
        }

        holder.tvTopTitle.setText(item._topTitle);
        holder.tvTopMid.setText(item._topTitle);
        holder.tvTopMid.setText(item._midTopIntro);
        holder.tvBotMid.setText(item._midBotAddr);
        holder.tvBotLeft.setText(item._botLeft);
        holder.tvBotRight.setText(item._botRight);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item carries the menu it was shown under when it is passed to
                // moveDetailActivity.
                item._menuIndex = INDEX_CURRENT_MENU;
                activity.moveDetailActivity(item);
            }
        });

        holder.layDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("즐겨찾기");
                builder.setMessage("즐겨찾기에서 삭제하시겠습니까?");
                // A null listener means No just closes the dialog.
                builder.setNegativeButton(android.R.string.no,null);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // the bound position goes stale once earlier rows are removed
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }

                        // Reads the item again at the current position instead of the captured
                        // one, so it matches the row about to be removed.
                        final ListItem item = currentList.get(adapterPosition);

                        // Only the item id, the category and the current time go into the Favorite
                        // handed to delete.
                        Favorite favor = new Favorite(item._itemId, item._cat, DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        FavoriteRepository favoriteRepository = new FavoriteRepository(context);
                        favoriteRepository.delete(favor);

                        // Removes the row from currentList only; it stays in itemAll, so a later
                        // setData for this menu shows it again.
                        currentList.remove(adapterPosition);

                        // notifyItemRemoved, rather than a full refresh, lets the later rows shift
                        // up by one position.
                        notifyItemRemoved(adapterPosition);
                        Toast.makeText(context, "삭제되었습니다.", Toast.LENGTH_SHORT).show();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    private final int DIRECTION_UP = 0;
    private final int DIRECTION_DOWN = DIRECTION_UP + 1;

    /**
     * Both comparators read this at compare time; 0 means ascending and any other value means
     * descending.
     */
    private int CURRENT_DIRECTION = DIRECTION_UP;

    public void sortDataByCategoryDirection(int cat, int dir) {
        Log.d(TAG, "cat : " + (cat == R.id.frg_favor_btn_sort_name ? "R.id.frg_list_btn_sort_name" : "R.id.frg_list_btn_sort_dist"));
        Log.d(TAG, "direction : " + dir);

        // Set before sorting because the comparators read it.
        CURRENT_DIRECTION = dir;

        // cat is a view id; any id other than the two sort buttons leaves the order unchanged but
        // still refreshes.
        if(cat == R.id.frg_favor_btn_sort_name) {
            Collections.sort(currentList, nameComparator);
        } else if (cat == R.id.frg_favor_btn_sort_dist) {
            Collections.sort(currentList, distanceComparator);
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
            if(CURRENT_DIRECTION == DIRECTION_UP) {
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
            if(item._isAdmobView || item2._isAdmobView)
                return 0;

            if(CURRENT_DIRECTION == DIRECTION_UP) {
                // Double.compare orders -0.0 before 0.0 and NaN after every number.
                return Double.compare(d1, d2);
            } else {
                return Double.compare(d2, d1);
            }
        }
    };

}
