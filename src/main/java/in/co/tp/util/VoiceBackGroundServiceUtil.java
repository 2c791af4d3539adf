/*
 * Keeps trying, in the background, to upload a recorded voice file for the current jrfId until the
 * server answers HTTP 200. onCreate reads jrfId and userId from "user_pref" and posts a
 * notification under id 8. It then calls showNotification, which replaces that notification with
 * "Started" and starts a 5-second timer. Each tick, on the main thread, starts an UploadData task
 * when no upload is in flight and the network is up. isUploadStarted is shared between the tick
 * and the task. A 200 reply stops the timer and the service, posts success notifications under id
 * 9 and deletes the stored voice assessment. Any exception resets the flag so the next tick tries
 * again.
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import in.co.tp.jobwallet.NotificationActivity;
import in.co.tp.jobwallet.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

public class VoiceBackGroundServiceUtil extends Service {

    private SharedPreferences sharedpreferences;
    private NotificationManager mNM;
    /**
     * jrfId and userId are read once in onCreate, so later preference changes do not reach the
     * file name or the upload URL.
     */
    private String newtext,jrfId ="", userId ="";
    Intent notificationIntent;
    Bundle bundle;
    private final IBinder mBinder = new LocalBinder();
    Map<String, String> answersubmitMap = new HashMap<String, String>();
    Timer timer;
    TimerTask timerTask;
    final Handler handler = new Handler();
    /**
     * Set to true just before a task starts, and also after a successful upload. Only the task's
     * catch block clears it.
     */
    boolean isUploadStarted = false;

    public class LocalBinder extends Binder {
        VoiceBackGroundServiceUtil getService() {
            return VoiceBackGroundServiceUtil.this;
        }
    }



    @Override
    public void onCreate() {
        sharedpreferences = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
        jrfId = sharedpreferences.getString("jrfId", "");
        userId = sharedpreferences.getString("userId", "");
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        newtext = "Submitting.....";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // ConnectionUtil's context is static. It is set here and again on every tick.
        ConnectionUtil.context = VoiceBackGroundServiceUtil.this;

        notificationIntent = new Intent(this, NotificationActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        int icon = R.drawable.welcome;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(icon)
                .setContentTitle("JobWallet")//title
                .setContentText(newtext);//message
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_AUTO_CANCEL;
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // This "Submitting....." notification is replaced almost at once, because showNotification
        // posts "Started" under the same id 8.
        mNM.notify(8, notification);
        showNotification();
    }

    @Override
    public void onDestroy() {
        mNM.cancel(8); // Cancel the persistent notification.
        // Cancelling the timer here stops the ticks even when the service is stopped from outside
        // before any upload succeeds.
        stoptimertask();
        stopSelf();
    }

    private void showSuccessNotification() {
        notificationIntent = new Intent(this, NotificationActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        int icon = R.drawable.welcome;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(icon)
                .setContentTitle("JobWallet")//title
                .setContentText("Successfully Submitted");//message
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_AUTO_CANCEL;
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Id 9 is separate from the progress id 8, so it stays visible after onDestroy cancels 8.
        mNM.notify(9, notification);

    }

    private void showNotification() {

        notificationIntent = new Intent(this, NotificationActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        int icon = R.drawable.welcome;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(icon)
                .setContentTitle("JobWallet")//title
                .setContentText("Started");//message
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_AUTO_CANCEL;
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        mNM.notify(8, notification);
        startTimer();

    }


    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        // The first run comes after 1000 ms, then one every 5000 ms, so attempts can start at
        // about 1 s, 6 s, 11 s and so on.
        timer.schedule(timerTask, 1000, 5000);
    }


    public void stoptimertask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        ConnectionUtil.context = VoiceBackGroundServiceUtil.this;
                        try {
                            if (!isUploadStarted && ConnectionUtil.isNetworkAvailable()) {
                                // This is set before execute(), so the next tick cannot start
                                // another task, and a quick failure's reset is not overwritten.
                                isUploadStarted = true;
                                UploadData uploadData = new UploadData();
                                uploadData.execute();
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
        return START_STICKY;
    }

    private class UploadData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                //post file to server
                String fileName = "jwtvoice" + jrfId + ".mp3";
                String path = "", uploadUrl;


                String str1 = Environment.getExternalStorageDirectory() + "/" + fileName;
                File file = new File(str1);

                // tokenId and batch are read fresh on each attempt. userId and jrfId are the
                // values captured in onCreate.
                uploadUrl = ConnectionUtil.CONNECTION_IHIRING_URL + "/ILapVoiceAssessmentSaveServlet?userId=" + userId + "&jrfId=" + jrfId + "&tokenId=" + sharedpreferences.getString("tokenId", "") + "&clientIpAddress=mobile&batchId=" + sharedpreferences.getString("batch", "");
                DefaultHttpClient httpClient = new DefaultHttpClient();
                BasicHttpContext localContext = new BasicHttpContext();
                HttpPost httpPost = new HttpPost(uploadUrl);

                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                ByteArrayOutputStream byteArrayOutputStream1 = new ByteArrayOutputStream();
                byte[] byteArray1 = byteArrayOutputStream1.toByteArray();

                // This local userId hides the field and is re-read from preferences on every
                // attempt, so the form part can differ from the userId in the query string.
                String userId = sharedpreferences.getString("userId", "");

                StringBody userIdstring = new StringBody(userId);
                entity.addPart("userId", userIdstring);
                path = file.getAbsolutePath();

                // The fileName part carries the file's full absolute path, not only its name.
                entity.addPart("fileName", new StringBody(path));
                entity.addPart("uploaded", new FileBody(file));
                httpPost.setEntity(entity);
                // Only a 200 counts as success. An error status or an exception, such as a
                // connection or file read failure, falls to the catch and allows a retry.
                if (FirebasePerfHttpClient.execute(httpClient, httpPost, localContext).getStatusLine().getStatusCode() != 200) {
                    throw new Exception();
                }

                // Stopping the timer comes first. stopService then triggers onDestroy, which
                // cancels notification 8 and calls stoptimertask again, a harmless no-op once
                // timer is null.
                stoptimertask();
                stopService(new Intent(VoiceBackGroundServiceUtil.this, VoiceBackGroundServiceUtil.class));
                mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                newtext = "Submitted Successfully.";
                notificationIntent = new Intent(VoiceBackGroundServiceUtil.this, NotificationActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(VoiceBackGroundServiceUtil.this, 0, notificationIntent, 0);

                int icon = R.drawable.welcome;

                NotificationCompat.Builder builder = new NotificationCompat.Builder(VoiceBackGroundServiceUtil.this)
                        .setSmallIcon(icon)
                        .setContentTitle("JobWallet")//title
                        .setContentText(newtext);//message
                builder.setContentIntent(pendingIntent);
                Notification notification = builder.build();
                notification.flags = Notification.FLAG_ONGOING_EVENT
                        | Notification.FLAG_AUTO_CANCEL;
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notificationIntent.putExtra("notificationId", 9);

                // This "Submitted Successfully." notification is replaced straight away by
                // showSuccessNotification, which posts "Successfully Submitted" under the same id
                // 9.
                mNM.notify(9, notification);
                showSuccessNotification();
                // Runs only after a 200, so the stored assessment is deleted only once the server
                // has accepted the file.
                MySQLiteHelper.deleteVoiceAssessment(VoiceBackGroundServiceUtil.this);
                // Staying true means any tick still queued on the handler will not start another
                // upload.
                isUploadStarted = true;
            }catch (Exception ex){
                // For example, a 500 reply throws, this clears the flag, and the next 5-second
                // tick retries if the network is up.
                isUploadStarted = false;
            }
            return null;
        }
    }
}
