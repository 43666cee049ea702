package com.easemob.redpacketui.watcher;

import android.text.Editable;
import android.widget.EditText;

import com.easemob.redpacketui.callback.SimpleTextWatcher;

/**
 * Watches the bank card number: shows it in groups of four digits, asks for the bank once six
 * digits are in (and clears it below six), and tells when the number is complete. cardLength and
 * checkLength come from the bank lookup: with checkLength set, the number is complete at
 * cardLength digits.
 */
public abstract class BankCardNumberWatcher extends SimpleTextWatcher {

    public int cardLength = 19;
    public boolean checkLength;
    private final EditText editText;
    private String lookedUp = "";
    private boolean formatting;

    public BankCardNumberWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String digits = s.toString().replace(" ", "");
        String grouped = digits.replaceAll("(\\d{4})(?=\\d)", "$1 ");
        if (!grouped.equals(s.toString())) {
            formatting = true;
            editText.setText(grouped);
            editText.setSelection(editText.getText().length());
            formatting = false;
        }
        if (digits.length() < 6) {
            lookedUp = "";
            clearBankName();
        } else {
            if (!digits.startsWith(lookedUp) || lookedUp.isEmpty()) {
                lookedUp = digits.substring(0, 6);
                onCardNumberEntered(digits);
            }
            onCardNumberChecked(checkLength && digits.length() == cardLength);
        }
        onInputChanged();
    }

    /** Six or more digits are in: look the bank up. */
    public abstract void onCardNumberEntered(String cardNumber);

    /** Fewer than six digits: no bank to show. */
    public abstract void clearBankName();

    /** Six or more digits; complete tells whether the number is whole. */
    public abstract void onCardNumberChecked(boolean complete);

    public abstract void onInputChanged();
}
