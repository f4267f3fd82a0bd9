package com.evlevo.jungguro.data.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FavoriteDao {
    /** How many favourites match this item id and category: 0 or 1. */
    @Query("SELECT COUNT(*) FROM favorite WHERE item_id = :itemId AND category = :category")
    Integer get(String itemId, String category);

    @Query("SELECT * FROM favorite ORDER BY date")
    List<Favorite> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Favorite favorite);

    /** Matches by item id and category; the date plays no part. */
    @Delete
    void delete(Favorite favorite);
}
