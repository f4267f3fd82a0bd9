/*
 * Hosts the bottom-navigation tabs, a search field whose text is sent out by local broadcast, and
 * the route into the detail screen. moveDetailActivity stores the chosen item in currentItem and
 * shows the interstitial ad first when one is ready. Then, for food or heritage items, it fetches
 * extra image URLs before opening DetailActivity, while other categories open directly. The
 * ad-complete callback runs the same dispatch on currentItem, so that field must be set before the
 * ad is shown. On every resume the activity checks the static deep-link id and index that
 * SplashActivity writes.
 */
package com.evlevo.jungguro.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.evlevo.jungguro.BuildConfig;
import com.evlevo.jungguro.Const;
import com.evlevo.jungguro.MainApplication;
import com.evlevo.jungguro.R;
import com.evlevo.jungguro.data.api.MainApiServiceImpl;
import com.evlevo.jungguro.data.api.model.ListItem;
import com.evlevo.jungguro.ui.custom.AdmobAdActivity;
import com.evlevo.jungguro.util.AppUtil;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public class MainActivity extends AdmobAdActivity implements View.OnClickListener, NavController.OnDestinationChangedListener {

    private String TAG = MainActivity.class.getSimpleName();

    /**
     * Shared across activities: a non-empty id together with an index above -1 marks a pending
     * deep link. checkDeepLink resets them to "" and -1 once the item is opened.
     */
    public static String DEEPLINK_ITEM_ID = "";
    public static int DEEPLINK_INDEX = -1;

    private AppCompatImageButton act_main_btn_search;
    private TextInputLayout act_main_input_layout;
    private TextInputEditText act_main_et_search;

    /**
     * Category codes compared against ListItem._cat to choose which sub-data endpoint supplies the
     * item's images.
     */
    private final String CATEGORY_FOOD = "0" ;
    private final String CATEGORY_HERITAGE = "1" ;

    private ListItem currentItem;
    /**
     * Set by the load callbacks below. moveDetailActivity shows the ad only when the ad is
     * non-null and this flag is true.
     */
    private InterstitialAd fullAd;
    private boolean isFullAdInited;

    private final AdCompleteListener fullAdListener = new AdCompleteListener() {
        @Override
        public void onFullAdShowComplete() {
            Log.d("FULL_AD", "onFullAdShowComplete");
            // Runs after the ad closes and reads currentItem as moveDetailActivity left it, so the
            // item tapped before the ad is the one opened.
            if(currentItem._cat.equals(CATEGORY_HERITAGE)){
                imageAdditionalItem(Const.URL_HOST_SUB_TOUR, Const.URL_HOST_SUB_TOUR_PARAM, Const.URL_HOST_SUB_TOUR_VALUE);
            }else if(currentItem._cat.equals(CATEGORY_FOOD)){
                imageAdditionalItem(Const.URL_HOST_SUB_FOOD, Const.URL_HOST_SUB_FOOD_PARAM, Const.URL_HOST_SUB_FOOD_VALUE);
            }else{
                AppUtil.moveToDetailIntent(MainActivity.this, currentItem, "KEY_INTENT_DETAIL_LIST_ITEM", DetailActivity.class);
            }
        }
        @Override
        public void onFullAdLoadOk(InterstitialAd ad, boolean isInited) {
            Log.d("FULL_AD", "onFullAdLoadOk");
            fullAd = ad;
            isFullAdInited = isInited;
        }
        @Override
        public void onFullAdLoadFail(boolean isInited) {
            Log.d("FULL_AD", "onFullAdLoadFail");
            isFullAdInited = isInited;
        }
    };
    /**
     * Fetches the item's images from a sub-data service and then opens DetailActivity. Success,
     * failure and exception all end in moveToDetailIntent, so the detail screen opens either way,
     * with _imageList filled only when a response parses.
     */
    private void imageAdditionalItem(String[] url_host, String[] url_param, String[] url_value) {
        Log.d(TAG, "imageAdditionalItem item : " + currentItem);
        MainApplication app = (MainApplication) getApplication();
        // Overwrites slot 1 of the passed-in value array in place with the item id, so the
        // caller's array holds this item's id afterwards.
        url_value[1] = currentItem._itemId;

        app.getSubDataList(new String[]{BuildConfig.url_host[0], BuildConfig.url_host[0]}, url_host, url_param, url_value, new MainApiServiceImpl.RequestListener<List<String>>(){
            @Override
            public void onSuccess(List<String> responseStr) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Map<String, Object>>>() {}.getType();
                Log.d(TAG, "detail data onSuccess: " + responseStr);
                // Each response is XML. It is turned into JSON and read from its rfcOpenApi root,
                // and a response without that root is skipped.
                for (String response : responseStr) {
                    XmlToJson xmlToJson = new XmlToJson.Builder(response).build();
                    String jsonString = xmlToJson.toString();
                    Log.d(TAG, "jsonString: " + jsonString);
                    JsonElement xmlJsonEl = JsonParser.parseString(jsonString).getAsJsonObject().get("rfcOpenApi");
                    String[] keyCheckSuccess = "header,resultMsg,success".split(",");
                    if (xmlJsonEl != null && !xmlJsonEl.isJsonNull()) {
                        JsonElement retJsonEl = xmlJsonEl.getAsJsonObject();
                        // Walk the key path; the last entry is the expected success value
                        for (int i = 0; i < keyCheckSuccess.length-1; i++) {
                            String key = keyCheckSuccess[i];
                            if (retJsonEl != null && retJsonEl.isJsonObject()) {
                                retJsonEl = retJsonEl.getAsJsonObject().get(key);
                            }
                        }
                        // A response whose header message is not success is skipped, and images
                        // from an earlier response stay in place.
                        if (retJsonEl != null && retJsonEl.getAsString().equals(keyCheckSuccess[keyCheckSuccess.length-1])) {
                            retJsonEl = xmlJsonEl.getAsJsonObject();
                            // Images sit at body.data.list. The walk stops going deeper when a
                            // step is missing or is not an object, and only a JSON array at the
                            // end is used. Any other shape leaves _imageList unchanged.
                            String[] keyParseDataList = "body,data,list".split(",");
                            Log.d(TAG, "onResponse keyParseDataList : " + Arrays.asList(keyParseDataList));
                            for (String key : keyParseDataList) {
                                if (retJsonEl != null && !retJsonEl.isJsonNull() && retJsonEl.isJsonObject()) {
                                    retJsonEl = retJsonEl.getAsJsonObject().get(key);
                                }
                            }
                            if (retJsonEl != null && !retJsonEl.isJsonNull() && retJsonEl.isJsonArray()) {
                                List<Map<String, Object>> imageListMap = gson.fromJson(retJsonEl.toString(), listType);
                                Log.d(TAG, "onResponse imageListMap : " + imageListMap);
                                // The list is replaced for each response that parses, so the last
                                // one wins. For example, with two responses that both hold a list,
                                // the second one's URLs replace the first's.
                                currentItem._imageList = new ArrayList<String>();
                                for (Map<String, Object> map : imageListMap) {
                                    // An entry without fileUrl still adds an item, holding the
                                    // default value, so the positions in the list match the
                                    // response entries.
                                    String imageUrl = MapUtils.getString(map, "fileUrl","");
                                    currentItem._imageList.add(imageUrl);
                                    Log.d(TAG, "onResponse imageListMap imageUrl : " + imageUrl);
                                }
                            }
                        }
                    }
                }
                AppUtil.moveToDetailIntent(MainActivity.this, currentItem, "KEY_INTENT_DETAIL_LIST_ITEM", DetailActivity.class);
            }
            @Override
            public void onFail(String message) {
                Log.d(TAG, "detail data onFail: " + message);
                AppUtil.moveToDetailIntent(MainActivity.this, currentItem, "KEY_INTENT_DETAIL_LIST_ITEM", DetailActivity.class);
            }

            @Override
            public void onException(Throwable t) {
                Log.d(TAG, "detail data onException: " + t);
                AppUtil.moveToDetailIntent(MainActivity.this, currentItem, "KEY_INTENT_DETAIL_LIST_ITEM", DetailActivity.class);
            }
        });
    }

    /**
     * Registers the banner and the full-screen ad listener, then wires up the search and
     * navigation views. The search button's tag starts as false, meaning the field is closed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        super.setAdmobBottomBanner(findViewById(R.id.act_main_bot_banner));
        super.setAdmobFullAd(fullAdListener);

        act_main_input_layout = findViewById(R.id.act_main_input_layout);
        act_main_et_search = findViewById(R.id.act_main_et_search);
        act_main_et_search.addTextChangedListener(searchTextWatcher);
        act_main_btn_search = findViewById(R.id.act_main_btn_search);
        act_main_btn_search.setOnClickListener(this);
        act_main_btn_search.setTag(false);

        BottomNavigationView navView = findViewById(R.id.nav_view);

         AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_map, R.id.navigation_list, R.id.navigation_favor, R.id.navigation_info)
                .build();

        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);
        // Registered so that every tab change resets the search UI in onDestinationChanged.
        navController.addOnDestinationChangedListener(this);
        final View container = findViewById(R.id.container);

        // Hide the bottom navigation while the soft keyboard covers more than 15% of the screen
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rec = new Rect();
                container.getWindowVisibleDisplayFrame(rec);
                int containerHeight = container.getRootView().getHeight();

                // The height hidden below the visible frame. For example, a 2000 px root with the
                // visible bottom at 1200 gives 800, which is above the 300 px threshold, so the
                // navigation is hidden.
                int decorH = containerHeight - rec.bottom;

                if (decorH > containerHeight * 0.15) {
                    Log.d(TAG, "Keyboard is showing");
                    if(navView!=null){
                        navView.setVisibility(View.GONE);
                    }
                }else {
                    Log.d(TAG, "keyboard is closed");
                    if(navView!=null){
                        navView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Entry point for list items. When the ad is loaded, it is shown and the image fetch and
     * navigation wait for onFullAdShowComplete. Otherwise the category dispatch runs right away.
     */
    public void moveDetailActivity(ListItem item) {
        this.currentItem = item;
        if(fullAd != null && isFullAdInited){
            Log.d("FULL_AD", "============ fullAd Load [ TRUE ] ================");
            fullAd.show(MainActivity.this);
            super.setAdmobFullAd(fullAdListener);
        }else{
            Log.d("FULL_AD", "============ fullAd Load [ FAIL ] ================");
            // Same dispatch as onFullAdShowComplete: heritage "1" uses the tour endpoint, food "0"
            // uses the food endpoint, and any other category opens the detail without extra
            // images.
            if(currentItem._cat.equals(CATEGORY_HERITAGE)){
                imageAdditionalItem(Const.URL_HOST_SUB_TOUR, Const.URL_HOST_SUB_TOUR_PARAM, Const.URL_HOST_SUB_TOUR_VALUE);
            }else if(currentItem._cat.equals(CATEGORY_FOOD)){
                imageAdditionalItem(Const.URL_HOST_SUB_FOOD, Const.URL_HOST_SUB_FOOD_PARAM, Const.URL_HOST_SUB_FOOD_VALUE);
            }else{
                AppUtil.moveToDetailIntent(MainActivity.this, currentItem, "KEY_INTENT_DETAIL_LIST_ITEM", DetailActivity.class);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId == R.id.act_main_btn_search) {
            // The tag holds whether the search field is open. onCreate seeds it with false, and a
            // tab change, which closes the field, sets it back, so this cast never sees null.
            boolean isSearch = (boolean)v.getTag();
            // Clearing the text fires searchTextWatcher, so an empty query is broadcast on both
            // open and close, and closing sends it a second time.
            act_main_et_search.setText("");
            act_main_input_layout.setVisibility(isSearch ? View.GONE : View.VISIBLE);
            v.setTag(!isSearch);
            if(isSearch) {
                AppUtil.setKeyboardVisibility(this, act_main_et_search, false);
                act_main_btn_search.setSelected(false);
                sendSearchChangeBroadcast("");
            }else {
                AppUtil.setKeyboardVisibility(this, act_main_et_search, true);
                act_main_btn_search.setSelected(true);
            }
        }
    }

    /**
     * A single Intent reused for every broadcast; its action and text extra are overwritten on
     * each send.
     */
    private final Intent searchTextIntent = new Intent();

    private final TextWatcher searchTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if(s!=null) {
                String text = s.toString();
                Log.d(TAG, "afterTextChanged: " + text);
                sendSearchChangeBroadcast(text);
            }
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    };

    private void sendSearchChangeBroadcast(String text) {
        searchTextIntent.setAction("BR_SEARCH_TEXT_CHANGE");
        searchTextIntent.putExtra("KEY_INTENT_SEARCH_TEXT", text);
        LocalBroadcastManager.getInstance(this).sendBroadcast(searchTextIntent);
    }

    /**
     * Every tab change closes and clears the search field, hides the keyboard and sets the tag
     * back to false. Only the list tab shows the search button, and any destination other than
     * list, map or favor falls into the last branch.
     */
    @Override
    public void onDestinationChanged(@NonNull NavController navController, @NonNull NavDestination navDestination, @Nullable Bundle bundle) {
        Log.d(TAG, "===== onDestinationChanged =====");
        act_main_et_search.setText("");
        act_main_input_layout.setVisibility(View.GONE);
        act_main_btn_search.setTag(false);
        AppUtil.setKeyboardVisibility(this, act_main_et_search, false);
        if (navDestination.getId() == R.id.navigation_list) {
            Log.d(TAG, "onDestinationChanged: navigation_list");
            act_main_btn_search.setSelected(false);
            act_main_btn_search.setVisibility(View.VISIBLE);
        }else if (navDestination.getId() == R.id.navigation_map) {
            Log.d(TAG, "onDestinationChanged: navigation_map");
            act_main_btn_search.setVisibility(View.GONE);
        }else if (navDestination.getId() == R.id.navigation_favor) {
            Log.d(TAG, "onDestinationChanged: navigation_favor");
            act_main_btn_search.setVisibility(View.GONE);
        }else {
            Log.d(TAG, "onDestinationChanged: navigation_info");
            act_main_btn_search.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkDeepLink();
    }

    /**
     * Opens the deep-linked item once MainApplication's lookup reports it found (pair.second
     * true). The fields are cleared only in that case, so an unresolved link is tried again on the
     * next resume.
     */
    private void checkDeepLink() {
        Log.d(TAG, "checkDeepLink: " + DEEPLINK_ITEM_ID);
        Log.d(TAG, "checkDeepLink: " + DEEPLINK_INDEX);
        if(DEEPLINK_ITEM_ID != null && !DEEPLINK_ITEM_ID.equals("")) {
            if(DEEPLINK_INDEX > -1) {
                Pair<ListItem, Boolean> itemPair = MainApplication.getCurrentItemByIdAndIndex(DEEPLINK_ITEM_ID, DEEPLINK_INDEX);
                if(itemPair.second){
                    currentItem = itemPair.first;
                    AppUtil.moveToDetailIntent(this, this.currentItem, "KEY_INTENT_DETAIL_LIST_ITEM", DetailActivity.class);
                    DEEPLINK_ITEM_ID = "";
                    DEEPLINK_INDEX = -1;
                }
            }
        }
    }
}
