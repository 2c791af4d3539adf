package in.co.tp.jobwallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from the upload notifications: goes to the app's start screen.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, JwMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
