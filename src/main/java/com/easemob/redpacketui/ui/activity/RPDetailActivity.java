/*
 * Shows one red packet's detail in a RecyclerView through RedPacketDetailAdapter. readIntent
 * builds the packet: an advertisement packet is taken whole from red_packet_info, any other is
 * assembled from separate extras around its id. onPostInit then either hands over a packet passed
 * in whole or asks a RedPacketReceivePresenter for the first page of takers, showing the target
 * layout until one of the three ShareCallback methods answers and hides it. onDestroy releases the
 * presenter.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.ShareContract;
import com.easemob.redpacketsdk.presenter2.RedPacketReceivePresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.adapter.RedPacketDetailAdapter;
import com.easemob.redpacketui.netstatus.NetworkStatusUtils;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.widget.RPTitleBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A red packet's detail: its sender, greeting and what the user took, and for a group packet
 * everyone who took a share. An advertisement packet comes whole in red_packet_info; any other
 * is loaded by its id.
 */
public class RPDetailActivity extends RPBaseActivity implements ShareContract.ShareCallback {

    private RedPacketInfo redPacketInfo;
    private RedPacketDetailAdapter adapter;
    private RedPacketReceivePresenter presenter;

    @Override
    protected void readIntent(Bundle args) {
        if ("advertisement".equals(getIntent().getStringExtra("red_packet_type"))) {
            redPacketInfo = getIntent().getParcelableExtra("red_packet_info");
        } else {
            redPacketInfo = new RedPacketInfo();
            redPacketInfo.redPacketId = getIntent().getStringExtra("ID");
            // chat_type defaults to 1 when the extra is missing.
            redPacketInfo.chatType = getIntent().getIntExtra("chat_type", 1);
            redPacketInfo.action = getIntent().getStringExtra("message_direct");
            redPacketInfo.recipient = getIntent().getStringExtra("to_user_id");
            redPacketInfo.recipientAvatar = getIntent().getStringExtra("user_to_avatar");
            redPacketInfo.redPacketType = getIntent().getStringExtra("group_red_packet_type");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_detail;
    }

    @Override
    protected void initViews(Bundle args) {
        RPTitleBar titleBar = (RPTitleBar) findViewById(R.id.detail_title_bar);
        titleBar.setTitle(getString(R.string.rp_detail_title));
        titleBar.setSubTitleVisibility(View.GONE);
        titleBar.setRightImageLayoutVisibility(View.GONE);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.detail_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Any action other than SEND, null included, makes the adapter show the packet as
        // received.
        adapter = new RedPacketDetailAdapter(this, "SEND".equals(redPacketInfo.action) ? "SEND" : "RECEIVE");
        list.setAdapter(adapter);
    }

    @Override
    protected void onPostInit() {
        // The test is whether red_packet_info is present, not the packet type, so an intent that
        // carries that extra skips loading and shows the packet built in readIntent.
        if (getIntent().hasExtra("red_packet_info")) {
            adapter.addPacket(redPacketInfo);
            return;
        }
        presenter = new RedPacketReceivePresenter();
        presenter.attachView(this);
        // Requests takers from offset 0, twelve at a time; the answer arrives through
        // onShareDataLoaded, onShareInfoLoaded or onResultReceived.
        presenter.loadHistory(redPacketInfo, 0, 12);
        // Shown after the request starts; each callback below hides it again.
        getTargetView().setVisibility(View.VISIBLE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onShareDataLoaded(HashMap<String, Object> data, String action, String senderId, String chatId) {
        getTargetView().setVisibility(View.GONE);
        // The map is read by the keys head (one RedPacketInfo) and list (an ArrayList of them);
        // the head is added before the list.
        adapter.addPacket((RedPacketInfo) data.get("head"));
        adapter.addPackets((ArrayList<RedPacketInfo>) data.get("list"));
    }

    @Override
    public void onShareInfoLoaded(RedPacketInfo info) {
        getTargetView().setVisibility(View.GONE);
        adapter.addPacket(info);
    }

    @Override
    public void onResultReceived(String code, String message) {
        getTargetView().setVisibility(View.GONE);
        // Only the message is shown, as a toast; code is not used here.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // presenter is made only when loading, so it stays null for a packet passed in whole.
            presenter.clearView(true);
        }
    }

    @Override
    protected View getTargetView() {
        return findViewById(R.id.target_layout);
    }

    @Override
    protected boolean isNetworkCheckRequired() {
        return false;
    }

    @Override
    protected void onNetworkStatusChanged(NetworkStatusUtils.NetworkStatusListener status) {
    }
}
