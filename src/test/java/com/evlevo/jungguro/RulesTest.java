/*
 * Checks the rules MainApplication keeps for its static menu lists. It pages a menu through
 * ItemDataSourceFactory with native ads mixed in, clamps pages at a menu's end, and drops ads when
 * sorting. It also checks that a failed or erroring API call leaves the lists alone. The network
 * tests call MainApiServiceImpl and MainApiRequest against the host in BuildConfig.url_host[1].
 * They then poll with AppHarness.waitFor for a callback value or a Robolectric log line. The rest
 * checks the AppUtil text and pattern helpers and GeoUtil's UTM-K to degrees conversion.
 */
package com.evlevo.jungguro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.paging.PagedList;

import com.evlevo.jungguro.data.api.MainApiServiceImpl;
import com.evlevo.jungguro.data.api.model.ListItem;
import com.evlevo.jungguro.data.api.model.MainApiRequest;
import com.evlevo.jungguro.ui.adapter.ItemDataSourceFactory;
import com.evlevo.jungguro.util.AppUtil;
import com.evlevo.jungguro.util.GeoUtil;
import com.google.android.gms.ads.nativead.NativeAd;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class RulesTest extends AppTest {
    private static List<ListItem> menu(int size) {
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Rows with ids id0, id1 and so on, and blank or zero values elsewhere.
            items.add(new ListItem(0, "id" + i, "id" + i, "0", "title" + i, "", "", "", "", "", "0", "0", 0, new ArrayList<>()));
        }
        return items;
    }

    private static List<String> ids(List<ListItem> items) {
        List<String> ids = new ArrayList<>();
        // Ad rows show as AD, so where an ad lands can be compared as plain strings.
        for (ListItem item : items) ids.add(item._isAdmobView ? "AD" : item._itemId);
        return ids;
    }

    @Test
    public void pagedSourceGivesTheFirstTenRowsOfMenuZeroWithAdsWhereLoaded() {
        MainApplication.getItemAll().add(menu(12));
        // An empty anonymous NativeAd is enough to count as one loaded ad.
        Const.ADMOB_NATIVE_AD_LIST.add(new NativeAd() {
        });
        Const.ADMOB_NATIVE_MOVE_MAX_INDEX = 1;
        @SuppressWarnings("unchecked")
        PagedList<ListItem> page = new PagedList.Builder<Integer, ListItem>(new ItemDataSourceFactory(0).create(), 10)
                .setFetchExecutor(Runnable::run).setNotifyExecutor(Runnable::run).build();
        // With one ad loaded, the first page of 10 gives 11 rows, and the ad sits at position 9
        // between id8 and id9.
        assertEquals(List.of("id0", "id1", "id2", "id3", "id4", "id5", "id6", "id7", "id8", "AD", "id9"), ids(page));
        assertEquals(0, Const.ADMOB_NATIVE_MOVE_INDEX);

        Const.ADMOB_NATIVE_AD_LIST.clear();
        @SuppressWarnings("unchecked")
        PagedList<ListItem> plain = new PagedList.Builder<Integer, ListItem>(new ItemDataSourceFactory(0).create(), 10)
                .setFetchExecutor(Runnable::run).setNotifyExecutor(Runnable::run).build();
        // Without loaded ads the page holds exactly its size of 10.
        assertEquals(10, plain.size());
    }

    @Test
    public void pagesOfAMenuAreClampedToItsEnd() {
        MainApplication.getItemAll().add(menu(15));
        // Pages count from 1. Page 2 of size 10 is rows 10 to 19, cut at the menu's 15 rows to
        // id10 to id14. Page 3 would start at row 20, past the end, and is empty.
        assertEquals(List.of("id10", "id11", "id12", "id13", "id14"), ids(MainApplication.getCurrentItemList(0, 2, 10)));
        assertEquals(0, MainApplication.getCurrentItemList(0, 3, 10).size());
        // Menu 4 was never added here and gives an empty list.
        assertEquals(0, MainApplication.getCurrentItemList(4).size());
    }

    @Test
    public void sortingDropsAdRows() {
        List<ListItem> items = menu(3);
        ListItem ad = new ListItem();
        ad._isAdmobView = true;
        items.add(1, ad);
        // The comparator orders by id descending; the ad row inserted at index 1 must be gone
        // afterwards.
        MainApplication.sortItem(items, (a, b) -> b._itemId.compareTo(a._itemId));
        assertEquals(List.of("id2", "id1", "id0"), ids(items));
    }

    @Test
    public void aMissingServiceKeyLoadsNoRows() {
        Map<String, Object> params = new HashMap<>();
        // The request has no serviceKey, so its answer is expected to carry an error header and no
        // items.
        params.put("pageIndex", "1");
        AtomicReference<List<String>> answer = new AtomicReference<>();
        List<Map<String, Object>> paramList = new ArrayList<>();
        paramList.add(params);
        // The answer comes back as a list of bodies, and only the first is read below.
        MainApiServiceImpl.getInstance(AppHarness.app()).getResponse(new String[]{BuildConfig.url_host[1]}, new String[]{BuildConfig.api_path[1]},
                paramList, new MainApiServiceImpl.RequestListener<List<String>>() {
                    @Override
                    public void onSuccess(List<String> data) {
                        answer.set(data);
                    }

                    @Override
                    public void onFail(String errorMessage) {
                    }

                    @Override
                    public void onException(Throwable t) {
                    }
                });
        AppHarness.waitFor(answer::get, 5000);
        // parseJsonItem must turn that error answer into zero rows and a stop.
        assertEquals(0, MainApplication.parseJsonItem(answer.get().get(0), 1).first.size());
        assertTrue(MainApplication.parseJsonItem(answer.get().get(0), 1).second);
    }

    /** A later page that answers an error status ends the paging and leaves the menu as it was. */
    @Test
    public void aPageAnsweringAnErrorStatusEndsThePaging() {
        MainApplication.getItemAll().add(menu(1));
        // Menu 1 holds 10 rows before the failing page is asked for.
        MainApplication.getItemAll().add(menu(10));
        Map<String, Object> params = new HashMap<>();
        params.put("serviceKey", "k");
        // The path matches no API, so the request fails instead of bringing a page.
        MainApiServiceImpl.getInstance(AppHarness.app()).getIncrementalResponses(BuildConfig.url_host[1], "api/no-such-path", params, 2, 10, 1);
        // MainApiServiceImpl logs onFailure under its class name, and the test waits up to 5 s for
        // that line.
        assertTrue(AppHarness.waitFor(() -> ShadowLog.getLogsForTag(MainApiServiceImpl.class.toString()).stream().anyMatch(l -> l.msg.equals("onFailure")), 5000));
        // Menu 1 still holds its 10 rows after the failure.
        assertEquals(10, MainApplication.getCurrentItemList(1).size());
    }

    @Test
    public void getResultFetchesEachUrlAndLogsTheBodiesItGot() {
        // The first URL asks the sights API for one row. The second points at port 1 on localhost,
        // where the connection cannot be made.
        MainApiRequest.getInstance().getResult(List.of(BuildConfig.url_host[1] + "api/sights?serviceKey=k&numOfRows=1",
                "http://localhost:1/unreachable"));
        AppHarness.waitFor(() -> ShadowLog.getLogsForTag("MainApiRequest").stream().anyMatch(l -> l.msg.equals("onComplete")), 5000);
        List<String> bodies = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("MainApiRequest")) {
            if (log.msg.startsWith("onNext")) bodies.add(log.msg);
        }
        // Only the reachable URL gives an onNext body; the failed one adds none.
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0).contains("\"contentId\":\"T001\""));
    }

    @Test
    public void checkPatternTellsNumbersMailsAndPhoneNumbers() {
        // The pattern is given as a literal name with spaces around it, not through the constant,
        // and digits must still match.
        assertTrue(AppUtil.checkPattern(" PATTERN_NUM ", "12345"));
        assertFalse(AppUtil.checkPattern(AppUtil.PATTERN_NUM, "12a"));
        assertTrue(AppUtil.checkPattern(AppUtil.PATTERN_EMAIL, "guide.jung@seoul.example"));
        // An address whose domain has no dot is rejected.
        assertFalse(AppUtil.checkPattern(AppUtil.PATTERN_EMAIL, "guide@seoul"));
        assertTrue(AppUtil.checkPattern(AppUtil.PATTERN_TEL, "02-3396-4114"));
        assertFalse(AppUtil.checkPattern(AppUtil.PATTERN_TEL, "3396"));
        assertTrue(AppUtil.checkPattern(AppUtil.PATTERN_PHONE, "010-1234-5678"));
        // A mobile number must start with 01x, so 010 passes and 020 fails.
        assertFalse(AppUtil.checkPattern(AppUtil.PATTERN_PHONE, "020-1234-5678"));
    }

    @Test
    public void textHelpers() throws Exception {
        assertEquals("/images/c1.png", AppUtil.getSrcFromImageTag("<p><img src=\"/images/c1.png\" alt=\"미술관\"></p>"));
        assertEquals("명동 성당", AppUtil.stripHtml("<b>명동</b> 성당"));
        // replaceCharAll is private and is reached through reflection.
        Method replaceCharAll = AppUtil.class.getDeclaredMethod("replaceCharAll", String.class);
        replaceCharAll.setAccessible(true);
        // <br> becomes a newline and every other tag becomes a space, so 성당 <b>추천</b> turns into
        // 성당, two spaces, 추천, and a trailing space.
        assertEquals("명동\n성당  추천 ", replaceCharAll.invoke(null, "명동<br>성당 <b>추천</b>"));
        assertEquals("", AppUtil.getThumbnailImage(List.of("", "")));
        // The thumbnail is the first non-empty entry; an all-empty list gives an empty string.
        assertEquals("/b.png", AppUtil.getThumbnailImage(List.of("", "/b.png", "/c.png")));
    }

    @Test
    public void utmKOfSeoulCityHallConvertsBackToItsDegrees() {
        // UTM-K on the Bessel ellipsoid, projected forward by an independent calculation.
        double[] lngLat = GeoUtil.convertUTMkToWgs84(953906.6845, 1952037.2191);
        // The result is ordered longitude, then latitude.
        assertEquals(126.9780, lngLat[0], 1e-6);
        assertEquals(37.5665, lngLat[1], 1e-6);
        // UTM-K's false origin, 1,000,000 E and 2,000,000 N, must map back to the projection's
        // origin at 127.5°E, 38°N.
        double[] origin = GeoUtil.convertUTMkToWgs84(1000000, 2000000);
        assertEquals(127.5, origin[0], 1e-6);
        assertEquals(38.0, origin[1], 1e-6);
    }
}
