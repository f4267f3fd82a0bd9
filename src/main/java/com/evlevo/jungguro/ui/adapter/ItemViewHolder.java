/*
 * Looks up the row views once per inflated row, so adapters can bind items without repeated
 * findViewById calls. One holder serves several layouts, and findViewById gives null for any id a
 * layout lacks, so binding code must null-check fields that a layout may not have.
 */
package com.evlevo.jungguro.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevo.jungguro.R;

/**
 * One item row (cell_frg_rv_item, cell_frg_favor_item, or the map's item card). layDel exists
 * only in the favourite row.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final ImageView ivThumb;
    public final TextView tvTopTitle;
    public final TextView tvTopMid;
    public final TextView tvBotMid;
    public final TextView tvBotLeft;
    public final TextView tvBotRight;
    public final View layDist;
    public final TextView tvDist;
    public final View layDel;

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.list_container);
        ivThumb = itemView.findViewById(R.id.cell_iv_thumb);
        tvTopTitle = itemView.findViewById(R.id.cell_tv_top_title);
        tvTopMid = itemView.findViewById(R.id.cell_tv_top_mid);
        tvBotMid = itemView.findViewById(R.id.cell_tv_bot_mid);
        tvBotLeft = itemView.findViewById(R.id.cell_tv_bot_left);
        tvBotRight = itemView.findViewById(R.id.cell_tv_bot_right);
        layDist = itemView.findViewById(R.id.cell_lay_dist);
        tvDist = itemView.findViewById(R.id.cell_tv_dist);
        layDel = itemView.findViewById(R.id.cell_lay_del);
    }
}
