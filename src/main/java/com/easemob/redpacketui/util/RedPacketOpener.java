/*
 * Opens red packets through a lazily created singleton. Each open flow first requests a token from
 * RedPacketClient and reports progress through OpenCallback or OpenListener. For normal and
 * advertisement packets, buildOpenRequest attaches a PayCallback to a RedPacketSendPresenter,
 * whose responses either start RPDetailActivity or show a member, normal or random-detail dialog;
 * a successful dialog plays the open sound and reports the amount. openAdvertisementWithListener
 * instead loads details through a RedPacketPresenter, and openRandomDialog shows a dialog and
 * returns its result as an Intent. The current dialogs and the sound pool live in fields shared by
 * all calls.
 */
package com.easemob.redpacketui.util;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.redpacketsdk.OpenListener;
import com.easemob.redpacketsdk.RedPacketClient;
import com.easemob.redpacketsdk.ResultCallback;
import com.easemob.redpacketsdk.WithdrawCallback;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.contract.PayContract;
import com.easemob.redpacketsdk.contract.RedPacketContract;
import com.easemob.redpacketsdk.presenter2.RedPacketPresenter;
import com.easemob.redpacketsdk.presenter2.RedPacketSendPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetworkStatusUtils;
import com.easemob.redpacketui.ui.activity.RPDetailActivity;
import com.easemob.redpacketui.ui.fragment.MemberPacketDialog;
import com.easemob.redpacketui.ui.fragment.NormalPacketDialog;
import com.easemob.redpacketui.ui.fragment.RandomDetailDialog;
import com.easemob.redpacketui.ui.fragment.RandomPacketDialog;

import java.io.IOException;

/**
 * 拆红包方式
 */
public class RedPacketOpener {

    /**
     * Single shared instance. Because the dialog and sound fields live on it, overlapping open
     * flows overwrite each other's references.
     */
    private static RedPacketOpener instance;

    /**
     * Holds the member-packet dialog currently shown; its success callback clears it.
     */
    private MemberPacketDialog memberDialog;
    private NormalPacketDialog normalDialog;
    private RandomPacketDialog randomDialog;
    /**
     * Holds the random-detail dialog from its creation until its success callback, which clears
     * it.
     */
    private RandomDetailDialog randomDetailDialog;
    /**
     * Kept so that the next playOpenSound call can release the previous pool before building a new
     * one.
     */
    private SoundPool openSoundPool;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private RedPacketOpener() {};


    /**
     * Checks once without the lock, then again inside it, so a thread that waited on the lock does
     * not create a second instance.
     */
    public static RedPacketOpener getInstance() {
        if (instance == null) {
            synchronized (RedPacketOpener.class) {
                if (instance == null) {
                    instance = new RedPacketOpener();
                }
            }
        }
        return instance;
    }

