/*
 * Sets up an order list screen inside the base activity's content area: it adds its layout, binds
 * the view pager and click handlers through ButterKnife, then sets the title text and a back icon
 * that finishes the screen. The tab, paging, filter and loading fields start at their declared
 * defaults.
 */
package com.obnevia.ymi.business;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.OrderReceiveAdapter;
import com.obnevia.ymi.adapter.ServerBuyAdapter;
import com.obnevia.ymi.base.BaseActivity2;
import com.obnevia.ymi.util.PageHelper;

public class OrderListActivity2 extends BaseActivity2 {
    public PageHelper uiHelper;
    private String pendingTitle;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private ServerBuyAdapter serverBuyAdapter;
    private OrderReceiveAdapter orderReceiveAdapter;

    private int currentTab;

    private String keyword;
    private boolean isLoadingServer;
    private boolean isLoadingReceive;
    private String serverStatus = "0";
    private String receiveStatus = "0";
    private boolean serverHasMore = false, receiveHasMore = false;
    private int pageIndex = 1;
    String searchText = "";
    private String startTime = "", endTime = "";
    private String sortOrder = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_orderist2);
        // Binding has to follow addContentLayout, because ButterKnife looks views up by id in the
        // current hierarchy and viewPager would otherwise stay unbound.
        ButterKnife.bind(this);

        setTitleText("我的订单");
        setLeftView(1, R.drawable.toback);
        setLeftClickFinish();
    }

    Handler handler = new Handler();

    /**
     * Both page-navigation views route to this one method, so the switch on the clicked view's id
     * tells them apart.
     */
    @OnClick({R.id.previousPageNav, R.id.nextPageNav})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.previousPageNav:
                break;
            case R.id.nextPageNav:
                break;
        }
    }

}
