package com.hyphenate.easeui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseEmojicon;

import java.util.List;

/**
 * Stand-in for EaseUI's EaseEmojiconMenu (com.hyphenate.easeui.widget.emojicon): a scrolling row of the emoji of the
 * groups added; a tap puts the emoji's text into the chat's text field at the cursor.
 */
public class EaseEmojiconMenu extends HorizontalScrollView {

    private final LinearLayout row;
    private EditText input;

    public EaseEmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    /** The text field the emoji go into. */
    public void setInput(EditText input) {
        this.input = input;
    }

    public void addEmojiconGroup(List<EaseEmojicon> group) {
        for (final EaseEmojicon emojicon : group) {
            TextView item = new TextView(getContext());
            item.setTextSize(24);
            item.setPadding(12, 12, 12, 12);
            if (emojicon.getIcon() != 0) {
                item.setCompoundDrawablesWithIntrinsicBounds(emojicon.getIcon(), 0, 0, 0);
            } else {
                item.setText(emojicon.getEmojiText());
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (input != null) {
                        input.getText().insert(Math.max(input.getSelectionStart(), 0), emojicon.getEmojiText());
                    }
                }
            });
            row.addView(item);
        }
    }
}
