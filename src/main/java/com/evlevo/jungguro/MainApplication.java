/*
 * Loads every configured API response when the splash screen appears, turns each response into a
 * list of ListItem rows, and keeps those lists in a static table whose index is the response
 * position, also used as the "type". Parsing is driven by the BuildConfig string arrays read at
 * that same index: root key, result check, data path, field keys, image rules and detail columns.
 * A timer started on the splash screen polls two static flags, and it opens MainActivity only
 * after the data load and the dynamic ad load have both reported completion. Screens then read the
 * shared lists through static helpers that page, look up, sort, add ads and fill in distances from
 * the last location passed to applyLocation.
 */
package com.evlevo.jungguro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.naver.maps.map.NaverMapSdk;
import com.evlevo.jungguro.data.api.MainApiServiceImpl;
import com.evlevo.jungguro.data.api.model.ListItem;
import com.evlevo.jungguro.ui.MainActivity;
import com.evlevo.jungguro.ui.SplashActivity;
import com.evlevo.jungguro.util.AppUtil;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class MainApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks
{
	/**
	 * Log tag shared by every log call in this class, including the static parsers.
	 */
	private static final String TAG = "MainApplication";
	/**
	 * One Gson instance shared by all three parsers to turn a found JSON array into a list of
	 * maps.
	 */
	private static Gson gson = new Gson();
	/**
	 * Last location given to applyLocation, possibly null; setDistance reads it for every item.
	 */
	public static Location myLocation;
	public static boolean IS_DISTANCE_SHOW = false;

	/**
	 * Splash screen seen on the last resume, kept so a second resume of the same screen does not
	 * request the data again.
	 */
	private SplashActivity activity;
	/**
	 * Set by dynamicAdLoadComplete; nothing in this class resets it, so once true it stays true
	 * for the process.
	 */
	private static boolean IS_AD_LOAD_COMPLETE = false;
	/**
	 * Reset when a splash screen is created and set once the main request ends, with data or in
	 * failure; the splash timer waits on it.
	 */
	private static boolean IS_DATA_LOAD_COMPLETE = false;
	/**
	 * Outer index is the response position, which every parser and reader treats as the type;
	 * inner lists are handed out live, so callers that sort or add ads change this table.
	 */
	private static List<List<ListItem>> dataList = new ArrayList<List<ListItem>>();
	/**
	 * Current splash polling timer; replaced on each splash resume and cleared by the task once it
	 * moves on.
	 */
	private Timer timer;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Registering itself lets the onActivity callbacks below run for every activity, which
		// starts the splash timer and the data load.
		registerActivityLifecycleCallbacks(this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files before any other class of the app is touched.
		MultiDex.install(this);
	}

	/**
	 * Gson target type for a JSON array of objects; each element becomes a Map with String keys,
	 * which MapUtils then reads by key.
	 */
	private static final Type mapListToken = new TypeToken<List<Map<String, Object>>>() {}.getType();
	/**
	 * Sorts in place and drops ad rows first, because ad rows carry no data to compare; re-run
	 * bindDynamicAd afterwards if ads should come back.
	 */
	public static void sortItem(List<ListItem> sourceList, Comparator<ListItem> sorter)
	{
		List<ListItem> tempList = new ArrayList<>();

		for(ListItem item : sourceList){
			if(!item._isAdmobView) tempList.add(item);
		}

		/* 추가 정렬 로직 */
		Collections.sort(tempList, sorter);

		// The caller's list object is kept and refilled, so whoever holds a reference to it, such
		// as the shared table, sees the new order.
		sourceList.clear();
		sourceList.addAll(tempList);
	}

	/**
	 * Hands out the live shared table, not a copy.
	 */
	public static List<List<ListItem>> getItemAll()
	{
		return dataList;
	}

	/**
	 * Returns one page of the stored list for a type; nowPage counts from 1, so nowPage below 1
	 * gives a negative start index.
	 */
	public static List<ListItem> getCurrentItemList(int position, int nowPage, int pageRow)
	{
		List<ListItem> returnItemList = new ArrayList<>();
		List<ListItem> originItemList = getCurrentItemList(position);
		int originSize = originItemList.size();
		// Example: pageRow 10, nowPage 2 gives start 10 and end 19; with 15 items the end is
		// clipped to 14, so items 10 to 14 are returned.
		int pageStart = ((nowPage * pageRow) - pageRow);
		int pageEnd = ((nowPage * pageRow) - pageRow) + (pageRow - 1);

		if(pageEnd > originSize - 1) pageEnd = originSize - 1;

		Log.d(TAG, "getCurrentItemList: pageStart : " + pageStart + " pageEnd : " + pageEnd);
		// When the page starts past the end, say nowPage 3 with 15 items, the start is 20 and the
		// end is 14, so the loop does not run and the page is empty.
		for(int i = pageStart; i <= pageEnd; i++){
			returnItemList.add(originItemList.get(i));
		}
		return returnItemList;
	}

	/**
	 * Reads the marker entry for the type and expects two parts joined by a pipe.
	 */
	public static int getCodeTypeDrawable(Context context, int type){
		String image_marker = BuildConfig.image_marker[type];
		// The pipe is escaped because split takes a regular expression; "a|b" gives the two parts
		// "a" and "b".
		String[] split_marker = image_marker.split("\\|");
		for (String s : split_marker) {
			Log.d(TAG, "getCodeTypeDrawable: " + s);
		}
		// An entry that does not split into exactly two parts, with no pipe or with extra pipes,
		// falls back to the built-in tour marker.
		if(split_marker == null || split_marker.length != 2){
			return R.drawable.marker_tour;
		}else{
			Log.d(TAG, "getCodeTypeDrawable: " + image_marker);
			// The second part goes in as the second argument and the first part as the third, so
			// the order inside the configuration entry matters.
			return AppUtil.getResIdByFileName(context, split_marker[1], split_marker[0]);
		}
	}

	/* json 파싱후 리스트에 아이템 추가 */
	public  static Pair<List<ListItem>, Boolean> parseJsonItem(String jsonSrc, int type)
	{
		// Turns one response of the given type into items, using the BuildConfig arrays at index
		// type. The Boolean is true when the result check fails or the data path does not end in a
		// non-empty array, and when the root is missing or a JSON null, which yields no items.
		Boolean keyNull = false;
		// Items are collected here, and sourceListMap stays empty unless a non-empty array is
		// reached on the data path, so a failed check yields no items.
		List<ListItem> items = new ArrayList<>();
		List<Map<String, Object>> sourceListMap = new ArrayList<>();

		// XML responses are converted to a JSON string first, so the same key paths serve both
		// document kinds.
		if(BuildConfig.doc_type[type].equals("XML")){
			Log.d(TAG, "parseItem: sourceMapList xmlString : " + jsonSrc);
			jsonSrc = new XmlToJson.Builder(jsonSrc).build().toString();
		}

		// Every occurrence of that character is removed before parsing.
		String jsonString = jsonSrc.replace("¿","");
		Log.d(TAG, "parseItem: sourceMapList jsonString : " + jsonString);

		// Text that is not valid JSON makes Gson throw here, and nothing in this method catches
		// it.
		JsonElement sourceJsonEle = JsonParser.parseString(jsonString);
		Log.d(TAG, "parseItem: rootkey : " + BuildConfig.key_parse_root[type]);

		String rootKeyStr = BuildConfig.key_parse_root[type];

		JsonElement rootEle = sourceJsonEle;
		// An empty root key means the whole document is the root; otherwise the document must be a
		// JSON object or getAsJsonObject throws.
		if(!rootKeyStr.equals("")){  // 루트키가 있으면 루트 요소로 이동
			rootEle = sourceJsonEle.getAsJsonObject().get(rootKeyStr);
		}

		String resultKeyName = "";
		// All entries but the last form a key path from the root, and the last is the expected
		// value; "header,resultCode,00" walks root, header, resultCode and then compares that
		// value with "00".
		String[] keyList = BuildConfig.key_parse_result[type].split(",");

		if(rootEle != null && !rootEle.isJsonNull()) {
			JsonElement resultEle = rootEle.getAsJsonObject();
			// Descent stops at the first element that is not an object, and a missing key leaves
			// null, which the check below then fails.
			for (int i = 0; i < keyList.length - 1; i++) {
				resultKeyName = keyList[i];
				if (resultEle != null && resultEle.isJsonObject()) {
					resultEle = resultEle.getAsJsonObject().get(resultKeyName);
				}
			}

			/* 결과 키 값 검증 후 데이터 목록 파싱 */
			if (resultEle != null && resultEle.getAsString().equalsIgnoreCase(keyList[keyList.length - 1])) {
				// The data path starts again at the root, not at the result element.
				JsonElement dataEle = rootEle.getAsJsonObject();
				String[] keyParseDataList = BuildConfig.key_parse_data_list[type].split(",");
				Log.d(TAG, "onResponse keyParseDataList : " + Arrays.asList(keyParseDataList));
				for (int i = 0; i < keyParseDataList.length; i++) {
					String dataKeyName = keyParseDataList[i];
					if(dataKeyName.equals(""))
						keyNull = true;
					// Each key steps one level deeper and must name an object until the last one.
					// An array found at a step replaces sourceListMap. A missing key, a JSON null,
					// a non-array value, an empty array or an empty key sets keyNull, and keyNull
					// never returns to false once set.
					dataEle = dataEle.getAsJsonObject().get(dataKeyName);
					if(dataEle == null || dataEle.isJsonNull()) {
						keyNull = true;
					}else if(dataEle.isJsonArray()) {
						if(dataEle.getAsJsonArray().size() > 0){
							sourceListMap = gson.fromJson(dataEle.toString(), mapListToken);
							Log.d(TAG, "onResponse dataEle : " + dataEle.toString());
						}else{
							keyNull = true;
						}
					}else {
						keyNull = true;
					}
				}
			}else{
				keyNull = true;
			}

			// Fallback ids count up only across items that lack an id, giving "1", "2" and so on
			// in the order they are met.
			int verfiIdx = 1;
			for (Map<String, Object> sourceItem : sourceListMap) {
				// The required column check runs only when the list has two or more entries and
				// the first is not empty, so a single configured column turns the check off; with
				// "lat,lng" any item whose lat or lng is missing or empty is skipped.
				String[] validColumnArray = BuildConfig.key_valid_column_array[type].split(",");
				boolean isValid = true;
				if(validColumnArray.length > 1 && !validColumnArray[0].equals("")){
					for (String column : validColumnArray) {
						String value = MapUtils.getString(sourceItem, column, "");
						if(value == null || value.equals("")){
							isValid = false;
						}
					}
				}

				if(isValid){
					/* item_key_item_id */
					/* item_key_orgin_id */
					/* item_key_cat */
					/* item_key_topTitle */
					/* item_key_midTopIntro */
					/* item_key_midBotAddr */
					/* item_key_botLeft */
					/* item_key_botRight */
					/* item_key_image_thumb_list */
					/* item_key_lat */
					/* item_key_lng */

					String item_id = BuildConfig.item_key_item_id[type];
					String origin_id = BuildConfig.item_key_orgin_id[type];

					String item_id_parse = "";
					String origin_id_parse = "";
					// Several id keys are joined without a separator: keys "a,b" with values "12"
					// and "x" give the id "12x", and a missing key adds nothing.
					if(item_id.contains(",")){
						String[] split_item_id = item_id.split(",");
						for (String s : split_item_id) {
							item_id_parse += MapUtils.getString(sourceItem, s, "");
						}
					}else{
						item_id_parse = MapUtils.getString(sourceItem, item_id, "");
					}

					if(origin_id.contains(",")){
						String[] split_item_id = origin_id.split(",");
						for (String s : split_item_id) {
							origin_id_parse += MapUtils.getString(sourceItem, s, "");
						}
					}else{
						origin_id_parse = MapUtils.getString(sourceItem, origin_id, "");
					}

					// If either id is empty, both ids are replaced by the same running number, so
					// the two ids of such an item are always equal.
					if(item_id_parse.equals("") || origin_id_parse.equals("")){
						item_id_parse = verfiIdx+"";
						origin_id_parse = verfiIdx+"";
						verfiIdx++;
					}

					String item_key_cat = MapUtils.getString(sourceItem,  BuildConfig.item_key_cat[type], "");
					String item_key_topTitle = MapUtils.getString(sourceItem,  BuildConfig.item_key_topTitle[type], "");
					String item_key_midTopIntro = MapUtils.getString(sourceItem,  BuildConfig.item_key_midTopIntro[type], "");
					String item_key_midBotAddr = MapUtils.getString(sourceItem,  BuildConfig.item_key_midBotAddr[type], "");
					String item_key_botLeft = MapUtils.getString(sourceItem,  BuildConfig.item_key_botLeft[type], "");
					String item_key_botRight = MapUtils.getString(sourceItem,  BuildConfig.item_key_botRight[type], "");

					String item_key_lat = MapUtils.getString(sourceItem,  BuildConfig.item_key_lat[type], "");
					String item_key_lng = MapUtils.getString(sourceItem,  BuildConfig.item_key_lng[type], "");

					// An item with no category falls back to its type index as text, for example
					// "2".
					if(item_key_cat == null || item_key_cat.equals("")) {
						item_key_cat = String.valueOf(type);
					}

					// A single entry holding a pipe picks a mode after the pipe; any other value
					// is read as comma-separated keys, and only the non-empty values are kept.
					List<String> image_array_str = new ArrayList<>();
					String item_key_image_list = BuildConfig.item_key_image_list[type];
					String[] image_arr = item_key_image_list.split(",");
					// Modes: ARRAY copies a JSON array field as it is, HTMLIMAGE takes the src of
					// an img tag in the field, and BINDPATH joins several fields with "+" between
					// key names; any other mode adds no image.
					if(image_arr.length == 1 && image_arr[0].contains("|")){
						String[] split_image_arr = image_arr[0].split("\\|");
						if(split_image_arr[1].equals("ARRAY")) {
							Object imageItemJsonObject = MapUtils.getObject(sourceItem, split_image_arr[0]);
							if(imageItemJsonObject instanceof List){
								image_array_str.addAll((List) imageItemJsonObject);
							}
						}else if(split_image_arr[1].equals("HTMLIMAGE")) {
							image_array_str.add(AppUtil.getSrcFromImageTag(MapUtils.getString(sourceItem, split_image_arr[0])));
						}else if(split_image_arr[1].equals("BINDPATH")) {
							String[] split_path = split_image_arr[0].split("\\+");
							String resultStr = "";
							for (int j = 0; j < split_path.length; j++) {
								String pathItemstr = MapUtils.getString(sourceItem, split_path[j], "");
								// Each part gets one leading slash if it has none: values "img"
								// and "/x.jpg" become "/img/x.jpg". A missing part reads as "".
								if(!pathItemstr.startsWith("/")) pathItemstr = "/"+pathItemstr;
								resultStr += pathItemstr;
							}
							image_array_str.add(resultStr);
						}
					}else{
						for (String imgKey : image_arr) {
							String img_str = MapUtils.getString(sourceItem, imgKey, "");
							if(!img_str.equals("")){
								image_array_str.add(img_str);
							}
						}
					}

					String item_key_image_thumb_list = "";
					// A thumbnail key containing an underscore means use the first collected
					// image, or an empty string if none was found; otherwise it names the field to
					// read.
					if(BuildConfig.item_key_image_thumb_list[type].contains("_")){
						if(image_array_str.size() > 0) {
							item_key_image_thumb_list = image_array_str.get(0);
						}
					}else{
						item_key_image_thumb_list = MapUtils.getString(sourceItem, BuildConfig.item_key_image_thumb_list[type],"");
					}

					// When a field holds a JSON array, the element at api_value_index replaces the
					// text; with index 1, ["A","B"] gives "B", and a shorter array keeps the text
					// MapUtils built from the whole array.
					Object topTitleJsonObject = MapUtils.getObject(sourceItem, BuildConfig.item_key_topTitle[type], "");
					Object midTopIntroJsonObject = MapUtils.getObject(sourceItem, BuildConfig.item_key_midTopIntro[type], "");
					Object midBotAddrJsonObject = MapUtils.getObject(sourceItem, BuildConfig.item_key_midBotAddr[type], "");
					if(topTitleJsonObject instanceof List){
						List<Object> topTitleOject = (List) topTitleJsonObject;
						if(topTitleOject.size() > BuildConfig.api_value_index[type]){
							item_key_topTitle = (String) topTitleOject.get(BuildConfig.api_value_index[type]);
						}
					}

					if(midTopIntroJsonObject instanceof List){
						List<Object> midTopIntroObject = (List) midTopIntroJsonObject;
						if(midTopIntroObject.size() > BuildConfig.api_value_index[type]){
							item_key_midTopIntro = (String) midTopIntroObject.get(BuildConfig.api_value_index[type]);
						}
					}

					if(midBotAddrJsonObject instanceof List){
						List<Object> midBotAddrObject = (List) midBotAddrJsonObject;
						if(midBotAddrObject.size() > BuildConfig.api_value_index[type]){
							item_key_midBotAddr = (String) midBotAddrObject.get(BuildConfig.api_value_index[type]);
						}
					}

					// HTML is stripped from the intro only, after the array pick; the title and
					// the address keep their text as read.
					if(item_key_midTopIntro != null){
						item_key_midTopIntro = AppUtil.stripHtml(item_key_midTopIntro);
					}
					// The distance starts at 0; applyLocation fills it in later.
					ListItem item = new ListItem(type , item_id_parse , origin_id_parse , item_key_cat , item_key_topTitle, item_key_midTopIntro, item_key_midBotAddr , item_key_botLeft , item_key_botRight ,item_key_image_thumb_list , item_key_lat , item_key_lng , 0,image_array_str);

					String item_key_cnts_val = MapUtils.getString(sourceItem,  BuildConfig.item_key_cnts_val[type], "");
					String item_key_cnts_type = BuildConfig.item_key_cnts_type[type];
					String item_key_homepage = MapUtils.getString(sourceItem,  BuildConfig.item_key_homepage[type], "");
					String item_key_phoneNum = MapUtils.getString(sourceItem,  BuildConfig.item_key_phoneNum[type], "");
					String item_key_addr = MapUtils.getString(sourceItem,  BuildConfig.item_key_addr[type], "");

					// Content value and address follow the same array rule as the title fields
					// above.
					Object cnts_val_json = MapUtils.getObject(sourceItem, BuildConfig.item_key_cnts_val[type], "");
					Object addr_json = MapUtils.getObject(sourceItem, BuildConfig.item_key_addr[type], "");
					if(cnts_val_json instanceof List){
						List<Object> cntsValObject = (List) cnts_val_json;
						if(cntsValObject.size() > BuildConfig.api_value_index[type]){
							item_key_cnts_val = (String) cntsValObject.get(BuildConfig.api_value_index[type]);
						}
					}
					if(addr_json instanceof List){
						List<Object> addrObject = (List) addr_json;
						if(addrObject.size() > BuildConfig.api_value_index[type]){
							item_key_addr = (String) addrObject.get(BuildConfig.api_value_index[type]);
						}
					}

					item.initDetail(item_key_cnts_val, item_key_cnts_type, item_key_homepage, item_key_phoneNum, item_key_addr);

					// Keys, labels and types are read by the same index, so the label and type
					// lists need at least as many entries as the key list; keys "tel,web", labels
					// "Phone,Site" and types "TEXT,HTML" give two detail rows.
					String[] item_key_detailKeyList_arr = BuildConfig.item_key_detailKeyList[type].split(",");
					String[] item_key_detailLabelList_arr = BuildConfig.item_key_detailLabelList[type].split(",");
					String[] item_key_detailTypeList_arr = BuildConfig.item_key_detailTypeList[type].split(",");

					for(int index = 0; index < item_key_detailKeyList_arr.length; index++){
						String item_key_detailKey = item_key_detailKeyList_arr[index];
						String item_key_detailLabel = item_key_detailLabelList_arr[index];
						String item_key_detailValue = MapUtils.getString(sourceItem, item_key_detailKey, "");
						String item_key_detailType = item_key_detailTypeList_arr[index];

						// Markup is stripped unless the type is HTML; the array pick below runs
						// after this, so a value taken from an array keeps its markup.
						if(!item_key_detailType.equals("HTML")) {
							item_key_detailValue = AppUtil.stripHtml(item_key_detailValue);
						}
						Object item_key_detail_json = MapUtils.getObject(sourceItem, item_key_detailKey, "");
						if(item_key_detail_json instanceof List){
							List<Object> item_key_detail_json_object = (List) item_key_detail_json;
							if(item_key_detail_json_object.size() > BuildConfig.api_value_index[type]){
								item_key_detailValue = (String) item_key_detail_json_object.get(BuildConfig.api_value_index[type]);
							}
						}

						item.addDetailItem(item_key_detailLabel ,item_key_detailValue ,item_key_detailType);
					}
					items.add(item);
				}
			}
		} else {
			Log.d(TAG, "fail key_parse_root wrong or item not exist");
			keyNull = true;
		}

		return Pair.create(items, keyNull);
	}

	/* json 파싱후 리스트에 아이템 추가 */
	public  static Pair<List<ListItem>, Boolean> parseJsonChildItem(String jsonSrc, int type)
	{
		// Same fetch, check and field mapping as parseJsonItem, but every data entry is a group:
		// its layer_Title names the group and its spot_Data array holds the rows that become
		// items; an empty data array is accepted here without setting the flag.
		Boolean keyNull = false;
		List<ListItem> items = new ArrayList<>();
		List<Map<String, Object>> sourceListMap = new ArrayList<>();

		if(BuildConfig.doc_type[type].equals("XML")){
			Log.d(TAG, "parseItem: sourceMapList xmlString : " + jsonSrc);
			jsonSrc = new XmlToJson.Builder(jsonSrc).build().toString();
		}

		String jsonString = jsonSrc.replace("¿","");
		Log.d(TAG, "parseItem: sourceMapList jsonString : " + jsonString);

		JsonElement sourceJsonEle = JsonParser.parseString(jsonString);
		Log.d(TAG, "parseItem: rootkey : " + BuildConfig.key_parse_root[type]);

		String rootKeyStr = BuildConfig.key_parse_root[type];

		JsonElement rootEle = sourceJsonEle;
		if(!rootKeyStr.equals("")){  // 루트키가 있으면 루트 요소로 이동
			rootEle = sourceJsonEle.getAsJsonObject().get(rootKeyStr);
		}

		String resultKeyName = "";
		String[] keyList = BuildConfig.key_parse_result[type].split(",");

		if(rootEle != null && !rootEle.isJsonNull()) {
			JsonElement resultEle = rootEle.getAsJsonObject();
			for (int i = 0; i < keyList.length - 1; i++) {
				resultKeyName = keyList[i];
				if (resultEle != null && resultEle.isJsonObject()) {
					resultEle = resultEle.getAsJsonObject().get(resultKeyName);
				}
			}

			/* 결과 키 값 검증 후 데이터 목록 파싱 */
			if (resultEle != null && resultEle.getAsString().equalsIgnoreCase(keyList[keyList.length - 1])) {
				JsonElement dataEle = rootEle.getAsJsonObject();
				String[] keyParseDataList = BuildConfig.key_parse_data_list[type].split(",");
				Log.d(TAG, "onResponse keyParseDataList : " + Arrays.asList(keyParseDataList));
				for (int i = 0; i < keyParseDataList.length; i++) {
					String dataKeyName = keyParseDataList[i];
					if(dataKeyName.equals(""))
						keyNull = true;
					dataEle = dataEle.getAsJsonObject().get(dataKeyName);
					if(dataEle == null || dataEle.isJsonNull()) {
						keyNull = true;
					}else if(dataEle.isJsonArray()) {
						// Unlike parseJsonItem, an array is used even when it is empty, so an
						// empty list alone does not set keyNull.
						sourceListMap = gson.fromJson(dataEle.toString(), mapListToken);
						Log.d(TAG, "onResponse dataEle : " + dataEle.toString());
					}else {
						keyNull = true;
					}
				}
			}else{
				keyNull = true;
			}

			// Fallback ids run on across all groups, not per group.
			int verfiIdx = 1;
			for (Map<String, Object> sourceItem : sourceListMap) {

				// The layer title follows the same rule: text read as it is, or the element at
				// api_value_index when the field holds an array.
				String layerTitle = MapUtils.getString(sourceItem, "layer_Title", "");
				Object layer_Title_Json = MapUtils.getObject(sourceItem, "layer_Title", "");
				if(layer_Title_Json instanceof List){
					List<Object> layerTitleObject = (List) layer_Title_Json;
					if(layerTitleObject.size() > BuildConfig.api_value_index[type]){
						layerTitle = (String) layerTitleObject.get(BuildConfig.api_value_index[type]);
					}
				}

				// A group with no spot_Data field is skipped; the field must hold a list of
				// objects, since each entry is read as a map.
				List<Map<String, Object>> spot_Data = (List)MapUtils.getObject(sourceItem, "spot_Data");
				if(spot_Data != null){
					for (Map<String, Object> spot_item : spot_Data) {
						String[] validColumnArray = BuildConfig.key_valid_column_array[type].split(",");
						boolean isValid = true;
						if(validColumnArray.length > 1 && !validColumnArray[0].equals("")){
							for (String column : validColumnArray) {
								String value = MapUtils.getString(spot_item, column, "");
								if(value == null || value.equals("")){
									isValid = false;
								}
							}
						}

						if(isValid){
							/* item_key_item_id */
							/* item_key_orgin_id */
							/* item_key_cat */
							/* item_key_topTitle */
							/* item_key_midTopIntro */
							/* item_key_midBotAddr */
							/* item_key_botLeft */
							/* item_key_botRight */
							/* item_key_image_thumb_list */
							/* item_key_lat */
							/* item_key_lng */

							String item_id = BuildConfig.item_key_item_id[type];
							String origin_id = BuildConfig.item_key_orgin_id[type];

							String item_id_parse = "";
							String origin_id_parse = "";
							if(item_id.contains(",")){
								String[] split_item_id = item_id.split(",");
								for (String s : split_item_id) {
									item_id_parse += MapUtils.getString(spot_item, s, "");
								}
							}else{
								item_id_parse = MapUtils.getString(spot_item, item_id, "");
							}

							if(origin_id.contains(",")){
								String[] split_item_id = origin_id.split(",");
								for (String s : split_item_id) {
									origin_id_parse += MapUtils.getString(spot_item, s, "");
								}
							}else{
								origin_id_parse = MapUtils.getString(spot_item, origin_id, "");
							}

							if(item_id_parse.equals("") || origin_id_parse.equals("")){
								item_id_parse = verfiIdx+"";
								origin_id_parse = verfiIdx+"";
								verfiIdx++;
							}

							String item_key_cat = MapUtils.getString(spot_item,  BuildConfig.item_key_cat[type], "");
							String item_key_topTitle = MapUtils.getString(spot_item,  BuildConfig.item_key_topTitle[type], "");
							String item_key_midTopIntro = MapUtils.getString(spot_item,  BuildConfig.item_key_midTopIntro[type], "");
							String item_key_midBotAddr = MapUtils.getString(spot_item,  BuildConfig.item_key_midBotAddr[type], "");
							String item_key_botLeft = MapUtils.getString(spot_item,  BuildConfig.item_key_botLeft[type], "");
							String item_key_botRight = MapUtils.getString(spot_item,  BuildConfig.item_key_botRight[type], "");

							String item_key_lat = MapUtils.getString(spot_item,  BuildConfig.item_key_lat[type], "");
							String item_key_lng = MapUtils.getString(spot_item,  BuildConfig.item_key_lng[type], "");

							// The bottom-left text is always replaced by "1." plus the group
							// title, so a layer "Park" gives "1.Park" for every one of its rows.
							item_key_botLeft = "1."+layerTitle;

							if(item_key_cat == null || item_key_cat.equals("")) {
								item_key_cat = String.valueOf(type);
							}

							List<String> image_array_str = new ArrayList<>();
							String item_key_image_list = BuildConfig.item_key_image_list[type];
							String[] image_arr = item_key_image_list.split(",");
							if(image_arr.length == 1 && image_arr[0].contains("|")){
								String[] split_image_arr = image_arr[0].split("\\|");
								if(split_image_arr[1].equals("ARRAY")) {
									Object imageItemJsonObject = MapUtils.getObject(spot_item, split_image_arr[0]);
									if(imageItemJsonObject instanceof List){
										image_array_str.addAll((List) imageItemJsonObject);
									}
								}else if(split_image_arr[1].equals("HTMLIMAGE")) {
									image_array_str.add(AppUtil.getSrcFromImageTag(MapUtils.getString(spot_item, split_image_arr[0])));
								}else if(split_image_arr[1].equals("BINDPATH")) {
									String[] split_path = split_image_arr[0].split("\\+");
									String resultStr = "";
									for (int j = 0; j < split_path.length; j++) {
										String pathItemstr = MapUtils.getString(spot_item, split_path[j], "");
										if(!pathItemstr.startsWith("/")) pathItemstr = "/"+pathItemstr;
										resultStr += pathItemstr;
									}
									image_array_str.add(resultStr);
								}
							}else{
								for (String imgKey : image_arr) {
									String img_str = MapUtils.getString(spot_item, imgKey, "");
									if(!img_str.equals("")){
										image_array_str.add(img_str);
									}
								}
							}

							String item_key_image_thumb_list = "";
							if(BuildConfig.item_key_image_thumb_list[type].contains("_")){
								if(image_array_str.size() > 0) {
									item_key_image_thumb_list = image_array_str.get(0);
								}
							}else{
								item_key_image_thumb_list = MapUtils.getString(spot_item, BuildConfig.item_key_image_thumb_list[type],"");
							}

							Object topTitleJsonObject = MapUtils.getObject(spot_item, BuildConfig.item_key_topTitle[type], "");
							Object midTopIntroJsonObject = MapUtils.getObject(spot_item, BuildConfig.item_key_midTopIntro[type], "");
							Object midBotAddrJsonObject = MapUtils.getObject(spot_item, BuildConfig.item_key_midBotAddr[type], "");
							if(topTitleJsonObject instanceof List){
								List<Object> topTitleOject = (List) topTitleJsonObject;
								if(topTitleOject.size() > BuildConfig.api_value_index[type]){
									item_key_topTitle = (String) topTitleOject.get(BuildConfig.api_value_index[type]);
								}
							}

							if(midTopIntroJsonObject instanceof List){
								List<Object> midTopIntroObject = (List) midTopIntroJsonObject;
								if(midTopIntroObject.size() > BuildConfig.api_value_index[type]){
									item_key_midTopIntro = (String) midTopIntroObject.get(BuildConfig.api_value_index[type]);
								}
							}

							if(midBotAddrJsonObject instanceof List){
								List<Object> midBotAddrObject = (List) midBotAddrJsonObject;
								if(midBotAddrObject.size() > BuildConfig.api_value_index[type]){
									item_key_midBotAddr = (String) midBotAddrObject.get(BuildConfig.api_value_index[type]);
								}
							}

							if(item_key_midTopIntro != null){
								item_key_midTopIntro = AppUtil.stripHtml(item_key_midTopIntro);
							}

							ListItem item = new ListItem(type , item_id_parse , origin_id_parse , item_key_cat , item_key_topTitle, item_key_midTopIntro, item_key_midBotAddr , item_key_botLeft , item_key_botRight ,item_key_image_thumb_list , item_key_lat , item_key_lng , 0 , image_array_str);

							String item_key_cnts_val = MapUtils.getString(spot_item,  BuildConfig.item_key_cnts_val[type], "");
							String item_key_cnts_type = BuildConfig.item_key_cnts_type[type];
							String item_key_homepage = MapUtils.getString(spot_item,  BuildConfig.item_key_homepage[type], "");
							String item_key_phoneNum = MapUtils.getString(spot_item,  BuildConfig.item_key_phoneNum[type], "");
							String item_key_addr = MapUtils.getString(spot_item,  BuildConfig.item_key_addr[type], "");

							Object cnts_val_json = MapUtils.getObject(spot_item, BuildConfig.item_key_cnts_val[type], "");
							Object addr_json = MapUtils.getObject(spot_item, BuildConfig.item_key_addr[type], "");
							if(cnts_val_json instanceof List){
								List<Object> cntsValObject = (List) cnts_val_json;
								if(cntsValObject.size() > BuildConfig.api_value_index[type]){
									item_key_cnts_val = (String) cntsValObject.get(BuildConfig.api_value_index[type]);
								}
							}
							if(addr_json instanceof List){
								List<Object> addrObject = (List) addr_json;
								if(addrObject.size() > BuildConfig.api_value_index[type]){
									item_key_addr = (String) addrObject.get(BuildConfig.api_value_index[type]);
								}
							}

							item.initDetail(item_key_cnts_val, item_key_cnts_type, item_key_homepage, item_key_phoneNum, item_key_addr);

							String[] item_key_detailKeyList_arr = BuildConfig.item_key_detailKeyList[type].split(",");
							String[] item_key_detailLabelList_arr = BuildConfig.item_key_detailLabelList[type].split(",");
							String[] item_key_detailTypeList_arr = BuildConfig.item_key_detailTypeList[type].split(",");

							for(int index = 0; index < item_key_detailKeyList_arr.length; index++){
								String item_key_detailKey = item_key_detailKeyList_arr[index];
								String item_key_detailLabel = item_key_detailLabelList_arr[index];
								String item_key_detailValue = MapUtils.getString(spot_item, item_key_detailKey, "");
								String item_key_detailType = item_key_detailTypeList_arr[index];

								if(!item_key_detailType.equals("HTML")) {
									item_key_detailValue = AppUtil.stripHtml(item_key_detailValue);
								}
								Object item_key_detail_json = MapUtils.getObject(spot_item, item_key_detailKey, "");
								if(item_key_detail_json instanceof List){
									List<Object> item_key_detail_json_object = (List) item_key_detail_json;
									if(item_key_detail_json_object.size() > BuildConfig.api_value_index[type]){
										item_key_detailValue = (String) item_key_detail_json_object.get(BuildConfig.api_value_index[type]);
									}
								}

								item.addDetailItem(item_key_detailLabel ,item_key_detailValue ,item_key_detailType);
							}

							items.add(item);
						}
					}
				}
			}

		} else {
			Log.d(TAG, "fail key_parse_root wrong or item not exist");
			keyNull = true;
		}

		return Pair.create(items, keyNull);
	}

	/* json 파싱후 리스트에 아이템 추가 */
	public  static Pair<List<ListItem>, Boolean> parseJsonHotPlaceItem(String jsonSrc, int type)
	{
		// Same fetch and check as parseJsonItem for groups whose spot_Title, spot_IntroduceTitle
		// and spot_IntroduceText describe a place and whose sub_Data array holds the rows; each
		// row also gets three detail rows built from the group.
		Boolean keyNull = false;
		List<ListItem> items = new ArrayList<>();
		List<Map<String, Object>> sourceListMap = new ArrayList<>();

		if(BuildConfig.doc_type[type].equals("XML")){
			Log.d(TAG, "parseItem: sourceMapList xmlString : " + jsonSrc);
			jsonSrc = new XmlToJson.Builder(jsonSrc).build().toString();
		}

		String jsonString = jsonSrc.replace("¿","");
		Log.d(TAG, "parseItem: sourceMapList jsonString : " + jsonString);

		JsonElement sourceJsonEle = JsonParser.parseString(jsonString);
		Log.d(TAG, "parseItem: rootkey : " + BuildConfig.key_parse_root[type]);

		String rootKeyStr = BuildConfig.key_parse_root[type];

		JsonElement rootEle = sourceJsonEle;
		if(!rootKeyStr.equals("")){  // 루트키가 있으면 루트 요소로 이동
			rootEle = sourceJsonEle.getAsJsonObject().get(rootKeyStr);
		}

		String resultKeyName = "";
		String[] keyList = BuildConfig.key_parse_result[type].split(",");

		if(rootEle != null && !rootEle.isJsonNull()) {
			JsonElement resultEle = rootEle.getAsJsonObject();
			for (int i = 0; i < keyList.length - 1; i++) {
				resultKeyName = keyList[i];
				if (resultEle != null && resultEle.isJsonObject()) {
					resultEle = resultEle.getAsJsonObject().get(resultKeyName);
				}
			}

			/* 결과 키 값 검증 후 데이터 목록 파싱 */
			if (resultEle != null && resultEle.getAsString().equalsIgnoreCase(keyList[keyList.length - 1])) {
				JsonElement dataEle = rootEle.getAsJsonObject();
				String[] keyParseDataList = BuildConfig.key_parse_data_list[type].split(",");
				Log.d(TAG, "onResponse keyParseDataList : " + Arrays.asList(keyParseDataList));
				for (int i = 0; i < keyParseDataList.length; i++) {
					String dataKeyName = keyParseDataList[i];
					if(dataKeyName.equals(""))
						keyNull = true;
					dataEle = dataEle.getAsJsonObject().get(dataKeyName);
					if(dataEle == null || dataEle.isJsonNull()) {
						keyNull = true;
					}else if(dataEle.isJsonArray()) {
						sourceListMap = gson.fromJson(dataEle.toString(), mapListToken);
						Log.d(TAG, "onResponse dataEle : " + dataEle.toString());
					}else {
						keyNull = true;
					}
				}
			}else{
				keyNull = true;
			}
			// Group numbers go up only for groups that have sub_Data, so a group without rows does
			// not use up a number.
			int groupId = 1;
			int verfiIdx = 1;
			for (Map<String, Object> sourceItem : sourceListMap) {

				Object spot_Title_Object = MapUtils.getObject(sourceItem, "spot_Title", "");
				Object spot_IntroduceTitle_Object = MapUtils.getObject(sourceItem, "spot_IntroduceTitle", "");
				Object spot_IntroduceText_Object = MapUtils.getObject(sourceItem, "spot_IntroduceText", "");
				// Each pair is label and value; both stay null unless the field is an array long
				// enough for api_value_index.
				String[] spot_Title_Str = new String[]{null, null};
				String[] spot_IntroduceTitle_Str = new String[]{null, null};
				String[] spot_IntroduceText_Str = new String[]{null, null};

				if(spot_Title_Object instanceof List){
					List<Object> topTitleOject = (List) spot_Title_Object;
					if(topTitleOject.size() > BuildConfig.api_value_index[type]){
						// Only the element at api_value_index is kept, with a fixed label; a plain
						// text field leaves the pair null.
						String title = (String) topTitleOject.get(BuildConfig.api_value_index[type]);
						spot_Title_Str[0] = "핫플레이스 명";
						spot_Title_Str[1] = title;
					}
				}

				if(spot_IntroduceTitle_Object instanceof List){
					List<Object> topTitleOject = (List) spot_IntroduceTitle_Object;
					if(topTitleOject.size() > BuildConfig.api_value_index[type]){
						String title = (String) topTitleOject.get(BuildConfig.api_value_index[type]);
						spot_IntroduceTitle_Str[0] = "핫플레이스 소개";
						spot_IntroduceTitle_Str[1] = title;
					}
				}
				if(spot_IntroduceText_Object instanceof List){
					List<Object> topTitleOject = (List) spot_IntroduceText_Object;
					if(topTitleOject.size() > BuildConfig.api_value_index[type]){
						String title = (String) topTitleOject.get(BuildConfig.api_value_index[type]);
						spot_IntroduceText_Str[0] = "핫플레이스 설명";
						spot_IntroduceText_Str[1] = title;
					}
				}

				// The rows of a group come from sub_Data; a group without it adds no items.
				List<Map<String, Object>> spot_Data = (List)MapUtils.getObject(sourceItem, "sub_Data");
				if(spot_Data != null){
					for (Map<String, Object> spot_item : spot_Data) {
						String[] validColumnArray = BuildConfig.key_valid_column_array[type].split(",");
						boolean isValid = true;
						if(validColumnArray.length > 1 && !validColumnArray[0].equals("")){
							for (String column : validColumnArray) {
								String value = MapUtils.getString(spot_item, column, "");
								if(value == null || value.equals("")){
									isValid = false;
								}
							}
						}

						if(isValid){
							/* item_key_item_id */
							/* item_key_orgin_id */
							/* item_key_cat */
							/* item_key_topTitle */
							/* item_key_midTopIntro */
							/* item_key_midBotAddr */
							/* item_key_botLeft */
							/* item_key_botRight */
							/* item_key_image_thumb_list */
							/* item_key_lat */
							/* item_key_lng */

							String item_id = BuildConfig.item_key_item_id[type];
							String origin_id = BuildConfig.item_key_orgin_id[type];

							String item_id_parse = "";
							String origin_id_parse = "";
							if(item_id.contains(",")){
								String[] split_item_id = item_id.split(",");
								for (String s : split_item_id) {
									item_id_parse += MapUtils.getString(spot_item, s, "");
								}
							}else{
								item_id_parse = MapUtils.getString(spot_item, item_id, "");
							}

							if(origin_id.contains(",")){
								String[] split_item_id = origin_id.split(",");
								for (String s : split_item_id) {
									origin_id_parse += MapUtils.getString(spot_item, s, "");
								}
							}else{
								origin_id_parse = MapUtils.getString(spot_item, origin_id, "");
							}

							if(item_id_parse.equals("") || origin_id_parse.equals("")){
								item_id_parse = verfiIdx+"";
								origin_id_parse = verfiIdx+"";
								verfiIdx++;
							}

							String item_key_cat = MapUtils.getString(spot_item,  BuildConfig.item_key_cat[type], "");
							String item_key_topTitle = MapUtils.getString(spot_item,  BuildConfig.item_key_topTitle[type], "");
							String item_key_midTopIntro = MapUtils.getString(spot_item,  BuildConfig.item_key_midTopIntro[type], "");
							String item_key_midBotAddr = MapUtils.getString(spot_item,  BuildConfig.item_key_midBotAddr[type], "");
							String item_key_botLeft = MapUtils.getString(spot_item,  BuildConfig.item_key_botLeft[type], "");
							String item_key_botRight = MapUtils.getString(spot_item,  BuildConfig.item_key_botRight[type], "");

							String item_key_lat = MapUtils.getString(spot_item,  BuildConfig.item_key_lat[type], "");
							String item_key_lng = MapUtils.getString(spot_item,  BuildConfig.item_key_lng[type], "");

							// Gives the group number, a dot and the group title; the second group
							// with title "Market" gives "2.Market", and a missing title gives
							// "2.null".
							item_key_botLeft = groupId  + "." + spot_Title_Str[1];

							if(item_key_cat == null || item_key_cat.equals("")) {
								item_key_cat = String.valueOf(type);
							}

							List<String> image_array_str = new ArrayList<>();
							String item_key_image_list = BuildConfig.item_key_image_list[type];
							String[] image_arr = item_key_image_list.split(",");
							if(image_arr.length == 1 && image_arr[0].contains("|")){
								String[] split_image_arr = image_arr[0].split("\\|");
								if(split_image_arr[1].equals("ARRAY")) {
									Object imageItemJsonObject = MapUtils.getObject(spot_item, split_image_arr[0]);
									if(imageItemJsonObject instanceof List){
										image_array_str.addAll((List) imageItemJsonObject);
									}
								}else if(split_image_arr[1].equals("HTMLIMAGE")) {
									image_array_str.add(AppUtil.getSrcFromImageTag(MapUtils.getString(spot_item, split_image_arr[0])));
								}else if(split_image_arr[1].equals("BINDPATH")) {
									String[] split_path = split_image_arr[0].split("\\+");
									String resultStr = "";
									for (int j = 0; j < split_path.length; j++) {
										String pathItemstr = MapUtils.getString(spot_item, split_path[j], "");
										if(!pathItemstr.startsWith("/")) pathItemstr = "/"+pathItemstr;
										resultStr += pathItemstr;
									}
									image_array_str.add(resultStr);
								}
							}else{
								for (String imgKey : image_arr) {
									String img_str = MapUtils.getString(spot_item, imgKey, "");
									if(!img_str.equals("")){
										image_array_str.add(img_str);
									}
								}
							}

							String item_key_image_thumb_list = "";
							if(BuildConfig.item_key_image_thumb_list[type].contains("_")){
								if(image_array_str.size() > 0) {
									item_key_image_thumb_list = image_array_str.get(0);
								}
							}else{
								item_key_image_thumb_list = MapUtils.getString(spot_item, BuildConfig.item_key_image_thumb_list[type],"");
							}

							Object topTitleJsonObject = MapUtils.getObject(spot_item, BuildConfig.item_key_topTitle[type], "");
							Object midTopIntroJsonObject = MapUtils.getObject(spot_item, BuildConfig.item_key_midTopIntro[type], "");
							Object midBotAddrJsonObject = MapUtils.getObject(spot_item, BuildConfig.item_key_midBotAddr[type], "");
							if(topTitleJsonObject instanceof List){
								List<Object> topTitleOject = (List) topTitleJsonObject;
								if(topTitleOject.size() > BuildConfig.api_value_index[type]){
									item_key_topTitle = (String) topTitleOject.get(BuildConfig.api_value_index[type]);
								}
							}

							if(midTopIntroJsonObject instanceof List){
								List<Object> midTopIntroObject = (List) midTopIntroJsonObject;
								if(midTopIntroObject.size() > BuildConfig.api_value_index[type]){
									item_key_midTopIntro = (String) midTopIntroObject.get(BuildConfig.api_value_index[type]);
								}
							}

							if(midBotAddrJsonObject instanceof List){
								List<Object> midBotAddrObject = (List) midBotAddrJsonObject;
								if(midBotAddrObject.size() > BuildConfig.api_value_index[type]){
									item_key_midBotAddr = (String) midBotAddrObject.get(BuildConfig.api_value_index[type]);
								}
							}

							if(item_key_midTopIntro != null){
								item_key_midTopIntro = AppUtil.stripHtml(item_key_midTopIntro);
							}

							ListItem item = new ListItem(type , item_id_parse , origin_id_parse , item_key_cat , item_key_topTitle, item_key_midTopIntro, item_key_midBotAddr , item_key_botLeft , item_key_botRight ,item_key_image_thumb_list , item_key_lat , item_key_lng , 0 , image_array_str);

							String item_key_cnts_val = MapUtils.getString(spot_item,  BuildConfig.item_key_cnts_val[type], "");
							String item_key_cnts_type = BuildConfig.item_key_cnts_type[type];
							String item_key_homepage = MapUtils.getString(spot_item,  BuildConfig.item_key_homepage[type], "");
							String item_key_phoneNum = MapUtils.getString(spot_item,  BuildConfig.item_key_phoneNum[type], "");
							String item_key_addr = MapUtils.getString(spot_item,  BuildConfig.item_key_addr[type], "");

							Object cnts_val_json = MapUtils.getObject(spot_item, BuildConfig.item_key_cnts_val[type], "");
							Object addr_json = MapUtils.getObject(spot_item, BuildConfig.item_key_addr[type], "");
							if(cnts_val_json instanceof List){
								List<Object> cntsValObject = (List) cnts_val_json;
								if(cntsValObject.size() > BuildConfig.api_value_index[type]){
									item_key_cnts_val = (String) cntsValObject.get(BuildConfig.api_value_index[type]);
								}
							}
							if(addr_json instanceof List){
								List<Object> addrObject = (List) addr_json;
								if(addrObject.size() > BuildConfig.api_value_index[type]){
									item_key_addr = (String) addrObject.get(BuildConfig.api_value_index[type]);
								}
							}

							item.initDetail(item_key_cnts_val, item_key_cnts_type, item_key_homepage, item_key_phoneNum, item_key_addr);

							String[] item_key_detailKeyList_arr = BuildConfig.item_key_detailKeyList[type].split(",");
							String[] item_key_detailLabelList_arr = BuildConfig.item_key_detailLabelList[type].split(",");
							String[] item_key_detailTypeList_arr = BuildConfig.item_key_detailTypeList[type].split(",");

							for(int index = 0; index < item_key_detailKeyList_arr.length; index++){
								String item_key_detailKey = item_key_detailKeyList_arr[index];
								String item_key_detailLabel = item_key_detailLabelList_arr[index];
								String item_key_detailValue = MapUtils.getString(spot_item, item_key_detailKey, "");
								String item_key_detailType = item_key_detailTypeList_arr[index];

								if(!item_key_detailType.equals("HTML")) {
									item_key_detailValue = AppUtil.stripHtml(item_key_detailValue);
								}
								Object item_key_detail_json = MapUtils.getObject(spot_item, item_key_detailKey, "");
								if(item_key_detail_json instanceof List){
									List<Object> item_key_detail_json_object = (List) item_key_detail_json;
									if(item_key_detail_json_object.size() > BuildConfig.api_value_index[type]){
										item_key_detailValue = (String) item_key_detail_json_object.get(BuildConfig.api_value_index[type]);
									}
								}

								item.addDetailItem(item_key_detailLabel ,item_key_detailValue ,item_key_detailType);
							}

							// Added after the configured detail rows, in the order title, intro
							// title, intro text; label and value are null when the group field was
							// missing.
							item.addDetailItem(spot_Title_Str[0] ,spot_Title_Str[1] ,"TEXT");
							item.addDetailItem(spot_IntroduceTitle_Str[0] ,spot_IntroduceTitle_Str[1] ,"TEXT");
							item.addDetailItem(spot_IntroduceText_Str[0] ,spot_IntroduceText_Str[1] ,"TEXT");

							items.add(item);
						}
					}
					groupId++;
				}
			}

		} else {
			Log.d(TAG, "fail key_parse_root wrong or item not exist");
			keyNull = true;
		}

		return Pair.create(items, keyNull);
	}

	/* api 호출 시작 */
	public void getDataList()
	{
		// Clears earlier results first, because the parsed lists are appended in response order.
		dataList.clear();
		String[] url_hosts = BuildConfig.url_host;
		String[] api_param_names = BuildConfig.api_param;
		String[] api_param_values = BuildConfig.api_value;

		List<Map<String, Object>> params = new ArrayList<>();
		// One parameter map per host: names and values are split on commas and paired by position,
		// so "a,b" with "1,2" gives a=1 and b=2, and the value list must be at least as long as
		// the name list.
		for (int i = 0; i < url_hosts.length; i++) {
			String[] param_name_arr = api_param_names[i].split(",");
			String[] param_value_arr = api_param_values[i].split(",");
			Map<String, Object> paramMap = new HashMap<>();
			for (int j = 0; j < param_name_arr.length; j++) {
				paramMap.put(param_name_arr[j], param_value_arr[j]);
			}
			params.add(paramMap);
		}

		MainApiServiceImpl.getInstance(this).getResponse(BuildConfig.url_host, BuildConfig.api_path, params, new MainApiServiceImpl.RequestListener<List<String>>() {
			@Override
			public void onSuccess(List<String> result) {
				Log.d(TAG, "getResponse onSuccess: " + result);

				if(result != null) {
					// 결과 데이터 적용 작업
					int length = result.size();
					Log.d(TAG, "getResponse onSuccess item count: " + length);
					List<ListItem> itemList;

					// The position of each response is passed as its type, and only three
					// positions are special: 0 uses the hot place parser, 3 uses the group parser,
					// and every other position uses the plain parser.
					for (int i = 0; i < length; i++) {
						if(i == 0){
							itemList = parseJsonHotPlaceItem(result.get(i) , i).first;
						}else if(i == 3){
							itemList = parseJsonChildItem(result.get(i) , i).first;
						}else{
							itemList = parseJsonItem(result.get(i) , i).first;
						}

						// Only the item list is kept; the failure flag returned by the parser is
						// dropped, so a failed response becomes an empty or partial list at its
						// index.
						dataList.add(itemList);
						Log.d(TAG, "onSuccess itemList count :  " + itemList.size());
					}
					Log.d(TAG, "DATA COUNT : " + dataList.size());
					// Set here on a non-null result, and by onFail with every menu empty.
					IS_DATA_LOAD_COMPLETE = true;

					// Any one true entry in use_increase_data starts the extra paged requests
					// after the main load.
					boolean needIncreaseData = false;
					for (boolean b : BuildConfig.use_increase_data) {
						if(b){
							needIncreaseData = true;
							break;
						}
					}

					if(needIncreaseData){
						getIncrementalData();
					}
				}
			}

			@Override
			public void onFail(String errorMessage) {
				Log.d(TAG, "onFail: " + errorMessage);
				// Without the data every menu opens empty, so the splash still moves on.
				for (int i = 0; i < url_hosts.length; i++) dataList.add(new ArrayList<ListItem>());
				IS_DATA_LOAD_COMPLETE = true;
			}

			@Override
			public void onException(Throwable throwable) {
				Log.d(TAG, "onException: " + throwable);
				// Exceptions take the same path as failures, so the splash also moves on after an
				// error.
				onFail(String.valueOf(throwable));
			}
		});
	}

	/* api 호출 시작 */
	public void getSubDataList(String[] url_host, String[] api_path, String[] api_param_name, String[] api_param_value, final MainApiServiceImpl.RequestListener<List<String>> listener)
	{
		// Builds one map per path, and every map gets the same name and value pairs, paired by
		// position.
		List<Map<String, Object>> params = new ArrayList<>();
		for (int i = 0; i < api_path.length; i++) {
			Map<String, Object> paramMap = new HashMap<>();
			for (int j = 0; j < api_param_name.length; j++) {
				paramMap.put(api_param_name[j], api_param_value[j]);
			}
			params.add(paramMap);
		}

		// Results go to the caller's listener as they arrive; nothing is parsed or stored in the
		// shared table.
		MainApiServiceImpl.getInstance(this).getResponse(url_host, api_path, params, new MainApiServiceImpl.RequestListener<List<String>>() {
			@Override
			public void onSuccess(List<String> result) {
				Log.d(TAG, "getResponse onSuccess: " + result);
				// A null result is reported as a failure with a fixed message.
				if(result != null) {
					// 결과 데이터 적용 작업
					listener.onSuccess(result);
				}else{
					listener.onFail("결과 데이터가 없습니다.");
				}
			}

			@Override
			public void onFail(String errorMessage) {
				Log.d(TAG, "onFail: " + errorMessage);
				// The caller gets a fixed message; the original error text is only logged.
				listener.onFail("요청 실패");
			}

			@Override
			public void onException(Throwable throwable) {
				Log.d(TAG, "onException: " + throwable);
				listener.onFail("예외 발생");
			}
		});
	}


	/* api 호출 시작 파라미터 수정*/
	public void getIncrementalData()
	{
		List<String> urlList = new ArrayList<>();
		List<String> paramNameList = new ArrayList<>();
		List<String> pathNameList = new ArrayList<>();
		List<String> paramValueList = new ArrayList<>();
		// Collects host, parameters, path and values only for entries flagged in
		// use_increase_data, keeping their order.
		for (int i = 0; i < BuildConfig.use_increase_data.length; i++) {
			if(BuildConfig.use_increase_data[i]) {
				urlList.add(BuildConfig.url_host[i]);
				paramNameList.add(BuildConfig.api_param[i]);
				pathNameList.add(BuildConfig.api_path[i]);
				paramValueList.add(BuildConfig.api_value[i]);
			}
		}


		String[] urlArray = urlList.toArray(new String[urlList.size()]);
		String[] paramNameArray = paramNameList.toArray(new String[paramNameList.size()]);
		String[] pathNameArray = pathNameList.toArray(new String[pathNameList.size()]);
		String[] paramValueArray = paramValueList.toArray(new String[paramValueList.size()]);


		// All flagged entries write into one shared map, so a name used by two APIs keeps the
		// later value and both requests send it; with "page=1" and then "page=3", both send
		// page=3.
		Map<String, Object> params = new HashMap<>();
		for (int i = 0; i < urlArray.length; i++) {
			String[] paramNames = paramNameArray[i].split(",");
			String[] paramValue = paramValueArray[i].split(",");
			for (int j = 0; j < paramNames.length; j++) {
				params.put(paramNames[j], paramValue[j]);
			}
		}

		for (int i = 0; i < urlArray.length; i++) {
			// The last argument is the position in the filtered list, not the BuildConfig index;
			// flags false,true,true give 0 and 1 for entries 1 and 2.
			MainApiServiceImpl.getInstance(this).getIncrementalResponses(urlArray[i], pathNameArray[i], params, 2, 10, i);
		}
	}

	public static void applyLocation(Location location){
		// Stored even when null, so setDistance is only safe to run after a non-null location.
		myLocation = location;
		// Every loaded item gets its distance, so a sort by distance also orders rows not yet shown.
		if(location != null){
			for(List<ListItem> list : dataList) setDistance(list);
		}
	}

	/**
	 * Works out the distance for each item of one list from its stored coordinates to the current
	 * location.
	 */
	private static void setDistance(List<ListItem> list)
	{
		for(ListItem item : list){
			String mapX = item._lat;
			String mapY = item._lng;

			Log.d(TAG, "setDistance: mapX : " + mapX + " mapY : " + mapY);
			// Coordinates that do not parse, empty ones included, become 0.0 through NumberUtils,
			// so those items are measured from latitude 0, longitude 0.
			setItemDistance(NumberUtils.toDouble(mapX), NumberUtils.toDouble(mapY), myLocation.getLatitude(), myLocation.getLongitude(), item);
		}
	}

	/**
	 * Uses the Android distance calculation in meters between the two points, with the first pair
	 * taken as latitude and longitude.
	 */
	public static void setItemDistance(double mapx, double mapy, double mapx2, double mapy2, ListItem item){
		float[] calResult = new float[1];
		Location.distanceBetween(mapx, mapy, mapx2, mapy2, calResult);
		float dResult = calResult[0];
		float rKilometer = dResult / 1000.f;
		// The whole meters are stored for sorting; 1534.7 m gives 1534.
		item._distance = (int) dResult;
		// Text is set only for a distance above zero, as kilometers with two decimals (1534 m
		// gives "1.53km"); zero leaves any earlier text in place.
		if(rKilometer > 0){
			item._distanceStr = String.format(Locale.getDefault(), "%.2fkm", rKilometer);
		}
	}


	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		// 데이터 셋팅을 위한 listener
		if (activity instanceof SplashActivity) {
			// A new splash screen starts a new wait for data; the ad flag is left as it is.
			IS_DATA_LOAD_COMPLETE = false;
		}
		// Runs on every activity creation, not only the splash screen, so the map client is set
		// before any screen uses the map.
		initNaverMap();
	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {

		if(activity instanceof SplashActivity) {
			// The same splash screen resumed again has sent its data request already.
			boolean resumedAgain = activity == this.activity;
			this.activity = (SplashActivity) activity;
			// The first check runs 1.5 seconds after the resume and then every 100 ms until both
			// flags are true.
			int delay = 1500; // 1.5초 후 첫 실행
			int period = 100; // 0.1초마다 실행


			final TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					// 데이터 셋팅 , dynamic 광고 셋팅 완료 후 메인 이동
					if(IS_AD_LOAD_COMPLETE && IS_DATA_LOAD_COMPLETE) {
						Log.d(TAG, "============================================");
						Log.d(TAG, "============================================");
						Log.d(TAG, "IS_AD_LOAD_COMPLETE - IS_DATA_LOAD_COMPLETE ");
						Log.d(TAG, "============================================");
						Log.d(TAG, "============================================");

						// NEW_TASK is added because the start goes through the application
						// context, not the activity.
						startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						// The splash screen captured by this task is closed so Back does not
						// return to it.
						activity.finish();

						String action = "BR_DYNAMIC_AD_LOAD_COMPLETE";
						Intent broadcastIntent = new Intent(action);
						// Tells listeners in this process that the move to the main screen has
						// happened.
						LocalBroadcastManager.getInstance(MainApplication.this).sendBroadcast(broadcastIntent);

						// Stops this task from running again and clears the field, so the next
						// splash resume starts a fresh timer.
						cancel();
						MainApplication.this.timer = null;
					}
				}
			};
			// Each resume of the splash screen replaces the timer.
			if (timer != null) timer.cancel();
			timer = new Timer();
			timer.schedule(timerTask , delay, period);
			// Only a splash screen not seen before sends the request.
			if (!resumedAgain) getDataList();
		}
	}

	/**
	 * Called once the dynamic ads are ready; the splash timer moves on only when this flag and the
	 * data flag are both true.
	 */
	public static void dynamicAdLoadComplete() {
		Log.d(TAG, "===== IS_AD_LOAD_COMPLETE =====");
		IS_AD_LOAD_COMPLETE = true;
	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	// 타입에 따라 아이템 목록 호출
	public static List<ListItem> getCurrentItemList(int type)
	{
		// A type with no stored list gets a new empty list that is not kept, so changes made to it
		// are lost.
		if(dataList == null || dataList.size() <= type){
			return new ArrayList<>();
		}
		// Returns the stored list itself, so sorting it or adding ads changes the shared table.
		return dataList.get(type);
	}

	/**
	 * Searches the list for the type in order and returns the first item whose id equals Id, with
	 * true; Id must not be null.
	 */
	public static Pair<ListItem, Boolean> getCurrentItemByIdAndIndex(String Id, int type)
	{
		// Returned with false when nothing matches, so callers get a blank item and not null.
		ListItem resultItem = new ListItem();

		List<ListItem> originItemList = getCurrentItemList(type);
		for( ListItem item : originItemList){
			if(Id.equals(item._itemId)) {
				return Pair.create(item, true);
			}
		}

		return Pair.create(resultItem, false);
	}

	/* 동적광고 바인드 */
	public static void bindDynamicAd(List<ListItem> itemList)
	{
		int dataSize = itemList.size();

		// 입력받은 리스트를 copy
		List<ListItem> copiedList = new ArrayList<>(itemList);

		// With no loaded ads the list is left untouched.
		if(Const.ADMOB_NATIVE_AD_LIST != null && Const.ADMOB_NATIVE_AD_LIST.size() > 0) { // 동적 광고가 있는 경우
			// 모든 데이터 제거
			itemList.clear();
			for(int i = 0; i < dataSize; i++){
				// 아이템을 먼저 추가
				itemList.add(copiedList.get(i));
				// 8번째 아이템마다 광고 아이템 추가
				// 0번째 인덱스는 제외
				if ( i > 0 && i%8==0) {
					ListItem bannerItem = new ListItem();
					bannerItem._isAdmobView = true;
					// Takes ads round-robin from the shared list through a shared index, so
					// several lists that are bound one after another take turns with the same ads.
					bannerItem._admobTemplateView = Const.ADMOB_NATIVE_AD_LIST.get(Const.ADMOB_NATIVE_MOVE_INDEX++);
					itemList.add(bannerItem);
					// The shared index wraps to 0 at the configured maximum.
					if(Const.ADMOB_NATIVE_MOVE_INDEX == Const.ADMOB_NATIVE_MOVE_MAX_INDEX){
						Const.ADMOB_NATIVE_MOVE_INDEX = 0;
					}
				}
			}
		}
	}

	/**
	 * Registers the client id with the map SDK; this runs again on every activity creation.
	 */
	public void initNaverMap(){
		// 네이버 플랫폼에 애플리케이션 등록 - (필수)
		NaverMapSdk.getInstance(this).setClient(
				new NaverMapSdk.NaverCloudPlatformClient("YOUR_NAVER_CLIENT_ID"));
	}
 }
