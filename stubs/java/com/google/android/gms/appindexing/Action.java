// Stands in for com.google.android.gms.appindexing.Action (Play services App Indexing, discontinued):
// the indexed action, built and handed to AppIndex, which does nothing with it.
package com.google.android.gms.appindexing;

public class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private Action() {
    }

    public static class Builder {

        /**
         * The type, object and status are dropped, and a built action carries none of them.
         */
        public Builder(String actionType) {
        }

        public Builder setObject(Thing thing) {
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}
