package in.co.tp.jobwallet;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help with signing in.
 */
public class Login extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }
}
