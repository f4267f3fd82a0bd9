/*
 * Exercises the detail screen for rows of menu 1. A test either opens a row through
 * AppUtil.moveToDetailIntent and builds DetailActivity from the intent the main screen asked for,
 * or starts the app through SplashActivity with a dynamic link. It then checks the screen's texts,
 * the favourite toggle against the app database, sharing, and the distance shown after a location
 * fix. deepLinkIndexRules checks how a link sets MainActivity's DEEPLINK_ITEM_ID and
 * DEEPLINK_INDEX statics, calling AppHarness.reset between its cases because those statics outlive
 * a launch.
 */
package com.evlevo.jungguro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evlevo.jungguro.data.api.model.ListItem;
import com.evlevo.jungguro.data.db.AppDatabase;
import com.evlevo.jungguro.data.db.Favorite;
import com.evlevo.jungguro.ui.DetailActivity;
import com.evlevo.jungguro.ui.MainActivity;
import com.evlevo.jungguro.util.AppUtil;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DetailTest extends AppTest {

    /**
     * Builds the intent a dynamic link would bring: a SplashActivity intent carrying
     * DynamicLinkData, serialized under the extra key the dynamic links library reads. Only the
     * link is set; the null and zero arguments leave the other fields empty.
     */
    private static Intent dynamicLink(String link) {
        Intent intent = new Intent(AppHarness.app(), com.evlevo.jungguro.ui.SplashActivity.class);
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null, link, 0, 0L, null, null),
                intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        return intent;
    }

    /**
     * The shadow records the intent moveToDetailIntent asks main to start instead of launching it.
     * Robolectric then builds and sets up DetailActivity from exactly those extras.
     * getNextStartedActivity takes the recorded intent off the queue, so each call sees a new one.
     */
    private DetailActivity openSight(MainActivity main, int index) {
        ListItem item = MainApplication.getCurrentItemList(1).get(index);
        AppUtil.moveToDetailIntent(main, item, "KEY_INTENT_DETAIL_LIST_ITEM", DetailActivity.class);
        return Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(DetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static int favoriteCount(ListItem item) {
        // Counts favourite rows that match both the item id and its category; the tests poll this
        // through waitFor rather than reading it once.
        return AppDatabase.getDatabase(AppHarness.app()).favoriteDao().get(item._itemId, item._cat);
    }

    /** The colour the button's own background shows, untinted (a tint would paint over bg_toggle's states). */
    private static int backgroundColor(Button button) {
        assertNull(button.getBackgroundTintList());
        // getCurrent gives the drawable picked by the button's present state, so the colour
        // follows isSelected. It must be a plain ColorDrawable for this cast to hold.
        return ((ColorDrawable) button.getBackground().getCurrent()).getColor();
    }

    @Test
    public void detailShowsTheItemAndTogglesItAsAFavourite() throws Exception {
        DetailActivity detail = openSight(launch(), 0);
        // Every expected string here is the stub server's data for the first row of menu 1.
        assertEquals("명동성당", text(detail, R.id.act_detail_tv_title));
        assertEquals("명동성당 중구의 종교 명소", text(detail, R.id.act_detail_tv_intro));
        assertEquals("서울 중구 명동길 74", text(detail, R.id.act_detail_tv_addr));
        assertEquals("명동성당은(는) 중구를 대표하는 종교 명소입니다.", text(detail, R.id.act_detail_tv_cnts).trim());
        assertEquals("02-3396-0001", text(detail, R.id.act_detail_tv_phone));
        assertEquals("http://www.junggu.example/T001", text(detail, R.id.act_detail_tv_homepage));
        List<String> rows = new ArrayList<>();
        ViewGroup detailRows = detail.findViewById(R.id.act_detail_lay_detail);
        // The detail rows layout holds only TextViews, alternating label and value; any other
        // child type breaks this cast.
        for (int i = 0; i < detailRows.getChildCount(); i++) rows.add(((TextView) detailRows.getChildAt(i)).getText().toString());
        assertEquals(List.of("이용시간", "09:00~18:00", "문의", "02-120", "주차", "주차 불가"), rows);
        // One image view for the item.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.act_detail_lay_images)).getChildCount());

        // AppHarness.get reads the activity's field by its name, "item".
        ListItem item = (ListItem) AppHarness.get(detail, "item");
        Button favor = detail.findViewById(R.id.act_detail_btn_favor);
        assertFalse(favor.isSelected());
        favor.performClick();
        // The lambda returns null until the count reaches 1, so the wait ends once the click's
        // database write is seen.
        assertEquals(Integer.valueOf(1), AppHarness.waitFor(() -> favoriteCount(item) == 1 ? 1 : null, 3000));
        assertTrue(favor.isSelected());
        // Selected shows reskey_colorAccent; after the second click the unselected button shows
        // bg_light.
        assertEquals(detail.getColor(R.color.reskey_colorAccent), backgroundColor(favor));
        favor.performClick();
        assertEquals(Integer.valueOf(0), AppHarness.waitFor(() -> favoriteCount(item) == 0 ? 0 : null, 3000));
        assertFalse(favor.isSelected());
        assertEquals(detail.getColor(R.color.bg_light), backgroundColor(favor));
        detail.findViewById(R.id.act_detail_btn_back).performClick();
        // The back button only finishes the activity.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void shareOpensAChooserWithALinkText() {
        DetailActivity detail = openSight(launch(), 0);
        detail.findViewById(R.id.act_detail_btn_share).performClick();
        // The chooser is awaited, like AppTest.nextStarted, rather than read at once.
        Intent chooser = AppHarness.waitFor(() -> shadowOf(detail).getNextStartedActivity(), 10000);
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://"));
    }

    @Test
    public void aLocationFixShowsTheDistanceToTheItem() throws Exception {
        DetailActivity detail = openSight(launch(), 0);
        // Permission is granted before the tap so that the location request can go ahead.
        grantLocation();
        detail.findViewById(R.id.act_detail_btn_dist).performClick();
        // Hands a fix at these coordinates to the locationCallback inside the activity's
        // locationFix.
        AppHarness.deliverLocation(AppHarness.get(detail, "locationFix"), "locationCallback", AppHarness.location(37.5665, 126.9780));
        // The pattern is digits, a dot or comma for the locale's decimal mark, two decimals, then
        // km, for example 0.45km.
        assertTrue(text(detail, R.id.act_detail_tv_dist).matches("\\d+[.,]\\d\\dkm"));
        // The fix is also stored app-wide in MainApplication.myLocation.
        assertNotNull(MainApplication.myLocation);
    }

    @Test
    public void favouriteCountMarksTheItemOpened() {
        MainActivity main = launch();
        ListItem item = MainApplication.getCurrentItemList(1).get(2);
        AppDatabase.getDatabase(main).favoriteDao().insert(new Favorite(item._itemId, item._cat, "2026-01-01 00:00:00"));
        // Asking for the same id under category "0" finds nothing, so the count is keyed on the
        // category too.
        assertEquals(0, (int) AppDatabase.getDatabase(main).favoriteDao().get(item._itemId, "0"));
        AppUtil.moveToDetailIntent(main, item, "KEY_INTENT_DETAIL_LIST_ITEM", DetailActivity.class);
        // Row 2, which has a favourite, goes out with _isFavorite true; row 3, which has none,
        // goes out with it false.
        assertTrue(ListTest.detailItem(shadowOf(main).getNextStartedActivity())._isFavorite);
        ListItem other = MainApplication.getCurrentItemList(1).get(3);
        AppUtil.moveToDetailIntent(main, other, "KEY_INTENT_DETAIL_LIST_ITEM", DetailActivity.class);
        assertFalse(ListTest.detailItem(shadowOf(main).getNextStartedActivity())._isFavorite);
    }

    @Test
    public void aDynamicLinkOpensThatItemAfterStart() {
        // A link naming T003 with index 1 makes the main screen start that item's detail after
        // launch and clear DEEPLINK_ITEM_ID.
        MainActivity main = AppHarness.launchApp(dynamicLink("https://share-links.example/app/?id=T003&index=1")).get();
        ListItem item = ListTest.detailItem(shadowOf(main).getNextStartedActivity());
        assertEquals("T003", item._itemId);
        assertEquals("덕수궁", item._topTitle);
        assertEquals("", MainActivity.DEEPLINK_ITEM_ID);
    }

    /** A non-integer index reads as 0, a negative one is kept and then ignored, an unknown id waits. */
    @Test
    public void deepLinkIndexRules() throws Exception {
        // startSplash runs only the splash screen; the idle lets it store the link's values.
        AppHarness.startSplash(dynamicLink("https://share-links.example/app/?id=T003&index=1.5"));
        AppHarness.idle(100);
        assertEquals("T003", MainActivity.DEEPLINK_ITEM_ID);
        // 1.5 does not parse as an integer, so the index is stored as 0.
        assertEquals(0, MainActivity.DEEPLINK_INDEX);
        AppHarness.reset();

        MainActivity main = AppHarness.launchApp(dynamicLink("https://share-links.example/app/?id=T003&index=-1")).get();
        // An index of -1 is stored, no detail is started, and the id stays set.
        assertEquals(-1, MainActivity.DEEPLINK_INDEX);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("T003", MainActivity.DEEPLINK_ITEM_ID);
        AppHarness.reset();

        main = AppHarness.launchApp(dynamicLink("https://share-links.example/app/?id=NOPE&index=1")).get();
        // An id that no menu holds starts nothing and stays stored, waiting.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("NOPE", MainActivity.DEEPLINK_ITEM_ID);
    }
}
