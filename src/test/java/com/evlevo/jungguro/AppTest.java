package com.evlevo.jungguro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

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

    /** The next activity the app asked for, waiting while the API answers. */
    protected Intent nextStarted(MainActivity main) {
        return AppHarness.waitFor(() -> shadowOf(main).getNextStartedActivity(), 10000);
    }
}
