/*
 * Shows the candidates of one test, each with name, email, access code and a taken or not-taken
 * status, and lets a taken candidate be reset. onCreate fills one shared list from the
 * OfflineAccessCode table or from the cached accessorData.txt JSON, chosen by the mode extra. The
 * adapter renders that same list, and its reset icon leads to resetAccessCode, which clears the
 * candidate's cached files and upload rows, marks the code unused, updates the list entry and
 * redraws. The writable database opened in onCreate serves resets until onDestroy closes it.
 */
package in.co.tp.jobwallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import in.co.tp.model.offlineTest.OfflineCandidateData;
import in.co.tp.util.OfflineAccessCodeDB;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import org.json.JSONArray;

public class OfflineTestCandidateList extends Activity {

	private ListView listView;
	private OfflineCandidateAdapter adapter;
	/**
	 * The adapter holds this same list by reference, so changes made in resetAccessCode appear
	 * after notifyDataSetChanged.
	 */
	private ArrayList<OfflineCandidateData> data;
	private String testId,mode;
	private OfflineAccessCodeDB offlineAccessCodeDB;
	/**
	 * Opened writable because resetAccessCode deletes and updates rows through it.
	 */
	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_candidate_listview);
		data = new ArrayList<OfflineCandidateData>();
		if(getIntent() != null){
			testId = getIntent().getStringExtra("testId");
			mode = getIntent().getStringExtra("mode");
		}

		offlineAccessCodeDB = new OfflineAccessCodeDB(this);
		db = offlineAccessCodeDB.getWritableDatabase();
		OfflineCandidateData d;
		// Calling equalsIgnoreCase on the constant handles a null mode; with a null testId or an
		// unrecognised mode neither branch runs and the list stays empty.
		if(testId != null && "offline".equalsIgnoreCase(mode)) {
			// The column order fixes the cursor indexes read below: 0 name, 1 status, 2 code, 3
			// email.
			Cursor cursor = db.query("OfflineAccessCode", new String[]{"candidateName","accessCodeStatus","accessCode","candidateEmail"}, "testId=?", new String[]{testId}, null, null, null);
			while (cursor.moveToNext()) {
				d = new OfflineCandidateData();
				d.setName(cursor.getString(0));
				d.setTestStatus(cursor.getInt(1));
				d.setAccessCode(cursor.getString(2));
				d.setEmail(cursor.getString(3));
				data.add(d);
			}
			cursor.close();
		}else if(mode != null && "online".equalsIgnoreCase(mode)){
			try {
				File file = new File(getCacheDir(), "accessorData.txt");
				FileReader fileReader = new FileReader(file);
				BufferedReader bufferedReader = new BufferedReader(fileReader);
				StringBuilder stringBuilder = new StringBuilder();
				String line;
				// Lines are joined without separators before the whole text is parsed as one JSON
				// array.
				while ((line = bufferedReader.readLine()) != null) {
					stringBuilder.append(line);
				}
				JSONArray jsonArray = new JSONArray(stringBuilder.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each top-level element pairs a test id under "key" with its candidates under
					// "value"; the id is matched case-insensitively, and the value is a JSON
					// string that is parsed a second time.
					if(testId != null && testId.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("key"))){
						JSONArray candidateArray = new JSONArray(jsonArray.getJSONObject(i).getString("value"));
						for(int j = 0; j < candidateArray.length(); j++) {
							d = new OfflineCandidateData();
							d.setName(candidateArray.getJSONObject(j).getString("name"));
							// Only the text "TO BE DONE", in any case, maps to 0 (not taken); any
							// other status, such as "DONE", becomes 1 and shows the reset icon.
							if("TO BE DONE".equalsIgnoreCase(candidateArray.getJSONObject(j).getString("theroytestStatus"))){
								d.setTestStatus(0);
							}else{
								d.setTestStatus(1);
							}

							d.setAccessCode(candidateArray.getJSONObject(j).getString("uniqueTestAccessCode"));
							d.setEmail(candidateArray.getJSONObject(j).getString("email"));
							data.add(d);
						}
					}
				}
				bufferedReader.close();
				fileReader.close();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		listView = findViewById(R.id.offline_candidate_listview);
		adapter = new OfflineCandidateAdapter(this, data);
		listView.setAdapter(adapter);

	}

	/**
	 * Each row is inflated fresh, and getItem and getItemId return placeholders, so rows are
	 * identified only by their position in data.
	 */
	private class OfflineCandidateAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<OfflineCandidateData> data;

		public OfflineCandidateAdapter(Context context, ArrayList<OfflineCandidateData> d) {
			this.data = d;
			this.context = context;

		}

		@Override
		public int getCount() {
			if(data == null)
				return 0;
			else
				return data.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.offline_candidate_adapter, viewGroup, false);

			TextView candidateName = rowView.findViewById(R.id.candidate_name);
			TextView emailId = rowView.findViewById(R.id.email_id);
			TextView accessCode = rowView.findViewById(R.id.access_code);
			TextView testStatus = rowView.findViewById(R.id.test_status);
			ImageView reset = rowView.findViewById(R.id.reset);


			try {
				if(data.get(i).getName() != null)
					candidateName.setText(data.get(i).getName());
				if(data.get(i).getEmail() != null)
					emailId.setText(data.get(i).getEmail());
				if(data.get(i).getAccessCode() != null)
					accessCode.setText("Access Code: "+data.get(i).getAccessCode());

				// Status 0 shows "Not Taken" in green and hides the reset icon with INVISIBLE,
				// which keeps its layout space; any other value shows "Taken" in red with the icon
				// visible.
				if(data.get(i).getTestStatus() == 0){
					testStatus.setText("Not Taken");
					testStatus.setTextColor(ContextCompat.getColor(context,android.R.color.holo_green_light));
					reset.setVisibility(View.INVISIBLE);
				}else{
					testStatus.setText("Taken");
					testStatus.setTextColor(ContextCompat.getColor(context,android.R.color.holo_red_light));
					reset.setVisibility(View.VISIBLE);
				}

				//for reset scores
				reset.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The captured position i selects the entry in data that the reset acts
						// on.
						resetAccessCode(i);
					}
				});

			}catch (Exception e){
				e.printStackTrace();
			}
			return rowView;
		}
	}

	/**
	 * All the work happens in the Yes handler; No only dismisses the dialog.
	 */
	private void resetAccessCode(final int pos){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("Are you sure?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				// Cached answers are named from the access code plus "_ans.txt"; OfflineDataUpload
				// rows for the code are deleted only when that file existed.
				File file = new File(getCacheDir(), data.get(pos).getAccessCode() + "_ans.txt");
				if (file.exists()) {
					file.delete();
					db.delete("OfflineDataUpload","accessCode=?",new String[]{data.get(pos).getAccessCode()});
				}

				// This prefix match also catches the answer file above and any other cache file
				// whose name begins with the access code.
				File[] files = getCacheDir().listFiles();
				for(File cached : files){
					if(cached.getName().startsWith(data.get(pos).getAccessCode())) {
						cached.delete();
					}
				}

				// Setting accessCodeStatus to 0 marks the code as not taken, which is what offline
				// mode reads back in onCreate; in online mode only matching table rows change.
				ContentValues cv = new ContentValues();
				cv.put("accessCodeStatus",0);
				db.update("OfflineAccessCode", cv, "accessCode=?", new String[]{data.get(pos).getAccessCode()});

				// The in-memory entry is updated too, so the redraw shows "Not Taken" and hides
				// the icon without querying again.
				data.get(pos).setTestStatus(0);
				adapter.notifyDataSetChanged();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		}).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed here, so reset dialogs must complete while the activity is alive.
		db.close();
    }
}
