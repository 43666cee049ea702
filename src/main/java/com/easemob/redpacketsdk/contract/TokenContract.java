/*
 * Declares a signed token request from TokenData, answered through the callback with the token or
 * a failure code and message.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.mvp.BaseView;

public interface TokenContract {

    interface TokenView<V> extends BaseView<V> {

        void requestTokenSign(TokenData tokenData);
    }

    interface TokenCallback {
        void onSuccess(String token);

        void onFailure(String code, String message);
    }
}
