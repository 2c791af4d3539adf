// Stand-in for the gotev upload service 3.x MultipartUploadRequest: posts the file and parameters
// for real with OkHttp on the upload pool, retrying up to the maximum, then broadcasts the outcome
// (NAMESPACE + ".uploadservice.broadcast.status") to this app's UploadServiceBroadcastReceivers.
package net.gotev.uploadservice;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MultipartUploadRequest {

    private final Context context;
    private final String uploadId;
    private final String serverUrl;
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private int maxRetries;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) throws MalformedURLException {
        new URL(serverUrl);
        this.context = context.getApplicationContext();
        this.uploadId = uploadId;
        this.serverUrl = serverUrl;
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        body.addFormDataPart(parameterName, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        body.addFormDataPart(name, value == null ? "" : value);
        return this;
    }

    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public String startUpload() {
        final Request request = new Request.Builder().url(serverUrl).post(body.build()).build();
        UploadService.pool().execute(new Runnable() {
            public void run() {
                Intent status = new Intent(UploadService.broadcastAction()).setPackage(context.getPackageName());
                status.putExtra("uploadId", uploadId);
                for (int attempt = 0; attempt <= maxRetries; attempt++) {
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        status.putExtra("httpCode", response.code());
                        status.putExtra("body", response.body().string());
                        status.removeExtra("exception");
                        if (response.code() < 400) {
                            break;
                        }
                    } catch (Exception e) {
                        status.putExtra("exception", e);
                    }
                }
                context.sendBroadcast(status);
            }
        });
        return uploadId;
    }
}
