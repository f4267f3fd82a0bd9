/*
 * Drives the map tab of a launched MainActivity through its markers. The fragment's private marker
 * list is read by reflection and checked after the default tab and again after switching to the
 * fourth tab. A tapped marker must show the item card and the shared info window, and tapping
 * either of them must open the same item's detail screen. Two smaller tests cover the my-location
 * button, which must mark a delivered position, and the info tab's text and its hidden search
 * button.
 */
package com.evlevo.jungguro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import com.evlevo.jungguro.data.api.model.ListItem;
import com.evlevo.jungguro.ui.MainActivity;
import com.evlevo.jungguro.ui.adapter.ItemViewHolder;
import com.evlevo.jungguro.ui.map.MapNaverFragment;
import com.google.android.material.tabs.TabLayout;
import com.naver.maps.map.overlay.InfoWindow;
import com.naver.maps.map.overlay.Marker;

import java.util.List;

import org.junit.Test;

public class MapTest extends AppTest {
    @SuppressWarnings("unchecked")
    private static List<Marker> markers(MapNaverFragment map) throws Exception {
        // Reads the private markerList field by reflection on every call, so each count sees
        // whatever list the fragment holds after the latest tab change.
        return (List<Marker>) AppHarness.get(map, "markerList");
    }

    @Test
    public void mapTabsPutAMarkerPerLocatedItemAndATapOpensTheItem() throws Exception {
        MainActivity main = launch();
        MapNaverFragment map = openTab(main, R.id.navigation_map);
        // Six markers are expected on the tab the map opens with, and the first must already be
        // attached to a map.
        assertEquals(6, markers(map).size());
        assertNotNull(markers(map).get(0).getMap());

        TabLayout tabs = main.findViewById(R.id.frg_map_tablay);
        assertEquals(4, tabs.getTabCount());
        // Index 3 is the last of the four tabs counted just above.
        tabs.getTabAt(3).select();
        // Gives the tab switch time to run before the markers are counted again.
        AppHarness.idle(100);
        // Stays: two of four have coordinates; the hot places' markers are gone from the map.
        assertEquals(2, markers(map).size());

        Marker marker = markers(map).get(0);
        marker.performClick();
        // Wraps the card layout shown under the map in the list's own view holder, so its title
        // and container can be read like a list row.
        ItemViewHolder card = new ItemViewHolder(main.findViewById(R.id.frg_lay_marker_item));
        assertEquals(View.VISIBLE, card.itemView.getVisibility());
        assertEquals("명동 게스트하우스", card.tvTopTitle.getText().toString());
        InfoWindow window = (InfoWindow) AppHarness.get(map, "commonInfoWindow");
        // The one shared info window must be shown on the same map as the marker that was tapped.
        assertSame(marker.getMap(), window.getMap());

        card.container.performClick();
        // The card tap must start a detail screen for item 11001; nextStarted takes that started
        // activity so the next one can be checked in turn.
        ListItem item = ListTest.detailItem(nextStarted(main));
        assertEquals("11001", item._itemId);
        window.performClick();
        // Tapping the info window must open the same item as the card.
        assertEquals("11001", ListTest.detailItem(nextStarted(main))._itemId);
    }

    @Test
    public void myLocationButtonMarksThePosition() throws Exception {
        MainActivity main = launch();
        MapNaverFragment map = openTab(main, R.id.navigation_map);
        // Location permission is granted before the button is pressed.
        grantLocation();
        main.findViewById(R.id.frg_map_btn_my_loc).performClick();
        // Hands a fix straight to the fragment's private locationCallback, as a location update
        // would.
        AppHarness.deliverLocation(map, "locationCallback", AppHarness.location(37.5640, 126.9900));
        Marker mine = (Marker) AppHarness.get(map, "myMarker");
        assertEquals(37.5640, mine.getPosition().latitude, 1e-9);
        assertNotNull(mine.getMap());
        // The same fix must also be stored in MainApplication.myLocation for the rest of the app.
        assertEquals(37.5640, MainApplication.myLocation.getLatitude(), 1e-9);
    }

    @Test
    public void infoTabShowsAboutTheApp() {
        MainActivity main = launch();
        openTab(main, R.id.navigation_info);
        TextView text = main.findViewById(R.id.frg_info_tv_desc);
        assertEquals(main.getString(R.string.info_text), text.getText().toString());
        // The search button in the main toolbar is hidden while the info tab is shown.
        assertEquals(View.GONE, main.findViewById(R.id.act_main_btn_search).getVisibility());
    }
}
