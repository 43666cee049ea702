/*
 * Gives the red packet fragments a shared life cycle: onCreate asks the subclass for a presenter
 * and attaches the fragment to it, onCreateView inflates getLayoutId, onViewCreated hands the view
 * to initViews, and onDestroy clears the presenter's view. showLoading and hideLoading toggle the
 * subclass's getTargetView layer only while a view exists. showErrorView lays one full-screen
 * message over the root and runs the retry on tap. The money helpers format amounts for display.
 */
package com.easemob.redpacketui.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketui.R;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Base of the red packet screens that are fragments: inflates getLayoutId, attaches the presenter
 * from getPresenter to the fragment for the fragment's life, and shows the loading layer
 * (getTargetView), toasts and an error view with a retry.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected BaseView presenter;
    /**
     * The error view now on screen, or null; showErrorView keeps at most one by removing this one
     * before adding another.
     */
    private View errorView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = getPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager adds it to the container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so initViews and anything it starts can rely on getView.
        initViews(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detaches the fragment from the presenter, so its callbacks stop reaching this
            // fragment.
            presenter.clearView(true);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    /** The presenter this screen talks to, or null. */
    public abstract BaseView getPresenter();

    /** The layer shown while the screen loads, or null. */
    protected View getTargetView() {
        return null;
    }

    protected View createHeaderView() {
        return null;
    }

    public void showLoading() {
        // getTargetView is only asked while a view exists, so subclasses may call
        // getView().findViewById in it without a null check.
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

    /** Covers the screen with the message (or a retry hint); a tap removes it and retries. */
    public void showErrorView(boolean show, String message, final View.OnClickListener retry) {
        // With no view, or a root that is not a ViewGroup, nothing is shown or removed.
        if (!(getView() instanceof ViewGroup)) {
            return;
        }
        final ViewGroup root = (ViewGroup) getView();
        // Any earlier error view goes first, so show false only removes it and show true replaces
        // it.
        root.removeView(errorView);
        errorView = null;
        if (show) {
            TextView view = new TextView(context);
            // An empty or null message falls back to the retry hint.
            view.setText(TextUtils.isEmpty(message) ? getString(R.string.rp_tap_to_retry) : message);
            view.setGravity(Gravity.CENTER);
            // Opaque white, so the content under it stays hidden while the error shows.
            view.setBackgroundColor(0xFFFFFFFF);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The error view is removed before the retry runs, so the retry may show a new
                    // one.
                    root.removeView(errorView);
                    errorView = null;
                    retry.onClick(v);
                }
            });
            errorView = view;
            // Added last, it lies over every other child and fills the root.
            root.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public FragmentManager obtainFragmentManager(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    public void hideKeyboard() {
        if (getView() != null && context != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /** Takes this fragment off its screen. */
    public void dismissSelf() {
        if (getFragmentManager() != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where commit would throw.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** Two decimals: 8.8 gives "8.80". */
    public String formatMoney(double money) {
        // A fixed locale keeps the dot as decimal point whatever the device's locale.
        return String.format(Locale.CHINA, "%.2f", money);
    }

    /** At most two decimals, trailing zeros dropped: 200.0 gives "200", 8.80 gives "8.8". */
    public String formatAmount(double amount) {
        // Rounds half up before dropping zeros: 8.805 gives "8.81", 8.804 gives "8.8".
        return BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
