// Stand-in for Firebase Remote Config: there is no config server, so every value is the
// in-app default that setDefaultsAsync gave.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, Object> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> newDefaults) {
        defaults.clear();
        defaults.putAll(newDefaults);
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public synchronized boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public synchronized String getString(String key) {
        Object value = defaults.get(key);
        return value == null ? "" : value.toString();
    }
}
