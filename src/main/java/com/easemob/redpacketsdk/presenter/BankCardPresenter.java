/*
 * Backs a card-completion screen. loadProvinces, loadCities and loadBranches fetch address and
 * branch lists, and updateCardInfo posts the chosen province, city and branch for a card. All
 * three list loaders share the BankListCallback type, so every list arrives at onBankListLoaded
 * and every list error at onError. The callback does not say which of the three lists it carries,
 * so telling them apart is up to the view. updateCardInfo reports separately through onSuccess and
 * onFailed.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.callback.BankBranchHandler;
import com.easemob.redpacketsdk.callback.BankCityHandler;
import com.easemob.redpacketsdk.callback.BankProvinceHandler;
import com.easemob.redpacketsdk.callback.CompleteCardCallback;
import com.easemob.redpacketsdk.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class BankCardPresenter extends BasePresenter<BankCardPresenter.BankCardView> {

    public void updateCardInfo(WithdrawInfo cardInfo) {
        // The update's outcome goes to onSuccess or onFailed through CardUpdateCallback.
        CompleteCardCallback completeCardCallback = new CompleteCardCallback();
        completeCardCallback.setCallback(new CardUpdateCallback());


        // All five values are copied from cardInfo as they are; a null cardInfo throws
        // NullPointerException before the POST is made.
        HashMap<String, String> params = new HashMap<>();
        params.put("CardId", cardInfo.cardId);
        params.put("Province", cardInfo.province);
        params.put("City", cardInfo.city);
        params.put("BankBranchName", cardInfo.bankBranchName);
        params.put("BankBranchCode", cardInfo.bankBranchCode);

        completeCardCallback.sendFormPost("https://rpv2.redpacket.example/api/hongbao/payment/update-card-info", params);
    }

    /**
     * provinceNo goes straight to RequestBuilder to build the query URL; nothing here validates it.
     */
    public void loadCities(String provinceNo) {
        BankCityHandler bankCityHandler = new BankCityHandler();
        bankCityHandler.setCallback(new BankListCallback());
        // The list handlers are fired with sendRequest, not sendGet or sendFormPost as elsewhere;
        // the URL comes entirely from RequestBuilder.
        bankCityHandler.sendRequest(RequestBuilder.getInstance().getBankCityUrl(provinceNo));
    }

    /**
     * Province, city and bank name all go into the URL through getBankBranchUrl; none of them is
     * checked here.
     */
    public void loadBranches(String province, String city, String bankName) {
        BankBranchHandler bankBranchHandler = new BankBranchHandler();
        bankBranchHandler.setCallback(new BankListCallback());
        bankBranchHandler.sendRequest(RequestBuilder.getInstance().getBankBranchUrl(province, city, bankName));
    }

    public void loadProvinces() {
        BankProvinceHandler bankProvinceHandler = new BankProvinceHandler();
        bankProvinceHandler.setCallback(new BankListCallback());
        bankProvinceHandler.sendRequest(RequestBuilder.getInstance().getBankProvinceUrl());
    }

    public class CardUpdateCallback implements ResultCallback<String> {
        @Override
        public void onSuccess(String result) {
            handleSuccess(result);
        }

        public void handleSuccess(String result) {
            if (!isDetached()) {
                view.onSuccess();
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onFailed(code, errorMsg);
            }
        }
    }

    /**
     * Shared by all three list loaders; both success and failure are ignored once the view is
     * detached.
     */
    public class BankListCallback implements ResultCallback<ArrayList<BankInfo>> {
        @Override
        public void onSuccess(ArrayList<BankInfo> result) {
            handleBankList(result);
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onError(code, errorMsg);
            }
        }

        public void handleBankList(ArrayList<BankInfo> result) {
            if (!isDetached()) {
                view.onBankListLoaded(result);
            }
        }
    }

    /**
     * onSuccess and onFailed belong to updateCardInfo; onBankListLoaded and onError belong to the
     * three list loads.
     */
    public interface BankCardView {
        void onBankListLoaded(ArrayList<BankInfo> bankInfos);

        void onError(String code, String errorMsg);

        void onFailed(String errorCode, String errorInfo);

        void onSuccess();
    }

}
