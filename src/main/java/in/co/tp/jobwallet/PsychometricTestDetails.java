package in.co.tp.jobwallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * The psychometric test's instruction screen; Proceed opens the questions.
 */
public class PsychometricTestDetails extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alltest_activity_scrolling);
        SharedPreferences preferences = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbarLayout.setTitle("JobWallet");
        toolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this, android.R.color.transparent));
        toolbarLayout.setCollapsedTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        ((TextView) findViewById(R.id.welcome_text)).setText(Html.fromHtml("Hello <b>" + preferences.getString("users_Name", "")
                + "</b>, Welcome to your <b>" + preferences.getString("testName", "") + "</b> assessment with the <b>"
                + preferences.getString("companyName", "") + ".</b>"));
        ((TextView) findViewById(R.id.total_time)).setText(Html.fromHtml("<b>30 - 45</b> Minutes"));
        ((TextView) findViewById(R.id.testInstructionDetailsId)).setText(Html.fromHtml(
                "<p>1. Each statement has five choices, from Strongly Disagree to Strongly Agree.</p>"
                        + "<p>2. Choose the one that describes you best; there are no right or wrong answers.</p>"
                        + "<p>3. Swipe or use Next and Previous to move between statements, and submit once all are answered.</p>"));
        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PsychometricTestDetails.this, PsychometryQuestions.class));
                finish();
            }
        });
    }
}
