// Stands in for com.google.android.gms.appindexing.Thing (Play services App Indexing, discontinued):
// the indexed object, built and handed on unused.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    private Thing() {
    }

    public static class Builder {

        /**
         * The name and URL are dropped, and a built Thing holds neither.
         */
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
