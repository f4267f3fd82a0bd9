// Stand-in for the Naver Map SDK: a marker at a position, with an icon and a caption.
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

public final class Marker extends Overlay {
    private LatLng position;
    private OverlayImage icon;
    private String captionText = "";

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(OverlayImage icon) {
        this.icon = icon;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }
}
