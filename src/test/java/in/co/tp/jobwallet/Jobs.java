package in.co.tp.jobwallet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import in.co.tp.fcm.MyFcmListenerService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/** What the job tests share: the stand-in backend, the user's and the host's parts. */
final class Jobs {

    private Jobs() {
    }

    /** The backend of this test process, back at its seed data; the user has granted every permission. */
    static Backend backend() throws Exception {
        Backend backend = Backend.shared();
        backend.reset();
        // each test is a fresh device: the file provider must not keep the folders of the last one
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        return backend;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String deviceToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    /** Runs the main looper (and background work it waits for) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity the app asked Android to start, waiting for it. */
    static Intent nextActivity() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Starts an activity as Android would for the intent the app sent. */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs a candidate in on the start screen and starts the screen the app asks for. */
    static <T extends Activity> T signIn(String code, Class<T> screen) throws Exception {
        return launch(screen, signIn(code));
    }

    /** Signs a candidate in on the start screen; the intent of the screen the app asks for. */
    static Intent signIn(String code) throws Exception {
        JwMainActivity start = Robolectric.buildActivity(JwMainActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.code)).setText(code);
        start.findViewById(R.id.enter).performClick();
        return nextActivity();
    }

    /** From the start screen's assessor link to the screen the assessor code opens. */
    static Intent assessorSignIn(String code) throws Exception {
        JwMainActivity start = Robolectric.buildActivity(JwMainActivity.class).setup().get();
        tap(start, "Assessor login");
        AssessorLoginActivity login = Jobs.launch(AssessorLoginActivity.class, nextActivity());
        ((EditText) login.findViewById(R.id.assessorCode)).setText(code);
        login.findViewById(R.id.assessorLoginButton).performClick();
        OtpForAssessorValidation validation = Jobs.launch(OtpForAssessorValidation.class, nextActivity());
        waitFor(() -> validation.isFinishing() || !"Checking the assessor code…".equals(
                ((TextView) validation.findViewById(R.id.otpMessage)).getText().toString()));
        return validation.isFinishing() ? nextActivity() : null;
    }

    /** The roster screen as the assessor screen opens it. */
    static org.robolectric.android.controller.ActivityController<OnLineCandidateList> roster() throws Exception {
        Intent assessor = assessorSignIn("ASR90001");
        Intent open = new Intent(app(), OnLineCandidateList.class)
                .putExtra("assessorAccesscode", assessor.getStringExtra("accessCode"))
                .putExtra("assessorId", assessor.getStringExtra("assessorId"))
                .putExtra("jrfId", assessor.getStringExtra("jrfId"))
                .putExtra("assessorName", assessor.getStringExtra("assessorName"))
                .putExtra("batchName", assessor.getStringExtra("batchName"));
        org.robolectric.android.controller.ActivityController<OnLineCandidateList> controller = Robolectric.buildActivity(OnLineCandidateList.class, open).setup();
        waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) controller.get().findViewById(R.id.recycler)).getAdapter().getItemCount() == 3);
        idle(200);
        return controller;
    }

    /** Taps the shown view with this text. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            fail("nothing shows " + text);
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the positive button of the dialog on screen. */
    static void confirm() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle(100);
    }

    /** Every text the window shows, snackbars included. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Delivers the messages the backend keeps for this device to the push service, as the push transport would. */
    static void deliverPushes(Backend backend) {
        deliverPushesAs(backend, deviceToken(), backend.takePushes(deviceToken()).toArray(new String[0]));
    }

    /** Delivers messages to this device's push service. */
    static void deliverPushesAs(Backend backend, String device, String... titles) {
        for (String title : titles) {
            Bundle data = new Bundle();
            data.putString("from", "standin");
            data.putString("title", title);
            Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        }
    }
}
