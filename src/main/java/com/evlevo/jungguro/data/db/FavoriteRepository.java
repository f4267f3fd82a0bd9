/*
 * Queues favourite reads and writes on one background thread and hands read results back on the
 * main looper. Insert and delete return at once without waiting for the write.
 */
package com.evlevo.jungguro.data.db;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads and writes favourites off the main thread; getAll answers on the main thread.
 */
public class FavoriteRepository {
    /**
     * Static, so every repository instance shares this one thread, and queued inserts and deletes
     * run in the order they were submitted, even across instances.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final FavoriteDao favoriteDao;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface FavoriteCallback {
        void getFavoriteList(List<Favorite> favoriteList);
    }

    public FavoriteRepository(Context context) {
        favoriteDao = AppDatabase.getDatabase(context).favoriteDao();
    }

    public void getAll(FavoriteCallback callback) {
        executor.execute(() -> {
            List<Favorite> favorites = favoriteDao.getAll();
            // Posted to the main looper, so the callback runs on the main thread after the query
            // has finished.
            mainHandler.post(() -> callback.getFavoriteList(favorites));
        });
    }

    public void insert(Favorite favorite) {
        executor.execute(() -> favoriteDao.insert(favorite));
    }

    public void delete(Favorite favorite) {
        executor.execute(() -> favoriteDao.delete(favorite));
    }
}
