package com.evlevo.jungguro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.evlevo.jungguro.data.api.model.ListItem;
import com.evlevo.jungguro.ui.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests that run the app: the stub API server is up and the app's statics are fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startFresh() throws Exception {
        AppHarness.startServer();
        AppHarness.reset();
    }

    @After
    public void cleanUp() throws Exception {
        AppHarness.reset();
    }

    protected MainActivity launch() {
        return AppHarness.launchApp().get();
    }

    /** Selects a bottom-bar tab and returns the fragment it shows. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T openTab(MainActivity main, int tabId) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(tabId);
        AppHarness.idle(100);
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (T) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    protected void grantLocation() {
        shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Adds to a menu a copy of one of its rows under another id: same name, same place. */
    protected static void addTwin(int menu, int index, String id) {
        ListItem row = MainApplication.getCurrentItemList(menu).get(index);
        MainApplication.getCurrentItemList(menu).add(new ListItem(menu, id, id, row._cat, row._topTitle, "", "", "", "", "",
                row._lat, row._lng, 0, new ArrayList<>()));
    }

    /** Two more taps on a sort button turn its direction and back: the rows come out as they were. */
    protected static void assertTwoTapsKeepTheOrder(MainActivity main, int sortButton, Callable<List<String>> ids) throws Exception {
        List<String> order = ids.call();
        for (int i = 0; i < 2; i++) {
            main.findViewById(sortButton).performClick();
            AppHarness.idle(100);
        }
        assertEquals(order, ids.call());
    }

    /** The next activity the app asked for, waiting while the API answers. */
    protected Intent nextStarted(MainActivity main) {
        return AppHarness.waitFor(() -> shadowOf(main).getNextStartedActivity(), 10000);
    }
}
