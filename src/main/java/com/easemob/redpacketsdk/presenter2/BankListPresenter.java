/*
 * Adapts BankCardListPresenter to the BankListContract callback: the constructor creates that
 * presenter and attaches itself as its view, card loads and removals are forwarded, and replies
 * become callback calls. Loaded cards pass straight through; a removal success triggers
 * onBankListRequested instead of returning data; removal errors go to onErrorReceived and list
 * errors to onResultReceived. Every reply method calls view directly, so attachView has to supply
 * the callback before a request is made.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.presenter.BankCardListPresenter;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.contract.BankListContract;
import com.easemob.redpacketsdk.mvp.BasePresenter;

import java.util.ArrayList;

public class BankListPresenter extends BasePresenter<BankListContract.BankListCallback>
        implements BankCardListPresenter.BankCardListView,
        BankListContract.BankListView<BankListContract.BankListCallback> {

    private BankCardListPresenter api;

    public BankListPresenter() {
        api = new BankCardListPresenter();
        api.attachView(this);
    }

    @Override
    public void loadCards() {
        api.loadCards();
    }

    /**
     * Removes card cardId through the api.
     */
    @Override
    public void removeCard(String cardId) {
        api.removeCard(cardId);

    }

    @Override
    public void onCardsLoaded(ArrayList<BankInfo> bankCards) {
        view.onBankListLoaded(bankCards);
    }

    /**
     * A card was removed; the server's answer is unused and the callback reloads the list.
     */
    @Override
    public void onRemoveSuccess(String list) {
        view.onBankListRequested();
    }

    @Override
    public void onRemoveError(String errorCode, String msg) {
        view.onErrorReceived(errorCode, msg);
    }


    @Override
    public void onCardListError(String errorCode, String msg) {
        view.onResultReceived(errorCode, msg);
    }

    @Override
    public void clearView(boolean detach) {
        super.clearView(detach);
        // The inner presenter is cleared with true whatever detach is, while this presenter's view
        // is cleared only when detach is true.
        api.clearView(true);
    }
}
