/*
 * Keeps trying, in the background, to submit answers held in the static submitString until the
 * server accepts them. onCreate lifts StrictMode thread checks, loads the "user_pref" preferences,
 * posts a "Started" notification and starts a Timer. Each tick posts to a main-thread Handler,
 * which launches an UploadData task only when no upload is in flight and the network is up.
 * isUploadStarted is the state the tick and the task share. Any reply other than "No_Internet" or
 * "Exception" stops the timer and the service and shows a success notification. submitString must
 * be set before the first tick, about one second after creation.
 */
package in.co.tp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;

import androidx.core.app.NotificationCompat;

import in.co.tp.jobwallet.NotificationActivity;
import in.co.tp.jobwallet.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PsychometryBackGroundServiceUtil extends Service {

    private SharedPreferences sharedpreferences;
    private NotificationManager mNM;
    private final IBinder mBinder = new LocalBinder();
    Timer timer;
    TimerTask timerTask;
    /**
     * Created when the service object is built on the main thread, so posted runnables run there.
     * AsyncTask.execute has to be called from that thread.
     */
    final Handler handler = new Handler();
    /**
     * Set to true when a task starts. It goes back to false only when the reply is one of the two
     * failure strings, which lets the next tick try again.
     */
    boolean isUploadStarted = false;
    /**
     * Static, so it is read fresh on every attempt. It is lost if the process dies and the sticky
     * service is recreated.
     */
    public static String submitString = null;

    public class LocalBinder extends Binder {
        /**
         * Gives clients bound in the same process direct access to this instance.
         */
        PsychometryBackGroundServiceUtil getService() {
            return PsychometryBackGroundServiceUtil.this;
        }
    }

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // permitAll turns off the thread-policy checks, so work such as network calls on the
            // calling thread is not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        sharedpreferences = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // showNotification also starts the timer, so polling begins as soon as the service is
        // created.
        showNotification();
    }

    private void showNotification() {
        int icon = R.drawable.welcome;
        Intent notificationIntent = new Intent(this, NotificationActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(icon)
                .setContentTitle("JobWallet")//title
                .setContentText("Started");//message
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_AUTO_CANCEL;
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Id 4 is the progress notification. The success notification uses id 5.
        mNM.notify(4, notification);
        startTimer();

    }

    private void showSuccessNotification() {
        // Clears every notification this app has posted, including the id 4 "Started" one, before
        // posting the success one.
        mNM.cancelAll();
        int icon = R.drawable.welcome;
        Intent notificationIntent = new Intent(this, NotificationActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(icon)
                .setContentTitle("JobWallet")//title
                .setContentText("Successfully Submitted");//message
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_AUTO_CANCEL;
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        mNM.notify(5, notification);

    }




    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        // The first run comes after 1000 ms, then one every 10000 ms, so ticks fall at about 1 s,
        // 11 s, 21 s and so on.
        timer.schedule(timerTask, 1000, 10000);
    }

    public void stoptimertask() {
        // The null check makes a repeat call harmless. cancel() stops all runs that have not
        // started yet.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // TimerTask.run executes on the Timer's own thread. Posting moves the check and
                // the execute() call onto the main thread.
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            // ConnectionUtil keeps a static context, so it is set again on every
                            // tick before the network check uses it.
                            ConnectionUtil.context = PsychometryBackGroundServiceUtil.this;
                            if (!isUploadStarted && ConnectionUtil.isNetworkAvailable()) {
                                UploadData uploadData = new UploadData();
                                uploadData.execute();
                                isUploadStarted = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service, it may recreate it. That runs onCreate again and starts
        // a new timer.
        return START_STICKY;
    }

    private class UploadData extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... arg0) {
            isUploadStarted = true;
            try {

                Map<String, String> answersubmitMap = new HashMap<String, String>();
                answersubmitMap.put("answers", submitString);
                // The time taken is always sent as the fixed string "45", whatever the real
                // duration was.
                answersubmitMap.put("userTimeTaken", "45");
                answersubmitMap.put("tokenId", sharedpreferences.getString("tokenId", ""));
                answersubmitMap.put("userId", sharedpreferences.getString("userId", ""));
                String urlPara = "PsychometerSubmitServlet";
                String resString = ConnectionUtil.connectToBackEnd(answersubmitMap, urlPara);
                // Only these two sentinel strings count as failure. Any other reply, including an
                // error body, is treated as a successful submit.
                if ("No_Internet".equalsIgnoreCase(resString) || "Exception".equalsIgnoreCase(resString)) {
                    isUploadStarted = false;
                } else {
                    // The timer is stopped first so no later tick can start another upload, and
                    // only then is the service itself stopped.
                    stoptimertask();
                    stopService(new Intent(PsychometryBackGroundServiceUtil.this, PsychometryBackGroundServiceUtil.class));
                    showSuccessNotification();
                    isUploadStarted = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }
}
