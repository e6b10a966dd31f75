// Stands in for com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo (see FirebaseRemoteConfig.java).
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {

    FirebaseRemoteConfigSettings getConfigSettings();
}
