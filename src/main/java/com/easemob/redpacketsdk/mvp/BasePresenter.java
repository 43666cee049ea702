package com.easemob.redpacketsdk.mvp;

public class BasePresenter<V> {

    /**
     * Null until attachView, and null again after clearView(true). Presenter2 classes keep their
     * callback here.
     */
    public V view;

    /**
     * 绑定View
     */
    public void attachView(V rootView) {
        this.view = rootView;
    }

    /**
     * 传入true时清除View
     */
    public void clearView(boolean detach) {
        if (detach) {
            this.view = null;
        }
    }

    /**
     * True while no view is attached; callbacks then drop their results.
     */
    public boolean isDetached() {
        return view == null;
    }

    /**
     * Does nothing by default.
     */
    public void onStart() {
    }


}
