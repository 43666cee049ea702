/*
 * Queries the media store for external videos, newest modified first, and lists their file paths.
 * Paths and durations are gathered into two parallel lists, so a tapped position picks matching
 * entries from both. The chosen path and its whole-second duration go back as the result.
 */
package com.obnevia.ymi.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.obnevia.ymi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a video of the device to send in the chat; the pick goes back with RESULT_OK as the extras path (the file)
 * and dur (its length in seconds).
 */
public class ImageGridActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.messages_pick_video);
        final List<String> paths = new ArrayList<String>();
        final List<Integer> durations = new ArrayList<Integer>();
        // The projection order fixes the column indexes read below: 0 is the file path and 1 the
        // duration in milliseconds.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // A null cursor is treated like an empty result.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
                // Integer division truncates, so 4999 ms becomes 4 seconds.
                durations.add((int) (cursor.getLong(1) / 1000));
            }
            cursor.close();
        }
        // With no videos the empty list is still shown, so the user can only back out without a
        // pick.
        if (paths.isEmpty()) {
            Toast.makeText(this, R.string.messages_no_video, Toast.LENGTH_SHORT).show();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("path", paths.get(position)).putExtra("dur", durations.get(position).intValue()));
                finish();
            }
        });
        setContentView(list);
    }
}
