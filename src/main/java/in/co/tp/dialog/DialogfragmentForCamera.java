/*
 * Captures a photo with the system camera app and passes the saved image to the host activity.
 * Tapping the take-picture text or the round image goes through takePicture and openCameraIntent.
 * createImageFile makes a temp file and records it in capturedFile before the camera starts.
 * onActivityResult copies capturedFile into file only on RESULT_OK and shows a preview. The OK
 * button then sends file to one callback method chosen by the "type" argument, so it does nothing
 * until a capture has succeeded.
 */
package in.co.tp.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.mikhaellopez.circularimageview.CircularImageView;

import in.co.tp.interfaces.UpdateDataAfterCallBack;
import in.co.tp.jobwallet.AptitudeTestActivity;
import in.co.tp.jobwallet.AptitudeTestActivityOffline;
import in.co.tp.jobwallet.JwMainActivity;
import in.co.tp.jobwallet.OnLineAssessorActivity;
import in.co.tp.jobwallet.OnLineCandidateList;
import in.co.tp.jobwallet.OtpForAssessorValidation;
import in.co.tp.jobwallet.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DialogfragmentForCamera extends DialogFragment {
    Button dismiss;
    private Context context;
    private UpdateDataAfterCallBack callback;
    private TextView button_takePic;
    private TextView server_error_message;
    private Button server_ok_btn;
    private TextView takePictureButton;
    private CircularImageView imageView;
    /**
     * Tells onActivityResult which result belongs to the camera request.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 100;

    /**
     * Each typed constructor stores the host as both context and callback.
     */
    public DialogfragmentForCamera(AptitudeTestActivity context) {
        this.context = context;
        callback = context;
    }

    public DialogfragmentForCamera(OnLineAssessorActivity context) {
        this.context = context;
        callback = context;
    }

    public DialogfragmentForCamera(JwMainActivity context) {
        this.context = context;
        callback = context;
    }

    public DialogfragmentForCamera(OnLineCandidateList context) {
        this.context = context;
        callback = context;
    }

    /**
     * Leaves context and callback null.
     */
    public DialogfragmentForCamera() {
    }

    public DialogfragmentForCamera(AptitudeTestActivityOffline context) {
        this.context = context;
        callback = context;
    }

    /**
     * Sets only context, so callback stays null for this host.
     */
    public DialogfragmentForCamera(OtpForAssessorValidation context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dailogfragment_for_camera, container, false);
        getDialog().setTitle("Simple Dialog");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dismiss = (Button) view.findViewById(R.id.server_error_close_btn);
        button_takePic = (TextView) view.findViewById(R.id.button_take_pic);
        server_error_message = (TextView) view.findViewById(R.id.server_error_message_dialog);
        server_ok_btn = (Button) view.findViewById(R.id.server_ok_btn);
        server_ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // file stays null until a capture returns RESULT_OK, so earlier taps do nothing.
                if (file != null) {
                    if (getArguments() != null) {
                        String type = getArguments().getString("type");
                        String testType = getArguments().getString("testType");
                        int pos = getArguments().getInt("pos");
                        // type is compared ignoring case; an unmatched type leaves the dialog open
                        // and calls nothing, and a null type throws NullPointerException. "test"
                        // and "offlineTest" pass the Uri itself, "testAssessor" passes its path,
                        // and "viva" passes the path with pos and testType.
                        if (type.equalsIgnoreCase("test")) {
                            getDialog().dismiss();
                            callback.update(file);
                        } else if (type.equalsIgnoreCase("testAssessor")) {
                            getDialog().dismiss();
                            callback.updateAssessor(file.getPath());
                        } else if (type.equalsIgnoreCase("viva")) {
                            getDialog().dismiss();
                            callback.updateViva(file.getPath(), pos, testType);
                        } else if (type.equalsIgnoreCase("offlineTest")) {
                            getDialog().dismiss();
                            callback.update(file);
                        }
                    }
                }
            }
        });

        button_takePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture(v);

            }
        });
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        getDialog().setCanceledOnTouchOutside(false);


        takePictureButton = (TextView) view.findViewById(R.id.button_image);
        imageView = (CircularImageView) view.findViewById(R.id.imageview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                takePicture(v);
            }
        });

        // Without camera permission, only the view found as button_image is disabled;
        // button_takePic and the image keep their listeners. The permission request goes through
        // the activity, so its result arrives in the activity, not here.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            takePictureButton.setEnabled(false);
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

        return view;
    }

    /**
     * The view argument is ignored; both click listeners reach the camera through this method.
     */
    public void takePicture(View v) {
        openCameraIntent();
    }

    /**
     * Builds a timestamped image file path in the public Pictures directory.
     */
    private static File getOutputMediaFile() {
        // Only builds a path such as Pictures/CamJob/IMG_yyyyMMdd_HHmmss.jpg; neither the
        // directory nor the file is created here.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "CamJob");

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    private Uri file;

    /**
     * Any result other than RESULT_OK hides the message but leaves file as it was, so an earlier
     * successful capture stays selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                file = capturedFile;
                String result = "Successfully Captured";
                server_error_message.setText(result);
                server_error_message.setTextColor(getResources().getColor(R.color.jobwallet_color));
                server_error_message.setVisibility(View.VISIBLE);
                // file holds a plain path with no scheme, which setImageURI loads as a file.
                imageView.setImageURI(file);
            } else {
                server_error_message.setVisibility(View.GONE);
            }
        }
    }

    private Uri capturedFile;

    /**
     * Formats the current time in the IST zone and parses it back. This round trip keeps whole
     * seconds only, so getTime always ends in 000, e.g. IMG_<seconds>000_. createTempFile then
     * inserts its own unique part before ".jpg".
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("IST"));
        String timeStamp = sdf.format(new Date());

        Date dateStr = null;
        try {
            dateStr = sdf.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.e("date.getTime()--", String.valueOf(dateStr.getTime()));
        String imageFileName = "IMG_" + dateStr.getTime() + "_";
        Log.e("imageFileName--",imageFileName);
        File storageDir;
        // Both branches use the app's own external Pictures directory; they differ only in which
        // Context supplies it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        else
            storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Records the plain absolute path as a Uri; the camera app gets a FileProvider content Uri
        // instead, but both point at the same file.
        capturedFile = Uri.parse(image.getAbsolutePath());
        return image;
    }

    private void openCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The two branches differ only in which Context resolves the package manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If no app handles ACTION_IMAGE_CAPTURE, nothing happens and no message is shown.
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {

                File imageFile = null;
                // An IOException leaves imageFile null, so the camera is not started.
                try {
                    imageFile = createImageFile();
                } catch (IOException e) {
                }

                // Continue only if the File was successfully created
                if (imageFile != null) {
                    // The authority string must match a FileProvider declared for the app; the
                    // content Uri lets the camera app write into this app's private directory.
                    Uri imageUri = FileProvider.getUriForFile(context, "in.co.tp.jobwallet.provider", imageFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult. Because EXTRA_OUTPUT is set, the image is written to the
                    // file and the returned Intent is not read.
                    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                }
            }
        } else {
            if (intent.resolveActivity(context.getPackageManager()) != null) {

                File imageFile = null;
                try {
                    imageFile = createImageFile();
                } catch (IOException e) {
                }

                // Continue only if the File was successfully created
                if (imageFile != null) {
                    Uri imageUri = FileProvider.getUriForFile(context, "in.co.tp.jobwallet.provider", imageFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                }
            }
        }
    }


}
