/*
 * Static helpers used across the app. One shrinks an image file in place by power-of-two sampling
 * and JPEG compression. The other two build non-cancelable dialogs from layouts, where the buttons
 * only dismiss the dialog.
 */
package in.co.tp.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import in.co.tp.jobwallet.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Util {

    public static File saveBitmapToFile(File file) {
        try {

            // BitmapFactory options to downsize the image
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this first decode returns no bitmap and only fills in
            // outWidth and outHeight.
            o.inJustDecodeBounds = true;
            o.inSampleSize = 6;
            // factor of downsizing the image

            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE = 75;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Keeps doubling while half the current sampled size still stays at or above 75 on
            // both sides. For a reported 4000x3000, scale goes 1, 2, 4, 8, 16, 32, then stops
            // because 4000/32/2 = 62. The result decodes to about 125x93.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(file);

            // This second decode loads the real pixels, downsampled by scale.
            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();

            // here i override the original image file
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);

            // The image is always written as JPEG at quality 70, whatever its original format was.
            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            outputStream.close();

            return file;
        } catch (Exception e) {
            // Any failure returns null. This includes an image that cannot be decoded, where
            // selectedBitmap is null and compress throws.
            return null;
        }
    }

    /**
     * The dialog is returned without being shown, so the caller must call show(). Being
     * non-cancelable, it closes only through its OK button.
     */
    public static Dialog onUserAlertPrompt(final Context mActivity) {
        final Dialog dialog = new Dialog(mActivity, R.style.MyAlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user_prompt);
        dialog.setCancelable(false);
        AppCompatButton btnOk = (AppCompatButton) dialog.findViewById(R.id.btn_alert_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Also returned unshown. Back and outside touches are ignored, and each of the two buttons
     * just dismisses the dialog.
     */
    public static Dialog userFeedbackDialog(final Context mActivity) {
        final Dialog dialog = new Dialog(mActivity, R.style.MyAlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user_feedback);
        dialog.setCancelable(false);
        AppCompatTextView tvScore = (AppCompatTextView) dialog.findViewById(R.id.tv_feedback_score);

        AppCompatEditText etComments = (AppCompatEditText) dialog.findViewById(R.id.et_feedback);

        AppCompatButton btnCancel = (AppCompatButton) dialog.findViewById(R.id.btn_feedback_close);

        AppCompatButton btnSubmit = (AppCompatButton) dialog.findViewById(R.id.btn_feedback_save_and_exit);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

}
