/*
 * Loads the two pieces a withdraw screen shows: the account balance and the bound card. Both
 * requests are parameterless GETs, and both results are parsed into WithdrawInfo. They report
 * through different callbacks, MoneyCallback and WithdrawCallback, so the view receives them as
 * separate onMoneyLoaded and onCardLoaded calls. The two loads are independent, and nothing here
 * orders one after the other.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.callback.CardInfoCallback;
import com.easemob.redpacketsdk.callback.ChangeBalanceHandler;

public class WithdrawPresenter extends BasePresenter<WithdrawPresenter.WithdrawView> {

    public void loadBalance() {
        ChangeBalanceHandler changeBalanceHandler = new ChangeBalanceHandler();
        // The balance reports through MoneyCallback, to onMoneyLoaded or onMoneyError.
        changeBalanceHandler.setCallback(new MoneyCallback());
        changeBalanceHandler.sendGet("https://rpv2.redpacket.example/api/hongbao/payment/money");
    }

    public void loadBankCard() {
        CardInfoCallback cardInfoCallback = new CardInfoCallback();
        // The card request reports through WithdrawCallback, to onCardLoaded or onCardError.
        cardInfoCallback.setCallback(new WithdrawCallback());
        cardInfoCallback.sendGet("https://rpv2.redpacket.example/api/hongbao/payment/card");
    }

    /**
     * It takes the same WithdrawInfo type as MoneyCallback; only the view methods it calls differ,
     * and nothing is passed once the view is detached.
     */
    public class WithdrawCallback implements ResultCallback<WithdrawInfo> {
        @Override
        public void onSuccess(WithdrawInfo result) {
            handleSuccess(result);
        }

        public void handleSuccess(WithdrawInfo result) {
            if (!isDetached()) {
                view.onCardLoaded(result);
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onCardError(code, errorMsg);
            }
        }
    }

    public class MoneyCallback implements ResultCallback<WithdrawInfo> {
        @Override
        public void onSuccess(WithdrawInfo result) {
            handleSuccess(result);
        }

        public void handleSuccess(WithdrawInfo result) {
            if (!isDetached()) {
                view.onMoneyLoaded(result);
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onMoneyError(code, errorMsg);
            }
        }
    }

    public interface WithdrawView {
        void onCardError(String code, String errorMsg);

        void onMoneyLoaded(WithdrawInfo withdrawInfo);

        void onMoneyError(String code, String errorMsg);

        void onCardLoaded(WithdrawInfo withdrawInfo);

    }
}
