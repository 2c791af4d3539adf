package in.co.tp.jobwallet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.co.tp.adapter.RecordedVideoListAdapter;
import in.co.tp.database.VideoRecordingDataBase;
import in.co.tp.services.UploadVideoService;
import in.co.tp.util.GetLocation;

import java.io.File;
import java.util.UUID;

/**
 * The assessor's recorded videos for the batch and their upload status. A new recording is taken
 * with the camera app, kept in the list and handed to the upload service.
 */
public class RecordedVideoListActivity extends Activity {

    public static final String IMAGE_DIRECTORY_NAME = "JobWalletVideos";
    private static final int REQUEST_VIDEO = 7;

    private String assessorAccesscode, jrfId, assessorName;
    private RecordedVideoListAdapter adapter;
    private File recording;

    private final BroadcastReceiver uploaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorded_video_list);
        assessorAccesscode = getIntent().getStringExtra("assessorAccesscode");
        jrfId = getIntent().getStringExtra("jrfId");
        assessorName = getIntent().getStringExtra("assessorName");
        RecyclerView list = (RecyclerView) findViewById(R.id.recordedVideos);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordedVideoListAdapter(this, VideoRecordingDataBase.query(this, assessorAccesscode));
        list.setAdapter(adapter);
        findViewById(R.id.recordVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File folder = new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY_NAME);
                folder.mkdirs();
                recording = new File(folder, assessorName + "_" + System.currentTimeMillis() + ".mp4");
                Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(RecordedVideoListActivity.this, "in.co.tp.jobwallet.provider", recording))
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(capture, REQUEST_VIDEO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && recording != null && recording.length() > 0) {
            ContentValues row = new ContentValues();
            row.put(VideoRecordingDataBase.COLUMN_UUID, UUID.randomUUID().toString());
            row.put(VideoRecordingDataBase.COLUMN_ACCESS_CODE, assessorAccesscode);
            row.put(VideoRecordingDataBase.COLUMN_RECORDING_STATUS, "false");
            row.put(VideoRecordingDataBase.COLUMN_LOCATION, GetLocation.address == null ? "" : GetLocation.address);
            row.put(VideoRecordingDataBase.COLUMN_ASSESSOR_NAME, assessorName);
            row.put(VideoRecordingDataBase.COLUMN_JRFID, jrfId);
            row.put(VideoRecordingDataBase.COLUMN_URI_PATH, recording.getAbsolutePath());
            VideoRecordingDataBase.insert(this, row);
            refresh();
            startService(new Intent(this, UploadVideoService.class).setAction(UploadVideoService.ACTION_UPLOAD));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ContextCompat.registerReceiver(this, uploaded, new IntentFilter("com.jobwallet.broadcastreceiver"), ContextCompat.RECEIVER_NOT_EXPORTED);
        refresh();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(uploaded);
        super.onStop();
    }

    private void refresh() {
        adapter.swipe(VideoRecordingDataBase.query(this, assessorAccesscode));
    }
}
