// Stands in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (see
// FirebaseRemoteConfig.java): the settings object, with the client's default fetch interval of 12 hours.
package com.google.firebase.remoteconfig;

/**
 * Its Builder has no setters, unlike Firebase's, so the interval stays 43200 seconds.
 */
public class FirebaseRemoteConfigSettings {

    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalInSeconds = 12 * 60 * 60;

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
