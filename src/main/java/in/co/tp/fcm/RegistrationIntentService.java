package in.co.tp.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import in.co.tp.jobwallet.R;

/**
 * Keeps the device's current push token as "gcmKey" in the company details, where the offline
 * test provisioning and result upload read it.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        getSharedPreferences(getString(R.string.company_details), Context.MODE_PRIVATE).edit()
                .putString("gcmKey", FirebaseInstanceId.getInstance().getToken())
                .apply();
    }
}
