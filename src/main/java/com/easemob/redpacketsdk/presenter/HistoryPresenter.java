/*
 * Fetches one page of history for a red packet. loadHistory builds the URL from the packet id,
 * offset and length, and HistoryCallback forwards the untyped result map, or the error, to
 * HistoryView while the view is attached. The caller chooses the page window, for example offset
 * 20 with length 10. The presenter keeps no paging position between calls.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.callback.PacketDetailCallback;
import com.easemob.redpacketsdk.utils.RequestBuilder;

import java.util.HashMap;

/**
 * 历史记录
 */
public class HistoryPresenter extends BasePresenter<HistoryPresenter.HistoryView> {

    /**
     * packetId, offset and length are combined only by RequestBuilder.getHistoryUrl; this method does not
     * check the offset range or the length value.
     */
    public void loadHistory(String packetId, int offset, int length) {
        PacketDetailCallback packetDetailCallback = new PacketDetailCallback();
        packetDetailCallback.setCallback(new HistoryCallback());

        packetDetailCallback.sendGet(RequestBuilder.getInstance().getHistoryUrl(packetId, offset, length));
    }

    /**
     * The result is a loosely typed map that nothing here interprets; the view has to know its
     * keys and cast the values itself.
     */
    public class HistoryCallback implements ResultCallback<HashMap<String, Object>> {

        @Override
        public void onSuccess(HashMap<String, Object> result) {
            handleSuccess(result);
            }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onHistoryError(code,errorMsg);
            }
        }

        public void handleSuccess(HashMap<String, Object> result) {
            if (!isDetached()) {
                view.onHistoryLoaded(result);
            }
        }
    }


    public interface HistoryView {
        void onHistoryLoaded(HashMap<String, Object> result);
        void onHistoryError(String code, String errorMsg);
    }
}