    /**
     * @return 打开红包音效
     */
    private AssetFileDescriptor loadMp3Asset(FragmentActivity activity) {
        // Returns null when the mp3 asset can't be opened, which lets playOpenSound give up
        // quietly.
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = activity.getResources().getAssets().openFd("open_packet_sound.mp3");
        } catch (IOException e) {
            // If the asset file isn't found, assetFileDescriptor will be null

        }
        return assetFileDescriptor;
    }

    /**
     * Opens the wav version of the open packet sound; returns null if it is missing.
     */
    private AssetFileDescriptor loadWavAsset(FragmentActivity activity) {
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = activity.getResources().getAssets().openFd("open_packet_sound.wav");
        } catch (IOException e) {
            // If the asset file isn't found, assetFileDescriptor will be null

        }
        return assetFileDescriptor;
    }


    /**
     * Tries the wav asset first and falls back to the mp3. When neither can be opened, the method
     * returns without playing.
     */
    private void playOpenSound(final FragmentActivity activity) {
        // load the soundfile into a variable
        AssetFileDescriptor assetFileDescriptor = loadWavAsset(activity);
        // try to use WAV version to play
        if (assetFileDescriptor==null) {
            // fall back to mp3 version to play otherwise
            assetFileDescriptor = loadMp3Asset(activity);
        }
        if (assetFileDescriptor==null) {
            return;
        }
        SoundPool soundPool;
        // Releasing the old pool before replacing it keeps at most one pool alive, so repeated
        // opens don't pile up audio resources.
        if (openSoundPool != null) {
            openSoundPool.release();
        }
        // From Lollipop on, the pool is built with attributes mapped to the music stream. Older
        // versions use the deprecated constructor on the same stream. Both allow up to 10
        // simultaneous streams.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            // set audioAttributes to build PlayBack
            AudioAttributes attr = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(10);
            builder.setAudioAttributes(attr);//add attributes
            soundPool = builder.build();
        } else {
            // noinspection deprecation
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        }

        openSoundPool = soundPool;
        soundPool.load(assetFileDescriptor, 1);
        try {
            assetFileDescriptor.close();
        } catch (IOException e) {
            // ignore
        }

        // define what to do when sound is loaded
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Plays once the sample has finished loading: full volume on both channels,
                // priority 0, no loop, normal rate.
                soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        });

    }

    /**
     * 监听
     * */

    public interface OpenCallback {
        /**
         * Called at the start of each open flow, before the token request.
         */
        void onStart();
        void onError(String code, String message);
        /**
         * Receives the packet's uuid and id together with the amount reported by the dialog that
         * opened it.
         */
        void onSuccess(String uuid, String redacket_id, String amount);
        /**
         * Ends the loading phase. In these flows it comes before any onError or onSuccess, and it
         * is called alone when the network is unavailable or when the detail activity is opened.
         */
        void onFinish();

    }

    /**
     * 拆广告红包
     *
     * @param activity activity
     * @param token 用户token
     * @param redPacket 红包info
     * @param callback callback
     */

    public void openAdvertisement(RedPacketInfo redPacket, TokenData token, final FragmentActivity activity, OpenCallback callback){
        // A null callback is rejected up front, because every branch below reports through it.
        if (callback == null) {
            throw new IllegalArgumentException("callback is null!");
        }
        callback.onStart();
        // The open request runs only inside onRequested. A token failure ends with onFinish and
        // then onError, while a cancelled token request calls nothing on the callback.
        RedPacketClient.getInstance().requestToken(token, new WithdrawCallback() {

            @Override
            public void onRequested() {
                //if success
                //do open advertising redPacket request
                final RedPacketSendPresenter sendPresenter = buildOpenRequest(redPacket, activity,  callback);
                // Without a network the request is skipped: onFinish ends the loading state, a
                // toast explains why, and no onError follows.
                if (NetworkStatusUtils.isNetworkAvailable(activity)) {
                    // Starts the open request for this packet id with the arguments 0 and 12; the
                    // answer arrives in the PayCallback set up by buildOpenRequest.
                    sendPresenter.loadHistory(redPacket.redPacketId, 0, 12);
                } else {
                    callback.onFinish();
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_network_connected), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onResultReceived(String code, String message) {
                callback.onFinish();
                callback.onError(code, message);
            }

            @Override
            public void onCancelled() {

            }
        });

    }


    /*
    * 拆广告红包以及红包的广告位点击事件监听
    * */

    public void openAdvertisementWithListener(final RedPacketInfo redPacket, TokenData token, final FragmentActivity activity, final OpenListener listener){
        if (listener == null) {
            throw new IllegalArgumentException("callback is null!");
        }
        //广告位点击事件
        RedPacketClient.getInstance().setOpenListener(listener);
        // The listener, registered on RedPacketClient just above, also receives ad-slot click
        // events; onStart then marks the beginning of this flow.
        listener.onStart();
        RedPacketClient.getInstance().requestToken(token, new WithdrawCallback() {

            @Override
            public void onRequested() {
                //if success
                //do open advertising redPacket request
                RedPacketPresenter packetPresenter = new RedPacketPresenter();
                // Only onRedPacketLoaded and onResultReceived report to the listener; the other
                // two callbacks do nothing here.
                packetPresenter.attachView(new RedPacketContract.RedPacketCallback() {
                    @Override
                    public void onRedPacketLoaded(RedPacketInfo packetInfo) {
                        listener.onFinish();
                        listener.onReceived(packetInfo);

                        // The recipient name and avatar are copied from the packet passed in
                        // before the loaded info goes into the detail Intent, but after the
                        // listener has already received that info.
                        packetInfo.recipientAvatar = redPacket.recipientAvatar;
                        packetInfo.recipient = redPacket.recipient;

                        Intent detailIntent = new Intent(activity, RPDetailActivity.class);
                        detailIntent.putExtra("red_packet_type", "advertisement");
                        detailIntent.putExtra("red_packet_info", packetInfo);
                        activity.startActivity(detailIntent);
                    }

                    @Override
                    public void onResultReceived(String code, String message) {
                        listener.onFinish();
                        listener.onError(code, message);
                    }

                    @Override
                    public void onErrorReceived(String error, String message) {

                    }

                    @Override
                    public void onLandingPageLoaded(String redPacketId, String myAmount, String url) {

                    }
                });
                // The detail request runs only after the token succeeds, and its result comes back
                // through the callback attached above.
                packetPresenter.loadRedPacketDetail(redPacket.redPacketId);
            }

            @Override
            public void onResultReceived(String code, String message) {
                listener.onFinish();
                listener.onError(code, message);
            }

            @Override
            public void onCancelled() {

            }
        });

    }


    /**
     * 拆红包请求
     *
     * @param activity 当前activity
     * @param callback 拆红包回调
     * @param redPacket 红包info
     * @return RedPacketSendPresenter
     */

    @NonNull
    private RedPacketSendPresenter buildOpenRequest(final RedPacketInfo redPacket, final FragmentActivity activity, final OpenCallback callback) {
        // Builds the presenter and its callback but sends nothing; the caller starts the request
        // with loadHistory.
        RedPacketSendPresenter sendPresenter = new RedPacketSendPresenter(redPacket);
        sendPresenter.attachView(new PayContract.PayCallback() {
            @Override
            public void onRedPacketReceived(RedPacketInfo redPacket) {
                // This response opens RPDetailActivity with the packet's fields as extras instead
                // of showing a dialog, and onSuccess is never called on this path.
                callback.onFinish();
                Intent detailIntent = new Intent(activity, RPDetailActivity.class);
                detailIntent.putExtra("ID", redPacket.redPacketId);
                detailIntent.putExtra("chat_type", redPacket.chatType);
                detailIntent.putExtra("message_direct", redPacket.action);
                detailIntent.putExtra("to_user_id", redPacket.recipient);
                detailIntent.putExtra("user_to_avatar", redPacket.recipientAvatar);
                detailIntent.putExtra("group_red_packet_type", redPacket.redPacketType);
                activity.startActivity(detailIntent);
            }

            @Override
            public void onResultReceived(String code, String message) {
                callback.onFinish();
                callback.onError(code, message);

            }

            @Override
            public void onRedPacketUpdated(RedPacketInfo redPacket) {
                callback.onFinish();

                // The dialog is kept in a field so that its success callback can clear it;
                // onFailure leaves the field set.
                randomDetailDialog = RandomDetailDialog.newInstance(redPacket);

                randomDetailDialog.setResultCallback(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String amount) {
                        callback.onSuccess(redPacket.uuid, redPacket.redPacketId, amount);
                        randomDetailDialog = null;
                    }

                    @Override
                    public void onFailure(String code, String message) {
                    callback.onError(code, message);
                    }
                });

                //show randomDetailDialog
                if (randomDetailDialog != null && !randomDetailDialog.isAdded()) {
                    // The dialog is shown only when it is not already added, which keeps the same
                    // fragment from being shown twice.
                    randomDetailDialog.show(activity.getSupportFragmentManager(), "randomDetailDialog");
                }
            }

            @Override
            public void onRedPacketWithCode(RedPacketInfo redPacket, String code) {
                callback.onFinish();

                // Packets whose type is exactly "member" get MemberPacketDialog together with the
                // received code. Every other type, including an empty or null one, gets
                // NormalPacketDialog, which is built without the code.
                if (!TextUtils.isEmpty(redPacket.redPacketType) && TextUtils.equals(redPacket.redPacketType, "member")) {
                    memberDialog = MemberPacketDialog.newInstance(redPacket, code);
                    //show member packet dialog
                    memberDialog.setResultCallback(new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String amount) {
                            // The sound plays before the caller is told of the success, and the
                            // field is cleared afterwards.
                            playOpenSound(activity);
                            callback.onSuccess(redPacket.uuid, redPacket.redPacketId, amount);
                            memberDialog = null;
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            callback.onError(code, message);
                        }

                    });
                    if (memberDialog != null && !memberDialog.isAdded()) {
                        memberDialog.show(activity.getSupportFragmentManager(), "openDialog");
                    }
                } else {
                    normalDialog = NormalPacketDialog.newInstance(redPacket);
                    //show normal packet dialog
                    normalDialog.setResultCallback(new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String amount) {
                            playOpenSound(activity);
                            callback.onSuccess(redPacket.uuid, redPacket.redPacketId, amount);
                            normalDialog = null;
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            callback.onError(code,message);
                        }

                    });
                    if (normalDialog != null && !normalDialog.isAdded()) {
                        normalDialog.show(activity.getSupportFragmentManager(), "openDialog");
                    }
                }
            }

        });
        return sendPresenter;
    }

    /**
     * 拆红包
     */

    public void openRedPacket(RedPacketInfo redPacket, final FragmentActivity activity, OpenCallback callback) {
        // Runs the same flow as openAdvertisement, except that the token is requested with a newly
        // constructed TokenData rather than one supplied by the caller.
        if (callback == null) {
            throw new IllegalArgumentException("callback is null!");
        }
        callback.onStart();
        RedPacketClient.getInstance().requestToken(new TokenData(), new WithdrawCallback() {
            @Override
            public void onRequested() {
                //if success
                //do common open redPacket request
                final RedPacketSendPresenter sendPresenter = buildOpenRequest(redPacket, activity, callback);
                if (NetworkStatusUtils.isNetworkAvailable(activity)) {
                    sendPresenter.loadHistory(redPacket.redPacketId, 0, 12);
                } else {
                    callback.onFinish();
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_network_connected), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResultReceived(String code, String message) {
                callback.onFinish();
                callback.onError(code, message);
            }

            @Override
            public void onCancelled() {

            }
        });

    }

    /*
    * 弹出红包对话框，结果通过Intent返回
    * */

    public void openRandomDialog(RedPacketInfo randomRedPacketInfo, TokenData randomTokenData, final FragmentActivity activity, final RandomDialogListener callback) {
        //show randomDialog
        randomDialog = RandomPacketDialog.newInstance(randomRedPacketInfo, randomTokenData);
        // On success, the packet's id, greeting, type, receiver and sender go into a new Intent
        // flagged with is_money_msg true. The Intent is handed to the listener, and then the
        // dialog is dismissed. Failures are ignored.
        randomDialog.setResultCallback(new ResultCallback<RedPacketInfo>() {
            @Override
            public void onSuccess(RedPacketInfo result) {
                Intent intent = new Intent();
                intent.putExtra("ID", result.redPacketId);

                intent.putExtra("money_greeting", result.greeting);
                intent.putExtra("red_packet_type", result.redPacketType);
                intent.putExtra("money_receiver_id", result.recipient);
                intent.putExtra("from_user_id", result.senderId);
                intent.putExtra("is_money_msg", true);
                callback.onResult(intent);

                randomDialog.dismiss();

            }

            @Override
            public void onFailure(String code, String message) {
                //do nothing
            }
        });
        // The same listener is also handed to the dialog itself.
        randomDialog.setListener(callback);
        // The dialog is shown only when it is not already added.
        if (!randomDialog.isAdded()) {
            randomDialog.show(activity.getSupportFragmentManager(), "randomDialog");
        }
    }

    /**
     * openRandomDialog delivers its result to this listener as an Intent through onResult.
     */
    public interface RandomDialogListener {
        void onCancel();

        void onResult(Intent data);
    }


}
