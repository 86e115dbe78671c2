// Stand-in for Google Play services app indexing (served by no registry here), written from this app's calls.
// It talks to no service: building, connecting and reporting views do nothing else.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A client for the APIs added to it; connect and disconnect only track the state.
 */
public class GoogleApiClient {
    private final List<Object> mApis;
    private boolean mConnected;

    private GoogleApiClient(List<Object> apis) {
        mApis = apis;
    }

    public void connect() {
        // Set at once here; in Play services, connecting is asynchronous.
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public static class Builder {
        private final List<Object> mApis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            mApis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mApis);
        }
    }
}
