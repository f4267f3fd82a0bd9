package com.evlevo.jungguro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import com.evlevo.jungguro.ui.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stub API server, launches the app as the launcher
 * would, waits for the main screen and the extra pages, prints what the main screen shows and
 * saves a screenshot of it. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        AppHarness.startServer();
        MainActivity main = AppHarness.launchApp().get();

        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.nav_view)).getMenu();
        StringBuilder out = new StringBuilder("\n=== " + main.getString(R.string.app_name) + ": main screen ===\nTabs:");
        for (int i = 0; i < tabs.size(); i++) {
            out.append(tabs.getItem(i).isChecked() ? " [" : " ").append(tabs.getItem(i).getTitle()).append(tabs.getItem(i).isChecked() ? "]" : "");
        }
        out.append("\nMenus (rows loaded):\n");
        for (int i = 0; i < BuildConfig.title_menu.length; i++) {
            out.append("  ").append(i).append(' ').append(BuildConfig.title_menu[i]).append(": ")
                    .append(MainApplication.getCurrentItemList(i).size()).append('\n');
        }

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File shot = new File("target/screenshot-main.png");
        try (FileOutputStream stream = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.append("Screenshot: ").append(shot.getAbsolutePath()).append('\n');
        System.out.println(out);
        AppHarness.stopServer();
    }
}
