package in.co.tp.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import in.co.tp.jobwallet.NotificationActivity;
import in.co.tp.jobwallet.R;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends the written-analysis answer in answersubmitMap to the backend, trying every 10 seconds
 * until the backend answers, then stops itself and shows a success notice.
 */
public class WrittenAnalysisBackgroundServiceUtil extends Service {

    /** Set by the caller before the service starts. */
    public static Map<String, String> answersubmitMap;

    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        showNotification(6, "Started");
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                submit();
            }
        }, 1000, 10000);
    }

    private void submit() {
        ConnectionUtil.context = this;
        if (!ConnectionUtil.isNetworkAvailable()) {
            return;
        }
        String reply = ConnectionUtil.connectToBackEnd(answersubmitMap, "WrittenAnalysisSubmitServlet");
        if (!"No_Internet".equalsIgnoreCase(reply) && !"Exception".equalsIgnoreCase(reply)) {
            timer.cancel();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(6);
            showNotification(7, "Successfully Submitted");
            stopSelf();
        }
    }

    private void showNotification(int id, String text) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, NotificationActivity.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.welcome)
                .setContentTitle("JobWallet")
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, builder.build());
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
