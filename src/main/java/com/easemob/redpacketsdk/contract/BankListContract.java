package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.mvp.BaseView;

import java.util.ArrayList;

public interface BankListContract {

    interface BankListView<V> extends BaseView<V> {

        void loadCards();

        /**
         * BankListPresenter removes the card identified by cardId.
         */
        void removeCard(String cardId);
    }

    interface BankListCallback {

        void onErrorReceived(String code, String message);

        void onResultReceived(String code, String message);

        void onBankListLoaded(ArrayList<BankInfo> list);

        /**
         * Fired when a card is removed, so that the list is loaded again.
         */
        void onBankListRequested();
    }
}
