/*
 * Runs as a foreground IntentService that hands unsynced recorded videos to the upload library.
 * onCreate puts the service in the foreground before any intent is handled. onHandleIntent then
 * reads the unsynced rows from VideoRecordingDataBase and queues one multipart upload per row,
 * each keyed by the row's UUID so MyReceiver can mark that row when the result arrives. sendFile
 * is a separate path: it posts one file directly with Apache HttpClient on an AsyncTask and
 * deletes the local file when the server confirms.
 */
package in.co.tp.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import in.co.tp.database.VideoRecordingDataBase;
import in.co.tp.jobwallet.GalleryData;
import in.co.tp.jobwallet.R;
import in.co.tp.util.ConnectionUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass that uploads unsynced recorded videos
 * while running in the foreground.
 */
public class UploadVideoService extends IntentService {
    private static final String SERVICE_NAME = "in.co.tp.services.UploadVideoService";
    /**
     * Serves as both the intent action and the upload URL. onHandleIntent queues uploads only when
     * the intent's action string equals this address.
     */
    public static final String ACTION_UPLOAD = ConnectionUtil.CONNECTION_IHIRING_URL+"/VideoUploadForAssessor";

    /**
     * Replaced on every onHandleIntent call with a fresh query result. IntentService handles
     * intents one at a time on its worker thread, so calls never overwrite this field
     * concurrently.
     */
    private ArrayList<GalleryData> list;

    public UploadVideoService() {
        super(SERVICE_NAME);
        // With redelivery on, IntentService returns START_REDELIVER_INTENT. If the process is
        // killed mid-work, the system restarts the service and delivers the last intent again.
        setIntentRedelivery(true);
        Log.i("service__________","Redeliver");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
       return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O, the foreground notification needs a notification channel, so that path
        // creates one first. Older versions accept a bare Notification with ID 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }else {
            startForeground(1,new Notification());
        }
    }

    /**
     * Builds an ongoing, minimum-priority notification on the "my_service" channel and shows it
     * with ID 101. Below O the channel ID stays "", since channels only exist from O onward.
     */
    private void startForeground() {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
           channelId = createNotificationChannel("my_service", "My Background Service");

        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId );
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(101, notification);
    }

    private String createNotificationChannel(String channelId, String channelName){
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

    private void startMyOwnForeground() {
        // IMPORTANCE_NONE keeps the notification from alerting. The same channel ID must be passed
        // to the builder below so the notification posts to this channel.
        NotificationChannel chan = new NotificationChannel("com.example.simpleapp", "My Background Service", NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.example.simpleapp");
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.welcome)
                .setContentTitle("App is running in background")
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
       if (intent!=null){
           Log.i("service__________","onHandleIntent called");
           final String action = intent.getAction();
           list = VideoRecordingDataBase.unSynQuery(getApplicationContext());
           // Nothing is queued when the action differs or when no row is unsynced.
           if (ACTION_UPLOAD.equals(action) && list.size()>0) {
               for (int i = 0; list.size()>i; i++) {
                   try{
                       // The row's UUID becomes the upload ID that MyReceiver later passes to
                       // VideoRecordingDataBase.update. The file part is named accessName + jrfid
                       // + uuid; for example, "A", 7 and "u1" give "A7u1".
                       MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest(getApplicationContext(), list.get(i).getUuid(), ACTION_UPLOAD)
                               .addFileToUpload(list.get(i).getFile_Name(), list.get(i).getAccessName() + list.get(i).getJrfid() + list.get(i).getUuid())
                               .addParameter("assessorAccesscode", list.get(i).getAccessCode())
                               .addParameter("latitude", "12.34")
                               .addParameter("longitude", "21.65")
                               .addParameter("assessorLocation", list.get(i).getLocation())
                               .addParameter("uploadedBy", "Assessor")
                               .setNotificationConfig(new UploadNotificationConfig())
                               .setMaxRetries(2);
                       // Hands the request to the upload library and returns without waiting. The
                       // loop therefore queues every row quickly, and results arrive later through
                       // broadcasts.
                       multipartUploadRequest.startUpload();
                   }catch (FileNotFoundException e){
                       e.printStackTrace();
                   }catch (MalformedURLException e){
                       e.printStackTrace();
                   }
           }
        }
       }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uploads one file directly rather than through the upload library, treating imageUrl as a
     * local file path. The part name accessorName + jrfId + uniqueId follows the same pattern as
     * in onHandleIntent.
     */
    public void sendFile(final String imageUrl, final int i, final String jrfId, final String assessorAccesscode
            , final String uniqueId, final String accessorName, final String address){

            Log.v("testAsser==___", imageUrl);
            new AsyncTask<String, String, String>() {
                // Set in doInBackground and read in onPostExecute. AsyncTask runs onPostExecute
                // only after doInBackground returns, so the value set there is visible.
                private File uploadFile;

                @Override
                protected String doInBackground(String... strings) {
                    try {

                        String urlString = ConnectionUtil.CONNECTION_IHIRING_URL+"/VideoUploadForAssessor";
                        uploadFile = new File(strings[0]);
                        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
                        BasicHttpContext httpContext = new BasicHttpContext();


                        HttpPost httpPost = new HttpPost(urlString);
                        Log.v("testAsser==___", uploadFile.toString());

                        entity.addPart(accessorName + jrfId + uniqueId,
                                new FileBody(uploadFile.getAbsoluteFile()));
                        entity.addPart("assessorAccesscode", new StringBody(assessorAccesscode));
                        entity.addPart("latitude", new StringBody("12.99"));
                        entity.addPart("longitude", new StringBody("12.89"));
                        entity.addPart("assessorLocation", new StringBody(address));
                        httpPost.setEntity(entity);
                        // This is a blocking call on the AsyncTask worker thread. The whole reply
                        // body is read into a string and returned for onPostExecute to parse.
                        HttpResponse response = FirebasePerfHttpClient.execute(defaultHttpClient, httpPost, httpContext);
                        HttpEntity httpEntity = response.getEntity();
                        InputStream is = httpEntity.getContent();
                        String response1 = ConnectionUtil.convertStreamToString(is);
                        Log.v("testAsser==___", response1.toString());
                        return response1;

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("service__________",e.getMessage());
                        // Toasts must be shown on the main thread, so the error text is passed
                        // through publishProgress and onProgressUpdate shows it.
                        publishProgress(e.toString());
                    }
                    // The text "null", not a null reference, so onPostExecute still parses it;
                    // that parse fails and the file is kept.
                    return "null";
                }

                @Override
                protected void onProgressUpdate(String... error) {
                    Toast.makeText(getApplicationContext(), error[0], Toast.LENGTH_LONG).show();
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if(result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            // The reply must be a JSON object with a "result" key; a missing key
                            // throws JSONException and also keeps the file.
                            String check = jsonObject.getString("result");
                            // The comparison ignores case, so "TRUE" or "True" also count. Any
                            // other value keeps the file.
                            if (check.equalsIgnoreCase("true")) {
                                Toast.makeText(getApplicationContext(), "File uploaded successfully",
                                        Toast.LENGTH_LONG).show();
                                // This is the only place the local file is deleted, and only after
                                // the server confirms. A failed or unconfirmed upload leaves the
                                // file in place.
                                uploadFile.delete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("service__________",e.getMessage());
                        }
                    }
                }
            }.execute(imageUrl, ""+i);
        }
}
