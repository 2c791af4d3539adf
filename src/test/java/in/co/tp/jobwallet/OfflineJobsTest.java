package in.co.tp.jobwallet;

import static in.co.tp.jobwallet.Jobs.app;
import static in.co.tp.jobwallet.Jobs.nextActivity;
import static in.co.tp.jobwallet.Jobs.texts;
import static in.co.tp.jobwallet.Jobs.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import in.co.tp.fcm.MyFcmListenerService;
import in.co.tp.fcm.RegistrationIntentService;
import in.co.tp.services.DownloadImageService;
import in.co.tp.util.OfflineAccessCodeDB;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {

    private Backend backend;
    private NetworkInfo network;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        backend = Jobs.backend();
        network = connectivity().getActiveNetworkInfo();
        // the push service hands the app its device token
        Robolectric.buildService(MyFcmListenerService.class).create().get().onNewToken(Jobs.deviceToken());
        Robolectric.buildIntentService(RegistrationIntentService.class, shadowOf(app()).getNextStartedService()).handleIntent();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void online(boolean on) {
        shadowOf(connectivity()).setActiveNetworkInfo(on ? network : null);
    }

    private SQLiteDatabase db() {
        if (db == null) {
            db = new OfflineAccessCodeDB(app()).getReadableDatabase();
        }
        return db;
    }

    private String status(String token) {
        try (Cursor row = db().query("OfflineDataStatus", new String[]{"flowStatus", "flowDirection"}, "tokenId=?", new String[]{token}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) + "/" + row.getInt(1) : null;
        }
    }

    private int count(String table, String where, String... args) {
        try (Cursor rows = db().query(table, null, where, args, null, null, null)) {
            return rows.getCount();
        }
    }

    /** The server assigns the offline test to this device and the push arrives. */
    private String provision() throws Exception {
        String token = backend.assignOfflineTest("T200", Jobs.deviceToken());
        Jobs.deliverPushes(backend);
        waitFor(() -> status(token) != null && !status(token).startsWith("Initiated"));
        return token;
    }

    /** Runs the downloads the app started, as Android would. */
    private List<String> runDownloads() {
        List<String> urls = new ArrayList<>();
        Intent download;
        while ((download = shadowOf(app()).getNextStartedService()) != null) {
            if (DownloadImageService.class.getName().equals(download.getComponent().getClassName())) {
                urls.add(download.getStringExtra(DownloadImageService.EXTRA_URL));
                Robolectric.buildIntentService(DownloadImageService.class, download).handleIntent();
            }
        }
        return urls;
    }

    private void fireAlarm() throws Exception {
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.interval);
        alarm.operation.send();
        Jobs.idle(100);
    }

    /** Without a network, the candidate signs in with the code on this device and proceeds to the first question. */
    private ActivityController<AptitudeTestActivityOffline> startOfflineTest(String code) throws Exception {
        online(false);
        ActivityController<AptitudeTestActivityOffline> controller = Robolectric.buildActivity(AptitudeTestActivityOffline.class, Jobs.signIn(code)).setup();
        AptitudeTestActivityOffline test = controller.get();
        test.findViewById(R.id.proceed).performClick();
        waitFor(() -> test.findViewById(R.id.radio2) != null && "Square".equals(((TextView) test.findViewById(R.id.radio2)).getText().toString()));
        return controller;
    }

    /** The candidate takes the provisioned test on this device without a network and answers both questions with option 2. */
    private void takeOfflineTest(String code) throws Exception {
        AptitudeTestActivityOffline test = startOfflineTest(code).get();
        ((RadioButton) test.findViewById(R.id.radio2)).performClick();
        test.findViewById(R.id.nextButtonId).performClick();
        ((RadioButton) test.findViewById(R.id.radio2)).performClick();
        test.findViewById(R.id.submit).performClick();
        Intent home = nextActivity();
        assertEquals("Submitted Successfully.", home.getStringExtra("text"));
        online(true);
    }

    @Test
    public void aPushedTestIsProvisionedWithItsImagesAndAFailedLoadIsRetried() throws Exception {
        online(false);
        String token = provision();
        assertEquals("Failed/0", status(token));
        online(true);
        fireAlarm();
        waitFor(() -> "Success/0".equals(status(token)));
        assertEquals(2, count("OfflineAccessCode", "testId=? AND accessCodeStatus=0 AND accessorCode=?", "T200", "ASR90001"));
        assertTrue(new File(app().getCacheDir(), "T200.txt").exists());
        assertEquals("false", backend.records("offlineSyncResponseServlet").get(0).get("testSubmit"));
        assertEquals(Jobs.deviceToken(), backend.records("offlineSyncResponseServlet").get(0).get("gcmKey"));

        String refused = backend.assignOfflineTest("T200", "another-device");
        backend.takePushes("another-device");
        Jobs.deliverPushesAs(backend, Jobs.deviceToken(), "Test Configuration:" + refused);
        waitFor(() -> "Initiated/0".equals(status(refused)));
    }

    @Test
    public void theQuestionImagesAreDownloadedForTheOfflineTest() throws Exception {
        provision();
        List<String> urls = runDownloads();
        assertEquals(2, urls.size());
        for (String image : new String[]{"shape.png", "coins.png"}) {
            File downloaded = new File(Environment.getExternalStorageDirectory(), "jobwallet/50/" + image);
            assertArrayEquals(image, Files.readAllBytes(new File("stubs/backend/cdn", image).toPath()), Files.readAllBytes(downloaded.toPath()));
        }
    }

    @Test
    public void theOfflineTestIsTakenAndKeptOnTheDevice() throws Exception {
        provision();
        takeOfflineTest("OFF20001");
        File answers = new File(app().getCacheDir(), "OFF20001_ans.txt");
        String[] parts = new String(Files.readAllBytes(answers.toPath())).split("~#~");
        assertTrue(parts[0].contains("{\"questionId\":\"R1\",\"questionAnswer\":\"2\""));
        assertTrue(parts[0].contains("{\"questionId\":\"R2\",\"questionAnswer\":\"2\""));
        assertTrue(parts[1].matches("\\[\\{\"key\":\"R\\d\",\"val\":\"0:\\d+\"\\},\\{\"key\":\"R\\d\",\"val\":\"0:\\d+\"\\}\\]"));
        assertEquals(1, count("OfflineAccessCode", "accessCode=? AND accessCodeStatus=1", "OFF20001"));
        assertTrue(count("OfflineDataUpload", "accessCode=?", "OFF20001") > 0);
        assertTrue(backend.records("iAssessment/saveOfflineTestAnswers").isEmpty());
    }

    @Test
    public void anInterruptedTestResumesWithTheMinutesItHadLeft() throws Exception {
        provision();
        ActivityController<AptitudeTestActivityOffline> first = startOfflineTest("OFF20001");
        ((RadioButton) first.get().findViewById(R.id.radio2)).performClick();
        TextView timer = first.get().findViewById(R.id.timerText);
        waitFor(() -> timer.getText().toString().matches(" 9:5[0-6]"));
        Jobs.idle(1000);
        // Home, then Android ends the process and its timer with it
        first.pause().stop().destroy();
        first.get().stoptimertask();
        Jobs.idle(1000);
        TextView resumed = startOfflineTest("OFF20001").get().findViewById(R.id.timerText);
        waitFor(() -> resumed.getText().toString().matches(" \\d+:\\d+"));
        assertEquals(" 9:", resumed.getText().toString().substring(0, 3));
    }

    @Test
    public void theResultsAreUploadedWhenTheServerAsksAndRetriedByTheAlarm() throws Exception {
        String token = provision();
        takeOfflineTest("OFF20001");
        backend.requestResults(token);
        online(false);
        Jobs.deliverPushes(backend);
        waitFor(() -> "Failed/1".equals(status(token)));
        online(true);
        fireAlarm();
        waitFor(() -> "Success/1".equals(status(token)));
        assertEquals("2", backend.candidateStatus("OFF20001").get("score"));
        assertEquals(token, backend.records("iAssessment/saveOfflineTestAnswers").get(0).get("tokenId"));
        assertEquals("true", backend.records("offlineSyncResponseServlet").get(1).get("testSubmit"));
        assertFalse(new File(app().getCacheDir(), "OFF20001_ans.txt").exists());
        assertEquals(0, count("OfflineDataUpload", "accessCode=?", "OFF20001"));
    }

    @Test
    public void theAssessorsSyncMenuUploadsTheBatchesOfflineResults() throws Exception {
        String token = provision();
        takeOfflineTest("OFF20001");
        OnLineCandidateList list = Jobs.roster().get();
        shadowOf(list).clickMenuItem(R.id.menu_sync_data);
        waitFor(() -> "Success/0".equals(status(token)) && !backend.records("iAssessment/saveOfflineTestAnswers").isEmpty()
                && count("OfflineDataUpload", "accessCode=?", "OFF20001") == 0);
        assertEquals("2", backend.candidateStatus("OFF20001").get("score"));
        assertFalse(new File(app().getCacheDir(), "OFF20001_ans.txt").exists());
    }

    @Test
    public void withoutANetworkTheAssessorSeesTheDevicesTestsAndCanResetACode() throws Exception {
        provision();
        takeOfflineTest("OFF20001");
        online(false);
        AssessorLoginActivity login = Robolectric.buildActivity(AssessorLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.assessorCode)).setText("ASR90001");
        login.findViewById(R.id.assessorLoginButton).performClick();
        OfflineTestList tests = Jobs.launch(OfflineTestList.class, nextActivity());
        ListView testList = tests.findViewById(R.id.offline_candidate_listview);
        assertEquals(1, testList.getAdapter().getCount());
        shadowOf(testList).performItemClick(0);
        OfflineTestCandidateList candidates = Jobs.launch(OfflineTestCandidateList.class, nextActivity());
        Jobs.idle(100);
        List<String> shown = texts(candidates);
        assertEquals("Taken", shown.get(shown.indexOf("Access Code: OFF20001") + 1));
        assertEquals("Not Taken", shown.get(shown.indexOf("Access Code: OFF20002") + 1));
        ListView candidateList = candidates.findViewById(R.id.offline_candidate_listview);
        candidateList.getChildAt(0).findViewById(R.id.reset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.idle(100);
        assertEquals(0, count("OfflineDataUpload", "accessCode=?", "OFF20001"));
        assertFalse(new File(app().getCacheDir(), "OFF20001_ans.txt").exists());
        assertEquals(1, count("OfflineAccessCode", "accessCode=? AND accessCodeStatus=0", "OFF20001"));
        takeOfflineTest("OFF20001");

        // in online mode the list comes from the roster cached on the device; turning the device keeps it
        Files.write(new File(app().getCacheDir(), "accessorData.txt").toPath(), "[{\"key\":\"T200\",\"value\":\"[]\"}]".getBytes());
        ActivityController<OfflineTestList> online = Robolectric.buildActivity(OfflineTestList.class,
                new Intent().putExtra("mode", "online")).setup().recreate();
        assertEquals(1, ((ListView) online.get().findViewById(R.id.offline_candidate_listview)).getAdapter().getCount());
    }
}
