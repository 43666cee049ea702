package com.obnevia.ymi.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obnevia.ymi.R;

import java.util.Arrays;

/**
 * The menu of a long-pressed chat message (ChatFragment's REQUEST_CONTEXT_MENU): copy (only with the extra text, a
 * text message), delete and forward. The pick goes back as the result code ChatFragment.ACTION_COPY, ACTION_DELETE or
 * ACTION_FORWARD.
 */
public class ContextMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int[] actions = {ChatFragment.ACTION_COPY, ChatFragment.ACTION_DELETE, ChatFragment.ACTION_FORWARD};
        String[] names = {getString(R.string.messages_copy), getString(R.string.messages_delete), getString(R.string.messages_forward)};
        final int first = getIntent().getBooleanExtra("text", false) ? 0 : 1;
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Arrays.asList(names).subList(first, names.length)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(actions[first + position]);
                finish();
            }
        });
        setContentView(list);
    }
}
