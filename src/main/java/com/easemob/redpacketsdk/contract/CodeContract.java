/*
 * Declares a real-name info query and an upload of front and back ID photos, with a callback that
 * returns their failures, results and codes as strings.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.mvp.BaseView;

public interface CodeContract {
    interface CodeView<V> extends BaseView<V> {

        void queryRealNameInfo();

        void uploadIdPhoto(String front, String back);
    }

    interface CodeCallback {
        void onFailure(String message);

        void onResultReceived(String code, String message);

        void onErrorReceived(String realName, String idCard);

        void onCodeReceived(String code, String message);
    }
}
