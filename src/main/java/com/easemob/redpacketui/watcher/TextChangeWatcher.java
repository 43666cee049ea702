/*
 * Phone-number watcher that regroups the digits as 3-4-4 and calls the subclass's onTextUpdated
 * once per edit.
 */
package com.easemob.redpacketui.watcher;

import android.text.Editable;
import android.widget.EditText;

import com.easemob.redpacketui.callback.SimpleTextWatcher;

/**
 * Watches a phone number: shows it as 3-4-4 digits and tells of each change.
 */
public abstract class TextChangeWatcher extends SimpleTextWatcher {

    private final EditText editText;
    private boolean formatting;

    public TextChangeWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText below re-enters this method; the flag makes that nested call return, so the text
        // is regrouped once and onTextUpdated runs once.
        if (formatting) {
            return;
        }
        String digits = s.toString().replace(" ", "");
        // "13800000001" becomes "138 0000 0001"; the lookaheads add no trailing space after
        // exactly three or seven digits.
        String grouped = digits.replaceFirst("^(\\d{3})(?=\\d)", "$1 ").replaceFirst("^(\\d{3} \\d{4})(?=\\d)", "$1 ");
        if (!grouped.equals(s.toString())) {
            formatting = true;
            editText.setText(grouped);
            editText.setSelection(editText.getText().length());
            formatting = false;
        }
        onTextUpdated();
    }

    public abstract void onTextUpdated();
}
