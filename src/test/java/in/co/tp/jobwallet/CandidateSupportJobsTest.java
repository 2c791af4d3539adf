package in.co.tp.jobwallet;

import static in.co.tp.jobwallet.Jobs.app;
import static in.co.tp.jobwallet.Jobs.nextActivity;
import static in.co.tp.jobwallet.Jobs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.co.tp.fcm.MyFcmListenerService;
import in.co.tp.fcm.RegistrationIntentService;
import in.co.tp.util.JOBWALLETUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CandidateSupportJobsTest {

    @Before
    public void setUp() throws Exception {
        Jobs.backend();
    }

    private void remoteConfig(boolean required, String version) {
        Map<String, Object> config = new HashMap<>();
        config.put("force_update_required", required);
        config.put("force_update_current_version", version);
        config.put("force_update_store_url", "https://play.google.com/store/apps/details?id=in.co.tp.jobwallet");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
    }

    @Test
    public void anUpdateIsForcedOnlyWhenRequiredForAnotherVersion() throws Exception {
        remoteConfig(true, "1.0.36");
        Robolectric.buildActivity(JwMainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        remoteConfig(false, "2.0.0");
        Robolectric.buildActivity(JwMainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        remoteConfig(true, "2.0.0");
        Robolectric.buildActivity(JwMainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.update).performClick();
        Intent store = nextActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=in.co.tp.jobwallet", store.getDataString());
    }

    private void ring() {
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100");
        app().sendBroadcast(ringing);
        Jobs.idle(100);
    }

    @Test
    public void aCallRingingDuringATestIsEndedButNotAfterIt() {
        JOBWALLETUtil.callConnectionDissconnected = false;
        Robolectric.buildActivity(JwMainActivity.class).setup();
        ring();
        assertFalse(JOBWALLETUtil.callConnectionDissconnected);

        app().getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit().putString("tokenId", "TK-WRT-10003").commit();
        Robolectric.buildActivity(WrittenAnalysisActivity.class).create();
        ring();
        assertTrue(JOBWALLETUtil.callConnectionDissconnected);
    }

    @Test
    public void aLegacyPushIsShownAsANotificationThatOpensTheApp() {
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("messageHeader", "JobWallet").putExtra("message", "Your assessment starts at 10:00."));
        Jobs.idle(100);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(manager).getNotification(R.string.notification_number);
        assertEquals("Your assessment starts at 10:00.", shadowOf(shown).getContentText().toString());
        assertEquals(JwMainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aNewPushTokenIsKeptForTheOfflineTests() throws Exception {
        Robolectric.buildService(MyFcmListenerService.class).create().get().onNewToken(Jobs.deviceToken());
        Intent registration = shadowOf(app()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).handleIntent();
        assertEquals(Jobs.deviceToken(), app().getSharedPreferences(app().getString(R.string.company_details), Context.MODE_PRIVATE)
                .getString("gcmKey", null));
    }

    @Test
    public void theHelpLinkShowsSignInHelp() throws Exception {
        JwMainActivity screen = Robolectric.buildActivity(JwMainActivity.class).setup().get();
        screen.findViewById(R.id.help).performClick();
        Login help = Jobs.launch(Login.class, nextActivity());
        assertTrue(texts(help).contains(app().getString(R.string.login_help)));
    }
}
