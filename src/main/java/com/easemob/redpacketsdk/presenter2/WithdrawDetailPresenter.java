/*
 * Forwards balance and bank card loads to WithdrawPresenter from the presenter package and turns
 * its replies into WithdrawDetailCallback calls. A loaded balance is sent twice, first as the
 * balance string through onInfoLoaded, then as the whole WithdrawInfo through onWithdrawLoaded. A
 * loaded card is classified by its pay password flag and state into a success or a status code,
 * and errors on the two loads go to different callback methods.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.presenter.WithdrawPresenter;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.contract.WithdrawDetailContract;
import com.easemob.redpacketsdk.mvp.BasePresenter;

public class WithdrawDetailPresenter extends BasePresenter<WithdrawDetailContract.WithdrawDetailCallback>
        implements WithdrawPresenter.WithdrawView,
        WithdrawDetailContract.WithdrawDetailView<WithdrawDetailContract.WithdrawDetailCallback> {

    private WithdrawPresenter api;

    public WithdrawDetailPresenter() {
        api = new WithdrawPresenter();
        api.attachView(this);
    }

    @Override
    public void loadBalance() {
        api.loadBalance();
    }

    @Override
    public void onMoneyLoaded(WithdrawInfo withdraw) {
        view.onInfoLoaded(withdraw.balance);
        view.onWithdrawLoaded(withdraw);
    }


    @Override
    public void loadBankCard() {
        api.loadBankCard();
    }

    /**
     * A card with a pay password (state 1) reports success. No password with state 0 gives 9, a
     * password with state 0 gives 2, and no password with state 1 gives 8. Any other state sends nothing.
     */
    @Override
    public void onCardLoaded(WithdrawInfo withdraw) {
        // 其余组合按是否设有支付密码和状态回传对应的状态码
        if (withdraw.hasPassword && withdraw.state == 1) {
            view.onWithdrawSuccess(withdraw);
        } else if (!withdraw.hasPassword && withdraw.state == 0) {
            view.onStatusCode(9);
        } else if (withdraw.state == 0 && withdraw.hasPassword) {
            // Example: hasPassword true with state 0 fails the first two tests and stops here,
            // giving 2.
            view.onStatusCode(2);
        } else if (withdraw.state == 1 && !withdraw.hasPassword) {
            view.onStatusCode(8);
        }
    }

    @Override
    public void onMoneyError(String errorCode, String msg) {
        // Balance load errors go here; card load errors go to onResultReceived.
        view.onErrorReceived(errorCode, msg);
    }

    @Override
    public void onCardError(String errorCode, String msg) {
        view.onResultReceived(errorCode, msg);
    }

    @Override
    public void clearView(boolean detach) {
        super.clearView(detach);
        // The inner presenter is cleared with true regardless of detach.
        api.clearView(true);
    }
}
