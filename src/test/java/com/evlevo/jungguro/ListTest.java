/*
 * Exercises the list tab over the menus the stub server loads into MainApplication. It covers one
 * tab per menu with previous and next arrows, row binding and thumbnails, name and distance
 * sorting and their stability, and a row without coordinates. It also covers title search from the
 * main screen's search box, and opening a row, which fetches images by category before the detail
 * starts. Helpers read the adapter's current list so assertions see exactly the rows shown.
 * detailItem is shared with DetailTest to unwrap the item a started detail intent carries.
 */
package com.evlevo.jungguro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evlevo.jungguro.data.api.model.ListItem;
import com.evlevo.jungguro.ui.DetailActivity;
import com.evlevo.jungguro.ui.MainActivity;
import com.evlevo.jungguro.ui.adapter.ItemViewHolder;
import com.evlevo.jungguro.ui.list.ListFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListTest extends AppTest {
    private MainActivity main;
    private ListFragment list;

    private void openList() {
        main = launch();
        list = openTab(main, R.id.navigation_list);
    }

    private RecyclerView rows() {
        return main.findViewById(R.id.frg_list_rvview);
    }

    @SuppressWarnings("unchecked")
    private List<ListItem> shown() throws Exception {
        return (List<ListItem>) AppHarness.get(rows().getAdapter(), "currentList");
    }

    private List<String> titles() throws Exception {
        List<String> titles = new ArrayList<>();
        for (ListItem item : shown()) titles.add(item._topTitle);
        return titles;
    }

    private List<String> ids() throws Exception {
        List<String> ids = new ArrayList<>();
        for (ListItem item : shown()) ids.add(item._itemId);
        return ids;
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        AppHarness.idle(100);
    }

    @Test
    public void listShowsEachMenuInItsTabWithArrowsBetweenThem() {
        openList();
        TabLayout tabs = main.findViewById(R.id.frg_list_tablay);
        // Five menu tabs; menu 0, the first tab, holds six rows.
        assertEquals(5, tabs.getTabCount());
        assertEquals(6, rows().getAdapter().getItemCount());
        ItemViewHolder first = (ItemViewHolder) rows().findViewHolderForAdapterPosition(0);
        assertEquals("을지로 노가리골목", first.tvTopTitle.getText().toString());
        assertEquals("퇴근길 맥주와 노가리", first.tvTopMid.getText().toString());
        assertEquals("서울 중구 을지로13길 19", first.tvBotMid.getText().toString());
        assertEquals("1.을지로 노포 골목", first.tvBotLeft.getText().toString());
        assertEquals("주점", first.tvBotRight.getText().toString());
        // A thumbnail from the stub server, and the default image for the row that has none.
        assertNotNull(AppHarness.waitFor(() -> first.ivThumb.getDrawable(), 5000));
        rows().scrollToPosition(3);
        AppHarness.idle(100);
        ItemViewHolder noImage = (ItemViewHolder) rows().findViewHolderForAdapterPosition(3);
        // Row 3 of menu 0 has an empty _thumb, yet it still gets a drawable, the default image.
        assertEquals("", MainApplication.getCurrentItemList(0).get(3)._thumb);
        assertNotNull(AppHarness.waitFor(() -> noImage.ivThumb.getDrawable(), 5000));
        // On the first tab the previous arrow is hidden.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.frg_list_btn_prev).getVisibility());

        click(R.id.frg_list_btn_next);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(MainApplication.getCurrentItemList(1).size(), rows().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frg_list_btn_prev).getVisibility());
        // Three more taps reach the last tab, index 4, where the next arrow is hidden.
        for (int i = 0; i < 3; i++) click(R.id.frg_list_btn_next);
        assertEquals(4, tabs.getSelectedTabPosition());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.frg_list_btn_next).getVisibility());
        // performClick runs the listener even on an invisible view, so staying at 4 shows the
        // handler itself stops at the last tab.
        click(R.id.frg_list_btn_next);
        assertEquals(4, tabs.getSelectedTabPosition());
    }

    @Test
    public void sortByNameFlipsBetweenDownAndUp() throws Exception {
        openList();
        List<String> ascending = titles();
        // Natural String order gives the ascending titles; the first tap must show their reverse.
        ascending.sort(null);
        click(R.id.frg_list_btn_sort_name);
        List<String> descending = new ArrayList<>(ascending);
        java.util.Collections.reverse(descending);
        assertEquals(descending, titles());
        // After that first tap the down arrow is the one shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.frg_list_btn_sort_name_down).getVisibility());
        click(R.id.frg_list_btn_sort_name);
        assertEquals(ascending, titles());
    }

    @Test
    public void myLocationShowsDistancesAndSortsByThem() throws Exception {
        openList();
        grantLocation();
        click(R.id.frg_list_btn_my_loc);
        // Myeongdong: the nearest hot place is Myeongdong Kyoja or its street food.
        AppHarness.deliverLocation(AppHarness.get(list, "locationFix"), "locationCallback", AppHarness.location(37.5630, 126.9855));
        AppHarness.idle(200);
        List<ListItem> sorted = shown();
        for (int i = 1; i < sorted.size(); i++) {
            assertTrue("ascending by distance", sorted.get(i - 1)._distance <= sorted.get(i)._distance);
        }
        assertEquals("명동교자", sorted.get(0)._topTitle);
        ItemViewHolder first = (ItemViewHolder) rows().findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, first.tvDist.getVisibility());
        assertTrue(first.tvDist.getText().toString().endsWith("km"));
        // The distance sort shows its up arrow after a fix.
        assertEquals(View.VISIBLE, main.findViewById(R.id.frg_list_btn_sort_dist_up).getVisibility());
    }

    /** Rows with the same name or the same distance keep their order each time they are sorted. */
    @Test
    public void rowsThatTieKeepTheirOrderWhenSortedAgain() throws Exception {
        main = launch();
        // TWIN ties with H101 on both name and coordinates, so any unstable sort would swap the
        // pair on a later tap.
        addTwin(0, 0, "TWIN");
        list = openTab(main, R.id.navigation_list);
        // The name sort is taken through both directions before the stability check taps twice
        // more.
        click(R.id.frg_list_btn_sort_name);
        click(R.id.frg_list_btn_sort_name);
        assertTwoTapsKeepTheOrder(main, R.id.frg_list_btn_sort_name, this::ids);

        grantLocation();
        click(R.id.frg_list_btn_my_loc);
        AppHarness.deliverLocation(AppHarness.get(list, "locationFix"), "locationCallback", AppHarness.location(37.5630, 126.9855));
        // After the fix, the distance sort gets the same two-tap check.
        assertTwoTapsKeepTheOrder(main, R.id.frg_list_btn_sort_dist, this::ids);
    }

    /** A row that a later page brings after the location fix, without coordinates, still binds. */
    @Test
    public void aRowWithoutCoordinatesBindsOnceALocationIsKnown() throws Exception {
        main = launch();
        // The distance flag and the location are set directly before the tab opens, as if a fix
        // came earlier.
        MainApplication.IS_DISTANCE_SHOW = true;
        MainApplication.applyLocation(AppHarness.location(37.5630, 126.9855));
        // The appended row has empty strings for latitude and longitude.
        MainApplication.getCurrentItemList(1).add(new ListItem(1, "T999", "T999", "1", "좌표 없는 명소", "", "", "", "", "", "", "", 0, new ArrayList<>()));
        list = openTab(main, R.id.navigation_list);
        click(R.id.frg_list_btn_next);
        // Menu 1 holds 23 loaded rows ahead of the appended one, so position 23 is that row.
        rows().scrollToPosition(23);
        AppHarness.idle(100);
        ItemViewHolder last = (ItemViewHolder) rows().findViewHolderForAdapterPosition(23);
        assertEquals("좌표 없는 명소", last.tvTopTitle.getText().toString());
        // Its distance text still binds and ends in km rather than failing on the missing
        // coordinates.
        assertTrue(last.tvDist.getText().toString().endsWith("km"));
    }

    @Test
    public void searchFiltersByTitleAndClosingRestoresTheList() throws Exception {
        openList();
        View searchButton = main.findViewById(R.id.act_main_btn_search);
        assertEquals(View.VISIBLE, searchButton.getVisibility());
        // The search button shows on the list tab; tapping it opens the input field.
        click(R.id.act_main_btn_search);
        assertEquals(View.VISIBLE, main.findViewById(R.id.act_main_input_layout).getVisibility());
        ((EditText) main.findViewById(R.id.act_main_et_search)).setText("명동");
        AppHarness.idle(100);
        // Only titles containing the typed text remain, in their list order.
        assertEquals(Arrays.asList("명동교자", "명동 길거리 음식"), titles());
        ((EditText) main.findViewById(R.id.act_main_et_search)).setText("없는 이름");
        AppHarness.idle(100);
        // A text that no title contains leaves no rows.
        assertEquals(0, rows().getAdapter().getItemCount());

        click(R.id.act_main_btn_search);
        // Tapping search again hides the field and restores all six rows of menu 0.
        assertEquals(View.GONE, main.findViewById(R.id.act_main_input_layout).getVisibility());
        assertEquals(6, rows().getAdapter().getItemCount());
    }

    /** Category 1 takes the tour images, 0 the food images; any other opens the detail at once. */
    @Test
    public void openingARowFetchesTheImagesItsCategoryNamesThenOpensTheDetail() {
        openList();
        rows().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_container).performClick();
        // H101 gets two images from the food image API before its detail opens.
        ListItem food = detailItem(nextStarted(main));
        assertEquals("H101", food._itemId);
        assertEquals(Arrays.asList("/images/food/h101_a.png", "/images/food/h101_b.png"), food._imageList);

        click(R.id.frg_list_btn_next);
        rows().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_container).performClick();
        ListItem sight = detailItem(nextStarted(main));
        assertEquals("T001", sight._itemId);
        // The first row of menu 1 gets three images and carries _menuIndex 1.
        assertEquals(3, sight._imageList.size());
        assertEquals(1, sight._menuIndex);

        click(R.id.frg_list_btn_next);
        rows().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_container).performClick();
        // The culture row opens without an image fetch, so the intent is already there and the
        // wait is 0.
        ListItem culture = detailItem(AppHarness.waitFor(() -> org.robolectric.Shadows.shadowOf(main).getNextStartedActivity(), 0));
        assertEquals("C01", culture._itemId);
        assertEquals(Arrays.asList("/images/culture/c01.png"), culture._imageList);
    }

    /** An image API that answers an error, or a document of another shape, still lets the detail open. */
    @Test
    public void anImageApiErrorOrAnotherDocumentStillOpensTheDetail() {
        openList();
        // URL_HOST_SUB_FOOD is a static array shared by every test, so the path is saved here and
        // put back in finally.
        String morePath = Const.URL_HOST_SUB_FOOD[1];
        try {
            // The first path is unknown to the server; the second answers with a document of
            // another API.
            for (String path : new String[]{"api/no-such-path", "api/culture"}) {
                Const.URL_HOST_SUB_FOOD[1] = path;
                rows().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_container).performClick();
                assertEquals("H101", detailItem(nextStarted(main))._itemId);
            }
        } finally {
            Const.URL_HOST_SUB_FOOD[1] = morePath;
        }
    }

    /**
     * Asserts that the intent exists and targets DetailActivity, then returns the ListItem
     * serialized under the key AppUtil.moveToDetailIntent was given.
     */
    static ListItem detailItem(Intent intent) {
        assertNotNull("the detail screen was opened", intent);
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        return (ListItem) intent.getSerializableExtra("KEY_INTENT_DETAIL_LIST_ITEM");
    }
}
