package in.co.tp.jobwallet;

import static in.co.tp.jobwallet.Jobs.app;
import static in.co.tp.jobwallet.Jobs.nextActivity;
import static in.co.tp.jobwallet.Jobs.tap;
import static in.co.tp.jobwallet.Jobs.texts;
import static in.co.tp.jobwallet.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.tp.adapter.onLineCandidateListAdapter;
import in.co.tp.database.VideoRecordingDataBase;
import in.co.tp.services.UploadVideoService;
import in.co.tp.util.ConnectionUtil;
import in.co.tp.util.GetLocation;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class AssessorJobsTest {

    private static final File PHOTO = new File("stubs/backend/cdn/shape.png");

    private Backend backend;
    private LocationManager location;

    @Before
    public void setUp() throws Exception {
        backend = Jobs.backend();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The camera app takes a photo for the camera dialog the host shows, and the user confirms it. */
    private void takePhoto(Activity host) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing()
                && ShadowAlertDialog.getLatestDialog().findViewById(R.id.button_take_pic) != null);
        android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.button_take_pic).performClick();
        Intent capture = forResult(host);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File[] pictures = host.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        File newest = pictures[0];
        for (File picture : pictures) {
            newest = picture.lastModified() > newest.lastModified() ? picture : newest;
        }
        Files.copy(PHOTO.toPath(), newest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
        dialog.findViewById(R.id.server_ok_btn).performClick();
    }

    /** The activity the host started for a result (also taken off the started list). */
    private static Intent forResult(Activity host) {
        shadowOf(host).getNextStartedActivity();
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    private static RecyclerView recycler(OnLineCandidateList list) {
        return list.findViewById(R.id.recycler);
    }

    private static int rows(OnLineCandidateList list) {
        return recycler(list).getAdapter().getItemCount();
    }

    private static View row(OnLineCandidateList list, int position) {
        RecyclerView.ViewHolder holder = recycler(list).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String rowText(OnLineCandidateList list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private void reloaded(OnLineCandidateList list, int before) throws Exception {
        waitFor(() -> backend.records("AssessorCandiadateList").size() > before && row(list, 0) != null
                && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh)).isRefreshing());
        Jobs.idle(200);
    }

    @Test
    public void theAssessorSignsInChecksThePhotoNotifiesWithLocationAndReachesTheRoster() throws Exception {
        Intent assessor = Jobs.assessorSignIn("ASR90001");
        assertEquals(OnLineAssessorActivity.class.getName(), assessor.getComponent().getClassName());
        assertEquals("batch 77", assessor.getStringExtra("batchName"));
        assertEquals(318, app().getSharedPreferences(app().getString(R.string.company_details), Context.MODE_PRIVATE).getInt("companyId", 0));

        OnLineAssessorActivity screen = Jobs.launch(OnLineAssessorActivity.class, assessor);
        takePhoto(screen);
        waitFor(() -> !backend.records("ValidateAssessorPhoto").isEmpty() && ((TextView) screen.findViewById(R.id.btStartTest)).isEnabled());
        assertTrue(backend.records("ValidateAssessorPhoto").get(0).get("file:assessorImage") != null);

        Intent locating = shadowOf(app()).getNextStartedService();
        assertEquals(GetLocation.class.getName(), locating.getComponent().getClassName());
        Robolectric.buildService(GetLocation.class, locating).create().startCommand(0, 1);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        shadowOf(location).simulateLocation(here);

        screen.findViewById(R.id.btStartTest).performClick();
        takePhoto(screen);
        Intent list = nextActivity();
        assertEquals(OnLineCandidateList.class.getName(), list.getComponent().getClassName());
        assertEquals("ASR90001", list.getStringExtra("assessorAccesscode"));
        Map<String, String> notified = backend.records("NotifyToSscJobWallet").get(0);
        assertEquals("12.97", notified.get("latitude"));
        assertEquals("ASR90001", notified.get("assessorAccesscode"));
        assertEquals("12.97,77.59", backend.candidateStatus("assessor:ASR90001").get("notified"));
    }

    @Test
    public void aWrongAssessorCodeIsRefusedAndALostServerLeavesTheScreenUsable() throws Exception {
        assertNull(Jobs.assessorSignIn("NOPE12345"));
        OtpForAssessorValidation refused = Robolectric.buildActivity(OtpForAssessorValidation.class,
                new Intent().putExtra("accessorCode", "NOPE12345")).setup().get();
        waitFor(() -> "Invalid Assessor Code".equals(((TextView) refused.findViewById(R.id.otpMessage)).getText().toString()));

        Intent assessor = Jobs.assessorSignIn("ASR90001");
        String server = ConnectionUtil.CONNECTION_IHIRING_URL;
        ConnectionUtil.CONNECTION_IHIRING_URL = "http://127.0.0.1:9";
        try {
            OnLineAssessorActivity screen = Jobs.launch(OnLineAssessorActivity.class, assessor);
            waitFor(() -> screen.findViewById(R.id.tvProgress).getVisibility() != View.VISIBLE);
            assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // the photo check cannot reach the server: the assessor is told and asked for another photo
            takePhoto(screen);
            android.app.Dialog first = ShadowAlertDialog.getLatestDialog();
            waitFor(() -> texts(screen).contains("Something went wrong") && ShadowAlertDialog.getLatestDialog() != first
                    && ShadowAlertDialog.getLatestDialog().isShowing());
            // the roster cannot load: its sync and upload menus wait for it
            OnLineCandidateList list = Robolectric.buildActivity(OnLineCandidateList.class,
                    new Intent().putExtra("assessorAccesscode", "ASR90001").putExtra("batchName", "batch 77")).setup().get();
            shadowOf(list).clickMenuItem(R.id.menu_sync_data);
            shadowOf(list).clickMenuItem(R.id.menu_upload);
            assertNull(shadowOf(app()).getNextStartedActivity());
        } finally {
            ConnectionUtil.CONNECTION_IHIRING_URL = server;
        }
    }

    @Test
    public void theRosterShowsTheBatchAndRefreshes() throws Exception {
        OnLineCandidateList list = Jobs.roster().get();
        assertEquals("Kiran das", rowText(list, 0, R.id.tvCandidateName));
        assertEquals("TO BE DONE", rowText(list, 0, R.id.tvTheoryStatus));
        assertEquals("Not marked", rowText(list, 0, R.id.tvAttendanceStatus));
        assertEquals("ACCESS CODE : OFF20001", rowText(list, 0, R.id.tvAccessCode));
        assertEquals("VIVA ACCESS CODE : VIV511_v", rowText(list, 0, R.id.tvVivaTestAccessCode));
        // a row that showed a candidate without a viva or practical is reused for one with them
        onLineCandidateListAdapter adapter = (onLineCandidateListAdapter) recycler(list).getAdapter();
        onLineCandidateListAdapter.onLineCandidateList_View_Holder holder = adapter.onCreateViewHolder(recycler(list), 0);
        adapter.list.get(1).setVivaTestConfigured("false");
        adapter.list.get(1).setPracTestConfigured("false");
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.lay_viva.getVisibility());
        assertEquals(View.VISIBLE, holder.lay_parctical.getVisibility());

        int loads = backend.records("AssessorCandiadateList").size();
        shadowOf(list).clickMenuItem(R.id.menu_refresh_list);
        reloaded(list, loads);
        loads = backend.records("AssessorCandiadateList").size();
        // the candidate's wait for a viva ran out: the server tells the assessor's device
        Map<String, String> expiry = new HashMap<>();
        expiry.put("candidateId", "511");
        expiry.put("testType", "viva");
        ConnectionUtil.connectToBackEnd(expiry, "UpdateVideoTestStatusOnTimeExpiry");
        Jobs.deliverPushes(backend);
        reloaded(list, loads);
    }

    @Test
    public void attendanceNeedsATwelveDigitIdAndShowsOnReload() throws Exception {
        ActivityController<OnLineCandidateList> roster = Jobs.roster();
        row(roster.get(), 0).findViewById(R.id.rlAttendence).performClick();
        Jobs.idle(100);
        // the device turns while the dialog is open: Android makes the list and the dialog again
        int before = backend.records("AssessorCandiadateList").size();
        OnLineCandidateList list = roster.recreate().get();
        reloaded(list, before);
        android.app.Dialog dialog = ((android.app.DialogFragment) list.getFragmentManager().findFragmentByTag("Sample Fragment")).getDialog();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText("12345");
        dialog.findViewById(R.id.btn_present).performClick();
        Jobs.idle(500);
        assertTrue(backend.records("MarkCandidateAttendenceServlet").isEmpty());
        int loads = backend.records("AssessorCandiadateList").size();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText("123456789012");
        dialog.findViewById(R.id.btn_present).performClick();
        reloaded(list, loads);
        assertEquals("Present", rowText(list, 0, R.id.tvAttendanceStatus));
        assertEquals("present", backend.candidateStatus("OFF20001").get("attendanceMarkStatus"));
    }

    @Test
    public void feedbackIsSavedOnceAndShown() throws Exception {
        OnLineCandidateList list = Jobs.roster().get();
        row(list, 1).findViewById(R.id.imFeedView).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText("Confident and punctual.");
        int loads = backend.records("AssessorCandiadateList").size();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        reloaded(list, loads);
        assertEquals("Confident and punctual.", backend.candidateStatus("OFF20002").get("feedBack"));
        row(list, 1).findViewById(R.id.imFeedView).performClick();
        assertEquals(1, backend.records("MarkCandidateAttendenceServlet").size());
    }

    @Test
    public void aDuplicateRowIsDeleted() throws Exception {
        OnLineCandidateList list = Jobs.roster().get();
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.imDelete).getVisibility());
        row(list, 2).findViewById(R.id.imDelete).performClick();
        Jobs.confirm();
        waitFor(() -> !backend.records("DeleteDuplicate").isEmpty());
        assertEquals(2, rows(list));
        int loads = backend.records("AssessorCandiadateList").size();
        shadowOf(list).clickMenuItem(R.id.menu_refresh_list);
        reloaded(list, loads);
        assertEquals(2, rows(list));
    }

    /** The candidate waits on their own device with the viva code; the parameters their device sends. */
    private static Map<String, String> vivaCandidateWaits() {
        Map<String, String> candidate = new HashMap<>();
        candidate.put("uniqueTestAccessCode", "VIV511_v");
        candidate.put("gcmKeyVivaPrac", "candidate-device");
        candidate.put("batchId", "B77");
        candidate.put("candidateId", "511");
        candidate.put("testType", "viva");
        ConnectionUtil.context = app();
        ConnectionUtil.connectToBackEnd(candidate, "TestAccessServlet");
        return candidate;
    }

    @Test
    public void aVivaIsStartedWithASnapshotTheCandidateIsCalledAndTheMarksAreSubmitted() throws Exception {
        Map<String, String> candidate = vivaCandidateWaits();
        OnLineCandidateList list = Jobs.roster().get();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.online).getVisibility());

        row(list, 0).findViewById(R.id.lay_viva).performClick();
        takePhoto(list);
        Intent marking = nextActivity();
        assertEquals(VivaActivity.class.getName(), marking.getComponent().getClassName());
        assertEquals("T200", marking.getStringExtra("testId"));
        assertTrue(backend.records("JobwalletVivaSnapshotUpload").get(0).get("file:511_T200_50_ImageViva_1.png") != null);

        VivaActivity viva = Jobs.launch(VivaActivity.class, marking);
        waitFor(() -> texts(viva).contains("How do you greet a customer? (out of 5)"));
        assertEquals("Viva:B77:511:kiran das:711:50", backend.takePushes("candidate-device").get(0));
        // the candidate's device joins the room the call opened; the assessor's screen shows it
        ConnectionUtil.connectToBackEnd(candidate, "ConnectCandidateToAssessorRoom");
        Jobs.deliverPushes(backend);
        Jobs.idle(100);
        assertTrue(texts(viva).contains("kiran das - Viva - joined the call"));
        LinearMarks.enter(viva, "4", "9");
        viva.findViewById(R.id.vivaSubmit).performClick();
        Jobs.idle(500);
        assertTrue(backend.records("SaveVivaMarksServlet").isEmpty());
        LinearMarks.enter(viva, "4", "5");
        viva.findViewById(R.id.vivaSubmit).performClick();
        waitFor(viva::isFinishing);
        assertEquals("9", backend.candidateStatus("OFF20001").get("vivaMarks"));
        int loads = backend.records("AssessorCandiadateList").size();
        shadowOf(list).clickMenuItem(R.id.menu_refresh_list);
        reloaded(list, loads);
        assertEquals("COMPLETED", rowText(list, 0, R.id.tvVivaBadge));
    }

    @Test
    public void aCallToACandidateWhoLeftIsRefusedAndASecondSignInEndsTheSession() throws Exception {
        Map<String, String> candidate = vivaCandidateWaits();
        OnLineCandidateList list = Jobs.roster().get();
        // the candidate stops waiting before the assessor starts the call
        ConnectionUtil.connectToBackEnd(candidate, "UpdateVideoTestStatusOnTimeExpiry");
        row(list, 0).findViewById(R.id.lay_viva).performClick();
        takePhoto(list);
        VivaActivity viva = Jobs.launch(VivaActivity.class, nextActivity());
        waitFor(() -> texts(viva).contains("How do you greet a customer? (out of 5)"));
        assertEquals("The candidate is not waiting for the call.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // the same assessor code signs in on another device
        Map<String, String> other = new HashMap<>();
        other.put("assessorAccesscode", "ASR90001");
        other.put("assessorGcmKey", "other-device");
        ConnectionUtil.connectToBackEnd(other, "JobWalletAssessorLogin");
        Jobs.deliverPushes(backend);
        Jobs.idle(100);
        assertTrue(viva.isFinishing());
        assertEquals(AssessorLoginActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void documentsArePickedUploadedAndListed() throws Exception {
        OnLineCandidateList list = Jobs.roster().get();
        shadowOf(list).clickMenuItem(R.id.menu_upload);
        FileUpload upload = Jobs.launch(FileUpload.class, nextActivity());
        Spinner categories = upload.findViewById(R.id.uploadSpinnerId);
        categories.setSelection(2);
        Jobs.idle(100);
        upload.findViewById(R.id.uploadBtn).performClick();
        Intent picker = forResult(upload);
        File form = new File(app().getExternalFilesDir(null), "feedback-form.pdf");
        Files.write(form.toPath(), "%PDF-1.4 feedback".getBytes());
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(form)));
        upload.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> texts(upload).contains("feedback-form.pdf") && texts(upload).contains("Feedback form")
                && backend.records("AssessorDocumentDetailList").size() == 2);
        Map<String, String> sent = backend.records("documents/upload").get(0);
        assertEquals("feedback-form.pdf", sent.get("feedback"));
        assertEquals(form.length(), new File(sent.get("file:feedback-form.pdf")).length());
    }

    @Test
    public void aRecordedVideoIsUploadedWhenANetworkAppearsAndShownAsUploaded() throws Exception {
        OnLineCandidateList list = Jobs.roster().get();
        shadowOf(list).clickMenuItem(R.id.menu_video);
        RecordedVideoListActivity videos = Jobs.launch(RecordedVideoListActivity.class, nextActivity());
        videos.findViewById(R.id.recordVideo).performClick();
        Intent capture = forResult(videos);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File recording = new File(new File(Environment.getExternalStorageDirectory(), RecordedVideoListActivity.IMAGE_DIRECTORY_NAME),
                output.getLastPathSegment());
        Files.write(recording.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(videos).receiveResult(capture, Activity.RESULT_OK, null);
        Jobs.idle(100);
        assertEquals("PENDING", ((TextView) videos.<RecyclerView>findViewById(R.id.recordedVideos)
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvStatusUpload)).getText().toString());

        // a network appears: the app's network watch starts the upload service, which Android runs
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        Intent started;
        while ((started = shadowOf(app()).getNextStartedService()) != null
                && !UploadVideoService.class.getName().equals(started.getComponent().getClassName())) {
            continue;
        }
        Robolectric.buildIntentService(UploadVideoService.class, started).handleIntent();
        waitFor(() -> "UPLOADED".equals(((TextView) videos.<RecyclerView>findViewById(R.id.recordedVideos)
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvStatusUpload)).getText().toString()));
        List<Map<String, String>> uploads = backend.records("VideoUploadForAssessor");
        assertEquals("ASR90001", uploads.get(0).get("assessorAccesscode"));
        assertEquals(recording.length(), new File(uploads.get(0).values().stream()
                .filter(value -> value.endsWith(recording.getName())).findFirst().get()).length());
        assertEquals(0, VideoRecordingDataBase.unSynQuery(app()).size());
    }

    @Test
    public void theFeedbackFormOpensForTheBatch() throws Exception {
        OnLineCandidateList list = Jobs.roster().get();
        shadowOf(list).clickMenuItem(R.id.action_feedback);
        Intent form = nextActivity();
        assertTrue(form.getStringExtra("url").contains("entry.2022300278=Acme Skills&entry.380355924=batch 77"));
        WebFeedBack page = Jobs.launch(WebFeedBack.class, form);
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(form.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }

    /** Fills the viva marking fields in order. */
    private static final class LinearMarks {
        static void enter(VivaActivity viva, String... marks) {
            android.view.ViewGroup questions = viva.findViewById(R.id.vivaQuestions);
            int field = 0;
            for (int i = 0; i < questions.getChildCount(); i++) {
                if (questions.getChildAt(i) instanceof EditText) {
                    ((EditText) questions.getChildAt(i)).setText(marks[field++]);
                }
            }
        }
    }
}
