/*
 * Checks app startup from end to end through launch() and the splash. Five menus must be loaded,
 * and MainActivity must open on the map tab with four tabs. The menus that page must get their
 * later pages, and ads that load nothing must not stop the app. Two further cases cover a stopped
 * API server and a splash that resumes twice. Every test reads MainApplication's static menu
 * lists. The server-down test starts the server again in finally, so later tests can reach it.
 */
package com.evlevo.jungguro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evlevo.jungguro.ui.MainActivity;
import com.evlevo.jungguro.ui.SplashActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {
    @Test
    public void startLoadsFiveMenusAndOpensMainWithFourTabs() {
        MainActivity main = launch();
        assertEquals(5, MainApplication.getItemAll().size());
        for (int i = 0; i < 5; i++) {
            assertTrue("menu " + i + " has rows", MainApplication.getCurrentItemList(i).size() > 0);
        }
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(4, nav.getMenu().size());
        // The map tab is the one selected on opening.
        assertEquals(R.id.navigation_map, nav.getSelectedItemId());
    }

    @Test
    public void flaggedMenusLoadTheirLaterPagesAndStopAtAnEmptyPage() {
        launch();
        // Sights: 23 records, 10 a page; page 4 is empty and ends the paging.
        assertEquals(Integer.valueOf(23), AppHarness.waitFor(() -> MainApplication.getCurrentItemList(1).size() == 23 ? 23 : null, 10000));
        AppHarness.idle(1000);
        // After another second the count must still be 23, so the empty page added nothing.
        assertEquals(23, MainApplication.getCurrentItemList(1).size());
        // Hot places: every group came on page 1, so page 2 adds nothing.
        assertEquals(6, MainApplication.getCurrentItemList(0).size());
    }

    @Test
    public void adsLoadNothingAndTheAppCarriesOn() throws Exception {
        MainActivity main = launch();
        AppHarness.idle(200);
        ViewGroup banner = main.findViewById(R.id.act_main_bot_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertNull(AppHarness.get(main, "fullAd"));
        // No full-screen ad was loaded, yet its setup must be marked done, so the app does not
        // wait on it.
        assertEquals(true, AppHarness.get(main, "isFullAdInited"));
    }

    @Test
    public void withoutTheApiTheSplashOpensTheMainScreenWithEmptyMenus() throws Exception {
        // Stopped before the splash starts, so every request made on startup fails.
        AppHarness.stopServer();
        try {
            AppHarness.startSplash(null);
            Intent next = AppHarness.waitFor(() -> shadowOf(AppHarness.app()).getNextStartedActivity(), 10000);
            assertNotNull("SplashActivity moved on", next);
            // MainActivity is built from the intent the splash started, as the system would do.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            assertEquals(5, MainApplication.getItemAll().size());
            // All five menus exist even though every one of them is empty.
            for (int i = 0; i < 5; i++) assertEquals(0, MainApplication.getCurrentItemList(i).size());
            openTab(main, R.id.navigation_favor);
            View noFavourites = main.findViewById(R.id.frg_favor_tv_no_item);
            // The favourites tab must show its no-items text within 3 s.
            assertTrue(AppHarness.waitFor(() -> noFavourites.getVisibility() == View.VISIBLE, 3000));
        } finally {
            AppHarness.startServer();
        }
    }

    @Test
    public void aSecondResumeOfTheSplashStartsTheMainScreenOnceAndLoadsOnce() {
        AtomicInteger pagesDone = AppHarness.countPagesDone();
        ActivityController<SplashActivity> splash = AppHarness.startSplash(null);
        // Pausing and resuming gives the splash a second onResume.
        splash.pause().resume();
        assertNotNull(AppHarness.waitFor(() -> shadowOf(AppHarness.app()).getNextStartedActivity(), 20000));
        AppHarness.waitFor(() -> pagesDone.get() >= 2, 10000);
        AppHarness.idle(1000);
        // No second MainActivity start may follow the first.
        assertNull(shadowOf(AppHarness.app()).getNextStartedActivity());
        // Exactly two pages are expected to finish, so the second resume started no new loading.
        assertEquals(2, pagesDone.get());
        assertEquals(5, MainApplication.getItemAll().size());
        assertEquals(23, MainApplication.getCurrentItemList(1).size());
    }
}
