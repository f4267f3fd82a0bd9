// Stand-in for the Naver Map SDK: a camera move, here always to a given position.
package com.naver.maps.map;

public final class CameraUpdate {
    final CameraPosition position;

    private CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    public static CameraUpdate toCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
