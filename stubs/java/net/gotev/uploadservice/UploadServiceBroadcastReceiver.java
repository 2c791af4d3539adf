// Stand-in for the gotev upload service 3.x UploadServiceBroadcastReceiver: turns the status
// broadcast of MultipartUploadRequest into onCompleted (the server answered below 400) or onError.
package net.gotev.uploadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UploadServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UploadInfo info = new UploadInfo(intent.getStringExtra("uploadId"));
        int httpCode = intent.getIntExtra("httpCode", 0);
        ServerResponse response = httpCode == 0 ? null : new ServerResponse(httpCode, intent.getStringExtra("body"));
        Exception exception = (Exception) intent.getSerializableExtra("exception");
        if (exception == null && httpCode < 400) {
            onCompleted(context, info, response);
        } else {
            onError(context, info, response, exception);
        }
    }

    public void onProgress(Context context, UploadInfo uploadInfo) {
    }

    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
    }

    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
    }

    public void onCancelled(Context context, UploadInfo uploadInfo) {
    }
}
