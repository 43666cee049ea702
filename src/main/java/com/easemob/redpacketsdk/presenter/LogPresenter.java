/*
 * Uploads log text: sendLog posts the content as a raw string body to the log endpoint, and
 * LogCallback relays the outcome to LogView while the view is attached.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.callback.UploadLogHandler;

public class LogPresenter extends BasePresenter<LogPresenter.LogView> {

    public void sendLog(String content) {
        UploadLogHandler uploadLogHandler = new UploadLogHandler();
        uploadLogHandler.setCallback(new LogCallback());

        // sendStringPost sends the content as the request body instead of form fields;
        // OpenRedPacketPresenter.reportEvent posts to this same endpoint.
        uploadLogHandler.sendStringPost("https://rpv2.redpacket.example/log", content);
    }

    /**
     * Forwards the server's reply string to onLogSent, or the code and message to onLogError.
     */
    public class LogCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            handleSuccess(result);
        }

        public void handleSuccess(String result) {
            if (!isDetached()) {
                view.onLogSent(result);
            }
        }

        @Override
        public void onFailure(String code, String errorMsg) {
            if (!isDetached()) {
                view.onLogError(code, errorMsg);
            }
        }
    }


    public interface LogView {

        void onLogSent(String result);

        void onLogError(String code, String errorMsg);
    }
}
