/*
 * Wraps the private "sessionManager" preferences file. It stores a list of recordings as Gson
 * JSON, a location string and a GPS-config flag. The one editor made in the constructor is shared
 * by every setter.
 */
package in.co.tp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.co.tp.model.RecordingUploadPojo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SessionManager {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private Gson gson;

    String LOCATION = "location";

    String RECORDED_LIST = "recordedList";

    String IS_GPS_CONFIG = "isGpsConfig";

    public SessionManager(Context context) {
        sharedPreferences = context.getSharedPreferences("sessionManager", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        gson = new Gson();
    }

    public void setRecordingList(ArrayList<RecordingUploadPojo> recordingList) {
        String jsonFromObject = gson.toJson(recordingList);
        editor.putString(RECORDED_LIST, jsonFromObject);
        // commit() writes to disk before returning. The location and GPS setters use apply(),
        // which writes in the background.
        editor.commit();
    }

    public ArrayList<RecordingUploadPojo> getRecordingList() {
        ArrayList<RecordingUploadPojo> getList = new ArrayList<>();
        // With no stored key, this returns an empty list. If a null list was saved, Gson stored
        // "null" and this returns null.
        if (sharedPreferences.contains(RECORDED_LIST)) {
            String jsonFromObject = sharedPreferences.getString(RECORDED_LIST, null);
            Type type = new TypeToken<ArrayList<RecordingUploadPojo>>(){}.getType();
            getList = gson.fromJson(jsonFromObject, type);
        }
        return getList;
    }

    public void setLocation(String location) {
        editor.putString(LOCATION, location);
        editor.apply();
    }

    public String getLocation() {
       // Returns null when no location has been set or after clearLocation().
       return sharedPreferences.getString(LOCATION, null);
    }


    public void clearLocation() {
        editor.remove(LOCATION).commit();
    }

    public void setGpsConfig(boolean isGpsConfig) {
        editor.putBoolean(IS_GPS_CONFIG, isGpsConfig);
        editor.apply();
    }

    public boolean isGpsConfig() {
       // Returns false until setGpsConfig has been called.
       return sharedPreferences.getBoolean(IS_GPS_CONFIG, false);
    }

}
