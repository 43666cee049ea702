/*
 * Presenter for the real-name flow. uploadIdPhoto posts the front and back ID images through a
 * ReviewParser. queryRealNameInfo fetches the stored name and ID number through a
 * ReviewInfoParser. Each call builds its own parser and listener, and the listener forwards parsed
 * results to the attached view only after checking isDetached. Upload results arrive on onSuccess
 * or onFailure, while the info query uses onInfo and onError, so a view implements all four.
 */
package com.easemob.redpacketsdk.presenter;

import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.callback.ReviewInfoParser;
import com.easemob.redpacketsdk.callback.ReviewParser;
import com.easemob.redpacketsdk.mvp.BasePresenter;
import com.easemob.redpacketsdk.utils.Converter;
import com.easemob.redpacketsdk.utils.Encoder;

import java.util.HashMap;
import java.util.Map;

public class RealNameRequest extends BasePresenter<RealNameRequest.RealNameCallback> {


    public void uploadIdPhoto(String idFontImg, String idBackImg) {
        ReviewParser reviewParser = new ReviewParser();
        reviewParser.setCallback(new IdPhotoListener());
        Map<String, String> params = new HashMap<String, String>();
        // Each image argument is passed through Converter.convert and then Encoder.encode. The
        // encoded strings are sent as pic_1 for the front image and pic_2 for the back.
        String idFontImg1 = Encoder.encode(Converter.convert(idFontImg));
        String didBackImg2 = Encoder.encode(Converter.convert(idBackImg));
        params.put("pic_1", idFontImg1);
        params.put("pic_2", didBackImg2);
        reviewParser.sendFormPost("https://redpacket.example/api/hongbao/id-photo", params);
    }

    public void queryRealNameInfo() {
        ReviewInfoParser reviewInfoParser = new ReviewInfoParser();
        reviewInfoParser.setCallback(new RealNameListener());
        reviewInfoParser.sendGet("https://redpacket.example/api/hongbao/realname/info");
    }


    public interface RealNameCallback {
        void onSuccess(String result);

        void onFailure(String code, String message);

        void onError(String errorCode, String errorMsg);

        void onInfo(BankInfo info);
    }

    /**
     * A non-static inner class, so it can reach the presenter's view and detached state when the
     * response arrives.
     */
    private class IdPhotoListener implements ResultCallback {

        @Override
        public void onSuccess(Object result) {
            // ReviewParser reports an empty string on success, so the view receives "" rather than
            // any data.
            deliverSuccess((String) result);
        }

        public void deliverSuccess(String result) {
            if (!isDetached()) {
                view.onSuccess(result);
            }
        }

        @Override
        public void onFailure(String code, String message) {
            if (!isDetached()) {
                view.onFailure(code, message);
            }
        }
    }


    private class RealNameListener implements ResultCallback {

        @Override
        public void onSuccess(Object result) {
            deliverInfo((BankInfo) result);
        }

        public void deliverInfo(BankInfo info) {
            if (!isDetached()) {
                view.onInfo(info);
            }
        }

        /**
         * Info-query failures go to onError, not onFailure, which keeps them apart from upload
         * failures on the same view.
         */
        @Override
        public void onFailure(String errorCode, String errorMsg) {
            if (!isDetached()) {
                view.onError(errorCode, errorMsg);
            }
        }
    }


}
