/*
 * Retries offline-test transfers that are marked as failed. On each broadcast it reads every
 * OfflineDataStatus row whose flowStatus is "Failed" and, by its flowDirection, either downloads a
 * test's configuration and candidate access codes into the local database or uploads the stored
 * candidate answers and snapshots. Each retry runs in its own AsyncTask, and all of them share the
 * receiver's fields for the database, preferences and context, which onReceive sets before any
 * task starts. A run ends by writing "Success" or "Failed" back to the row's flowStatus, and rows
 * left at "Failed" are picked up again on the next broadcast.
 */
package in.co.tp.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import in.co.tp.jobwallet.JwMainActivity;
import in.co.tp.jobwallet.R;
import in.co.tp.model.offlineTest.TaskUserDO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
	private SharedPreferences sharedPreferences;
	private Context context;
	private SQLiteDatabase db;
	private OfflineAccessCodeDB offlineAccessCodeDB;
	/**
	 * Set only when the first TestInfo entry has a testName, so otherwise it keeps whatever an
	 * earlier call on this receiver stored.
	 */
	private String testName;

	@Override
	public void onReceive(final Context context, Intent intent) {
		// These preferences supply gcmKey, companyId and userId for every backend request made
		// below.
		sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.company_details),
				Context.MODE_PRIVATE);
		offlineAccessCodeDB = new OfflineAccessCodeDB(context);
		// This one writable handle is used by the main thread and by every background task this
		// receiver starts.
		db = offlineAccessCodeDB.getWritableDatabase();
		this.context = context;
		// Columns come back as tokenId (0), testId (1) and flowDirection (2), the order the loop
		// reads them in by index.
		Cursor cursor = db.query("OfflineDataStatus", new String[] { "tokenId", "testId", "flowDirection" }, "flowStatus=?",
				new String[] { "Failed" }, null, null, null);
		if (cursor.getCount() == 0) {
			cursor.close();
			return;
		} else {
			while (cursor.moveToNext()) {
				// flowDirection 1 selects the upload path and 0 the download path; a row with any
				// other value is left untouched. Both calls return at once and do their work in
				// the background.
				if (cursor.getInt(2) == 1) {//Sync Last Offline Data
					syncTestData(cursor.getString(0), cursor.getString(1), context);
				} else if (cursor.getInt(2) == 0) {//Load the offline test configuration
					configureTest(cursor.getString(0), context);
				}

			}
			cursor.close();
		}

	}

	/**
	 * Fetches the offline configuration for one token, caches the raw response as testId.txt in
	 * the cache directory, rebuilds the pending access codes for that test and then reports
	 * through updateStatus. Any failure inside the task, such as a network result, malformed JSON
	 * or a missing TestInfo, sets the row to Failed; the two server error messages only raise a
	 * notification and leave the row as it was.
	 */
	private void configureTest(final String testToken, final Context context) {

		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
			private String testId = "";

			@Override
			protected String doInBackground(Void... params) {
				String accessorInfo = "";
				try {

					Map<String, String> inputMap = new HashMap<String, String>();
					inputMap.put("tokenId", testToken);
					inputMap.put("gcmRegkey", sharedPreferences.getString("gcmKey", ""));
					String result = ConnectionUtil.connectToBackEnd(inputMap, "loadOfflineTestInfoServlet");
					// ConnectionUtil reports a missing network or a failed call with these two
					// strings instead of throwing, so they are turned into an exception to reach
					// the Failed branch.
					if ("No_Internet".equalsIgnoreCase(result) || "Exception".equalsIgnoreCase(result)) {
						throw new Exception();
					}
					JSONObject JSONresult = new JSONObject(result);
					if (JSONresult.has("success") && "false".equalsIgnoreCase(JSONresult.getString("success"))) {

						sendNotification("GCM key didn't match", context);
						return null;
					}
					if (JSONresult.has("success")
							&& "Error while loading test information".equalsIgnoreCase(JSONresult.getString("success"))) {
						sendNotification("Error while loading test information", context);
						return null;
					}
					// Only the first TestInfo entry is read; the cache file and the database rows
					// below are keyed by its testId.
					testId = JSONresult.getJSONArray("TestInfo").getJSONObject(0).getString("testId");
					if (JSONresult.has("accessorInfo")) {
						accessorInfo = JSONresult.getString("accessorInfo");
					}

					File temp = new File(context.getCacheDir(), testId + ".txt");
					if (!temp.exists()) {
						temp.createNewFile();
					}
					// FileWriter without append replaces any earlier file cached for the same
					// test.
					FileWriter fileWriter = new FileWriter(temp);
					fileWriter.write(result);
					fileWriter.flush();
					fileWriter.close();
					JSONArray userInfoArray = JSONresult.getJSONArray("UserInfo");
					JSONObject testObject = JSONresult.getJSONArray("TestInfo").getJSONObject(0);
					if (testObject.has("testName")) {
						testName = testObject.getString("testName");
					}
					// Unused codes (status 0) for this test are cleared first so the table follows
					// the server's list; used codes (status 1) stay and are checked below so they
					// are not added again.
					db.delete("OfflineAccessCode", "testId=? AND accessCodeStatus=0", new String[] { testId });
					for (int i = 0; i < userInfoArray.length() ; i++) {
						ObjectMapper mapper = new ObjectMapper();
						TaskUserDO taskUserDO = mapper.readValue(userInfoArray.getJSONObject(i).toString(), TaskUserDO.class);
						// A user is stored only when every required field is present and both ids
						// are positive, otherwise it is skipped without failing the run; for
						// example a user with jrfId 0 is dropped.
						if (taskUserDO.getTestID() != null && taskUserDO.getUniqueTestAccessCode() != null
								&& taskUserDO.getName() != null && taskUserDO.getCompanyID() > 0 && taskUserDO.getJrfID() > 0
								&& taskUserDO.getEmail() != null && testName != null && accessorInfo != null) {
							Cursor jrfIdCursor = db.query("OfflineAccessCode", new String[] { "accessCode" },
									"testId=? AND accessCode=? AND accessCodeStatus=1 ",
									new String[] { taskUserDO.getTestID(), taskUserDO.getUniqueTestAccessCode() }, null, null, null);
							if (jrfIdCursor.getCount() < 1) {
								ContentValues contentValues = new ContentValues();
								contentValues.put("testId", taskUserDO.getTestID());
								contentValues.put("accessCode", taskUserDO.getUniqueTestAccessCode());
								contentValues.put("candidateName", taskUserDO.getName());
								contentValues.put("companyId", taskUserDO.getCompanyID());
								contentValues.put("jrfId", taskUserDO.getJrfID());
								contentValues.put("candidateEmail", taskUserDO.getEmail());
								// The server may send the text null for a missing accessor; then
								// accessorCode is left unset.
								if (!"null".equalsIgnoreCase(accessorInfo.trim())) {
									contentValues.put("accessorCode", accessorInfo);
								}
								contentValues.put("testName", testName);
								db.insert("OfflineAccessCode", null, contentValues);
							}
						}
					}
					// Runs inside this background task, so the status report goes out only after
					// every row is written.
					updateStatus("success", testId, testToken, context);
				} catch (Exception e) {
					e.printStackTrace();
					// A null or empty token matches no row, so nothing is written.
					if (testToken != null && testToken.length() > 0) {
						ContentValues contentValues = new ContentValues();
						contentValues.put("flowStatus", "Failed");
						db.update("OfflineDataStatus", contentValues, "tokenId=?", new String[] { testToken });
					}
				}
				return null;
			}

		};
		asyncTask.execute();

	}

	/**
	 * Tells offlineSyncResponseServlet that the configuration for testId was received (testSubmit
	 * false), then marks the token's row Success, or Failed if the call fails. Errors are logged
	 * and not rethrown, so the table is the only record of the outcome.
	 */
	private void updateStatus(String syncStatus, String testId, String tokenId, Context context) {
		try {
			Map<String, String> inputMap = new HashMap<String, String>();
			inputMap.put("syncStatus", syncStatus);
			inputMap.put("gcmKey", sharedPreferences.getString("gcmKey", ""));
			inputMap.put("testId", testId);
			inputMap.put("companyId", "" + sharedPreferences.getInt("companyId", 0));
			inputMap.put("userId", "" + sharedPreferences.getInt("userId", 0));
			inputMap.put("testSubmit", "false");
			String result = ConnectionUtil.connectToBackEnd(inputMap, "offlineSyncResponseServlet");
			if ("No_Internet".equalsIgnoreCase(result) || "Exception".equalsIgnoreCase(result)) {
				throw new Exception();
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put("flowStatus", "Success");
			db.update("OfflineDataStatus", contentValues, "tokenId=?", new String[] { tokenId });
		} catch (Exception e) {
			e.printStackTrace();
			if (tokenId != null && tokenId.length() > 0) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("flowStatus", "Failed");
				db.update("OfflineDataStatus", contentValues, "tokenId=?", new String[] { tokenId });
			}
		}
	}

	/**
	 * Uploads the stored candidate results for testId, one OfflineDataUpload row at a time: the
	 * answer file first, then that candidate's snapshots. The first failed answer upload stops the
	 * loop and marks the token Failed; candidates finished before it were already removed from
	 * OfflineDataUpload by updateStatusSync, so the next retry covers only the rest. When every
	 * row passes, the token is marked Success and a notification is shown.
	 */
	private void syncTestData(final String tokenId, final String testId, final Context context) {
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				ContentValues contentValues;
				try {
					boolean transimissionStatus;
					boolean imageUploadFailed;
					// Columns are accessCode (0), picCount (1) and jrfId (2).
					Cursor cursor = db.query("OfflineDataUpload", new String[] { "accessCode", "picCount", "jrfId" }, "testId=?",
							new String[] { String.valueOf(testId) }, null, null, null);
					// With no stored data the row keeps its Failed status and only a notification
					// is shown.
					if (cursor.getCount() == 0) {
						sendNotification("No Test Data Found", context);
						return null;
					}
					while (cursor.moveToNext()) {
						// uploadResult returns true on failure, hence the throw on true.
						transimissionStatus = uploadResult(testId, cursor.getString(0), cursor.getInt(2) + "", tokenId);

						if (transimissionStatus) {
							throw new Exception();
						}
						// uploadImage returns false on each path, so image errors are logged
						// inside it and do not stop this loop.
						imageUploadFailed = uploadImage(cursor.getString(0), cursor.getInt(1), tokenId);
						if (imageUploadFailed) {
							throw new Exception();
						}
					}
					contentValues = new ContentValues();
					contentValues.put("flowStatus", "Success");
					db.update("OfflineDataStatus", contentValues, "tokenId=?", new String[] { tokenId });
					sendNotification("Test Data Uploaded", context);
				} catch (Exception e) {
					e.printStackTrace();
					contentValues = new ContentValues();
					contentValues.put("flowStatus", "Failed");
					db.update("OfflineDataStatus", contentValues, "tokenId=?", new String[] { tokenId });
				}
				return null;

			}

		};
		asyncTask.execute();

	}

	/**
	 * Snapshots are named JobWallet/accessCode_i.jpg for i from 1 to picCount: code "X1" with picCount 3
	 * gives X1_1.jpg to X1_3.jpg. A picCount of zero or less sends nothing. Each image's error is
	 * logged and the loop moves on to the next one.
	 */
	private Boolean uploadImage(String accessCode, int picCount, String tokenId) {
		for (int i = 1; i <= picCount; i++){
			try {
				File cacheDirectory = context.getCacheDir();
				// Without a cache directory no image is sent and no failure is reported.
				if (!cacheDirectory.exists()) {
					return false;
				}
				String fileName = accessCode + "_" + i + ".jpg";
				File file = new File(new File(cacheDirectory, "JobWallet"), fileName);
				// A missing snapshot is skipped, which also covers ones already deleted after an
				// earlier successful upload.
				if (!file.exists()) {
					continue;
				}
				MultipartEntityBuilder builder = MultipartEntityBuilder.create();
				builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
				String requestURL = ConnectionUtil.CONNECTION_IHIRING_URL + "/offlineMobileImageUpload?tokenId=" + tokenId
						+ "&uniqueTestAccessCode=" + accessCode + "&snapshotNumber=" + i;
				HttpClient client = new DefaultHttpClient();
				HttpContext httpContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(requestURL);
				// The file returned by Util.saveBitmapToFile is what gets sent; a null result
				// throws here and is logged like any other failed image.
				File originalFile = Util.saveBitmapToFile(file);
				Objects.requireNonNull(originalFile);
				builder.addPart("candidateImage", new FileBody(originalFile));
				httpPost.setEntity(builder.build());
				HttpResponse response = FirebasePerfHttpClient.execute(client, httpPost, httpContext);
				HttpEntity entity = response.getEntity();
				String responseString = ConnectionUtil.convertStreamToString(entity.getContent());
				JSONObject jfrObject = new JSONObject(responseString);
				// The local snapshot is deleted only after the server answers success true, so a
				// failed image stays on disk for a later run.
				if (jfrObject.has("success") && jfrObject.getBoolean("success")) {
					file.delete();
				} else {
					throw new Exception();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Sends one candidate's answers to saveOfflineTestAnswers and then confirms them through
	 * updateStatusSync. The result is inverted: true means failure and false means done, and a
	 * missing cache directory or answer file also returns false, so such a candidate counts as
	 * done.
	 */
	private Boolean uploadResult(String testId, String accessCode, String jrfId, String tokenId) {
		try {
			File cacheDirectory = context.getCacheDir();
			if (!cacheDirectory.exists()) {
				return false;
			}
			File resultFile = new File(cacheDirectory, accessCode + "_ans.txt");
			if (!resultFile.exists()) {
				return false;
			}
			StringBuilder testAnswers = new StringBuilder();
			String line = null;
			FileReader fileReader = new FileReader(resultFile);
			BufferedReader bufferedReader = new BufferedReader(fileReader);

			// Lines are joined with no separator, so line breaks in the file are dropped.
			while ((line = bufferedReader.readLine()) != null) {
				testAnswers.append(line);
			}
			// answers and timer count are stored separated by "~#~"
			String[] userInfo = testAnswers.toString().split("\\~\\#\\~");

			testAnswers = new StringBuilder();
			testAnswers.append(userInfo[0]);
			// A file holding A,B,C~#~245 gives answers A,B,C and timerCountString 245; a file
			// without the separator has no second part, so this read throws and the method returns
			// true.
			String timerCountString = userInfo[1];

			Map<String, String> propertyMap = new HashMap<String, String>();

			propertyMap.put("testanswers", testAnswers.toString());
			propertyMap.put("testId", testId);
			propertyMap.put("userAccessCode", accessCode);
			propertyMap.put("jrfId", jrfId);
			propertyMap.put("suspiciousCount", "0");
			propertyMap.put("tokenId", tokenId);
			propertyMap.put("clientIpAddress", "mobile");
			propertyMap.put("batchId", "");
			propertyMap.put("practice", "false");
			propertyMap.put("timerCountString", timerCountString);
			propertyMap.put("submitType", "NORMAL");
			propertyMap.put("definedTime", "");
			propertyMap.put("userTotalTimediff", "");
			propertyMap.put("autotestSubmitDiff", "");
			propertyMap.put("remarks", "");
			propertyMap.put("startLocation", "");
			propertyMap.put("endLocation", "");
			String transmissionStatus = ConnectionUtil.connectToiAssessmentEnd(propertyMap, "saveOfflineTestAnswers");
			// Anything but success from the assessment endpoint counts as a failure.
			if (!"success".equalsIgnoreCase(transmissionStatus)) {
				throw new Exception();
			}
			// updateStatusSync also returns true for failure.
			if (updateStatusSync("success", testId, accessCode, resultFile)) {
				throw new Exception();
			}

			return false;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;

	}

	/**
	 * Reports a submitted result to offlineSyncResponseServlet with testSubmit true. Only after
	 * the server call succeeds are the local answer file and the candidate's OfflineDataUpload
	 * rows deleted, so a failure leaves both in place for a retry; like uploadResult it returns
	 * true on failure.
	 */
	private Boolean updateStatusSync(String syncStatus, String testId, String accessCode, File file) {
		try {
			Map<String, String> inputMap = new HashMap<String, String>();
			inputMap.put("syncStatus", syncStatus);
			inputMap.put("gcmKey", sharedPreferences.getString("gcmKey", ""));
			inputMap.put("testId", testId);
			inputMap.put("companyId", "" + sharedPreferences.getInt("companyId", 0));
			inputMap.put("userId", "" + sharedPreferences.getInt("userId", 0));
			inputMap.put("testSubmit", "true");
			String result = ConnectionUtil.connectToBackEnd(inputMap, "offlineSyncResponseServlet");
			if ("No_Internet".equalsIgnoreCase(result) || "Exception".equalsIgnoreCase(result)) {
				throw new Exception();
			}
			file.delete();
			db.delete("OfflineDataUpload", "accessCode=?", new String[] { accessCode });
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Shows a JobWallet notification that opens JwMainActivity. Every call uses notification id 0
	 * and request code 0, so each new message replaces the one before.
	 */
	private void sendNotification(String message, Context context) {
		Intent intent = new Intent(context, JwMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.welcome)
				.setContentTitle("JobWallet").setContentText(message).setAutoCancel(true).setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, notificationBuilder.build());
	}
}
