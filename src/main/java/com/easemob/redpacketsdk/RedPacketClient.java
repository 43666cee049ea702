/*
 * Holds one process-wide instance that owns the Volley request queue, the last user's TokenData
 * and the listeners that screens hand over. requestToken reuses the token kept in RedPacketConfig
 * when it is unexpired and SessionInfo holds the same user id. Otherwise it asks a presenter
 * chosen by authMethod for a new token, and on success stores the token and user id before
 * loadSettings fetches the settings through BalancePresenter. getRandomPacket wraps requestToken
 * so that its caller hears onRequested only after the settings request ends. The open listener and
 * pay callback are only stored here for other code to read back.
 */
package com.easemob.redpacketsdk;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.contract.LoginContract;
import com.easemob.redpacketsdk.contract.SessionContract;
import com.easemob.redpacketsdk.contract.TokenContract;
import com.easemob.redpacketsdk.presenter2.BalancePresenter;
import com.easemob.redpacketsdk.presenter2.PaymentTokenPresenter;
import com.easemob.redpacketsdk.presenter2.SmsPresenter;
import com.easemob.redpacketsdk.presenter2.TokenPresenter;
import com.easemob.redpacketsdk.utils.ErrorManager;
import com.easemob.redpacketsdk.utils.RedPacketConfig;
import com.easemob.redpacketsdk.utils.SessionInfo;

/**
 * The SDK's entry: the request queue, the token of the signed-in user and the settings that come
 * with it, and the listeners the screens hand over.
 */
public class RedPacketClient {

    private static RedPacketClient instance;

    /**
     * Built on first use by addToRequestQueue and kept for the life of the process.
     */
    private RequestQueue requestQueue;
    /**
     * Set only from a TokenData that has a user id, so whenever this is not null its userId is not
     * null either.
     */
    private TokenData tokenData;
    private OpenListener openListener;
    private PayStatusCallback payStatusCallback;

    public static synchronized RedPacketClient getInstance() {
        if (instance == null) {
            instance = new RedPacketClient();
        }
        return instance;
    }

    /**
     * Creates and starts the queue on the first call, without a cache; the method is synchronized
     * so concurrent first calls share one queue. The tag lets queued requests be picked out by it
     * later.
     */
    public synchronized <T> void addToRequestQueue(Request<T> request, String tag) {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Makes sure the user of tokenData (or, for a TokenData without a user, the last one given) holds
     * a valid token, then refreshes the settings: onRequested when the token is there,
     * onResultReceived when it can't be had, onCancelled when the settings request has ended.
     */
    public void requestToken(TokenData tokenData, final WithdrawCallback callback) {
        if (tokenData != null && tokenData.userId != null) {
            this.tokenData = tokenData;
        }
        // Read once into a final local so the callbacks below keep this user even if another call
        // replaces the field meanwhile.
        final TokenData user = this.tokenData;
        if (user == null) {
            callback.onResultReceived("-1", "token data is null");
            return;
        }
        // Both checks must hold: a valid token kept for a different user id is not reused.
        if (RedPacketConfig.getInstance().isTokenValid() && user.userId.equals(SessionInfo.getInstance().getUserId())) {
            callback.onRequested();
            loadSettings(callback);
            return;
        }
        TokenListener listener = new TokenListener() {
            @Override
            public void onSuccess(String token) {
                RedPacketConfig.getInstance().setToken(token);
                SessionInfo.getInstance().setUserId(user.userId);
                callback.onRequested();
                loadSettings(callback);
                // Pending failure records are uploaded once a fresh token is in.
                String errorLog = ErrorManager.getInstance().getErrorLog();
                if (errorLog != null) {
                    new SmsPresenter().sendLog(errorLog);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onResultReceived(code, message);
            }
        };
        // Chat-server tokens go through PaymentTokenPresenter; any other authMethod, null
        // included, goes to the signing request.
        if ("AUTH_METHOD_EASEMOB".equals(user.authMethod) || "AUTH_METHOD_YTX".equals(user.authMethod)) {
            PaymentTokenPresenter presenter = new PaymentTokenPresenter();
            presenter.attachView(listener);
            presenter.requestToken(user);
        } else {
            TokenPresenter presenter = new TokenPresenter();
            presenter.attachView(listener);
            presenter.requestTokenSign(user);
        }
    }

    /**
     * The token and then the settings with their preset packets: onRequested once both are in
     * (falling back to the settings held before when they can't be had).
     */
    public void getRandomPacket(TokenData tokenData, final WithdrawCallback callback) {
        requestToken(tokenData, new WithdrawCallback() {
            @Override
            public void onRequested() {
            }

            @Override
            public void onResultReceived(String code, String message) {
                callback.onResultReceived(code, message);
            }

            // loadSettings calls onCancelled whether the settings came or failed, so the caller
            // gets onRequested either way and reads whatever settings are held.
            @Override
            public void onCancelled() {
                callback.onRequested();
            }
        });
    }

    /**
     * Both outcomes of the settings request end in onCancelled, and the callback is not told which
     * one happened.
     */
    private void loadSettings(final WithdrawCallback callback) {
        BalancePresenter presenter = new BalancePresenter();
        presenter.attachView(new LoginContract.LoginCallback() {
            @Override
            public void onResultReceived(String code, String message) {
                callback.onCancelled();
            }

            @Override
            public void onRequested() {
                callback.onCancelled();
            }
        });
        presenter.fetchSettings();
    }

    public void setOpenListener(OpenListener listener) {
        openListener = listener;
    }

    public OpenListener getOpenListener() {
        return openListener;
    }

    public void setPayStatusCallback(PayStatusCallback callback) {
        payStatusCallback = callback;
    }

    public PayStatusCallback getPayStatusCallback() {
        return payStatusCallback;
    }

    private interface TokenListener extends TokenContract.TokenCallback, SessionContract.SessionCallback {
    }
}
