/*
 * Attach, clear and start methods, which BasePresenter's methods of the same signature supply to
 * presenters that extend it.
 */
package com.easemob.redpacketsdk.mvp;

public interface BaseView<V> {
    /**
     * 绑定view
     *
     */
    void attachView(V rootView);

    /**
     * 清除view
     */
    void clearView(boolean detach);

    void onStart();

}
