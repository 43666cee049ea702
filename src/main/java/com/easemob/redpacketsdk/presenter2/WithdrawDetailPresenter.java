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
    public void showLoading() {
        api.loadBalance();
    }

    /**
     * The balance goes out first, then the whole record.
     */
    @Override
    public void onMoneyLoaded(WithdrawInfo withdraw) {
        view.onInfoLoaded(withdraw.balance);
        view.onWithdrawLoaded(withdraw);
    }


    @Override
    public void hideLoading() {
        api.loadBankCard();
    }

    /**
     * completed with state 1 reports success. Not completed with 0 gives 9, completed with 0 gives
     * 2, and not completed with 1 gives 8. Any other state sends nothing.
     */
    @Override
    public void onCardLoaded(WithdrawInfo withdraw) {
        // 其余组合按完成标记和状态回传对应的状态码
        if (withdraw.completed && withdraw.state == 1) {
            view.onWithdrawSuccess(withdraw);
        } else if (!withdraw.completed && withdraw.state == 0) {
            view.onStatusCode(9);
        } else if (withdraw.state == 0 && withdraw.completed) {
            view.onStatusCode(2);
        } else if (withdraw.state == 1 && !withdraw.completed) {
            view.onStatusCode(8);
        }
    }

    @Override
    public void onMoneyError(String errorCode, String msg) {
        view.onErrorReceived(errorCode, msg);
    }

    @Override
    public void onCardError(String errorCode, String msg) {
        view.onResultReceived(errorCode, msg);
    }

    @Override
    public void clearView(boolean detach) {
        super.clearView(detach);
        api.clearView(true);
    }
}
