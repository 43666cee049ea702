/*
 * Fetches a page of red packet records from the server and hands the parsed map to a ListView2,
 * choosing received or sent records by the mode fixed at construction. fetchList builds a request
 * URL with RequestBuilder and sends it through a parser as a GET. The inner ListCallback relays
 * success or failure to the view only while isDetached() is false.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.callback.ReceivedRecordParser;
import com.easemob.redpacketsdk.callback.SendRecordParser;
import com.easemob.redpacketsdk.utils.RequestBuilder;

import java.util.Map;

public class BalancePresenter extends BasePresenter<BalancePresenter.ListView2> {

    /**
     * Assigned only in the constructor, so one presenter always fetches the same kind of record;
     * for example a presenter built with 1 lists received records on every fetchList call.
     */
    private int mode;

    public BalancePresenter(int flag) {
        mode = flag;
    }

    /**
     * This length goes to the request builder. It is separate from the constructor's flag, which
     * only sets mode.
     */
    public void fetchList(int offset, int length) {
        // mode 1 lists received records, any other mode the sent ones
        if (mode == 1) {
            ReceivedRecordParser parser = new ReceivedRecordParser();
            parser.setCallback(new ListCallback());
            String postContent = RequestBuilder.getInstance().buildReceivedRecordRequest(offset, length);
            parser.sendGet(postContent);
        } else {
            SendRecordParser parser = new SendRecordParser();
            parser.setCallback(new ListCallback());
            String postContent = RequestBuilder.getInstance().buildSendRecordRequest(offset, length);
            parser.sendGet(postContent);
        }
    }

    /**
     * Each fetchList call registers a fresh instance. Success goes through onListLoaded, and both
     * outcomes reach the view only while isDetached() is false.
     */
    public class ListCallback implements ResultCallback<Map<String, Object>> {

        @Override
        public void onSuccess(Map<String, Object> result) {
            onListLoaded(result);
        }

        @Override
        public void onFailure(String code, String message) {
            if (!isDetached())
                view.onListFailed(code, message);
        }

        public void onListLoaded(Map<String, Object> result) {
            if (!isDetached())
                view.onListLoaded(result);
        }
    }

    public interface ListView2 {
        void onListLoaded(Map<String, Object> result);

        void onListFailed(String code, String message);
    }
}
