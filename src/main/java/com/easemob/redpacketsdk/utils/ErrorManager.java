package com.easemob.redpacketsdk.utils;

import android.os.Environment;

import com.easemob.redpacketsdk.bean.ErrorRecord;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the records of failed requests until they are uploaded, and the folder ID photos go to.
 */
public class ErrorManager {

    private static ErrorManager instance;

    private final ArrayList<ErrorRecord> records = new ArrayList<>();
    private long lastRequestTime;

    public static synchronized ErrorManager getInstance() {
        if (instance == null) {
            instance = new ErrorManager();
        }
        return instance;
    }

    public void recordRequestTime(long time) {
        lastRequestTime = time;
    }

    public ErrorRecord createErrorRecord(String type, String url, String time, String message, String userId) {
        return new ErrorRecord(type, url, time, message, userId);
    }

    public synchronized void addErrorRecord(ErrorRecord record) {
        records.add(record);
    }

    /**
     * The records as a JSON array, or null when there are none.
     */
    public synchronized String getErrorLog() {
        if (records.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (ErrorRecord record : records) {
            array.put(record.toJson());
        }
        return array.toString();
    }

    public synchronized void clearErrorLog() {
        records.clear();
    }

    /**
     * The folder for ID photos on external storage, or null when it isn't mounted.
     */
    public File getPhotoDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return new File(Environment.getExternalStorageDirectory(), "redpacket/photo");
    }

    public String getPhotoFileName() {
        return "id_" + System.currentTimeMillis() + ".jpg";
    }
}
