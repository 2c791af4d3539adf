/*
 * Builds a connect dialog that asks for a name and cannot be cancelled. The caller supplies an
 * EditText, which gets a hint and is placed as the dialog's view with margins taken from dimension
 * resources. The single Connect button runs the caller's duoInviteListener.
 */
package in.co.tp.VideoCalling.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import in.co.tp.jobwallet.R;

public class Dialog {

    public static AlertDialog createConnectDialog(EditText roomEditText, DialogInterface.OnClickListener duoInviteListener, DialogInterface.OnClickListener rtcInviteListener, Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setIcon(R.drawable.ic_video_call_white_24dp);
        alertDialogBuilder.setTitle("Please Enter your Name");
        alertDialogBuilder.setPositiveButton("Connect", duoInviteListener);
        // Back press and outside taps do not dismiss the dialog, so the Connect button, the only
        // button set, is the way to close it.
        alertDialogBuilder.setCancelable(false);
        setRoomNameFieldInDialog(roomEditText, alertDialogBuilder, context);
        return alertDialogBuilder.create();
    }

    private static void setRoomNameFieldInDialog(EditText roomEditText, AlertDialog.Builder alertDialogBuilder, Context context) {
        roomEditText.setHint("name");
        int dimension = context.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        // Left and right padding use the horizontal margin, top uses the vertical margin and
        // bottom is zero. An EditText that already has a parent view cannot be added here.
        alertDialogBuilder.setView(roomEditText,
                dimension, context.getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin),
                dimension, 0);
    }

}
