/*
 * Downloads a URL given in an intent to external storage and reports the outcome by broadcast.
 * onHandleIntent reads the URL and a jrfId extra and calls downloadImage. downloadImage streams
 * the response body into a folder built from jrfId and the URL path. It then always broadcasts
 * ACTION_DOWNLOAD with either a completed or a failed message.
 */
package in.co.tp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An {@link IntentService} subclass that downloads a file into the
 * app folder on external storage and broadcasts the result.
 */
public class DownloadImageService extends IntentService {
    public static final String ACTION_DOWNLOAD = "com.example.demo.myapplication.action.DOWNLOAD";
    public static final String EXTRA_URL = "com.example.demo.myapplication.extra.URL";
    public static final String EXTRA_MESSAGE = "com.example.demo.myapplication.extra.message";


    public DownloadImageService() {

        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_DOWNLOAD.equals(action)) {
                String url = intent.getStringExtra(EXTRA_URL);
                String tq = intent.getStringExtra("Technic");
                // A missing extra gives 0, so the file is saved under jobwallet/0/.
                int jrfId = intent.getIntExtra("jrfId", 0);
                Log.e("Service",url);
                downloadImage(url,tq,jrfId);

            }
        }
    }

    private void downloadImage(String fileUrl, String  folderName,int jrfId)  {

        String message = "Download failed.";
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream  fos = null;
        Error error = null;
        try {
            URL url = new URL(fileUrl);
            conn = (HttpURLConnection)  FirebasePerfUrlConnection.instrument((url.openConnection()));
            is = conn.getInputStream();
            String partial_url = fileUrl.substring(0, fileUrl.lastIndexOf('/'));
            Log.d("Service",  "partial Url: "+partial_url +" ,COMPLETE: "+fileUrl);

            String complete_Url =  fileUrl.substring(fileUrl.lastIndexOf('/') + 1);

            String partial_Url = partial_url.substring(partial_url.lastIndexOf('/') + 1);
            Log.d("Service",  "partial Url:1: "+partial_Url +" ,COMPLETE: "+fileUrl + " ,FILE: "+complete_Url);

            File file;
            // When the parent segment is "tq", it is not used as a subfolder and the file goes
            // straight into jobwallet/<jrfId>/.
            if(partial_Url!=null && !partial_Url.equals("") && !partial_Url.equals("tq")) {
                file = new File(Environment.getExternalStorageDirectory(), "jobwallet/"+jrfId+"/"+partial_Url+"/");
            }else {
                file = new File(Environment.getExternalStorageDirectory(), "jobwallet/"+jrfId+"/");
            }
            // If the folder exists, the test is false and the write goes ahead. If the folder is
            // missing, the test is true only when mkdirs fails, which skips the write and keeps
            // the failure message.
            if (!file.exists()?!file.mkdirs():!true) {
                // directory could not be created; report failure
            }else {
                File destinationFile = new File(file, complete_Url);
                fos = new FileOutputStream(destinationFile);
                byte[] data = new byte[1024];
                int length;
                // Copies 1024-byte chunks until read returns -1 at the end of the stream.
                while ((length = is.read(data)) > 0) {
                    fos.write(data, 0, length);
                }
                fos.flush();
                message = "Download completed";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            error = e;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // Intentionally ignore
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Intentionally ignore
                }
            }
        }

        Intent intent = new Intent(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_MESSAGE, message);
        sendBroadcast(intent);
        if (error != null) {
            throw error;
        }
    }
}
