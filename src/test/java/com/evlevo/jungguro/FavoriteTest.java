/*
 * Checks the favourites tab: favourite records in the app database appear as rows of the loaded
 * menus they name, one menu per tab. The rows can be sorted by name or by distance and deleted
 * after a confirm dialog. The main, favor and dao fields are set by openFavourites or by the test
 * itself before any helper reads them. As in ListTest, rows are read from the adapter's current
 * list so the assertions see exactly what is shown.
 */
package com.evlevo.jungguro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevo.jungguro.data.api.model.ListItem;
import com.evlevo.jungguro.data.db.AppDatabase;
import com.evlevo.jungguro.data.db.Favorite;
import com.evlevo.jungguro.data.db.FavoriteDao;
import com.evlevo.jungguro.ui.MainActivity;
import com.evlevo.jungguro.ui.favor.FavoriteFragment;
import com.evlevo.jungguro.ui.favor.FavoriteViewModel;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FavoriteTest extends AppTest {
    private MainActivity main;
    private FavoriteFragment favor;
    private FavoriteDao dao;

    /**
     * Always stores H101 under category "0", plus each given id under "1", before opening the tab
     * so that its first load sees them. It then waits until the adapter holds at least one row.
     * With no ids, only menu 0 has a favourite.
     */
    private void openFavourites(String... sightIds) {
        main = launch();
        dao = AppDatabase.getDatabase(main).favoriteDao();
        dao.insert(new Favorite("H101", "0", "2026-01-01 10:00:00"));
        for (String id : sightIds) dao.insert(new Favorite(id, "1", "2026-01-01 11:00:00"));
        favor = openTab(main, R.id.navigation_favor);
        AppHarness.waitFor(() -> rows().getAdapter().getItemCount() > 0, 3000);
    }

    private RecyclerView rows() {
        return main.findViewById(R.id.frg_favor_rvview);
    }

    @SuppressWarnings("unchecked")
    private List<ListItem> shown() throws Exception {
        // The adapter's last submitted rows, read through AppHarness.get by field name.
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
    public void favouritesShowPerMenuAndSortByNameOrDistance() throws Exception {
        openFavourites("T001", "T003", "T019");
        // Tab 0 shows only the one menu 0 favourite, and the empty message stays hidden.
        assertEquals(List.of("을지로 노가리골목"), titles());
        assertEquals(View.GONE, main.findViewById(R.id.frg_favor_tv_no_item).getVisibility());
        click(R.id.frg_favor_btn_next);
        assertEquals(1, ((TabLayout) main.findViewById(R.id.frg_favor_tablay)).getSelectedTabPosition());
        assertEquals(List.of("명동성당", "덕수궁", "서울광장"), titles());

        // A late answer of the favourites keeps the selected tab's rows.
        @SuppressWarnings("unchecked")
        MutableLiveData<List<List<ListItem>>> favourites = (MutableLiveData<List<List<ListItem>>>)
                ((FavoriteViewModel) AppHarness.get(favor, "viewModel")).getFavorList();
        // Setting a copy of the current value fires the observer again, like a second answer
        // arriving. The rows must stay those of tab 1, not fall back to tab 0.
        favourites.setValue(new ArrayList<>(favourites.getValue()));
        assertEquals(List.of("명동성당", "덕수궁", "서울광장"), titles());

        click(R.id.frg_favor_btn_sort_name);
        // The first name tap sorts descending: 서울광장, 명동성당, 덕수궁 reverses their ascending order.
        assertEquals(List.of("서울광장", "명동성당", "덕수궁"), titles());

        grantLocation();
        click(R.id.frg_favor_btn_sort_dist);
        // At Deoksugung: the palace, then Seoul Plaza, then Myeongdong Cathedral.
        AppHarness.deliverLocation(AppHarness.get(favor, "locationFix"), "locationCallback", AppHarness.location(37.5658, 126.9751));
        AppHarness.idle(100);
        // Distance sorts ascending from the delivered fix.
        assertEquals(List.of("덕수궁", "서울광장", "명동성당"), titles());

        click(R.id.frg_favor_btn_next);
        // Tab 2 has no favourites, so it shows no rows and the no-item message is visible.
        assertEquals(0, rows().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frg_favor_tv_no_item).getVisibility());
    }

    /** Favourites with the same name or the same distance keep their order each time they are sorted. */
    @Test
    public void favouritesThatTieKeepTheirOrderWhenSortedAgain() throws Exception {
        main = launch();
        // TWIN copies row 0 of menu 0 (H101) with the same name and coordinates, so it ties with
        // H101 under both sorts.
        addTwin(0, 0, "TWIN");
        dao = AppDatabase.getDatabase(main).favoriteDao();
        dao.insert(new Favorite("H101", "0", "2026-01-01 10:00:00"));
        dao.insert(new Favorite("TWIN", "0", "2026-01-01 10:00:00"));
        favor = openTab(main, R.id.navigation_favor);
        AppHarness.waitFor(() -> rows().getAdapter().getItemCount() > 0, 3000);
        // Two taps take the name sort through descending and back to ascending before the
        // stability check taps twice more.
        click(R.id.frg_favor_btn_sort_name);
        click(R.id.frg_favor_btn_sort_name);
        assertTwoTapsKeepTheOrder(main, R.id.frg_favor_btn_sort_name, this::ids);

        grantLocation();
        click(R.id.frg_favor_btn_sort_dist);
        AppHarness.deliverLocation(AppHarness.get(favor, "locationFix"), "locationCallback", AppHarness.location(37.5658, 126.9751));
        assertTwoTapsKeepTheOrder(main, R.id.frg_favor_btn_sort_dist, this::ids);
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFavourite() throws Exception {
        // With no ids, tab 0 holds only H101.
        openFavourites();
        View row = rows().findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.cell_lay_del).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only closes the dialog; the row stays.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle(100);
        assertEquals(1, rows().getAdapter().getItemCount());

        // The same row view is clicked again, since the cancel left it in place.
        row.findViewById(R.id.cell_lay_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(100);
        assertEquals(0, rows().getAdapter().getItemCount());
        // The adapter drops the row at once; the database delete is awaited.
        assertTrue(AppHarness.waitFor(() -> dao.get("H101", "0") == 0, 3000));
    }
}
