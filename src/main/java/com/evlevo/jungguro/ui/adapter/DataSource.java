/*
 * Supplies the first page of ListItem rows to a Paging PageKeyedDataSource through the
 * DataTransferCallback it exposes. loadInitial pulls a fixed slice from MainApplication, lets
 * insertNativeAd add to it, then returns it with page + 1 as the next key. loadBefore and
 * loadAfter only log.
 */
package com.evlevo.jungguro.ui.adapter;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.google.gson.reflect.TypeToken;
import com.evlevo.jungguro.MainApplication;
import com.evlevo.jungguro.data.api.model.ListItem;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class DataSource extends ParentDataSource implements DataTransferCallback {

    private String TAG = DataSource.class.getSimpleName();


    /**
     * An anonymous TypeToken subclass keeps the generic List<ListItem> type at runtime, which a
     * plain class literal cannot carry.
     */
    private final Type type = new TypeToken<List<ListItem>>() {
    }.getType();

    @Override
    public void loadInitial(int page, int pageUnit, @NonNull PageKeyedDataSource.LoadInitialCallback<Integer, ListItem> callback) {
        // The arguments 0, 1 and 10 are fixed, so the slice fetched does not depend on page or
        // pageUnit.
        List<ListItem> list = MainApplication.getCurrentItemList(NumberUtils.INTEGER_ZERO, 1 , 10);

        insertNativeAd(list);

        // A null previous key means nothing comes before this page; for page 1 the next key is 2.
        callback.onResult(list, null, page + 1);
    }

    @Override
    public void loadBefore(int page, int pageUnit, @NonNull PageKeyedDataSource.LoadParams<Integer> params, @NonNull PageKeyedDataSource.LoadCallback<Integer, ListItem> callback) {
        Log.d(TAG, "loadBefore page : " + page + " pageUnit : " + pageUnit);
    }

    @Override
    public void loadAfter(int page, int pageUnit, @NonNull PageKeyedDataSource.LoadParams<Integer> params, @NonNull PageKeyedDataSource.LoadCallback<Integer, ListItem> callback) {
        Log.d(TAG, "loadAfter page : " + page + " pageUnit : " + pageUnit);
    }

    @Override
    public DataTransferCallback getCallback() {
        return this;
    }

    @Override
    public boolean validateItem(ListItem item) {
        return true;
    }
}
