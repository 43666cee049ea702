package com.easemob.redpacketui.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.easemob.redpacketsdk.mvp.BaseView;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Base of the red packet dialogs: attaches the presenter from getPresenter to the dialog for the
 * dialog's life, knows the screen's width and density, and shows the loading layer
 * (getTargetView) and toasts.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Context context;
    protected BaseView presenter;
    protected int screenWidth;
    protected float density;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        density = metrics.density;
        presenter = getPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.clearView(true);
        }
    }

    /** The presenter this dialog talks to, or null. */
    public abstract BaseView getPresenter();

    /** The layer shown while the dialog loads, or null. */
    protected View getTargetView() {
        return null;
    }

    /** A dialog without title on a clear background, for layouts that draw their own frame. */
    protected void initDialog() {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    public void showLoading() {
        View target = getView() == null ? null : getTargetView();
        if (target != null) {
            target.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        View target = getView() == null ? null : getTargetView();
        if (target != null) {
            target.setVisibility(View.GONE);
        }
    }

    public void showToast(String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public FragmentManager obtainFragmentManager(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    public void hideSoftKeyboard(View view) {
        if (view != null && context != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Two decimals: 8.8 gives "8.80". */
    public String formatMoney(double money) {
        return String.format(Locale.CHINA, "%.2f", money);
    }

    /** At most two decimals, trailing zeros dropped: 200.0 gives "200", 8.80 gives "8.8". */
    public String formatAmount(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
