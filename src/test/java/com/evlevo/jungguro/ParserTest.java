/*
 * Feeds hand-built answers straight to MainApplication's static parsers, with no server involved,
 * and checks the ListItem fields they fill. Each parser returns a Pair: first holds the parsed
 * items, and second is true when paging should stop. The int argument is the menu index. The tests
 * use 0 with the hot-place parser and 3 with the child parser, and they call parseJsonItem with 1,
 * 2 and 4, where 2 gets an XML answer. Robolectric supplies android.util.Pair, which plain JUnit
 * on the JVM cannot run.
 */
package com.evlevo.jungguro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.evlevo.jungguro.data.api.model.ListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainApplication's three parsers, on answers shaped as the menus' APIs give them. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {
    /**
     * Wraps an item array in a passing header (resultCode 00, resultMsg OK) under response.items,
     * the shape the JSON answers share.
     */
    private static String json(String items) {
        return "{\"response\":{\"header\":{\"resultCode\":\"00\",\"resultMsg\":\"OK\"},\"items\":" + items + "}}";
    }

    /**
     * Flattens each detail row to label=value:type, for example 주차=<i>불가</i>:HTML, so a whole
     * _detailList compares as one list.
     */
    private static List<String> rows(ListItem item) {
        List<String> rows = new ArrayList<>();
        for (Map<String, String> row : item._detailList) {
            rows.add(row.get(ListItem.KEY_LABEL) + "=" + row.get(ListItem.KEY_VALUE) + ":" + row.get(ListItem.KEY_TYPE));
        }
        return rows;
    }

    @Test
    public void aFailedResultCheckOrAnEmptyPageGivesNoItemsAndStopsPaging() {
        // The header has no resultCode and its message is SERVICE ERROR, yet an item is present;
        // the item must still be dropped.
        Pair<List<ListItem>, Boolean> failed = MainApplication.parseJsonItem(
                "{\"response\":{\"header\":{\"resultMsg\":\"SERVICE ERROR\"},\"items\":[{\"title\":\"x\"}]}}", 1);
        assertEquals(0, failed.first.size());
        assertTrue(failed.second);
        // A passing header over an empty item array also stops paging.
        Pair<List<ListItem>, Boolean> empty = MainApplication.parseJsonItem(json("[]"), 1);
        assertEquals(0, empty.first.size());
        assertTrue(empty.second);
        // The check ignores case: "ok" passes as "OK".
        Pair<List<ListItem>, Boolean> page = MainApplication.parseJsonItem(json("[{\"contentId\":\"T1\",\"title\":\"a\",\"imgDir\":\"d\",\"imgFile\":\"f.png\"}]")
                .replace("\"OK\"", "\"ok\""), 1);
        assertEquals(1, page.first.size());
        // A page that yields an item keeps paging going, so second is false.
        assertFalse(page.second);
    }

    /** An answer without the root, the result check or the item list: no items, and paging stops. */
    @Test
    public void answersMissingAKeyOfTheirPathGiveNoItemsAndStopPaging() {
        // In order: no response root; no header; a header without resultMsg and no items; and a
        // passing resultMsg with no items.
        List<String> answers = List.of("{\"error\":\"LIMITED\"}", "{\"response\":{\"items\":[{\"title\":\"x\"}]}}",
                "{\"response\":{\"header\":{\"resultCode\":\"00\"}}}", "{\"response\":{\"header\":{\"resultMsg\":\"OK\"}}}");
        for (String answer : answers) {
            // All three parsers must agree on each broken answer; passing the answer as the
            // assertion message names the one that failed.
            for (Pair<List<ListItem>, Boolean> parsed : List.of(MainApplication.parseJsonHotPlaceItem(answer, 0),
                    MainApplication.parseJsonItem(answer, 1), MainApplication.parseJsonChildItem(answer, 3))) {
                assertEquals(answer, 0, parsed.first.size());
                assertTrue(answer, parsed.second);
            }
        }
    }

    @Test
    public void sightsJoinTheImagePathTakeTheFirstImageAsThumbAndKeepMarkupOnlyInHtmlRows() {
        ListItem item = MainApplication.parseJsonItem(json("[{\"contentId\":\"T7\",\"title\":\"덕수궁\",\"summary\":\"<b>궁궐</b> 산책\","
                + "\"addr\":\"세종대로 99\",\"imgDir\":\"images/sight\",\"imgFile\":\"/t7.png\",\"mapY\":\"37.5\",\"mapX\":\"126.9\","
                + "\"overview\":\"<p>개요</p>\",\"usetime\":\"<b>09:00</b>\",\"infocenter\":\"\",\"parking\":\"<i>불가</i>\"}]"), 1).first.get(0);
        // The expected path is "/" + imgDir + imgFile, so images/sight and /t7.png give
        // /images/sight/t7.png.
        assertEquals(List.of("/images/sight/t7.png"), item._imageList);
        assertEquals("/images/sight/t7.png", item._thumb);
        // The summary loses its tags, so <b>궁궐</b> 산책 becomes 궁궐 산책.
        assertEquals("궁궐 산책", item._midTopIntro);
        // _cat holds the menu index passed in, as a string.
        assertEquals("1", item._cat);
        assertEquals("HTML", item._cntsType);
        // Only usetime and parking give detail rows. The empty infocenter gives none, usetime has
        // its tags stripped and is typed TEXT, and parking keeps its markup and is typed HTML.
        assertEquals(List.of("이용시간=09:00:TEXT", "주차=<i>불가</i>:HTML"), rows(item));
        // A record without the file part of its image path still gives its item.
        assertEquals("명동", MainApplication.parseJsonItem(json("[{\"contentId\":\"T8\",\"title\":\"명동\",\"imgDir\":\"images/sight\"}]"), 1)
                .first.get(0)._topTitle);
    }

    @Test
    public void xmlMenuIsReadLikeJsonDropsRowsMissingAFilterColumnAndTakesTheImageFromItsTag() {
        // The imgTag text is entity-escaped HTML. C2 has an empty address and no coordinates; C1
        // and C3 are complete.
        String xml = "<response><header><resultCode>00</resultCode><resultMsg>OK</resultMsg></header>"
                + "<item><facilityId>C1</facilityId><title>미술관</title><address>덕수궁길 61</address>"
                + "<imgTag>&lt;p&gt;&lt;img src=\"/images/c1.png\"&gt;&lt;/p&gt;</imgTag><lat>37.56</lat><lng>126.97</lng></item>"
                + "<item><facilityId>C2</facilityId><title>주소 없음</title><address></address>"
                + "<imgTag>&lt;img src=\"/images/c2.png\"&gt;</imgTag></item>"
                + "<item><facilityId>C3</facilityId><title>극장</title><address>정동길 43</address>"
                + "<imgTag>&lt;img src=\"/images/c3.png\"&gt;</imgTag></item></response>";
        List<ListItem> items = MainApplication.parseJsonItem(xml, 2).first;
        // Three records in, two out: C2, with its empty address, is dropped.
        assertEquals(2, items.size());
        assertEquals("C1", items.get(0)._itemId);
        // The src of the img element inside the decoded imgTag becomes the only image.
        assertEquals(List.of("/images/c1.png"), items.get(0)._imageList);
        assertEquals("37.56", items.get(0)._lat);
        assertEquals("C3", items.get(1)._itemId);
        // The second kept item is C3, and its _cat is 2, the menu index.
        assertEquals("2", items.get(1)._cat);
    }

    @Test
    public void hotPlaceGroupsPickListValuesNumberTheGroupsAndAddTheirTexts() {
        // Names, intros and addresses are two-element arrays. The second group has no
        // spot_IntroduceTitle, and its spot's image list is empty.
        String groups = "[{\"spot_Title\":[\"을지로\",\"Euljiro\"],\"spot_IntroduceTitle\":[\"골목\",\"Alley\"],\"sub_Data\":["
                + "{\"spot_Id\":\"H1\",\"spot_Name\":[\"면옥\",\"Myeonok\"],\"spot_Intro\":[\"<b>냉면</b>\",\"Noodles\"],"
                + "\"spot_Addr\":[\"충무로\",\"Chungmu-ro\"],\"spot_Images\":[\"/a.png\",\"/b.png\"],\"spot_Hours\":\"11:00\"}]},"
                + "{\"spot_Title\":[\"명동\",\"Myeongdong\"],\"sub_Data\":[{\"spot_Id\":\"H2\",\"spot_Name\":[\"교자\",\"Kyoja\"],\"spot_Images\":[]}]}]";
        List<ListItem> items = MainApplication.parseJsonHotPlaceItem(json(groups), 0).first;
        ListItem first = items.get(0);
        // The first element of each array is the one expected in the item.
        assertEquals("면옥", first._topTitle);
        assertEquals("냉면", first._midTopIntro);
        assertEquals("충무로", first._midBotAddr);
        assertEquals("충무로", first._addr);
        // The group's position counted from 1, a dot, then the group title: the first group 을지로
        // gives 1.을지로.
        assertEquals("1.을지로", first._botLeft);
        assertEquals(List.of("/a.png", "/b.png"), first._imageList);
        assertEquals("/a.png", first._thumb);
        // spot_Hours becomes the first row, followed by rows for the group's title and intro.
        assertEquals(List.of("영업시간=11:00:TEXT", "핫플레이스 명=을지로:TEXT", "핫플레이스 소개=골목:TEXT"), rows(first));
        ListItem second = items.get(1);
        assertEquals("2.명동", second._botLeft);
        // An empty spot_Images leaves the thumbnail as an empty string.
        assertEquals("", second._thumb);
    }

    @Test
    public void idsAreJoinedFromSeveralFieldsOrNumberedWhenMissing() {
        // The first layer holds two spots and the second holds one. Only the first spot has a
        // thumbUrl but no mapUrl, and only the second has a mapUrl but no thumbUrl.
        String layers = "[{\"layer_Title\":[\"정동길\",\"Jeongdong\"],\"spot_Data\":[{\"spot_Name\":[\"돌담길\",\"Wall\"],"
                + "\"thumbUrl\":\"/t1.png\",\"mapUrl\":\"\"},{\"spot_Name\":[\"배재\",\"Paichai\"],\"thumbUrl\":\"\",\"mapUrl\":\"/m2.png\"}]},"
                + "{\"layer_Title\":[\"남산\",\"Namsan\"],\"spot_Data\":[{\"spot_Name\":[\"숲길\",\"Forest\"],\"thumbUrl\":\"/t3.png\",\"mapUrl\":\"/m3.png\"}]}]";
        List<ListItem> roads = MainApplication.parseJsonChildItem(json(layers), 3).first;
        // None of the records carries an id, so all three are numbered 1 to 3 across both layers;
        // the third is checked through _orginId.
        assertEquals(List.of("1", "2", "3"), List.of(roads.get(0)._itemId, roads.get(1)._itemId, roads.get(2)._orginId));
        // The only spot of the second layer is labelled 1.남산, where the hot-place parser gives a
        // second group 2.
        assertEquals("1.남산", roads.get(2)._botLeft);
        assertEquals(List.of("/t1.png"), roads.get(0)._imageList);
        assertEquals("", roads.get(1)._thumb);
        // An empty thumbUrl leaves _thumb empty even when mapUrl gives the item an image; empty
        // urls are left out of _imageList.
        assertEquals(List.of("/m2.png"), roads.get(1)._imageList);
        assertEquals(List.of("/t3.png", "/m3.png"), roads.get(2)._imageList);

        List<ListItem> stays = MainApplication.parseJsonItem(json("[{\"areaCode\":\"11\",\"stayNo\":\"004\",\"stayName\":\"레지던스\","
                + "\"img1\":\"\",\"img2\":\"/s.png\"},{\"stayName\":\"이름만\"}]"), 4).first;
        // The id joins areaCode and stayNo: 11 and 004 give 11004. The thumbnail skips the empty
        // img1 and takes img2.
        assertEquals("11004", stays.get(0)._itemId);
        assertEquals("/s.png", stays.get(0)._thumb);
        // The second record has neither id field and is numbered 1.
        assertEquals("1", stays.get(1)._itemId);
    }
}
