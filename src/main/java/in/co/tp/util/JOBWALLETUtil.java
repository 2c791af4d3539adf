/*
 * Holds static helpers for the app. One shared progress dialog is shown and cancelled through
 * these methods, and alert dialogs are shown. Date strings are parsed and reformatted between
 * several patterns. Video files are listed or deleted in a folder under the external storage root.
 * The public static flags and companyId are plain shared values that other classes read and write.
 */
package in.co.tp.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;

import in.co.tp.jobwallet.GalleryData;
import in.co.tp.jobwallet.RecordedVideoListActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JOBWALLETUtil {
	
	/**
	 * There is a single shared reference. Each show call replaces it, so closeProgressBar cancels
	 * only the most recently created dialog.
	 */
	private static ProgressDialog progressBar;

	public static boolean inComingCall = false;
	public static boolean callConnectionDissconnected = false;
	public static boolean disConnectIncomingCall = false;
	public static String companyId = "318";
	
	
	public static void showProgressBar(Context context) {
		// The dialog is created and shown only when isRunning finds a task of this app; otherwise
		// the call does nothing.
		if(isRunning(context)){
			progressBar = new ProgressDialog(context);
			progressBar.setCancelable(false);
			progressBar.setMessage("Please Wait ...");
			progressBar.show();
		}
	}
	
	
	/**
	 * Returns true as soon as any running task's base activity belongs to this app's package, with
	 * the package names compared ignoring case. It returns false for an empty list.
	 */
	public static boolean isRunning(Context ctx) {
	    ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

	    for (ActivityManager.RunningTaskInfo task : tasks) {
	        if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
	            return true;
	    }

	    return false;
	}	
	public static String showDateInFormat(String dateStr){
		// Reformats, e.g. "March 7, 2021" to "March, 2021". Null input returns null. Unparsable
		// input gives a null Date, formatting it throws, and the catch also leaves null.
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM, yyyy");
		Date date;
		String str = null;
		try {
			if(dateStr != null ){
				date = stringToDateConversion_1(dateStr);
				str = sdf.format(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  
		
		return str;
	}
	/**
	 * Parses month-name dates in English, e.g. "March 7, 2021". Null input or a ParseException
	 * yields null.
	 */
	public static Date stringToDateConversion_1(String dateStr) {SimpleDateFormat formatter = new SimpleDateFormat("MMMM d, yyyy",Locale.ENGLISH);Date date = null;
		if(dateStr != null && dateStr !=""){
			try {
				date = formatter.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	public static Date stringToDateConversion(String dateStr) {
		// Parses e.g. "07-03-2021" as 7 March 2021 in the default locale. Null input or a
		// ParseException yields null.
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		Date date = null;
		if (dateStr != null && dateStr != "") {
			try {
				date = formatter.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	
    /**
     * E.g. "2021-03-07" gives "07-03-2021". Null, empty or unparsable input gives null.
     */
    public static String stringToDateConversion_3(String dateStr) {
		Date date = stringToDateConversion_2(dateStr);
		if(date != null){
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
			return formatter.format(date);
		}
		return null;
	}
	
	public static Date stringToDateConversion_2(String dateStr) {
		// Parsing is lenient by default, so an out-of-range value rolls over instead of failing.
		// For example, "2021-13-01" becomes 1 January 2022.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		if (dateStr != null && dateStr != "") {
			try {
				date = formatter.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	/**
	 * Same shared dialog as showProgressBar, but shown without the isRunning check, and the user
	 * can dismiss it with back.
	 */
	public static void showClosableProgressBar(Context context) {
		progressBar = new ProgressDialog(context);
		progressBar.setCancelable(true);
		progressBar.setMessage("Please Wait ...");
		progressBar.show();
	}
	/**
	 * Any exception from cancel is swallowed, so closing a dialog whose window is already gone
	 * does not crash.
	 */
	public static void closeProgressBar() {
		if (progressBar != null) {
			try {
				progressBar.cancel();
			} catch (Exception e) {
				
			}
		}
	}
	/**
	 * The dialog cannot be dismissed by back or an outside touch; only the OK button closes it.
	 */
	public static void showAlertMessage(String title, String message, Context context) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set title
		alertDialogBuilder.setTitle(title);

		// set dialog message
		alertDialogBuilder
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});


		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Returns null only when the folder is missing and mkdirs fails. Otherwise it returns a list,
	 * possibly empty, of files whose extension is in MyApplication.FILE_EXTN_VIDEO.
	 */
	public static ArrayList<GalleryData> getVideoFilePaths(String activityFolder) {
		ArrayList<GalleryData> listFile = new ArrayList<GalleryData>();
		File f = Environment.getExternalStorageDirectory();

		File mediaStorageDir = new File(f.getAbsolutePath());
		mediaStorageDir = new File(mediaStorageDir.getAbsolutePath()+"/"+activityFolder+"/");
		mediaStorageDir.mkdir();
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("TestBaba_________", "Oops! Failed create "
						+ RecordedVideoListActivity.IMAGE_DIRECTORY_NAME + " directory");
				return null;
			}
		}
		// Checking file
		if (mediaStorageDir.isDirectory()) {
			// listFiles returns null on an I/O error; that case is treated like an empty folder.
			File[] lstFile = mediaStorageDir.listFiles();
			String str = "";
			if (lstFile != null && lstFile.length > 0) {
				for (int i = 0; i < lstFile.length; i++) {
					str = lstFile[i].getAbsolutePath();
					if (IsSupportedFileforVideo(str)) {
						listFile.add(new GalleryData(str));
					}
				}
			}
		}
		return listFile;
	}

	

	private static boolean IsSupportedFileforVideo(String file) {
		// For example, ".../clip.MP4" gives "MP4", which is lowercased to "mp4" before the lookup.
		// A path with no dot yields the whole path as the extension.
		String ext = file.substring(file.lastIndexOf(".") + 1, file.length());
		if (MyApplication.FILE_EXTN_VIDEO.contains(ext.toLowerCase(Locale.getDefault())))
			return true;
		else
			return false;
	}
	
	/**
	 * Deletes root/activityFolder/fileName and returns false when the file is absent or could not
	 * be deleted.
	 */
	public static boolean getFileDeleted(String fileName,String activityFolder){
		File f = Environment.getExternalStorageDirectory();

		File mediaStorageDir = new File(f.getAbsolutePath()+"/"+activityFolder+"/"+fileName);
		return mediaStorageDir.delete();
	}
	
}
