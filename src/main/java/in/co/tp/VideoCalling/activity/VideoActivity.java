// Stand-in for the video-call screen: the video service it joins is a host this project cannot
// have, so the screen shows the room and the other party and ends the call on a button.
package in.co.tp.VideoCalling.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import in.co.tp.jobwallet.JwMainActivity;
import in.co.tp.jobwallet.R;

/**
 * The candidate's viva or practical call, joined with the room the assessor opened.
 */
public class VideoActivity extends Activity {

    /** The assessor saved the marks: the call is over. */
    private final BroadcastReceiver completed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            endCall();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.videoRoom)).setText(intent.getStringExtra("typeOfTest") + " room " + intent.getStringExtra("roomSid"));
        ((TextView) findViewById(R.id.videoParty)).setText(intent.getStringExtra("name"));
        findViewById(R.id.videoEnd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endCall();
            }
        });
        ContextCompat.registerReceiver(this, completed, new IntentFilter("com.jobwallet.completed.broadcastreceiver"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void endCall() {
        startActivity(new Intent(VideoActivity.this, JwMainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(completed);
        super.onDestroy();
    }
}
