package in.co.tp.jobwallet;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Validates the assessor code with the server and opens the assessor's batch; a refused code
 * shows the server's message.
 */
public class OtpForAssessorValidation extends Activity {

    public static String companyName;

    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_for_assessor_validation);
        message = (TextView) findViewById(R.id.otpMessage);
        final String code = getIntent().getStringExtra("accessorCode");
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                return OnLineAssessorActivity.getQueryHttpResponse(code);
            }

            @Override
            protected void onPostExecute(Object reply) {
                findViewById(R.id.otpProgress).setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(String.valueOf(reply));
                    if (!"true".equalsIgnoreCase(json.getString("result"))) {
                        message.setText(json.optString("message", "Invalid Assessor Code"));
                        return;
                    }
                    JSONObject info = json.getJSONObject("assessorInfo");
                    companyName = info.optString("companyName");
                    getSharedPreferences(getString(R.string.company_details), MODE_PRIVATE).edit()
                            .putString("companyName", companyName)
                            .putInt("companyId", info.optInt("companyId"))
                            .putInt("userId", info.optInt("userId"))
                            .apply();
                    Intent intent = new Intent(OtpForAssessorValidation.this, OnLineAssessorActivity.class).putExtra("accessCode", code);
                    for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        intent.putExtra(key, info.getString(key));
                    }
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    message.setText("No Internet Connection");
                }
            }
        }.execute();
    }
}
