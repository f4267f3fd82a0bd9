// Stand-in for the Naver Map SDK: a text window opened over a marker, on that marker's map.
package com.naver.maps.map.overlay;

import android.content.Context;

import com.naver.maps.geometry.LatLng;

public final class InfoWindow extends Overlay {
    private LatLng position;
    private Adapter adapter;

    public abstract static class Adapter {
    }

    public abstract static class DefaultTextAdapter extends Adapter {
        protected DefaultTextAdapter(Context context) {
        }

        public abstract CharSequence getText(InfoWindow infoWindow);
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void open(Marker marker) {
        setMap(marker.getMap());
    }

    public void close() {
        setMap(null);
    }
}
