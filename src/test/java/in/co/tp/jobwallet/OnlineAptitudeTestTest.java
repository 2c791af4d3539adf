package in.co.tp.jobwallet;

import static in.co.tp.jobwallet.Jobs.nextActivity;
import static in.co.tp.jobwallet.Jobs.texts;
import static in.co.tp.jobwallet.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import in.co.tp.util.Constants;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class OnlineAptitudeTestTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Jobs.backend();
    }

    /** Signs the candidate in and starts the timed test, as far as the first question. */
    private ActivityController<AptitudeTestActivity> startTest() throws Exception {
        ActivityController<AptitudeTestActivity> controller = Robolectric.buildActivity(AptitudeTestActivity.class, Jobs.signIn("APT10001")).setup();
        AptitudeTestActivity test = controller.get();
        assertTrue(((TextView) test.findViewById(R.id.welcome_text)).getText().toString().endsWith("assessment with the Acme Skills."));
        test.findViewById(R.id.proceed).performClick();
        waitFor(() -> test.findViewById(R.id.radio1) != null && "4".equals(((TextView) test.findViewById(R.id.radio2)).getText().toString()));
        return controller;
    }

    @Test
    public void theCandidatesAnswersAreSentAndScoredOnSubmit() throws Exception {
        AptitudeTestActivity test = startTest().get();
        assertTrue(Constants.isTimerStarted);
        ((RadioButton) test.findViewById(R.id.radio2)).performClick();
        test.findViewById(R.id.nextButtonId).performClick();
        waitFor(() -> "7".equals(((TextView) test.findViewById(R.id.radio3)).getText().toString()));
        ((RadioButton) test.findViewById(R.id.radio3)).performClick();
        test.findViewById(R.id.submit).performClick();

        Intent home = nextActivity();
        assertEquals(JwMainActivity.class.getName(), home.getComponent().getClassName());
        Map<String, String> sent = backend.records("iAssessment/saveOfflineTestAnswers").get(0);
        assertEquals("TK-APT-10001", sent.get("tokenId"));
        assertEquals("T100", sent.get("testId"));
        assertTrue(sent.get("timerCountString").contains("\"key\":\"Q1\""));
        assertEquals("2", backend.candidateStatus("APT10001").get("score"));
        assertEquals("COMPLETED", backend.candidateStatus("APT10001").get("theoryStatus"));
        assertFalse(Constants.isTimerStarted);
    }

    @Test
    public void aReadingQuestionSendsTheAnswerOfEachOfItsParts() throws Exception {
        AptitudeTestActivity test = Robolectric.buildActivity(AptitudeTestActivity.class, Jobs.signIn("RDG10010")).setup().get();
        test.findViewById(R.id.proceed).performClick();
        waitFor(() -> test.findViewById(R.id.radio1) != null && "2".equals(((TextView) test.findViewById(R.id.radio2)).getText().toString()));
        ((RadioButton) test.findViewById(R.id.radio2)).performClick();
        test.findViewById(R.id.nextButtonId).performClick();
        // the first option of both single-answer parts, two of the four fruits, nothing for the last part
        waitFor(() -> test.findViewById(2000) != null);
        ((RadioButton) ((RadioGroup) test.findViewById(2000)).getChildAt(0)).performClick();
        ((RadioButton) ((RadioGroup) test.findViewById(4002)).getChildAt(0)).performClick();
        ((CheckBox) test.findViewById(Math.abs("check1C1".hashCode()))).performClick();
        ((CheckBox) test.findViewById(Math.abs("check3C1".hashCode()))).performClick();
        test.findViewById(R.id.submit).performClick();
        assertEquals(JwMainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("1", backend.candidateStatus("RDG10010").get("score"));
        JsonArray answers = JsonParser.parseString(backend.records("iAssessment/saveOfflineTestAnswers").get(0).get("testanswers")).getAsJsonArray();
        assertEquals("C1", answers.get(1).getAsJsonObject().get("questionId").getAsString());
        JsonArray parts = answers.get(1).getAsJsonObject().getAsJsonArray("subQuestionAnswers");
        assertEquals("1", parts.get(0).getAsJsonObject().get("questionAnswer").getAsString());
        assertEquals("1", parts.get(1).getAsJsonObject().get("questionAnswer").getAsString());
        assertEquals("1,3", parts.get(2).getAsJsonObject().get("questionAnswer").getAsString());
    }

    @Test
    public void homeOnTheInstructionsIsSafeAndAfterBackTheNextCodeIsJudgedOnItsOwn() throws Exception {
        ActivityController<JwMainActivity> start = Robolectric.buildActivity(JwMainActivity.class).setup();
        ((EditText) start.get().findViewById(R.id.code)).setText("APT10001");
        start.get().findViewById(R.id.enter).performClick();
        ActivityController<AptitudeTestActivity> test = Robolectric.buildActivity(AptitudeTestActivity.class, nextActivity()).setup();
        start.pause().stop();
        // Home on the instruction screen, back to it, then back to the start screen
        test.pause().stop();
        test.restart().resume();
        test.get().onBackPressed();
        assertTrue(test.get().isFinishing());
        test.pause().stop().destroy();
        start.restart().resume();
        ((EditText) start.get().findViewById(R.id.code)).setText("DONE10007");
        start.get().findViewById(R.id.enter).performClick();
        waitFor(() -> texts(start.get()).contains("You have already taken the Assessment."));
        assertNull(shadowOf(Jobs.app()).getNextStartedActivity());
    }

    @Test
    public void leavingTheAppDuringTheTimedTestCountsAsAViolation() throws Exception {
        ActivityController<JwMainActivity> idle = Robolectric.buildActivity(JwMainActivity.class).setup();
        idle.pause().stop();
        Jobs.idle(1000);
        ActivityController<AptitudeTestActivity> test = startTest();
        assertEquals(0, Constants.VIOLATION_COUNT);
        test.pause().stop();
        Jobs.idle(1000);
        assertEquals(1, Constants.VIOLATION_COUNT);
        assertTrue(Constants.IS_APP_BACKGROUND);
        test.start().resume();
        assertFalse(Constants.IS_APP_BACKGROUND);
    }
}
