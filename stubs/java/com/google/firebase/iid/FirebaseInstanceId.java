// Stand-in for Firebase Instance ID: the device's push token, made once per install and kept
// in the app's own preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final SharedPreferences preferences;

    private FirebaseInstanceId(Context context) {
        preferences = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            try {
                // Firebase finds the application the same way, through the running process
                Context application = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                instance = new FirebaseInstanceId(application);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application", e);
            }
        }
        return instance;
    }

    public synchronized String getToken() {
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).commit();
        }
        return token;
    }
}
