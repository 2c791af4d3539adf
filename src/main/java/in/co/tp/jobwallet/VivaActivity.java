package in.co.tp.jobwallet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import in.co.tp.model.VivaData;
import in.co.tp.model.Vivascenarios;
import in.co.tp.model.practical.AssessmentUserAnswerList;
import in.co.tp.model.practical.PracticalData;
import in.co.tp.model.practical.ResponseList;
import in.co.tp.model.questionList;
import in.co.tp.util.ConnectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The assessor's marking of a candidate's viva or practical: the candidate's scenario sets are
 * loaded, each question gets its marks, and the marks are submitted. With video enabled the
 * candidate is called first.
 */
public class VivaActivity extends Activity {

    private String candidateId, jrfId, testId, testType, userId;
    private LinearLayout questions;
    private VivaData vivaData;
    private final List<EditText> markFields = new ArrayList<>();
    private String callReply;

    /** The pushes for this assessor: the candidate joined the call, or the same code signed in elsewhere. */
    private final BroadcastReceiver calls = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("duplicate login".equals(intent.getStringExtra("type"))) {
                startActivity(new Intent(getApplicationContext(), AssessorLoginActivity.class));
                finish();
            } else if (candidateId.equals(intent.getStringExtra("candidateId")) && testType.equalsIgnoreCase(intent.getStringExtra("type"))) {
                ((TextView) findViewById(R.id.vivaCandidate)).append(" - joined the call");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viva);
        ConnectionUtil.context = this;
        candidateId = getIntent().getStringExtra("candidateId");
        jrfId = getIntent().getStringExtra("jrfId");
        testId = getIntent().getStringExtra("testId");
        testType = getIntent().getStringExtra("testType");
        userId = getIntent().getStringExtra("userId");
        final String name = getIntent().getStringExtra("name");
        final boolean practical = "practical".equalsIgnoreCase(testType);
        ((TextView) findViewById(R.id.vivaCandidate)).setText(name + " - " + (practical ? "Practical" : "Viva"));
        questions = (LinearLayout) findViewById(R.id.vivaQuestions);
        ContextCompat.registerReceiver(this, calls, new IntentFilter("com.jobwallet.vivaact.broadcastreceiver"), ContextCompat.RECEIVER_NOT_EXPORTED);
        findViewById(R.id.vivaSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitMarks();
            }
        });
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                Map<String, String> params = new HashMap<>();
                params.put("candidateId", candidateId);
                params.put("jrfId", jrfId);
                params.put("testType", testType);
                if ("true".equalsIgnoreCase(getIntent().getStringExtra("video_setting"))) {
                    params.put("name", name);
                    params.put("userId", userId);
                    params.put("accessCode", getIntent().getStringExtra(practical ? "pta" : "vta"));
                    callReply = ConnectionUtil.connectToBackEnd(params, "InitiateVivaCallServlet");
                }
                params.put("testId", testId);
                return ConnectionUtil.connectToBackEnd(params, "LoadVivaScenarioServlet");
            }

            @Override
            protected void onPostExecute(String reply) {
                try {
                    JSONObject call = new JSONObject(callReply);
                    if (!"true".equalsIgnoreCase(call.optString("result"))) {
                        Toast.makeText(VivaActivity.this, call.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // no call was asked for, or its reply is not one the server gave
                }
                try {
                    vivaData = new Gson().fromJson(reply, VivaData.class);
                    showQuestions();
                } catch (Exception e) {
                    Toast.makeText(VivaActivity.this, ConnectionUtil.CONNECTION_SERVER_DOWN_MESSAGE, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(calls);
        super.onDestroy();
    }

    private void showQuestions() {
        for (Vivascenarios scenario : vivaData.getVivascenarios()) {
            TextView set = new TextView(this);
            set.setText(scenario.getSetName());
            questions.addView(set);
            for (questionList question : scenario.getQuestionList()) {
                TextView text = new TextView(this);
                text.setText(question.getQuestionName() + " (out of " + question.getMarks() + ")");
                questions.addView(text);
                EditText marks = new EditText(this);
                marks.setInputType(InputType.TYPE_CLASS_NUMBER);
                marks.setHint("Marks");
                questions.addView(marks);
                markFields.add(marks);
            }
        }
    }

    private void submitMarks() {
        if (vivaData == null) {
            return;
        }
        ArrayList<AssessmentUserAnswerList> answerSets = new ArrayList<>();
        int field = 0;
        for (Vivascenarios scenario : vivaData.getVivascenarios()) {
            ArrayList<ResponseList> responses = new ArrayList<>();
            int total = 0;
            for (questionList question : scenario.getQuestionList()) {
                EditText marks = markFields.get(field++);
                int obtained;
                try {
                    obtained = Integer.parseInt(marks.getText().toString().trim());
                } catch (NumberFormatException e) {
                    obtained = -1;
                }
                if (obtained < 0 || obtained > Integer.parseInt(question.getMarks())) {
                    marks.setError("Enter marks from 0 to " + question.getMarks());
                    return;
                }
                ResponseList response = new ResponseList();
                response.setSetId(scenario.getSetId());
                response.setNosName(scenario.getNosName());
                response.setQuestionId(question.getQuestionId());
                response.setActualScore(question.getMarks());
                response.setObtainedScore(String.valueOf(obtained));
                responses.add(response);
                total += obtained;
            }
            AssessmentUserAnswerList answerSet = new AssessmentUserAnswerList();
            answerSet.setSetId(scenario.getSetId());
            answerSet.setNosName(scenario.getNosName());
            if ("practical".equalsIgnoreCase(testType)) {
                answerSet.setPracticalMarks(String.valueOf(total));
            } else {
                answerSet.setVivaMarks(String.valueOf(total));
            }
            answerSet.setResponseList(responses);
            answerSets.add(answerSet);
        }
        PracticalData practicalData = new PracticalData();
        practicalData.setAssessmentUserAnswerList(answerSets);
        final Map<String, String> params = new HashMap<>();
        params.put("candidateId", candidateId);
        params.put("jrfId", jrfId);
        params.put("testId", testId);
        params.put("testType", testType);
        params.put("userId", userId);
        params.put("marks", new Gson().toJson(practicalData));
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return ConnectionUtil.connectToBackEnd(params, "SaveVivaMarksServlet");
            }

            @Override
            protected void onPostExecute(String reply) {
                try {
                    JSONObject json = new JSONObject(reply);
                    if ("true".equalsIgnoreCase(json.getString("result"))) {
                        Toast.makeText(VivaActivity.this, "Marks submitted", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(VivaActivity.this, json.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(VivaActivity.this, ConnectionUtil.CONNECTION_SERVER_DOWN_MESSAGE, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
}
