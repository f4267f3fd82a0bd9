/*
 * Gives Paging a new DataSource on each create call and publishes it through a LiveData, so
 * callers can reach the latest source.
 */
package com.evlevo.jungguro.ui.adapter;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import com.evlevo.jungguro.data.api.model.ListItem;

public class ItemDataSourceFactory extends androidx.paging.DataSource.Factory<Integer, ListItem> {

    final private int index;
    private MutableLiveData<PageKeyedDataSource<Integer, ListItem>> itemLiveDataSource = new MutableLiveData<>();

    public ItemDataSourceFactory(int index) {
        this.index = index;
    }

    @Override
    public androidx.paging.DataSource create() {
        DataSource itemDataSource = new DataSource();
        // postValue works from any thread, and observers are only guaranteed to see the latest
        // source posted.
        itemLiveDataSource.postValue(itemDataSource);
        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, ListItem>> getItemLiveDataSource() {
        return itemLiveDataSource;
    }
}
