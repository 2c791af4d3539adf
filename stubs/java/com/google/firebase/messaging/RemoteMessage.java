// Stand-in for Firebase Cloud Messaging's RemoteMessage: a data message held in a Bundle,
// "from" naming the sender and every other string entry a data field.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.equals("from")) {
                data.put(key, bundle.getString(key));
            }
        }
        return data;
    }
}
