package com.evlevo.jungguro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlevo.jungguro.ui.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.reset();
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.reset();
    }

    @Test
    public void startLoadsFiveMenusAndOpensMainWithFourTabs() {
        MainActivity main = AppHarness.launchApp().get();
        assertEquals(5, MainApplication.getItemAll().size());
        for (int i = 0; i < 5; i++) {
            assertTrue("menu " + i + " has rows", MainApplication.getCurrentItemList(i).size() > 0);
        }
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(4, nav.getMenu().size());
        assertEquals(R.id.navigation_map, nav.getSelectedItemId());
    }
}
