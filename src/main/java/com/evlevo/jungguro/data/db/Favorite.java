/*
 * Room row for one favourite, keyed on item id and category together, so the same id can be a
 * favourite once in each category. FavoriteDao's REPLACE insert of an existing pair overwrites its
 * date.
 */
package com.evlevo.jungguro.data.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * One favourite: an item, by its id and category, and when it was added.
 */
@Entity(tableName = "favorite", primaryKeys = {"item_id", "category"})
public class Favorite {
    @NonNull
    @ColumnInfo(name = "item_id")
    private final String itemId;

    @NonNull
    @ColumnInfo(name = "category")
    private final String category;

    // Stored as given. getAll orders by this text, so the "yyyy-MM-dd HH:mm:ss" form that
    // DetailActivity writes sorts oldest first.
    @ColumnInfo(name = "date")
    private final String date;

    public Favorite(@NonNull String itemId, @NonNull String category, String date) {
        this.itemId = itemId;
        this.category = category;
        this.date = date;
    }

    @NonNull
    public String getItemId() {
        return itemId;
    }

    @NonNull
    public String getCategory() {
        return category;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "Favorite{itemId='" + itemId + "', category='" + category + "', date='" + date + "'}";
    }
}
