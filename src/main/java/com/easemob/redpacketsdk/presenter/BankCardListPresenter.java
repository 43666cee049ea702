/*
 * Lists the user's bound bank cards and removes one by id, each through a freshly created handler
 * whose result an inner callback relays to BankCardListView. The two requests are independent:
 * removeCard does not reload the list, so refreshing after onRemoveSuccess is left to the view
 * calling loadCards. Every callback drops its result when isDetached() is true.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.callback.RemoveCardParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BankCardListPresenter extends BasePresenter<BankCardListPresenter.BankCardListView>{

    /**
     * 移除银行卡
     */
    public void removeCard(String cardId) {
        RemoveCardParser removeCardParser = new RemoveCardParser();
        removeCardParser.setCallback(new RemoveCardCallback());

        // The card id is the only form field and is passed as given, so a null or empty id is not
        // caught here.
        Map<String, String> params = new HashMap<>();
        params.put("CardId", cardId);
        removeCardParser.sendFormPost("https://rpv2.redpacket.example/api/hongbao/payment/remove-card", params);
    }

    /**
     * 加载银行卡列表
     */
    public void loadCards() {
        // The fully qualified name is needed because the inner class CardListCallback has the same
        // simple name. This line builds the network handler; the next line attaches the inner
        // relay.
        com.easemob.redpacketsdk.callback.CardListCallback cardListHandler = new com.easemob.redpacketsdk.callback.CardListCallback();
        cardListHandler.setCallback(new CardListCallback());
        cardListHandler.sendGet("https://rpv2.redpacket.example/api/hongbao/payment/cards");
    }

    private class RemoveCardCallback implements ResultCallback<String> {
        @Override
        public void onSuccess(String result) {
            handleSuccess(result);
        }

        public void handleSuccess(String result) {
            if (!isDetached()) {
                view.onRemoveSuccess(result);
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onRemoveError(code, errorMsg);
            }
        }
    }

    /**
     * The parsed list is passed straight to onCardsLoaded. This code makes no copy, so the view
     * receives the same list instance the handler produced.
     */
    private class CardListCallback implements ResultCallback<ArrayList<BankInfo>> {
        @Override
        public void onSuccess(ArrayList<BankInfo> result) {
            handleSuccess(result);
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onCardListError(code, errorMsg);
            }
        }

        public void handleSuccess(ArrayList<BankInfo> result) {
            if (!isDetached()) {
                view.onCardsLoaded(result);
            }
        }
    }

    /**
     * Each of the two requests has its own success and error method here.
     */
    public interface BankCardListView {
        void onCardsLoaded(ArrayList<BankInfo> cards);

        void onCardListError(String errorCode, String errorInfo);

        void onRemoveSuccess(String info);

        void onRemoveError(String errorCode, String errorInfo);

    }
}
