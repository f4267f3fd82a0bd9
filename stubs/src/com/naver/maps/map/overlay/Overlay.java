// Stand-in for the Naver Map SDK: something drawn on a map. It attaches to a map and detaches
// from it, and keeps its tag and click listener; performClick is the tap the renderer would pass on.
package com.naver.maps.map.overlay;

import com.naver.maps.map.NaverMap;

public abstract class Overlay {
    private NaverMap map;
    private Object tag;
    private OnClickListener onClickListener;

    public interface OnClickListener {
        boolean onClick(Overlay overlay);
    }

    public void setMap(NaverMap map) {
        this.map = map;
    }

    public NaverMap getMap() {
        return map;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public boolean performClick() {
        return onClickListener != null && onClickListener.onClick(this);
    }
}
