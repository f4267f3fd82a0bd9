/*
 * Static helpers used across screens: regex and Html text cleanup, input pattern checks, dp and
 * pixel conversion, keyboard toggling, coordinate distance, resource lookup by name, and opening
 * or sharing a ListItem. Both detail navigators read the item's favorite flag from the local
 * database before putting the item into the intent. The share helper asks Firebase Dynamic Links
 * for a short link to the item, then passes that link, or a fallback string, to the system share
 * chooser.
 */
package com.evlevo.jungguro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.evlevo.jungguro.R;
import com.evlevo.jungguro.data.api.model.ListItem;
import com.evlevo.jungguro.data.db.AppDatabase;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class AppUtil {
    public static String PATTERN_NUM = "PATTERN_NUM";
    public static String PATTERN_EMAIL = "PATTERN_EMAIL";
    public static String PATTERN_PHONE = "PATTERN_PHONE";
    public static String PATTERN_TEL = "PATTERN_TEL";

    /**
     * Keeps only Hangul syllables, digits, ASCII letters and whitespace, and removes everything
     * else. For example, "02-123-4567!" becomes "021234567".
     */
    public static String replaceSpecialChar(String str) {
        return str.replaceAll("[^가-힣xfe0-9a-zA-Z\\s]", "");
    }

    /**
     * Matching is case sensitive and literal, so only the listed spellings are replaced. Other
     * tags, such as <Br> or <p>, stay in the text.
     */
    public static String replaceHtmlTags(String str) {


        str = str.replaceAll("<b>", " ");
        str = str.replaceAll("</b>", " ");
        str = str.replaceAll("<br>", "\n");
        str = str.replaceAll("<br />", "\n");
        str = str.replaceAll("<br/>", "\n");
        str = str.replaceAll("<BR>", "\n");
        str = str.replaceAll("<BR />", "\n");
        // "&nbsp;" is replaced before "&nbsp" so that the semicolon is removed together with the
        // entity instead of being left behind.
        str = str.replaceAll("&nbsp;", " ");
        str = str.replaceAll("&nbsp", " ");


        return str;
    }

    /**
     * Tags are converted first so that a br becomes a newline, which the special-character pass
     * then keeps as whitespace.
     */
    static String replaceCharAll(String str) {
        str = replaceHtmlTags(str);
        return replaceSpecialChar(str);
    }

    public static void moveToDetailIntent(Context context, ListItem listItem, String extra, Class<?> cls) {

        // The database query runs on the calling thread. A null count is treated the same as zero,
        // meaning the item is not a favorite.
        Integer favoriteCount = AppDatabase.getDatabase(context).favoriteDao().get(listItem._itemId, listItem._cat);
        listItem._isFavorite = favoriteCount != null && favoriteCount > 0; //상세페이지에서 보여질 listItem은 즐겨찾기여부값이 초기화 되어있지 않음.


        Intent intent = new Intent();
        intent.setClass(context, cls);
        // The favorite flag set just above travels inside the item, so the detail screen sees it
        // without querying again.
        intent.putExtra(extra, listItem);
        context.startActivity(intent);


    }

    /**
     * Performs the same steps as moveToDetailIntent: a favorite count lookup on the calling
     * thread, then an explicit intent to cls carrying the item under the extra key.
     */
    public static void moveToDetailIntent2(Context context, ListItem listItem, String extra, Class<?> cls) {

        Integer favoriteCount = AppDatabase.getDatabase(context).favoriteDao().get(listItem._itemId, listItem._cat);
        listItem._isFavorite = favoriteCount != null && favoriteCount > 0; //상세페이지에서 보여질 listItem은 즐겨찾기여부값이 초기화 되어있지 않음.


        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.putExtra(extra, listItem);
        context.startActivity(intent);


    }

    /**
     * 패턴체크 PATTERN_NUM PATTERN_EMAIL
     *
     * @param pattern
     * @param text    EditText box.
     */
    public static boolean checkPattern(String pattern, String text) {
        // pattern must not be null because of the trim. A key that matches none of the four leaves
        // regex null, and Pattern.matches then throws NullPointerException.
        pattern = pattern.trim();
        String regex = null;
        if (StringUtils.equals(PATTERN_NUM, pattern)) {
            // The star also accepts an empty string, so "" passes as a number.
            regex = "^[0-9]*$"; //숫자인 경우 - PATTERN_NUM
        }
        if (StringUtils.equals(PATTERN_EMAIL, pattern)) {
            regex = "^[_a-z0-9-]+(.[_a-z0-9-]+)*@(?:\\w+\\.)+\\w+$"; //email인 경우 - PATTERN_EMAIL
        }
        if (StringUtils.equals(PATTERN_TEL, pattern)) {
            // Separators are removed first, so "02-1234-5678" is checked as "0212345678". That is
            // 2, 4 and 4 digits, which fits \d{2,3}\d{3,4}\d{4}.
            text = text.replaceAll("[^가-힣xfe0-9a-zA-Z\\s]", "");
            regex = "^\\d{2,3}\\d{3,4}\\d{4}$"; //tel인 경우 - PATTERN_TEL
        }
        if (StringUtils.equals(PATTERN_PHONE, pattern)) {
            text = text.replaceAll("[^가-힣xfe0-9a-zA-Z\\s]", "");
            // The number must start with 010, 011 or 016 to 019 and be followed by 7 or 8 digits.
            // For example, "010-1234-5678" becomes "01012345678" and matches.
            regex = "^01(?:0|1|[6-9])(?:\\d{3}|\\d{4})\\d{4}$"; //PATTERN_PHONE
        }
        return Pattern.matches(regex, text);
    }


    public String removeTag(String html) throws Exception {
        // Removes opening, closing and self-closing tags whose names are letters only, and keeps
        // the text between them. A tag whose name contains a digit, such as <h1>, does not match
        // and stays.
        return html.replaceAll("<(/)?([a-zA-Z]*)(\\s[a-zA-Z]*=[^>]*)?(\\s)*(/)?>", "");
    }


    /**
     * dp 값을 픽셀로 변환
     *
     * @param dp
     * @param context
     * @return
     */
    public static int convertDpToPixel(float dp, Context context) {
        // Scales by densityDpi over the 160 dpi baseline and truncates the result. For example, 16
        // dp at 480 dpi gives 16 * 3 = 48 px.
        return (int) (dp * ((float) context.getResources().getDisplayMetrics().densityDpi / 160));
    }

    /**
     * 픽셀 값을 dp로 변환
     *
     * @param px
     * @return
     */
    public static float convertPixelsToDp(float px, Context context) {
        // Reverses convertDpToPixel without rounding, so 48 px at 480 dpi gives 16.0 dp.
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / 160);
    }

    /**
     * 키보드관리
     *
     * @param context
     * @param editText
     * @param visible
     */
    public static void setKeyboardVisibility(Context context, View editText, boolean visible) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Hiding works through the view's window token, which is null while the view is not
            // attached to a window.
            if (visible) manager.showSoftInput(editText, 0);
            else manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }


    /**
     * 두 좌표 사이의 거리(미터)
     *
     * @param myLat
     * @param myLng
     * @param datLat
     * @param datLng
     * @return
     */
    public static double getDistanceBetween(double myLat, double myLng, double datLat, double datLng) {
        float[] results = new float[2];
        // results[0] receives the distance in meters, and results[1] receives the initial bearing.
        // Only the distance is returned.
        Location.distanceBetween(myLat, myLng, datLat, datLng, results);
        return results[0];
    }

    /**
     * 썸네일 고르기
     *
     * @param arr
     * @return
     */
    public static String getThumbnailImage(List<String> arr) {
        String thumb = "";

        // Returns the first non-empty entry. It returns "" when the list is empty or contains only
        // empty strings, and a null entry throws on equals.
        for (String imgstr : arr) {
            if (!imgstr.equals("")) {
                thumb = imgstr;
                break;
            }
        }

        return thumb;
    }

    /**
     * HTML stripping
     *
     * @param html
     * @return
     */
    public static String stripHtml(String html) {
        // FROM_HTML_MODE_LEGACY exists only from API 24. Older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }


    /**
     * 문자열을 받아 해당 리소스 아이디를 리턴하는 것
     *
     * @param name
     * @param defType
     * @return
     */
    public static int getResIdByFileName(Context context, String name, String defType) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no resource with that name and type exists in the app's own
        // package.
        return resources.getIdentifier(name, defType, context.getPackageName());
    }


    /**
     * 이미지 누락시 디폴트 이미지리소스를 리턴한다(디폴트 이미지)
     *
     * @param context
     * @return
     */
    public static int getDefaultImageResource(Context context) {
        String result = "drawable,default_image";
        String[] arrResult = result.split(",");
        // Index 0 of the split string is the resource type and index 1 is the name, which matches
        // the order getResIdByFileName expects.
        return getResIdByFileName(context, arrResult[1], arrResult[0]);
    }

    /**
     * HTML소스 중 IMG태그 소스를 리턴한다.
     *
     * @param imgTag
     * @return
     */
    public static String getSrcFromImageTag(String imgTag) {
        // The search marker is 10 characters long, so idx lands on the first character of the URL.
        // For example, in <img src="a.png"> the URL starts at 10 and ends before the quote at 15,
        // giving "a.png". When the marker is absent, indexOf returns -1 and idx becomes 9.
        int idx = imgTag.indexOf("<img src=\"");
        idx = idx + 10;

        return imgTag.substring(idx, imgTag.indexOf("\"", idx + 1));
    }


    /**
     * 공유하기 기능
     *
     * @param activity
     */
    public static void shareDynamicLink(Activity activity, ListItem listItem) {
        Log.d("LOGGER", "shareDynamicLink: https://share-links.example");
        Log.d("LOGGER", "shareDynamicLink: https://share-links.example/app/?id=" + listItem._itemId + "&index=" + listItem._menuIndex);

        //특정 page로 오픈되도록 처리.
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setDomainUriPrefix("https://share-links.example")
                .setLink(Uri.parse("https://share-links.example/app/?id=" + listItem._itemId + "&index=" + listItem._menuIndex))
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.evlevo.jungguro").build())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle("[중구에가면]" + listItem._topTitle)
                        .setDescription(listItem._midBotAddr)
                        .setImageUrl(Uri.parse("http://www.studio-host.example/app/icon.png"))
                        .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        // The string resource is the fallback text, so when the short link cannot
                        // be built the share sheet still opens with this value.
                        String result = activity.getString(R.string.reskey_dynamic_link_host);

                        if (task.isSuccessful()) {
                            Uri shortDynamicLink = task.getResult().getShortLink();

                            result = shortDynamicLink.toString();
                        } else {
                            Exception exception = task.getException();
                            Log.d("DYNAMIC_LINK", "shareDynamicLink 3 : FAIL " + exception);
                        }

                        //공유하기
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, result);
                        sendIntent.setType("text/plain");
                        Intent shareIntent = Intent.createChooser(sendIntent, null);
                        activity.startActivity(shareIntent);

                    }
                });
    }
}
