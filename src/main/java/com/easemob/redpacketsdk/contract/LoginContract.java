/*
 * Declares one settings fetch request and a callback that receives either a code-and-message
 * result or a finished request.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.mvp.BaseView;

public interface LoginContract {

    interface LoginView<V> extends BaseView<V> {

        void fetchSettings();
    }

    interface LoginCallback {
        void onResultReceived(String code, String message);

        void onRequested();

    }
}
