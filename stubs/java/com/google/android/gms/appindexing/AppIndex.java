// Stand-in for Google Play services app indexing (served by no registry here), written from this app's calls.
// It talks to no service: building, connecting and reporting views do nothing else.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The app indexing API: its name for GoogleApiClient.Builder.addApi, and the calls that report
 * the start and end of a view. Nothing is reported anywhere.
 */
public final class AppIndex {
    public static final Object API = "AppIndex.API";
    public static final Api AppIndexApi = new Api();

    private AppIndex() {
    }

    public static final class Api {
        private Api() {
        }

        public void start(GoogleApiClient client, Action action) {
        }

        public void end(GoogleApiClient client, Action action) {
        }
    }
}
