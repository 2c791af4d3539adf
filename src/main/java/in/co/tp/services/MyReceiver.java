/*
 * Receives status broadcasts from the upload library and records each upload's outcome in the
 * video recording database, keyed by the upload ID. UploadVideoService uses each recording's UUID
 * as that ID. Completion stores "true" and sends a success broadcast. Error and cancellation store
 * "false" without broadcasting, and progress is only logged.
 */
package in.co.tp.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import in.co.tp.database.VideoRecordingDataBase;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

public class MyReceiver extends UploadServiceBroadcastReceiver {

    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
        Log.v("check________","Error");
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
        ContentValues values = new ContentValues();
        // The status is stored as the text "false", matching the "true" text written on
        // completion.
        values.put("recording_status", "false");
        VideoRecordingDataBase.update(context, values, uploadInfo.getUploadId());
    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        Log.v("check________",uploadInfo.getUploadId()+"maa Completed");
        ContentValues values = new ContentValues();
        values.put("recording_status", "true");
        // The update call sits inside the log statement, so the database write happens here and
        // its return value is what gets logged. Removing this log line would also remove the
        // write.
        Log.v("check________",String.valueOf(VideoRecordingDataBase.update(context, values, uploadInfo.getUploadId())));
        sendMyBroadCast(context);
    }

    @Override
    public void onCancelled(Context context, UploadInfo uploadInfo) {
        ContentValues values = new ContentValues();
        values.put("recording_status", "false");
        VideoRecordingDataBase.update(context, values, uploadInfo.getUploadId());
        Log.v("check________","Cancelled");
    }

    private void sendMyBroadCast(Context context){
        try {
            Intent intent = new Intent();
            // Sent only after a completed upload. Receivers registered for this action get "data"
            // set to "Success".
            intent.setAction("com.jobwallet.broadcastreceiver");
            intent.putExtra("data", "Success");
            context.sendBroadcast(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
