// Stand-in for the Naver Map SDK: a marker image, here only the drawable resource it names.
package com.naver.maps.map.overlay;

public final class OverlayImage {
    public final int resourceId;

    private OverlayImage(int resourceId) {
        this.resourceId = resourceId;
    }

    public static OverlayImage fromResource(int resourceId) {
        return new OverlayImage(resourceId);
    }
}
