/*
 * Declares a token request built from TokenData and a callback that gets either the token string
 * or a failure code with message.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.mvp.BaseView;

public interface SessionContract {

    interface SessionView<V> extends BaseView<V> {

        void requestToken(TokenData tokenData);
    }

    interface SessionCallback {
        void onSuccess(String token);

        void onFailure(String code, String message);
    }
}
