package com.evlevo.jungguro;

/**
 * The build settings that Gradle would generate: one array entry per menu for every field the
 * app reads. url_host points at the stub API server on this machine (see stubs/README in the
 * project README).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.evlevo.jungguro";

    /** The stub API server: this machine, one port. */
    private static final String HOST = "http://localhost:18731/";
    private static final String IMAGE_HOST = "http://localhost:18731";
    private static final String SERVICE_KEY = "jungguro-local-key";

    public static final String[] title_menu = {"핫플레이스", "관광명소", "문화시설", "테마길", "숙박"};
    public static final String[] url_host = {HOST, HOST, HOST, HOST, HOST};
    public static final String[] api_path = {"api/hotplace", "api/sights", "api/culture", "api/themeroad", "api/stays"};
    public static final String[] api_param = {
            "serviceKey,pageIndex,numOfRows", "serviceKey,pageIndex,numOfRows", "serviceKey,pageIndex,numOfRows",
            "serviceKey,pageIndex,numOfRows", "serviceKey,pageIndex,numOfRows"};
    public static final String[] api_value = {
            SERVICE_KEY + ",1,10", SERVICE_KEY + ",1,10", SERVICE_KEY + ",1,50", SERVICE_KEY + ",1,50", SERVICE_KEY + ",1,50"};
    public static final String[] doc_type = {"JSON", "JSON", "XML", "JSON", "JSON"};

    public static final String[] key_parse_root = {"response", "response", "response", "response", "response"};
    public static final String[] key_parse_result = {
            "header,resultMsg,OK", "header,resultMsg,OK", "header,resultMsg,OK", "header,resultMsg,OK", "header,resultMsg,OK"};
    public static final String[] key_parse_data_list = {"items", "items", "item", "items", "items"};
    public static final String[] key_valid_column_array = {"", "", "title,address", "", ""};

    public static final String[] item_key_item_id = {"spot_Id", "contentId", "facilityId", "", "areaCode,stayNo"};
    public static final String[] item_key_orgin_id = {"spot_Id", "contentId", "facilityId", "", "areaCode,stayNo"};
    public static final String[] item_key_cat = {"", "", "", "", ""};
    public static final String[] item_key_topTitle = {"spot_Name", "title", "title", "spot_Name", "stayName"};
    public static final String[] item_key_midTopIntro = {"spot_Intro", "summary", "intro", "spot_Intro", "intro"};
    public static final String[] item_key_midBotAddr = {"spot_Addr", "addr", "address", "spot_Addr", "addr"};
    public static final String[] item_key_botLeft = {"", "areaName", "genre", "", "stayType"};
    public static final String[] item_key_botRight = {"spot_Kind", "theme", "fee", "spot_Length", "price"};
    public static final String[] item_key_image_list = {"spot_Images|ARRAY", "imgDir+imgFile|BINDPATH", "imgTag|HTMLIMAGE", "thumbUrl,mapUrl", "img1,img2"};
    public static final String[] item_key_image_thumb_list = {"_", "_", "_", "thumbUrl", "_"};
    public static final String[] item_key_image_host = {IMAGE_HOST, IMAGE_HOST, IMAGE_HOST, IMAGE_HOST, IMAGE_HOST};
    public static final String[] item_key_lat = {"lat", "mapY", "lat", "lat", "lat"};
    public static final String[] item_key_lng = {"lng", "mapX", "lng", "lng", "lng"};

    public static final String[] item_key_cnts_val = {"spot_Desc", "overview", "intro", "spot_Desc", "intro"};
    public static final String[] item_key_cnts_type = {"TEXT", "HTML", "TEXT", "TEXT", "TEXT"};
    public static final String[] item_key_homepage = {"homepage", "homepage", "homepage", "", "homepage"};
    public static final String[] item_key_phoneNum = {"tel", "tel", "tel", "", "tel"};
    public static final String[] item_key_addr = {"spot_Addr", "addr", "address", "spot_Addr", "addr"};
    public static final String[] item_key_detailKeyList = {"spot_Hours,spot_Menu", "usetime,infocenter,parking", "hours,fee", "spot_Course", "checkIn,checkOut,rooms"};
    public static final String[] item_key_detailLabelList = {"영업시간,대표메뉴", "이용시간,문의,주차", "운영시간,요금", "코스", "체크인,체크아웃,객실"};
    public static final String[] item_key_detailTypeList = {"TEXT,TEXT", "TEXT,TEXT,HTML", "TEXT,TEXT", "TEXT", "TEXT,TEXT,HTML"};
    public static final int[] api_value_index = {0, 0, 0, 0, 0};

    public static final String[] image_marker = {"drawable|marker_food", "drawable|marker_sight", "drawable|marker_culture", "drawable|marker_road", "drawable|marker_stay"};
    public static final String[] path_default_image = {"", "drawable,default_image", "", "", "drawable,default_image"};
    public static final boolean[] use_increase_data = {true, true, false, false, false};
    public static final boolean[] use_map_api = {true, true, false, true, true};
    public static final String[] array_test_device = {};
}
