/*
 * Lists the tests available to an accessor and opens the candidate screen for the chosen one.
 * onCreate builds the list from the OfflineAccessCode table in offline mode, or from the cached
 * accessorData.txt in online mode. The adapter shows each entry with the company name saved in
 * shared preferences. A tap passes the test id and mode on to OfflineTestCandidateList. The
 * database is closed in onDestroy, which also removes the cached file once the activity is
 * finishing.
 */
package in.co.tp.jobwallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import in.co.tp.util.OfflineAccessCodeDB;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import org.json.JSONArray;

public class OfflineTestList extends Activity {

    private ListView listView;
    private OfflineTestAdapter adapter;
    private ArrayList<TestData> data;
    /**
     * Both come from the launching intent; mode selects the data source and is forwarded unchanged
     * to the candidate screen.
     */
    private String accessorCode,mode;
    private OfflineAccessCodeDB offlineAccessCodeDB;
    private SQLiteDatabase db;
    private SharedPreferences sharedPreferences;
    private String companyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_candidate_listview);

        if(getIntent() != null) {
            accessorCode = getIntent().getStringExtra("accessorCode");
            mode = getIntent().getStringExtra("mode");
        }

        sharedPreferences = getSharedPreferences(getResources().getString(R.string.company_details), Context.MODE_PRIVATE);
        // Defaults to an empty string when no name is stored, so rows then show a blank second
        // line.
        companyName = sharedPreferences.getString("companyName","");


        listView = findViewById(R.id.offline_candidate_listview);
        data = new ArrayList<TestData>();

        offlineAccessCodeDB = new OfflineAccessCodeDB(this);
        // Read access is enough because this screen only queries.
        db = offlineAccessCodeDB.getReadableDatabase();
        // Offline mode needs an accessor code; if it is null, or if mode matches neither value,
        // the list stays empty.
        if(accessorCode != null && "offline".equalsIgnoreCase(mode)) {
            // Grouping by testId gives one row per test, although the table holds a row per
            // candidate access code; the name is taken from a row of each group.
            Cursor cursor = db.query("OfflineAccessCode", new String[]{"testName", "testId"}, "accessorCode=?", new String[]{accessorCode}, "testId", null, null);
            TestData d;
            while (cursor.moveToNext()) {
                d = new TestData();
                d.setTestName(cursor.getString(0));
                d.setTestId(cursor.getString(1));
                data.add(d);
            }
            cursor.close();
        }else if("online".equalsIgnoreCase(mode)){
            try {
                File file = new File(getCacheDir(), "accessorData.txt");
                FileReader fileReader = new FileReader(file);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                TestData d;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                JSONArray jsonArray = new JSONArray(stringBuilder.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    d = new TestData();
                    // No test name is read from the file here, so each row is labelled with its
                    // position, e.g. "0", "1", "2".
                    d.setTestName(i+"");
                    // The candidate screen looks up its candidates by comparing each element's
                    // "key" with this id, case-insensitively.
                    d.setTestId(jsonArray.getJSONObject(i).getString("key"));
                    data.add(d);
                }
                bufferedReader.close();
                fileReader.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        adapter = new OfflineTestAdapter(this, data);
        listView.setAdapter(adapter);

        // In online mode the candidate screen reads accessorData.txt again. That works because
        // this activity, which deletes the file when it finishes, is still alive beneath it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(OfflineTestList.this, OfflineTestCandidateList.class);
                // Position i indexes data directly because rows follow list order.
                intent.putExtra("testId", data.get(i).getTestId());
                intent.putExtra("mode",mode);
                startActivity(intent);
            }
        });

    }

    /**
     * Reuses the candidate row layout, so getView hides the parts that do not apply to a test.
     */
    private class OfflineTestAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<TestData> data;


        public OfflineTestAdapter(Context context, ArrayList<TestData> d){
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

            // Only the test label and the company name remain visible; the access code, status and
            // reset parts are removed from the layout.
            emailId.setVisibility(View.VISIBLE);
            accessCode.setVisibility(View.GONE);
            testStatus.setVisibility(View.GONE);
            reset.setVisibility(View.GONE);

            if(data.get(i).getTestName() != null)
                candidateName.setText(data.get(i).getTestName());
            if(companyName != null)
                emailId.setText(companyName);

            return rowView;
        }
    }

    /**
     * Holds one row's display label and the test id forwarded when the row is tapped.
     */
    private class TestData{
        private String testName,testId;

        public String getTestName() {
            return testName;
        }

        public void setTestName(String testName) {
            this.testName = testName;
        }

        public String getTestId() {
            return testId;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database is closed on every destroy, including a rotation, and the next onCreate
        // opens it again.
        db.close();
        // Deleting the cache when the screen is left means a later online-mode screen finds no
        // file and shows an empty list until the file is written again. A rotation keeps it.
        File file = new File(getCacheDir(), "accessorData.txt");
        if (isFinishing()) file.delete();
    }
}
