package in.co.tp.jobwallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import in.co.tp.util.ConnectionUtil;

/**
 * The assessor's sign-in: the code is checked online, or without a network opens the tests
 * provisioned on this device for that assessor.
 */
public class AssessorLoginActivity extends Activity {

    private EditText assessorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessor_login);
        ConnectionUtil.context = this;
        assessorCode = (EditText) findViewById(R.id.assessorCode);
        findViewById(R.id.assessorLoginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = assessorCode.getText().toString().trim();
                if (code.isEmpty()) {
                    assessorCode.setError("Assessor code is required");
                } else if (ConnectionUtil.isNetworkAvailable()) {
                    startActivity(new Intent(AssessorLoginActivity.this, OtpForAssessorValidation.class).putExtra("accessorCode", code));
                } else {
                    startActivity(new Intent(AssessorLoginActivity.this, OfflineTestList.class)
                            .putExtra("accessorCode", code).putExtra("mode", "offline"));
                }
            }
        });
    }
}
