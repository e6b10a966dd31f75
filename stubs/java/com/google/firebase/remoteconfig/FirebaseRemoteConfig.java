// Stands in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig), which
// is not served and needs a Firebase project and Google's servers. The "server" is the "remoteConfig"
// section of the JSON file that the system property "firebase.data" names (format: see
// com.google.firebase.database.FirebaseDatabase); those values count as fetched and activated at an
// earlier start, and fetch()/activate() read the file again and apply it. Keys the file lacks fall
// back to the defaults: the app's res/xml/remote_config_defaults.xml, or the xml given to
// setDefaultsAsync. getInstance() starts afresh whenever the property names another file.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonElement;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final String file;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active;
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(String file) {
        this.file = file;
        active = readServer();
        Application app = ActivityThread.currentApplication();
        // Defaults are loaded up front, which the real class leaves to setDefaultsAsync. Without a
        // resource of this name, getIdentifier gives 0 and readDefaults throws.
        readDefaults(app.getResources().getIdentifier("remote_config_defaults", "xml", app.getPackageName()));
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        String file = System.getProperty(FirebaseDatabase.DATA_PROPERTY);
        if (instance == null || !Objects.equals(instance.file, file)) {
            instance = new FirebaseRemoteConfig(file);
        }
        return instance;
    }

    public synchronized boolean getBoolean(String key) {
        String value = value(key);
        return value != null && value.trim().toLowerCase().matches("1|true|t|yes|y|on");
    }

    public synchronized String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        defaults.clear();
        readDefaults(resourceId);
        return Tasks.forResult(null);
    }

    public synchronized FirebaseRemoteConfigInfo getInfo() {
        final FirebaseRemoteConfigSettings current = settings;
        // This carries only the settings, where the real info also gives the last fetch's time and
        // status.
        return () -> current;
    }

    /** Reads the server values; the age limit does not matter, as the file is always at hand. */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        fetched = readServer();
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values the active ones; the result tells whether anything was applied. */
    public synchronized Task<Boolean> activate() {
        boolean applied = fetched != null;
        if (applied) {
            active = fetched;
            fetched = null;
        }
        return Tasks.forResult(applied);
    }

    private String value(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }

    private Map<String, String> readServer() {
        Map<String, String> values = new HashMap<>();
        JsonElement section = FirebaseDatabase.readConfig(file).get("remoteConfig");
        if (section != null) {
            for (Map.Entry<String, JsonElement> entry : section.getAsJsonObject().entrySet()) {
                values.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return values;
    }

    /** The defaults xml: <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>. */
    private void readDefaults(int resourceId) {
        Application app = ActivityThread.currentApplication();
        try (XmlResourceParser parser = app.getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        defaults.put(key, value);
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read remote config defaults", e);
        }
    }
}
