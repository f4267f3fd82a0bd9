package com.evlevo.jungguro;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared constants: the native ads loaded for the lists, and the image APIs that add pictures to
 * an item before its detail opens.
 */
public class Const {
    /** Native ads loaded so far; MainApplication.bindDynamicAd spreads them through the lists. */
    public static List<NativeAd> ADMOB_NATIVE_AD_LIST = new ArrayList<>();
    /** The next ad of ADMOB_NATIVE_AD_LIST to insert; it wraps at ADMOB_NATIVE_MOVE_MAX_INDEX, the count loaded. */
    public static int ADMOB_NATIVE_MOVE_INDEX = 0;
    public static int ADMOB_NATIVE_MOVE_MAX_INDEX = 0;

    /** Image APIs on BuildConfig.url_host[0]; slot 1 of each _VALUE takes the item id. */
    public static final String[] URL_HOST_SUB_TOUR = {"api/image/tour", "api/image/tour-more"};
    public static final String[] URL_HOST_SUB_TOUR_PARAM = {"serviceKey", "id"};
    public static final String[] URL_HOST_SUB_TOUR_VALUE = {"jungguro-local-key", ""};
    public static final String[] URL_HOST_SUB_FOOD = {"api/image/food", "api/image/food-more"};
    public static final String[] URL_HOST_SUB_FOOD_PARAM = {"serviceKey", "id"};
    public static final String[] URL_HOST_SUB_FOOD_VALUE = {"jungguro-local-key", ""};
}
