/*
 * Holds one list entry's display text, coordinates, images and detail rows, and is Serializable.
 * The full constructor fills the list fields and starts an empty detail list. initDetail and
 * addDetailItem fill in the detail part afterward. equals and hashCode are built from the same
 * fields with Commons Lang builders and leave out the content type, the favorite flag and the menu
 * index. The two ad fields are transient.
 */
package com.evlevo.jungguro.data.api.model;

import com.google.android.gms.ads.nativead.NativeAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ListItem implements Serializable {
    public String _itemId;
    public String _orginId;
    public String _topTitle;
    public String _midTopIntro;
    public String _midBotAddr;
    public String _botLeft;
    public String _botRight;
    public String _thumb;
    public String _lat;
    public String _lng;
    public String _cnts;
    public String _addr;
    public String _loadAddr;
    public String _regDate;
    public double _distance;
    public String _distanceStr;
    public List<String> _imageList;
    /**
     * Each row is a map with KEY_LABEL, KEY_VALUE and KEY_TYPE entries; the field is null after
     * the no-argument constructor.
     */
    public List<Map<String, String>> _detailList;
    public String _homepage;
    public String _phoneNum;

    /**
     * These static strings are the keys of every detail row map.
     */
    public static String KEY_LABEL = "KEY_LABEL";
    public static String KEY_TYPE = "KEY_TYPE";
    public static String KEY_VALUE = "KEY_VALUE";

    public String _cat;
    /**
     * Serialization skips both transient ad fields, so a deserialized item has false and null
     * here.
     */
    public transient boolean _isAdmobView;
    public transient NativeAd _admobTemplateView;

    public String _cntsType;
    public boolean _isFavorite; //=> 찜여부
    public int _menuIndex; //=> 메뉴분류

    /**
     * Leaves every other field at its default, including a null _detailList, so addDetailItem
     * needs the other constructor.
     */
    public ListItem() {
        _isAdmobView = false;
    }

    /**
     * Fields outside these arguments, such as _cnts, _addr, _regDate, _cntsType and _isFavorite,
     * stay at their defaults, and _isAdmobView stays false.
     */
    public ListItem(int menuIndex,
                    String itemId,
                    String orginId,
                    String cat,
                    String topTitle,
                    String midTopIntro,
                    String midBotAddr,
                    String botLeft,
                    String botRight,
                    String thumb,
                    String lat,
                    String lng,
                    double _distance,
                    List<String> imageList
    ) {
        this._menuIndex = menuIndex;
        this._itemId = itemId;
        this._orginId = orginId;
        this._cat = cat;
        this._topTitle = topTitle;
        this._midTopIntro = midTopIntro;
        this._midBotAddr = midBotAddr;
        this._botLeft = botLeft;
        this._botRight = botRight;
        this._thumb = thumb;
        this._lat = lat;
        this._lng = lng;
        this._distance = _distance;
        // The image list is stored as given, so later changes the caller makes to it show here.
        this._imageList = imageList;
        this._detailList = new ArrayList<>();
    }

    /**
     * Each call overwrites all five detail fields, and null arguments are stored as null.
     */
    public void initDetail(String cnts,
                           String cntsType,
                           String homepage,
                           String phoneNumber,
                           String address) {
        this._cnts = cnts;
        this._cntsType = cntsType;
        this._homepage = homepage;
        this._phoneNum = phoneNumber;
        this._addr = address;
    }

    public void addDetailItem(String label, String value, String type) {
        // Null, empty and whitespace-only values add no row, so "  " is skipped; label and type
        // may still be null.
        if (value == null || value.trim().equals("")) return;
        Map<String, String> map = new HashMap<>();
        map.put(KEY_LABEL, label);
        map.put(KEY_VALUE, value);
        map.put(KEY_TYPE, type);
        _detailList.add(map);
    }

    @Override
    public String toString() {
        return "ListItem{" +
            "_itemId='" + _itemId + '\'' +
            ", _orginId='" + _orginId + '\'' +
            ", _topTitle='" + _topTitle + '\'' +
            ", _midTopIntro='" + _midTopIntro + '\'' +
            ", _midBotAddr='" + _midBotAddr + '\'' +
            ", _botLeft='" + _botLeft + '\'' +
            ", _botRight='" + _botRight + '\'' +
            ", _thumb='" + _thumb + '\'' +
            ", _lat='" + _lat + '\'' +
            ", _lng='" + _lng + '\'' +
            ", _cnts='" + _cnts + '\'' +
            ", _addr='" + _addr + '\'' +
            ", _loadAddr='" + _loadAddr + '\'' +
            ", _regDate='" + _regDate + '\'' +
            ", _distance=" + _distance +
            ", _distanceStr='" + _distanceStr + '\'' +
            ", _imageList=" + _imageList +
            ", _detailList=" + _detailList +
            ", _homepage='" + _homepage + '\'' +
            ", _phoneNum='" + _phoneNum + '\'' +
            ", _cat='" + _cat + '\'' +
            ", _isAdmobView=" + _isAdmobView +
            ", _admobTemplateView=" + _admobTemplateView +
            '}';
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (!(o instanceof ListItem)) {
            return false;
        }

        ListItem rhs = ((ListItem) o);

        // EqualsBuilder compares doubles by their bit patterns, so NaN equals NaN while 0.0 and
        // -0.0 differ. Lists are compared element by element through their own equals.
        return new EqualsBuilder().append(_distance, rhs._distance)

            .append(_isAdmobView, rhs._isAdmobView)
            .append(_itemId, rhs._itemId)
            .append(_orginId, rhs._orginId)
            .append(_topTitle, rhs._topTitle)
            .append(_midTopIntro, rhs._midTopIntro)
            .append(_midBotAddr, rhs._midBotAddr)
            .append(_botLeft, rhs._botLeft)
            .append(_botRight, rhs._botRight)
            .append(_thumb, rhs._thumb)
            .append(_lat, rhs._lat)
            .append(_lng, rhs._lng)
            .append(_cnts, rhs._cnts)
            .append(_addr, rhs._addr)
            .append(_loadAddr, rhs._loadAddr)
            .append(_regDate, rhs._regDate)
            .append(_distanceStr, rhs._distanceStr)
            .append(_imageList, rhs._imageList)
            .append(_detailList, rhs._detailList)
            .append(_homepage, rhs._homepage)
            .append(_phoneNum, rhs._phoneNum)
            .append(_cat, rhs._cat)

            .append(_admobTemplateView, rhs._admobTemplateView)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal items get equal hashes. The builder requires
        // its seed 17 and multiplier 37 to be odd.
        return new HashCodeBuilder(17, 37).
            append(_itemId)
            .append(_orginId)
            .append(_topTitle)
            .append(_midTopIntro)
            .append(_midBotAddr)
            .append(_botLeft)
            .append(_botRight)
            .append(_thumb)
            .append(_lat)
            .append(_lng)
            .append(_cnts)
            .append(_addr)
            .append(_loadAddr)
            .append(_regDate)
            .append(_distance)
            .append(_distanceStr)
            .append(_imageList)
            .append(_detailList)
            .append(_homepage)
            .append(_phoneNum)
            .append(_cat)

            .append(_isAdmobView)
            .append(_admobTemplateView)
            .toHashCode();
    }
}
