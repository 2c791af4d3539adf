package in.co.tp.jobwallet;

import static in.co.tp.jobwallet.Jobs.app;
import static in.co.tp.jobwallet.Jobs.nextActivity;
import static in.co.tp.jobwallet.Jobs.signIn;
import static in.co.tp.jobwallet.Jobs.tap;
import static in.co.tp.jobwallet.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import in.co.tp.util.BackgroundServiceUtil;
import in.co.tp.util.ConnectionUtil;
import in.co.tp.util.MySQLiteHelper;
import in.co.tp.util.PsychometryBackGroundServiceUtil;
import in.co.tp.util.VoiceBackGroundServiceUtil;
import in.co.tp.util.WrittenAnalysisBackgroundServiceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class CandidateTestsTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Jobs.backend();
    }

    /** The app handed its result to this background service; run it as Android would. */
    private void runStartedService(Class<? extends android.app.Service> service) throws Exception {
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        Robolectric.buildService(service, started).create().startCommand(0, 1);
    }

    private String notificationText(int id) {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(manager).getNotification(id);
        return shown == null ? null : String.valueOf(shadowOf(shown).getContentText());
    }

    @Test
    public void theWrittenAnswerIsSubmitted() throws Exception {
        WrittenAnalysisActivity test = signIn("WRT10003", WrittenAnalysisActivity.class);
        waitFor(() -> ((TextView) test.findViewById(R.id.total_time)).getText().toString().equals("20 Minutes"));
        test.findViewById(R.id.proceed).performClick();
        assertEquals("Describe a problem you solved at work and how you solved it.",
                ((TextView) test.findViewById(R.id.questionId)).getText().toString());
        StringBuilder essay = new StringBuilder();
        for (int i = 0; i < 120; i++) {
            essay.append("word").append(i).append(' ');
        }
        ((EditText) test.findViewById(R.id.answerId)).setText(essay.toString().trim());
        tap(test, "Submit");
        assertEquals(JwMainActivity.class.getName(), nextActivity().getComponent().getClassName());
        runStartedService(WrittenAnalysisBackgroundServiceUtil.class);
        waitFor(() -> "COMPLETED".equals(backend.candidateStatus("WRT10003").get("theoryStatus")));
        Map<String, String> sent = backend.records("WrittenAnalysisSubmitServlet").get(0);
        assertEquals(essay.toString().trim(), sent.get("analysis"));
        assertEquals("W1", sent.get("questionId"));
        waitFor(() -> "Successfully Submitted".equals(notificationText(7)));
    }

    @Test
    public void testsWhoseQuestionsCannotLoadSaySoInsteadOfStopping() throws Exception {
        Intent voice = Jobs.signIn("VOI10005");
        Intent written = Jobs.signIn("WRT10003");
        PsychometricTestDetails details = signIn("PSY10004", PsychometricTestDetails.class);
        details.findViewById(R.id.proceed).performClick();
        Intent psychometric = nextActivity();
        String server = ConnectionUtil.CONNECTION_IHIRING_URL;
        ConnectionUtil.CONNECTION_IHIRING_URL = "http://127.0.0.1:9";
        try {
            VoiceTestActivity voiceTest = Jobs.launch(VoiceTestActivity.class, voice);
            WrittenAnalysisActivity writtenTest = Jobs.launch(WrittenAnalysisActivity.class, written);
            Jobs.idle(1500);
            ShadowToast.reset();
            voiceTest.findViewById(R.id.proceed).performClick();
            assertEquals(ConnectionUtil.CONNECTION_SERVER_DOWN_MESSAGE, ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            writtenTest.findViewById(R.id.proceed).performClick();
            assertEquals(ConnectionUtil.CONNECTION_SERVER_DOWN_MESSAGE, ShadowToast.getTextOfLatestToast());

            // an answer tapped before the questions arrive is not kept
            ShadowToast.reset();
            PsychometryQuestions psychometricTest = Jobs.launch(PsychometryQuestions.class, psychometric);
            ((RadioButton) psychometricTest.findViewById(R.id.pradio4)).performClick();
            assertFalse(((RadioButton) psychometricTest.findViewById(R.id.pradio4)).isChecked());
            waitFor(() -> ConnectionUtil.CONNECTION_SERVER_DOWN_MESSAGE.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ConnectionUtil.CONNECTION_IHIRING_URL = server;
        }
    }

    @Test
    public void thePsychometricAnswersAreScoredAndSubmitted() throws Exception {
        PsychometricTestDetails details = signIn("PSY10004", PsychometricTestDetails.class);
        details.findViewById(R.id.proceed).performClick();
        PsychometryQuestions test = Jobs.launch(PsychometryQuestions.class, nextActivity());
        waitFor(() -> "Agree".equals(((TextView) test.findViewById(R.id.pradio4)).getText().toString()));
        ((RadioButton) test.findViewById(R.id.pradio4)).performClick();
        test.findViewById(R.id.pnextButtonId).performClick();
        assertEquals("I plan my work ahead.", ((TextView) test.findViewById(R.id.psychometryQuestions)).getText().toString());
        ((RadioButton) test.findViewById(R.id.pradio1)).performClick();
        test.findViewById(R.id.submitPtest).performClick();
        assertEquals(JwMainActivity.class.getName(), nextActivity().getComponent().getClassName());
        // the clock stops with the test
        Jobs.idle(100);
        String clock = ((TextView) test.findViewById(R.id.timerText)).getText().toString();
        Thread.sleep(1500);
        Jobs.idle(100);
        assertEquals(clock, ((TextView) test.findViewById(R.id.timerText)).getText().toString());
        runStartedService(PsychometryBackGroundServiceUtil.class);
        waitFor(() -> "COMPLETED".equals(backend.candidateStatus("PSY10004").get("theoryStatus")));
        assertEquals("7", backend.candidateStatus("PSY10004").get("score"));
    }

    @Test
    public void theVoiceAnswerIsRecordedAndUploaded() throws Exception {
        VoiceTestActivity test = signIn("VOI10005", VoiceTestActivity.class);
        waitFor(() -> ((TextView) test.findViewById(R.id.no_of_questions)).getText().length() > 0);
        test.findViewById(R.id.proceed).performClick();
        test.findViewById(R.id.recordButton).performClick();
        File recording = new File(Environment.getExternalStorageDirectory(), "jwtvoice43.mp3");
        Files.write(recording.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        test.findViewById(R.id.stopButton).performClick();
        test.findViewById(R.id.submitButtonId).performClick();
        assertEquals(JwMainActivity.class.getName(), nextActivity().getComponent().getClassName());
        // the first try meets a server error: the answer is kept and sent again on a later tick
        String server = ConnectionUtil.CONNECTION_IHIRING_URL;
        ConnectionUtil.CONNECTION_IHIRING_URL = backend.url() + "/down";
        try {
            runStartedService(VoiceBackGroundServiceUtil.class);
            waitFor(() -> backend.records("down/ILapVoiceAssessmentSaveServlet").size() == 2);
            assertTrue(MySQLiteHelper.fetchVoiceAssessmentData(app()) != null);
        } finally {
            ConnectionUtil.CONNECTION_IHIRING_URL = server;
        }
        waitFor(() -> "COMPLETED".equals(backend.candidateStatus("VOI10005").get("theoryStatus")));
        File uploaded = new File(backend.records("ILapVoiceAssessmentSaveServlet").get(0).get("file:uploaded"));
        assertEquals(8, uploaded.length());
    }

    /** Signs in to a video interview, answers its written question and goes on to the recording. */
    private VideoTestActivity answerTheWrittenQuestion(String code, int question, String answer) throws Exception {
        VideoTestActivity test = signIn(code, VideoTestActivity.class);
        waitFor(() -> ((TextView) test.findViewById(R.id.no_of_questions)).getText().length() > 0);
        test.findViewById(R.id.proceed).performClick();
        waitFor(() -> test.findViewById(question) != null);
        ((EditText) test.findViewById(question)).setText(answer);
        tap(test, "Continue");
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        return test;
    }

    @Test
    public void theVideoInterviewIsRecordedUploadedAndTheCandidateApplied() throws Exception {
        VideoTestActivity test = answerTheWrittenQuestion("VID10006", 11, "I like working with people.");
        waitFor(() -> "Introduce yourself.".equals(String.valueOf(((TextView) test.findViewById(R.id.questionId)) == null ? null
                : ((TextView) test.findViewById(R.id.questionId)).getText())));
        File recording = new File(Environment.getExternalStorageDirectory(), "myvideo45.mp4");
        waitFor(recording::exists);
        Files.write(recording.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        test.findViewById(R.id.nextButtonId).performClick();
        tap(test, "Submit");
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(JwMainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("I like working with people.", backend.records("CreateJrfQuestionAnswersServlet").get(0).get("question1Answer"));
        // the system stops the upload service before its first try: it sends nothing until started again
        Intent started = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(BackgroundServiceUtil.class, started).create().destroy();
        Thread.sleep(1500);
        Jobs.idle(100);
        Thread.sleep(500);
        assertTrue(backend.records("MediaConverter/upload").isEmpty());
        Robolectric.buildService(BackgroundServiceUtil.class, started).create().startCommand(0, 1);
        waitFor(() -> "COMPLETED".equals(backend.candidateStatus("VID10006").get("theoryStatus")));
        assertEquals(12, new File(backend.records("MediaConverter/upload").get(0).get("file:fileUpload")).length());
        Map<String, String> interview = backend.records("UploadVideoInterviewServlet").get(0);
        assertEquals("21,22,", interview.get("questionIds"));
        assertTrue(interview.get("questionQuePoint").matches("duration\\|2\\$21\\|\\d+:\\d+\\$22\\|\\d+:\\d+"));
        assertEquals("TK-VID-10006", backend.records("jobApply").get(0).get("tokenId"));
    }

    @Test
    public void aVideoInterviewWithoutFollowUpQuestionsIsSubmittedWithItsDurationAlone() throws Exception {
        VideoTestActivity test = answerTheWrittenQuestion("VID10011", 31, "In Pune.");
        File recording = new File(Environment.getExternalStorageDirectory(), "myvideo46.mp4");
        waitFor(recording::exists);
        tap(test, "Submit");
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(JwMainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("duration|2$", app().getSharedPreferences("user_pref", Context.MODE_PRIVATE).getString("questionQuePoint", null));
    }
}
