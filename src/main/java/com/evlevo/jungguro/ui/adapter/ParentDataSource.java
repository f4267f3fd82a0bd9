package com.evlevo.jungguro.ui.adapter;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.evlevo.jungguro.MainApplication;
import com.evlevo.jungguro.data.api.model.ListItem;

import java.util.List;

/**
 * Hands each paging load to getCallback() with its page number and page size; the first page is 1.
 */
public abstract class ParentDataSource extends PageKeyedDataSource<Integer, ListItem> {

    private static final int FIRST_PAGE = 1;

    public abstract DataTransferCallback getCallback();

    public abstract boolean validateItem(ListItem item);

    /** Spreads the loaded native ads through the list, as the main lists get them. */
    protected void insertNativeAd(List<ListItem> list) {
        MainApplication.bindDynamicAd(list);
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, ListItem> callback) {
        getCallback().loadInitial(FIRST_PAGE, params.requestedLoadSize, callback);
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, ListItem> callback) {
        getCallback().loadBefore(params.key, params.requestedLoadSize, params, callback);
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, ListItem> callback) {
        getCallback().loadAfter(params.key, params.requestedLoadSize, params, callback);
    }
}
