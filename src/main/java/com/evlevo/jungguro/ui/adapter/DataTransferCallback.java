/*
 * Declares the three PageKeyedDataSource load steps, each taking a page number and page size
 * alongside the Paging params and callback; DataSource implements it and returns itself from
 * getCallback.
 */
package com.evlevo.jungguro.ui.adapter;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.evlevo.jungguro.data.api.model.ListItem;

interface DataTransferCallback {
    void loadInitial(int page, int pageUnit, @NonNull PageKeyedDataSource.LoadInitialCallback<Integer, ListItem> callback);

    void loadBefore(int page, int pageUnit, @NonNull PageKeyedDataSource.LoadParams<Integer> params, @NonNull PageKeyedDataSource.LoadCallback<Integer, ListItem> callback);

    void loadAfter(int page, int pageUnit, @NonNull PageKeyedDataSource.LoadParams<Integer> params, @NonNull PageKeyedDataSource.LoadCallback<Integer, ListItem> callback);
}
