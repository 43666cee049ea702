/*
 * Drives the open-red-packet flow. receiveRedPacket posts the recipient's claim,
 * loadRedPacketDetail fetches a packet by id, and reportEvent sends a JSON statistics event with
 * no callback. Claim results go through ReceiveCallback to onDetailLoaded or onFailed. Detail
 * results go through DetailCallback to onReceived or onError. So the claim's map arrives at
 * onDetailLoaded and the fetched RedPacketInfo at onReceived. Both callbacks drop their results
 * once the view is detached.
 */
package com.easemob.redpacketsdk.presenter;

import android.text.TextUtils;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.callback.RedPacketDetailParser;
import com.easemob.redpacketsdk.callback.ReceivePacketHandler;
import com.easemob.redpacketsdk.callback.StatisticsHandler;
import com.easemob.redpacketsdk.utils.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenRedPacketPresenter extends BasePresenter<OpenRedPacketPresenter.OpenRedPacketView> {

    /**
     * 抢红包
     */
    public void receiveRedPacket(RedPacketInfo redPacketInfo) {
        ReceivePacketHandler receivePacketHandler = new ReceivePacketHandler();
        receivePacketHandler.setCallback(new ReceiveCallback());
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", redPacketInfo.redPacketId);
        params.put("Nickname", redPacketInfo.recipientNickname);
        // TextUtils.isEmpty is true for null and for "", so a missing avatar is sent as the
        // literal "none", for example recipientAvatar "" becomes Avatar=none. ID and Nickname get
        // no such default.
        params.put("Avatar", TextUtils.isEmpty(redPacketInfo.recipientAvatar) ? "none" : redPacketInfo.recipientAvatar);

        receivePacketHandler.sendFormPost("https://rpv2.redpacket.example/api/hongbao/receive", params);
    }

    /**
     * 获取红包详情
     */
    public void loadRedPacketDetail(String packetId) {
        RedPacketDetailParser redPacketDetailParser = new RedPacketDetailParser();
        redPacketDetailParser.setCallback(new DetailCallback());
        // The packet id goes into the URL through RequestBuilder, not into a form field.
        redPacketDetailParser.sendGet(RequestBuilder.getInstance().getRedPacketDetailUrl(packetId));
    }

    /**
     * 上报统计事件
     */
    public void reportEvent(String event, String packetId) {
        // No setCallback is made, so the event is posted without the view ever hearing its
        // outcome.
        StatisticsHandler subCallback = new StatisticsHandler();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", event);
            jsonObject.put("rpid", packetId);
            // The timestamp is the current epoch milliseconds, sent as a string rather than a JSON
            // number.
            jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            // If a put throws, the stack trace is printed and the POST below still runs with
            // whatever fields were added before the failure.
            e.printStackTrace();
        }
        // The body is the JSON text with the keys name, rpid and timestamp, posted to the same log
        // endpoint that LogPresenter uses.
        subCallback.sendStringPost("https://rpv2.redpacket.example/log", jsonObject.toString());
    }

    /**
     * The claim response arrives as a string map and is handed to onDetailLoaded unchanged.
     */
    private class ReceiveCallback implements ResultCallback<Map<String, String>> {

        @Override
        public void onSuccess(Map<String, String> result) {
            handleSuccess(result);
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onFailed(code, errorMsg);
            }
        }

        public void handleSuccess(Map<String, String> result) {
            if (!isDetached()) {
                view.onDetailLoaded(result);
            }
        }
    }


    /**
     * The detail response arrives parsed into RedPacketInfo; on success it goes through
     * handleReceived to onReceived.
     */
    private class DetailCallback implements ResultCallback<RedPacketInfo> {

        @Override
        public void onSuccess(RedPacketInfo result) {
            handleReceived(result);
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onError(code, errorMsg);
            }
        }

        public void handleReceived(RedPacketInfo result) {
            if (!isDetached()) {
                view.onReceived(result);
            }
        }

    }


    /**
     * View
     */
    public interface OpenRedPacketView {
        void onDetailLoaded(Map<String, String> result);

        void onFailed(String errorCode, String errorInfo);

        void onReceived(RedPacketInfo info);

        void onError(String errorCode, String errorInfo);

    }
}
