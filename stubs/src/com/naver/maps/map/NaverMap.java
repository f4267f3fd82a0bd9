// Stand-in for the Naver Map SDK: the map that overlays attach to. It draws nothing and keeps
// only its camera position.
package com.naver.maps.map;

import com.naver.maps.geometry.LatLng;

public final class NaverMap {
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);

    NaverMap() {
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
