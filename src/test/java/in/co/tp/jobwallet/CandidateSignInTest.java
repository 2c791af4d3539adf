package in.co.tp.jobwallet;

import static in.co.tp.jobwallet.Jobs.nextActivity;
import static in.co.tp.jobwallet.Jobs.texts;
import static in.co.tp.jobwallet.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import in.co.tp.util.OfflineAccessCodeDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class CandidateSignInTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Jobs.backend();
    }

    private JwMainActivity enter(String code) {
        JwMainActivity screen = Robolectric.buildActivity(JwMainActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.code)).setText(code);
        screen.findViewById(R.id.enter).performClick();
        return screen;
    }

    @Test
    public void eachTestTypeLandsOnItsScreenWithTheCandidateSignedIn() throws Exception {
        String[][] routes = {{"APT10001", "AptitudeTestActivity"}, {"TEC10002", "AptitudeTestActivity"},
                {"WRT10003", "WrittenAnalysisActivity"}, {"PSY10004", "PsychometricTestDetails"},
                {"VOI10005", "VoiceTestActivity"}, {"VID10006", "VideoTestActivity"}};
        for (String[] route : routes) {
            enter(route[0]);
            Intent started = nextActivity();
            assertEquals(route[0], "in.co.tp.jobwallet." + route[1], started.getComponent().getClassName());
            assertEquals("TK-" + route[0].substring(0, 3) + "-" + route[0].substring(3),
                    Jobs.app().getSharedPreferences("user_pref", Context.MODE_PRIVATE).getString("tokenId", null));
        }
    }

    @Test
    public void refusedCodesSayWhyAndStartNothing() throws Exception {
        JwMainActivity wrong = enter("NOPE12345");
        waitFor(() -> ((TextInputLayout) wrong.findViewById(R.id.code_label)).getError() != null);
        assertEquals("Invalid access code.", ((TextInputLayout) wrong.findViewById(R.id.code_label)).getError().toString());

        String[][] refusals = {{"DONE10007", "You have already taken the Assessment."},
                {"OLD10009", "Access code Expired. Try Another Access Code."},
                {"LATE10008", "This assessment opens on 20 Dec 2026."}};
        for (String[] refusal : refusals) {
            JwMainActivity screen = enter(refusal[0]);
            waitFor(() -> texts(screen).contains(refusal[1]));
        }
        assertNull(shadowOf(Jobs.app()).getNextStartedActivity());
    }

    @Test
    public void aCodeAlreadyUsedOnThisDeviceIsRefusedWithoutAsking() throws Exception {
        ContentValues used = new ContentValues();
        used.put("testId", "T200");
        used.put("accessCode", "OFF20001");
        used.put("accessCodeStatus", 1);
        new OfflineAccessCodeDB(Jobs.app()).getWritableDatabase().insert("OfflineAccessCode", null, used);
        JwMainActivity screen = enter("OFF20001");
        waitFor(() -> texts(screen).contains("You have already taken this test."));
        assertTrue(backend.records("TestAccessServlet").isEmpty());
    }

    @Test
    public void theMessageATestHandsBackIsShown() {
        JwMainActivity screen = Robolectric.buildActivity(JwMainActivity.class,
                new Intent().putExtra("test", "true").putExtra("text", "Submitted Successfully.")).setup().get();
        Jobs.idle(100);
        assertTrue(texts(screen).contains("Submitted Successfully."));
    }
}
