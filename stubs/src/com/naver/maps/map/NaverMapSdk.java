// Stand-in for the Naver Map SDK's registration: it keeps the client it is given and checks nothing.
package com.naver.maps.map;

import android.content.Context;

public final class NaverMapSdk {
    private static NaverMapSdk instance;
    private Client client;

    private NaverMapSdk() {
    }

    public static synchronized NaverMapSdk getInstance(Context context) {
        if (instance == null) {
            instance = new NaverMapSdk();
        }
        return instance;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public interface Client {
    }

    public static class NaverCloudPlatformClient implements Client {
        public final String clientId;

        public NaverCloudPlatformClient(String clientId) {
            this.clientId = clientId;
        }
    }
}
