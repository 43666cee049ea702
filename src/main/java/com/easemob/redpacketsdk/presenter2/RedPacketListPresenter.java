package com.easemob.redpacketsdk.presenter2;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.RedPacketListContract;
import com.easemob.redpacketsdk.presenter.BalancePresenter;
import com.easemob.redpacketsdk.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Loads pages of packets from BalancePresenter and picks the view callback by the list type given
 * to fetchList.
 */
public class RedPacketListPresenter extends BasePresenter<RedPacketListContract.RedPacketListCallback> implements BalancePresenter.ListView2, RedPacketListContract.RedPacketListView<RedPacketListContract.RedPacketListCallback> {

    private BalancePresenter listModel;
    /**
     * Set by fetchList and 0 before it. A value of 20 selects the layout with a head record; any
     * other value selects the plain list.
     */
    private int listType;

    public RedPacketListPresenter(int isSent) {
        // The constructor's isSent goes only to the model. listType comes from fetchList
        // separately, so the two may differ.
        listModel = new BalancePresenter(isSent);
        listModel.attachView(this);
    }

    @Override
    public void fetchList(int listType,int offset,int length) {
        this.listType = listType;
        listModel.fetchList(offset,length);
    }

    @Override
    public void onListFailed(String code, String message) {
        if(listType == 20){
            // The view receives "20" or "30" by list type in place of the server code, which is
            // dropped.
            view.onErrorReceived(String.valueOf(20),message);
        }else{
            view.onErrorReceived(String.valueOf(30),message);
        }
    }

    @Override
    public void onListLoaded(Map<String, Object> data) {
        if(listType == 20){
            // For type 20 the map must hold "list", "head" and "page"; otherwise only "list" and
            // "page" are read.
            ArrayList<RedPacketInfo> group = (ArrayList<RedPacketInfo>) data.get("list");
            RedPacketInfo redPacketInfo = (RedPacketInfo) data.get("head");
            PageInfo pageInfo = (PageInfo) data.get("page");
            view.onListWithSelection(group,redPacketInfo,pageInfo);
        }else{
            ArrayList<RedPacketInfo> group = (ArrayList<RedPacketInfo>) data.get("list");
            PageInfo pageInfo = (PageInfo) data.get("page");
            view.onListLoaded(group,pageInfo);
        }
    }

    @Override
    public void clearView(boolean viewDetached) {
        super.clearView(viewDetached);
        listModel.clearView(true);
    }
}
