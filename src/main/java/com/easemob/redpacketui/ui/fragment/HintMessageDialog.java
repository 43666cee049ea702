/*
 * Shows a titled message with an OK button and, for type 102 only, a cancel button too. Message
 * and type travel in the arguments; the callback is set separately and is told which button was
 * tapped after the dialog closes.
 */
package com.easemob.redpacketui.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

/**
 * A message with an OK button (type 100), or with OK and cancel (type 102). OK goes to the
 * callback's onConfirmExit, cancel to its onNetworkRetry.
 */
public class HintMessageDialog extends BaseDialogFragment implements View.OnClickListener {

    public interface HintMessageCallback {
        void onConfirmExit();

        void onNetworkRetry();
    }

    /**
     * Held only in this field, not in the arguments; when null a tap just closes the dialog.
     */
    private HintMessageCallback callback;

    public static HintMessageDialog newInstance(String message, int type) {
        HintMessageDialog dialog = new HintMessageDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(HintMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rp_pay_tips_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.hint_title);
        ((TextView) view.findViewById(R.id.tv_msg)).setText(getArguments().getString("message"));
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Every type but 102 hides cancel and its divider, so 100 or any other value shows OK
        // alone.
        if (getArguments().getInt("type") != 102) {
            view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_hint_divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the callback runs with the dialog already closing and may show
        // another.
        dismiss();
        if (callback != null) {
            if (v.getId() == R.id.btn_ok) {
                callback.onConfirmExit();
            } else {
                callback.onNetworkRetry();
            }
        }
    }

    @Override
    public BaseView getPresenter() {
        // No presenter, so the base attaches nothing and onDestroy has nothing to clear.
        return null;
    }
}
