/*
 * Builds the favorite items for each category. The constructor asks FavoriteRepository for every
 * stored favorite and then walks MainApplication.getItemAll() category by category. It keeps each
 * item whose _itemId equals a favorite's item id and posts the result to dataList. The outer list
 * follows the order of getItemAll, which the fragment reads by tab position through getFavorList.
 */
package com.evlevo.jungguro.ui.favor;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.evlevo.jungguro.MainApplication;
import com.evlevo.jungguro.data.api.model.ListItem;
import com.evlevo.jungguro.data.db.Favorite;
import com.evlevo.jungguro.data.db.FavoriteRepository;

import java.util.ArrayList;
import java.util.List;

public class FavoriteViewModel extends AndroidViewModel implements ViewModelStoreOwner {

    private String TAG = FavoriteViewModel.class.getSimpleName();
    /**
     * The outer index is the category position from getItemAll; each inner list holds that
     * category's favorite items in item order.
     */
    private MutableLiveData<List<List<ListItem>>>  dataList;

    public FavoriteViewModel(@NonNull Application application) {
        super(application);
        dataList = new MutableLiveData<>();

        FavoriteRepository repository = new FavoriteRepository(application);
        repository.getAll(new FavoriteRepository.FavoriteCallback() {
            @Override
            public void getFavoriteList(List<Favorite> favoriteList) {
                Log.d(TAG, "getFavoriteList: " + favoriteList + " size : " + favoriteList.size());
            }
        });

        repository.getAll(new FavoriteRepository.FavoriteCallback() {
            @Override
            public void getFavoriteList(List<Favorite> favoriteList) {
                Log.d(TAG, "getFavoriteList: " + favoriteList.size());
                for (Favorite favorite : favoriteList) {
                    Log.d(TAG, "favorite: " + favorite.getItemId() + " , " + favorite.getCategory());
                }

                // One list of favorite items per category
                List<List<ListItem>> favorAllList = new ArrayList<>();
                int cat = 0;
                for (List<ListItem> itemList : MainApplication.getItemAll() ) {
                    List<ListItem> tempList = new ArrayList<>();
                    Log.d(TAG, "getFavoriteList itemList : " + itemList.size() + " cat : " + cat++);
                    // The nested loops compare every item with every favorite. An item matching
                    // two favorite records is added twice, and an item with a null _itemId is
                    // never added.
                    for (ListItem item : itemList) {
                        for (Favorite favorite : favoriteList) {
                            String favoId = favorite.getItemId();
                            String itemId = item._itemId;
                            if (favorite != null && itemId != null) {
                                if (favoId.equals(itemId)) {
                                    tempList.add(item);
                                }
                            }
                        }
                    }
                    Log.d(TAG, "getFavoriteList tempList : " + tempList.size());
                    favorAllList.add(tempList);
                }
                // MutableLiveData.setValue must run on the main thread, so this callback has to be
                // delivered there.
                dataList.setValue(favorAllList);
            }
        });
    }

    /**
     * The list is returned as read-only LiveData, so the fragment can observe it but cannot post
     * values.
     */
    public LiveData<List<List<ListItem>>> getFavorList() {
        return dataList;
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return null;
    }
}
