/*
 * Lets DiffUtil work out the moves, inserts and changes between two snapshots of an item list.
 * Both lists are held by reference for the length of the diff.
 */
package com.evlevo.jungguro.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.evlevo.jungguro.data.api.model.ListItem;

import java.util.List;
import java.util.Objects;

/**
 * Compares two item lists for DiffUtil: rows are the same item when their ids and categories
 * match, and unchanged when the items are equal.
 */
public class ListDiffCallback extends DiffUtil.Callback {
    private final List<ListItem> oldList;
    private final List<ListItem> newList;

    public ListDiffCallback(List<ListItem> oldList, List<ListItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ListItem oldItem = oldList.get(oldItemPosition);
        ListItem newItem = newList.get(newItemPosition);
        // An ad row and a real item never match, even with equal ids. Two ad rows with null ids
        // and categories count as the same row, since Objects.equals treats two nulls as equal.
        return oldItem._isAdmobView == newItem._isAdmobView
                && Objects.equals(oldItem._itemId, newItem._itemId)
                && Objects.equals(oldItem._cat, newItem._cat);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Uses ListItem's own equals, so what counts as a changed row is decided there.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
