// Stand-in for Google Play services app indexing (served by no registry here), written from this app's calls.
// It talks to no service: building, connecting and reporting views do nothing else.
package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * The page an action is about: a name and a URL.
 */
public class Thing {
    private final String mName;
    private final Uri mUrl;

    private Thing(String name, Uri url) {
        mName = name;
        mUrl = url;
    }

    public static class Builder {
        private String mName;
        private Uri mUrl;

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            mUrl = url;
            return this;
        }

        public Thing build() {
            return new Thing(mName, mUrl);
        }
    }
}
