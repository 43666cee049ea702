/*
 * Shows the invite page in a WebView and lets the user share the invite link from a dialog opened
 * by the title bar's right button. The dialog reports the tapped row through a MapEventListener,
 * whose dispatch compares the action with the share-row ids. Four of the rows share a UMWeb link
 * through Umeng ShareAction with shareListener as callback. The Weibo row builds a WebpageObject
 * with the same title, description, thumbnail and link, and sends it through the Weibo SDK share
 * handler. shareListener only logs success and errors.
 */
package com.obnevia.ymi.business;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnevia.ymi.R;
import com.obnevia.ymi.base.BaseActivity2;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.util.DialogHelper;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class InviteFrendsActivity extends BaseActivity2 {

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.wv_invitefriend)
    WebView wvInvitefriend;
    /**
     * Holds the handler made for the most recent Weibo share; a new one is made on each tap of the
     * Weibo row.
     */
    private WbShareHandler wbShareHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_invitefriend);
        // Bind runs after the layout is added, so the view R.id.wv_invitefriend exists to be
        // looked up.
        ButterKnife.bind(this);

        setTitleText("邀请好友");
        setLeftView(1, R.drawable.toback);
        setRightView(1, R.drawable.menu);
        setLeftClickFinish();

        wvInvitefriend.loadUrl("https://www.app-service.example/client/share/inviteuser.php");
        // rightLayout comes from BaseActivity2; each tap builds and shows a new share dialog.
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    private void showShareDialog() {
        Dialog dialog = DialogHelper.createShareDialog(InviteFrendsActivity.this, new MapEventListener() {
            @Override
            public void dispatch(int action, Object... params) {

                // The link media is built on every dispatch, including for the Weibo row, which
                // does not use it.
                UMWeb shareUrlMedia = new UMWeb("https://www.app-service.example/client/share/inviteuser.php");
                shareUrlMedia.setTitle("Y米用户邀请您使用Y米");
                shareUrlMedia.setThumb(new UMImage(InviteFrendsActivity.this, R.drawable.shareicon));
                shareUrlMedia.setDescription("可能是东半球最好用的技能分享平台");
                switch (action) {
                    // The row ids do not match the platform names one to one: ll_qq_friends shares
                    // to QZONE and ll_qq_friend to QQ, while ll_wx_friend shares to WEIXIN and
                    // ll_wx_friends to WEIXIN_CIRCLE.
                    case R.id.ll_qq_friends:
                        new ShareAction(InviteFrendsActivity.this)
                                .setPlatform(SHARE_MEDIA.QZONE)
                                .setCallback(shareListener)
                                .withMedia(shareUrlMedia)
                                .share();
                        break;
                    case R.id.ll_qq_friend:
                        new ShareAction(InviteFrendsActivity.this)
                                .setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(shareListener)
                                .withMedia(shareUrlMedia)
                                .share();
                        break;
                    case R.id.ll_wx_friend:
                        new ShareAction(InviteFrendsActivity.this)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener)
                                .withMedia(shareUrlMedia)
                                .share();
                        break;
                    case R.id.ll_wx_friends:
                        new ShareAction(InviteFrendsActivity.this)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener)
                                .withMedia(shareUrlMedia)
                                .share();
                        break;
                    case R.id.ll_sina_wb:
                        // Weibo does not go through Umeng: registerApp is called on the new
                        // handler before shareMessage.
                        wbShareHandler = new WbShareHandler(InviteFrendsActivity.this);
                        wbShareHandler.registerApp();
                        WeiboMultiMessage message = new WeiboMultiMessage();

                        WebpageObject mediaObject = new WebpageObject();
                        // Each share gets a freshly generated GUID as its identify value.
                        mediaObject.identify = Utility.generateGUID();
                        mediaObject.title = "Y米用户邀请您使用Y米";
                        mediaObject.description = "可能是东半球最好用的技能分享平台";
                        mediaObject.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.shareicon));
                        mediaObject.actionUrl = "https://www.app-service.example/client/share/inviteuser.php";
                        message.mediaObject = mediaObject;
                        wbShareHandler.shareMessage(message, true);
                        break;
                }
                // Every action, matched or not, is then passed on to the MapEventListener base
                // implementation.
                super.dispatch(action, params);

            }

        });

        // A tap outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The window attributes are changed after show(), making the dialog as wide as the screen
        // and anchored to the bottom center.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = screenWidth;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);

    }

    /**
     * Created as a field initializer, so it exists before any share starts; start and cancel do
     * nothing, while success logs the platform and failure logs the message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            // The error may be null, so its message is logged only when one is present.
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
