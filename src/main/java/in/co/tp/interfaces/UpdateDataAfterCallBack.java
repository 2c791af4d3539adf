package in.co.tp.interfaces;

import android.net.Uri;

/**
 * Results of the camera and attendance dialogs, handed back to the screen that opened them.
 */
public interface UpdateDataAfterCallBack {

    void update(Uri uri);

    void updateList(String s);

    void updateAssessor(String path);

    void updateAttendance(String flag);

    void updateViva(String imagePath, int pos, String testType);
}
