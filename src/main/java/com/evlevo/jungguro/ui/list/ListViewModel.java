/*
 * Holds a LiveData list that is filled once, at construction, with the application's item list at
 * index 0, and exposes it only as read-only LiveData.
 */
package com.evlevo.jungguro.ui.list;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.evlevo.jungguro.MainApplication;
import com.evlevo.jungguro.data.api.model.ListItem;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class ListViewModel extends ViewModel  implements ViewModelStoreOwner
{
    private String TAG = ListViewModel.class.getSimpleName();
    private MutableLiveData<List<ListItem>> oneList;

    public ListViewModel()
    {
        oneList = new MutableLiveData<>();
        // LiveData.setValue must run on the main thread, so this view model has to be constructed
        // there.
        oneList.setValue(MainApplication.getCurrentItemList(NumberUtils.INTEGER_ZERO.intValue()));
    }

    public LiveData<List<ListItem>> getOneList()
    {
        return oneList;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        return null;
    }
}
