/*
 * Decides how a transfer of a given amount can be paid. showTransfer stores the amount and fetches
 * the wallet, and onWalletLoaded compares the balance and each bound card's daily limit with that
 * amount. The view gets one of three calls: onPayInfoLoaded with a status, onTransferReady when
 * the balance covers the amount and no card is bound, or onTransferSent with the first card able
 * to cover it. showTransfer must run first because onWalletLoaded parses the stored amount.
 */
package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.TransferContract;
import com.easemob.redpacketsdk.presenter.WalletPresenter;
import com.easemob.redpacketsdk.mvp.BasePresenter;

import java.util.ArrayList;

public class PayTypePresenter extends BasePresenter<TransferContract.TransferCallback> implements WalletPresenter.WalletView, TransferContract.TransferView<TransferContract.TransferCallback> {

    private WalletPresenter payModel;
    private String amount;

    public PayTypePresenter(){
        payModel = new WalletPresenter();
        payModel.attachView(this);
    }

    @Override
    public void onWalletLoaded(PayInfo payInfo) {
        // Double.valueOf throws NumberFormatException on a non-numeric amount, and
        // NullPointerException if showTransfer has not stored one.
        double amountDouble = Double.valueOf(amount);
        ArrayList<PayTypeInfo> payMethodList = payInfo.bankCardList;
        payInfo.selected = true;

        // A balance below the amount gives status 2. For example, balance 3.5 with amount "10"
        // takes this branch.
        if(payInfo.balance < amountDouble){
            view.onPayInfoLoaded(2,payInfo);
        }else{
            RedPacketInfo transferInfo = new RedPacketInfo();
            transferInfo.moneyAmount = amount;
            if(!payInfo.hasBoundCard){
                view.onTransferReady(transferInfo,payInfo);
            }else{
                ArrayList<PayTypeInfo> methodList = new ArrayList<>();
                // payType 1 is set whenever a card is bound and the balance covers the amount.
                payInfo.payType = 1;

                // Mark which pay methods can cover the amount within their daily limit
                int index = -1;
                for(int i = 0;i < payMethodList.size();i++){
                    PayTypeInfo payMethodInfo = payMethodList.get(i);
                    double dailyLimitDouble = Double.valueOf(payMethodInfo.singleDayLimit);
                    // A card whose singleDayLimit is below the amount is marked unavailable, and
                    // its limit feeds maxPayTypeLimit. For example, limits 500, 2000 and 5000 with
                    // amount 1000 mark only the first unavailable, raise maxPayTypeLimit to 500 if
                    // it was lower, and set index to 1.
                    if(dailyLimitDouble < amountDouble){
                        if(dailyLimitDouble > payInfo.maxPayTypeLimit){
                            payInfo.maxPayTypeLimit = dailyLimitDouble;
                        }
                        payMethodInfo.jdAvailable = false;
                    }else{
                        payMethodInfo.jdAvailable = true;
                        if(index == -1){
                            index = i;
                        }
                    }
                    methodList.add(payMethodInfo);
                }
                payInfo.bankCardList = methodList;
                // canPay and canRecharge are cleared for both outcomes below.
                payInfo.canPay = false;
                payInfo.canRecharge = false;
                // When no card covers the amount, the view gets status 0 with the full marked
                // list.
                if(index == -1){
                    view.onPayInfoLoaded(0,payInfo);
                } else if(index >= 0 && index < payMethodList.size()){
                    // The first qualifying card's details are copied onto payInfo itself before it
                    // goes to the view.
                    payInfo.bankName = methodList.get(index).bankName;
                    payInfo.bankCode = methodList.get(index).bankCode;
                    payInfo.cardId = methodList.get(index).cardId;
                    payInfo.cardNo = methodList.get(index).cardNo;
                    payInfo.phone = methodList.get(index).phone;
                    view.onTransferSent(transferInfo,payInfo);
                }
            }
        }
    }

    @Override
    public void showTransfer(String amount) {
        this.amount = amount;
        payModel.fetchWallet();
    }

    @Override
    public void onWalletFailed(String code, String message) {
        view.onResultReceived(code,message);
    }

    @Override
    public void clearView(boolean viewDetached) {
        super.clearView(viewDetached);
        payModel.clearView(true);
    }
}
