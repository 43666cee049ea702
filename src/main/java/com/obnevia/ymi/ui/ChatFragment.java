/*
 * Runs the chat screen on top of the library's base chat fragment. setUpView fetches the peer's
 * profile over the network, reads the blacklist and a one-shot technician record from shared
 * preferences, and wires up the title bar, the input menu and the @-mention watcher. Menu taps
 * start other activities with request codes, and onActivityResult later matches those codes to
 * send location, video, file, mention or money messages. The inner ChatRowProvider maps text
 * messages that carry call or money attributes to row types and row views, and its two methods
 * must test the attributes in the same order. Outgoing messages get the local user's avatar and
 * name as attributes, and the peer's fetched nickname and avatar reach the call screens through
 * shared fields.
 */
package com.obnevia.ymi.ui;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.easemob.redpacketui.util.RedPacketChatHelper;
import com.easemob.redpacketui.widget.ChatRowRandomPacket;
import com.easemob.redpacketui.widget.ChatRowRedPacket;
import com.easemob.redpacketui.widget.ChatRowRedPacketAck;
import com.easemob.redpacketui.widget.ChatRowTransfer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;
import com.hyphenate.util.EasyUtils;
import com.hyphenate.util.PathUtil;
import com.obnevia.ymi.AppContext;
import com.obnevia.ymi.R;
import com.obnevia.ymi.business.ChooseLocationActivity;
import com.obnevia.ymi.business.Mainpage;
import com.obnevia.ymi.business.TechDetailPagePersonalInfo;
import com.obnevia.ymi.business.TechDetailPageSendOrder;
import com.obnevia.ymi.domain.EmojiconDataSource;
import com.obnevia.ymi.domain.RobotUser;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.utils.JsonPostRequest;
import com.obnevia.ymi.utils.RequestManager;
import com.obnevia.ymi.widget.ChatRowVoiceCall;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own EaseChatFragmentHelper. setUpView registers this instance, so the base fragment
 * calls back into the on* methods below for message attributes, row providers, clicks and menu
 * items.
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    /**
     * Extend-menu ids. MENU_VIDEO_ATTACH is also the request code for the video picker, and
     * onActivityResult matches it under RESULT_OK.
     */
    private static final int MENU_VIDEO_ATTACH = 11;
    private static final int MENU_VOICE_CALL = 13;
    private static final int MENU_VIDEO_CALL = 14;
    private static final int MENU_LOCATION = 3;
    private static final int REQUEST_VIDEO_RESULT = 11;
    /**
     * Request code used by selectFile. A picked Uri comes back under this code and is sent through
     * sendFileByUri.
     */
    private static final int REQUEST_PICK_FILE = 12;
    private static final int REQUEST_CALL_DETAILS = 13;
    private static final int REQUEST_CONTEXT_MENU = 14;
    /**
     * Used when an @ is typed in a group chat. The picked username comes back under this code and
     * goes to inputAtUsername.
     */
    private static final int REQUEST_AT_USER = 15;

    //menu
    static final int ACTION_COPY = 1;
    /**
     * These values are compared with the result code when the request was REQUEST_CONTEXT_MENU.
     * They select copy, delete or forward for the long-pressed message.
     */
    static final int ACTION_DELETE = 2;
    static final int ACTION_FORWARD = 3;

    /**
     * Registered for single chats only. Its click starts the transfer flow with REQUEST_RED_PACKET
     * as the request code, so its result goes through the red packet case of onActivityResult.
     */
    private static final int MENU_TRANSFER = 4;
    private static final int MENU_ITEM_FIVE = 5;
    private static final int MENU_ITEM_SIX = 6;
    private static final int MENU_ITEM_SEVEN = 7;
    private static final int MENU_ITEM_EIGHT = 8;
    private static final int MENU_ITEM_NINE = 9;
    private static final int MENU_ITEM_TEN = 10;
    private static final int MENU_ITEM_ELEVEN = 11;
    private static final int MENU_ITEM_TWELVE = 12;

    // 小Y支付相关的数据类型
    private static final int MENU_RED_PACKET = 16;
    /**
     * 红包
     */
    private static final int REQUEST_RED_PACKET = 16;

    /**
     * The menu id and the request code share the value 17, so a random packet result lands in its
     * own case of onActivityResult.
     */
    private static final int MENU_RANDOM_PACKET = 17;
    /**
     * 随机红包
     */
    private static final int REQUEST_RANDOM_PACKET = 17;

    // 是否为机器人会话
    private boolean isRobotChat;
    // 图片载入类相关
    private DisplayImageOptions displayImageOptions;
    private Map<String, EaseUser> userMap;
    /**
     * Read from PersonalInfo in setUpView. An avatar click on this id shows a toast instead of
     * opening a profile.
     */
    private String serviceId;
    // 保存用户作为客户时的数据
    private String nickname = "";
    /**
     * Filled by the profile lookup in loadUserInfo and passed to the voice and video call screens.
     * Both stay empty until that lookup succeeds.
     */
    private String headImg = "";
    // 以下仅用于暂存用户从技师详情页发起订单后，带入的技师信息
    private String techName = "";
    /**
     * All eight values are read from MsgTechInfo in setUpView and handed to the order screen by
     * the order button. They live in fields because the preferences are cleared right after
     * reading.
     */
    private String phoneNum = "";
    private String techPrice = "";
    private String techPhoto = "";
    private String timeLong = "";
    private String techModel = "";
    private String ptid = "";
    private String pid = "";
    // 黑名单标记
    private boolean inBlacklist = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ease_fragment_chat, container, false);
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // Registers this fragment as the helper, so callbacks such as onSetMessageAttributes and
        // onExtendMenuItemClick reach this class.
        setChatFragmentListener(this);
        // 加载聊天对象信息、头像
        loadUserInfo(toChatUsername);
        // 根据登录账户的黑名单，决定黑名单功能的可视性
        List<String> blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
        // 展示为"小Y"
        titleBar.setTitle("小Y");
        // An empty list and a list without the peer both show the open-chat icon. Only a list that
        // contains toChatUsername sets inBlacklist and the blocked icon.
        if (blackList.size() == 0){
            // 无黑名单优先标记为允许聊天
            titleBar.setRightImageResource(R.drawable.kaiqiliaotian);
            inBlacklist = false;
        }else {
            if (blackList.contains(toChatUsername)){
                // 被拉黑的标记为禁止聊天
                titleBar.setRightImageResource(R.drawable.jinzhiliaotian);
                inBlacklist = true;
            }else {
                // 其他人默认处于允许聊天状态
                titleBar.setRightImageResource(R.drawable.kaiqiliaotian);
                inBlacklist = false;
            }
        }
        titleBar.setLeftImageResource(R.drawable.toback);
        titleBar.setBackgroundColor(0xFFF7706F);

        // Both branches below replace these params before they are used.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The loading, empty-uri and failure states all show default_headimg. Bitmaps are decoded
        // as RGB_565 and cached in memory and on disk.
        displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_headimg).showImageForEmptyUri(R.drawable.default_headimg).showImageOnFail(R.drawable.default_headimg)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
        // The shared ImageLoader is configured again on every call of setUpView.
        initImageLoader(getActivity());
        // 关于技师信息的处理
        // 1.读取之前保存起来的技师信息
        SharedPreferences sb = getActivity().getSharedPreferences("MsgTechInfo", Context.MODE_PRIVATE);
        // Missing keys read as empty strings. An empty TechName is what decides below that no
        // technician bar is shown.
        this.phoneNum = sb.getString("PhoneNum", "");
        this.techName = sb.getString("TechName", "");
        this.techPhoto = sb.getString("TechPhoto", "");
        this.techPrice = sb.getString("TechPrice", "");
        this.timeLong = sb.getString("TimeLong", "");
        this.techModel = sb.getString("TechModel", "");
        this.ptid = sb.getString("Ptid", "");
        this.pid = sb.getString("Pid", "");
        SharedPreferences preferences = getActivity().getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
        serviceId = preferences.getString("serviceid",""); //客服服务号

        // Only techName is tested. When it is empty, the item_tech bar gets 0x0 params, so it
        // takes no space under the title bar.
        if ("".equals(techName)){
            // 0宽度保证隐藏
            params = new RelativeLayout.LayoutParams(0, 0);
            ViewGroup re = (ViewGroup)getActivity().findViewById(R.id.item_tech);
            params.addRule(RelativeLayout.BELOW, titleBar.getId());
            re.setLayoutParams(params);
        }else{
            // 技师信息条
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup re = (ViewGroup)getActivity().findViewById(R.id.item_tech);
            params.addRule(RelativeLayout.BELOW, titleBar.getId());
            re.setLayoutParams(params);
            // 2.根据保存的技师信息显示在界面上
            TextView txtTech = (TextView) getActivity().findViewById(R.id.txt_TechName);
            txtTech.setText(techName);
            TextView txtPrice = (TextView) getActivity().findViewById(R.id.txt_Price);
            // Appends the per-hour unit to the stored price, so a stored "120" shows as "120元/小时".
            txtPrice.setText(techPrice + "元/小时");
            ImageView imgHead = (ImageView) getActivity().findViewById(R.id.img_head);
            Button bt_order = (Button) getActivity().findViewById(R.id.bt_order);
            // Glide loads the photo URL asynchronously into the header image.
            Glide.with(getContext()).load(techPhoto).into(imgHead);
            // 3.更新完毕后，立刻清除，即可保证每次进入正常
            SharedPreferences.Editor e = getActivity().getSharedPreferences("MsgTechInfo", Context.MODE_PRIVATE).edit();
            // Clearing TechName is what makes the next entry hide the bar, because only that key
            // is checked. The values already read stay in the fields for the order button.
            e.putString("PhoneNum", "");
            e.putString("TechName", "");
            e.putString("TechPhoto", "");
            e.putString("techprice", "");
            // commit writes synchronously, so the cleared values are stored before the click
            // listener is set.
            e.commit();
            // 4.跳转到发起订单页面
            bt_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    it.putExtra("PhoneNum", phoneNum);
                    it.putExtra("TechName", techName);
                    it.putExtra("TechPhoto", techPhoto);
                    it.putExtra("TimeLong", timeLong);
                    it.putExtra("TechPrice", techPrice);
                    it.putExtra("TechModel", techModel);
                    it.putExtra("PTID", ptid);
                    it.putExtra("PID", pid);
                    it.setClass(getActivity(), TechDetailPageSendOrder.class);
                    // Started with request code 0, which no case in onActivityResult handles.
                    startActivityForResult(it, 0);
                }
            });
        }

        // Robot status is checked only for single chats. Otherwise isRobotChat stays false, and
        // onSetMessageAttributes uses it to tag outgoing messages.
        if(chatType == EaseConstant.CHATTYPE_SINGLE) {
            Map<String, RobotUser> robotMap = AppContext.getInstance().getRobotMap();
            if(robotMap != null && robotMap.containsKey(toChatUsername)) {
                isRobotChat = true;
            }
        }

        // 点击黑名单标记进行黑名单变更操作
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inBlacklist, not a fresh read of the server list, decides which way the toggle
                // goes. setUpView set it from the blacklist, and the tasks below update it after
                // each successful call.
                if (inBlacklist){
                    //确认聊天
                    // The blacklist call runs in doInBackground. The flag and icon change only in
                    // onPostExecute when the call returned true, so a thrown exception leaves both
                    // as they were.
                    new AsyncTask<Void, Void, Boolean>(){

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            try {
                                EMClient.getInstance().contactManager().removeUserFromBlackList(toChatUsername);
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }

                        @Override
                        protected void onPostExecute(Boolean success) {
                            if (success){
                                inBlacklist = false;
                                titleBar.setRightImageResource(R.drawable.kaiqiliaotian);
                                // The fragment may be detached by the time the task finishes. The
                                // dialog is shown only while an activity is attached, but the flag
                                // and icon are updated either way.
                                if (getActivity() != null) {
                                    DialogHelper.createTipDialog(getActivity(), "取消拉黑", "您可以和对方正常聊天").show();
                                }
                            }
                        }
                    }.execute();

                }else{
                    //禁止聊天
                    new AsyncTask<Void, Void, Boolean>(){

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            try {
                                // Runs in doInBackground. Any exception is printed and yields
                                // false, which leaves the flag and the icon unchanged in
                                // onPostExecute.
                                EMClient.getInstance().contactManager().addUserToBlackList(toChatUsername,false);
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }

                        @Override
                        protected void onPostExecute(Boolean success) {
                            if (success){
                                inBlacklist = true;
                                titleBar.setRightImageResource(R.drawable.jinzhiliaotian);
                                if (getActivity() != null) {
                                    DialogHelper.createTipDialog(getActivity(), "拉黑成功", "该用户已被加入黑名单\n您将不再受到对方的任何消息").show();
                                }
                            }
                        }
                    }.execute();
                }

            }
        });

        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When isSingleActivity is true, Mainpage is started before going back, so
                // leaving the chat still lands on a screen of the app.
                if (EasyUtils.isSingleActivity(getActivity())) {
                    Intent intent = new Intent(getActivity(), Mainpage.class);
                    startActivity(intent);
                }
                onBackPressed();
            }
        });

        ((EaseEmojiconMenu) inputMenu.getEmojiconMenu()).addEmojiconGroup(EmojiconDataSource.getData());

        // Only group chats get the @ watcher, because the picker is given the chat id as groupId.
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            inputMenu.getPrimaryMenu().getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count == 1 means exactly one character was inserted at start. Typing or
                    // pasting a lone @ opens the picker; pasting "@bob" (count 4) or deleting text
                    // does not.
                    if (count == 1 && "@".equals(String.valueOf(s.charAt(start)))) {
                        startActivityForResult(new Intent(getActivity(), PickAtUserActivity.class).
                                putExtra("groupId", toChatUsername), REQUEST_AT_USER);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    @Override
    protected void registerExtendMenuItem() {
        // The items below are registered after the ones that super adds.
        super.registerExtendMenuItem();
        //extend menu items
        inputMenu.registerExtendMenuItem(R.string.attach_video, R.drawable.em_chat_video_selector, MENU_VIDEO_ATTACH, extendMenuItemClickListener);
        // Calls, random packets and transfers are offered only in one-to-one chats. Video attach
        // and the red packet are offered in every chat type.
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            inputMenu.registerExtendMenuItem(R.string.attach_voice_call, R.drawable.em_chat_voice_call_selector, MENU_VOICE_CALL, extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem(R.string.attach_video_call, R.drawable.em_chat_video_call_selector, MENU_VIDEO_CALL, extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem(R.string.rp_attach_random_packet, R.drawable.rp_chat_random_packet, MENU_RANDOM_PACKET, extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem(R.string.rp_attach_transfer, R.drawable.rp_chat_transfer, MENU_TRANSFER, extendMenuItemClickListener);
        }
        inputMenu.registerExtendMenuItem(R.string.rp_attach_red_packet, R.drawable.rp_chat_red_packet, MENU_RED_PACKET, extendMenuItemClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base class can handle its own request codes. The three checks
        // below are separate ifs, so each result is tested against all of them.
        super.onActivityResult(requestCode, resultCode, data);
        // ContextMenuActivity reports the chosen action as the result code. Copy casts the body of
        // contextMenuMessage to EMTextMessageBody, so it expects a text message.
        if (requestCode == REQUEST_CONTEXT_MENU) {
            switch (resultCode) {
            case ACTION_COPY: // copy
                ClipData clip = ClipData.newPlainText(null, ((EMTextMessageBody) contextMenuMessage.getBody()).getMessage());
                clipboard.setPrimaryClip(clip);
                break;
            case ACTION_DELETE: // delete
                // Removes the message from the local conversation, then refreshes the list so the
                // row disappears.
                conversation.removeMessage(contextMenuMessage.getMsgId());
                messageList.refresh();
                break;
            case ACTION_FORWARD:
                Intent intent = new Intent(getActivity(), ForwardMessageActivity.class);
                // Only the message id is passed to the forward screen.
                intent.putExtra("forward_msg_id", contextMenuMessage.getMsgId());
                startActivity(intent);
                break;
            default:
                break;
            }
        }

        // A location pick that returns result code 11 is handled like RESULT_OK below. A null or
        // empty address shows a toast instead of sending.
        if (resultCode == 11) {
            switch (requestCode) {
            case 1: // 选择位置
                // 获取经纬度坐标和位置信息
                double latitude_cancel = data.getDoubleExtra("latitude", 0);
                double longitude_cancel = data.getDoubleExtra("longitude", 0);
                String cityname = data.getStringExtra("City");
                String areaname = data.getStringExtra("Area");
                String addressname = data.getStringExtra("Address");
                if (null != addressname && !addressname.equals("")) {
                    sendLocationMessage(latitude_cancel, longitude_cancel, addressname);
                } else {
                    Toast.makeText(getActivity(), R.string.unable_to_get_loaction, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
        }

        // -1 is Activity.RESULT_OK. The request codes matched here are the ones the menu items and
        // pickers pass to startActivityForResult.
        if (resultCode == -1){
            switch (requestCode) {
                case 1: // 选择位置
                    // 获取经纬度坐标和位置信息
                    double latitude = data.getDoubleExtra("latitude", 0);
                    double longitude = data.getDoubleExtra("longitude", 0);
                    String city = data.getStringExtra("City");
                    String area = data.getStringExtra("Area");
                    String address = data.getStringExtra("Address");
                    if (null != address && !address.equals("")) {
                        sendLocationMessage(latitude, longitude, address);
                    } else {
                        Toast.makeText(getActivity(), R.string.unable_to_get_loaction, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Writes a thumbnail of the picked video to the image path, named "thvideo" plus
                // the current millis. It then sends the video with that thumbnail and the "dur"
                // extra, which is 0 when missing.
                case MENU_VIDEO_ATTACH:
                    if (null != data) {
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                // Any exception from creating the thumbnail, compressing it or the
                                // file stream skips sending. Once the stream is open, finally
                                // closes it in every case.
                                Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                                ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } finally {
                                fos.close();
                            }
                            // Sent only after the stream is closed, so the JPEG is complete on
                            // disk first.
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case REQUEST_PICK_FILE:
                    // A result without data, or without a Uri, is ignored.
                    if (null != data) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
                case REQUEST_AT_USER:
                    if (null != data) {
                        String username = data.getStringExtra("username");
                        inputAtUsername(username, false);
                    }
                    break;
                // Red and random packet results go through the same helper call, with the result
                // intent and the peer id, and the returned message is sent.
                case REQUEST_RED_PACKET:
                    if (null != data) {
                        sendMessage(RedPacketChatHelper.createMoneyMessage(getActivity(),data,toChatUsername));
                    }
                    break;
                case REQUEST_RANDOM_PACKET:
                    if (null != data) {
                        sendMessage(RedPacketChatHelper.createMoneyMessage(getActivity(),data,toChatUsername));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //添加自定义头像
    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // The robot flag is set only when it is true, so ordinary messages carry no
        // em_robot_message attribute.
        if (isRobotChat) {
            //设置消息扩展属性
            message.setAttribute("em_robot_message", isRobotChat);
        }
        // Every message passed here gets the local user's avatar URL and username from
        // PersonalInfo. Unset values are sent as empty strings.
        SharedPreferences preferences = getActivity().getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
        String headimg = preferences.getString("headimg", ""); //头像Url
        String username = preferences.getString("username","");
        message.setAttribute("headimg", headimg);
        message.setAttribute("username",username);
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // Builds a new provider on each call; it keeps no state of its own.
        return new ChatFragment.ChatRowProvider();
    }

    // 自定义消息行
    private final class ChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            // Twelve custom types, which getCustomChatRowType numbers 1 to 12. It returns 0 for
            // rows this provider does not handle.
            return 12;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Branch order decides the row type. The random packet test comes before is_money_msg, so a
            // message matching both gets 11 or 12. getCustomChatRow tests in the same order and
            // must stay in step with this method, or a row would get a view class that does not
            // match its type.
            if(message.getType() == EMMessage.Type.TXT){
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    // Each kind gets a received/sent pair, for example a received voice call is 2
                    // and a sent one 1. The money pairs are not all in the same order: a received
                    // red packet is 5, but a received ack is 8.
                    return message.direct() == EMMessage.Direct.RECEIVE ? 2 : 1;
                }else if(message.getBooleanAttribute("is_video_call", false)){
                    return message.direct() == EMMessage.Direct.RECEIVE ? 4 : 3;
                }else if (RedPacketChatHelper.isRandomPacketMessage(message)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? 11 : 12;
                }else if(message.getBooleanAttribute("is_money_msg", false)){
                    return message.direct() == EMMessage.Direct.RECEIVE ? 5 : 6;
                }else if(message.getBooleanAttribute("is_open_money_msg", false)){
                    return message.direct() == EMMessage.Direct.RECEIVE ? 8 : 7;
                }else if(message.getBooleanAttribute("money_is_transfer_message", false)){
                    return message.direct() == EMMessage.Direct.RECEIVE ? 9 : 10;
                }
            }
            // Non-text messages, and text messages with none of these attributes, return 0.
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // Voice and video calls share ChatRowVoiceCall, even though they have four distinct
            // types.
            if(message.getType() == EMMessage.Type.TXT){
                if (message.getBooleanAttribute("is_voice_call",false) ||
                        message.getBooleanAttribute("is_video_call",false)) {
                    return new ChatRowVoiceCall(getActivity(), message, position, adapter);
                }else if (RedPacketChatHelper.isRandomPacketMessage(message)) {
                    return new ChatRowRandomPacket(getActivity(), message, position, adapter);
                }else if(message.getBooleanAttribute("is_money_msg", false)){
                    return new ChatRowRedPacket(getActivity(), message, position, adapter);
                }else if(message.getBooleanAttribute("is_open_money_msg", false)){
                    return new ChatRowRedPacketAck(getActivity(), message, position, adapter);
                }else if(message.getBooleanAttribute("money_is_transfer_message", false)){
                    return new ChatRowTransfer(getActivity(), message, position, adapter);
                }
            }
            // null pairs with type 0 above, for messages this provider does not handle.
            return null;
        }
    }


    @Override
    public void onEnterToChatDetails() {
        // Group chats need the group on the device; if it is missing, a toast shows and nothing
        // opens. Chat rooms open their details directly, and single chats do nothing here.
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult((new Intent(getActivity(), GroupDetailsActivity.class).putExtra("groupId", toChatUsername)),
                        REQUEST_CALL_DETAILS);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            startActivityForResult(new Intent(getActivity(), ChatRoomDetailsActivity.class).putExtra("roomId", toChatUsername), REQUEST_CALL_DETAILS);
        }
    }

    @Override
    public void onAvatarClick(String easeid) {
        //头像点击事件，简单的跳入，前置传递EaseID（本体为用户易用号）
        if (easeid.equals(serviceId)){
            Toast.makeText(getActivity(), "小Y的资料还没公开", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), TechDetailPagePersonalInfo.class);
            intent.putExtra("EaseId", easeid); // 此处传递的是易用号,约定好接收的时候使用EaseId来接收
            intent.putExtra("PID", "");
            startActivity(intent);
        }
    }

    @Override
    public void onAvatarLongClick(String easeid) {
        //头像长按事件
        inputAtUsername(easeid);
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        // The "text" extra tells the menu whether the message is text. The chosen action comes
        // back under REQUEST_CONTEXT_MENU and is applied to contextMenuMessage in
        // onActivityResult.
        startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class)
                .putExtra("text", message.getType() == EMMessage.Type.TXT), REQUEST_CONTEXT_MENU);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        // Cuts the address and coordinates out of the body's string form by the last positions of
        // "location", "lat" and "lng". For "location:A lat:1.5 lng:2.5" the address is "A ", lat
        // is "1.5 " and lng is "2.5"; each skip of 9 or 4 covers the word plus one separator
        // character.
        if (message.getBody().toString().contains("location")){
            Intent intent = new Intent(getActivity(),ChooseLocationActivity.class);
            int textstart = message.getBody().toString().lastIndexOf("location");
            int latstart = message.getBody().toString().lastIndexOf("lat");
            int lngstart = message.getBody().toString().lastIndexOf("lng");
            // These bounds keep every substring's start at or below its end and within the length.
            // A body that fails them opens nothing.
            if (latstart >= textstart + 9 && lngstart >= latstart + 4
                    && lngstart + 4 <= message.getBody().toString().length()) {
                String address = message.getBody().toString().substring(textstart + 9, latstart);
                String lat = message.getBody().toString().substring(latstart + 4, lngstart);
                String lng = message.getBody().toString().substring(lngstart + 4);
                // Latitude and longitude go out as strings, exactly as they were cut from the
                // body.
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);
                intent.putExtra("address", address);
                getActivity().startActivity(intent);
            }
        }
        // A location click does not return, so the money checks still run, and a plain location
        // bubble reaches return false.
        if (message.getBooleanAttribute("is_money_msg", false)){
            // Among messages flagged is_money_msg, random packets get their own open call first. A
            // random packet without that flag is not opened here.
            if (RedPacketChatHelper.isRandomPacketMessage(message)) {
                RedPacketChatHelper.openRandomPacket(getActivity(), message);
                return true;
            }
            RedPacketChatHelper.openRedPacket(getActivity(), chatType, message, toChatUsername, messageList);
            return true;
        }else if(message.getBooleanAttribute("money_is_transfer_message", false)){
            RedPacketChatHelper.openTransferDetail((Context) getActivity(), message);
            return true;
        }
        return false;
    }


    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        // Each command message's body is cast to EMCmdMessageBody. Only the
        // refresh_group_money_action action updates and refreshes the list, once per such message,
        // and super still receives the whole list afterwards.
        for (EMMessage message : messages) {
            EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message
                    .getBody();
            final String action = cmdMsgBody.action();//获取自定义action
            if (action.equals("refresh_group_money_action")) {
                // 领取红包消息的"已领取xx的红包"的消息后，对方和自己手机上是否更新群组红包被抢的新提示
                RedPacketChatHelper.onGroupMoneyTaken(message);
                messageList.refresh();
            }
        }
        super.onCmdMessageReceived(messages);
    }

    // 扩展框初始化项
    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // The item ids match the registered menu ids. Location uses request code 1, the code
        // onActivityResult treats as a location result.
        switch (itemId) {
        case MENU_VIDEO_ATTACH:
            startActivityForResult(new Intent(getActivity(),ImageGridActivity.class), MENU_VIDEO_ATTACH);
            break;
        case MENU_LOCATION:
            // 选择位置的请求码为1
            startActivityForResult(new Intent(getActivity(), ChooseLocationActivity.class), 1);
            break;
        case MENU_VOICE_CALL:
            startVoiceCall();
            break;
        case MENU_VIDEO_CALL:
            startVideoCall();
            break;
        case MENU_RED_PACKET:
            RedPacketChatHelper.startRedPacket(this, chatType, toChatUsername, REQUEST_RED_PACKET);
            break;
        case MENU_RANDOM_PACKET:
            RedPacketChatHelper.startRandomPacket(this, toChatUsername, REQUEST_RANDOM_PACKET);
            break;
        case MENU_TRANSFER:
            RedPacketChatHelper.startTransfer(this, toChatUsername, REQUEST_RED_PACKET);
            break;
        default:
            break;
        }
        //keep exist extend menu
        return false;
    }

    /**
     * Below API 19 any openable content type can be picked. From 19 on, the picker is limited to
     * images in external media storage. Either result comes back under REQUEST_PICK_FILE.
     */
    protected void selectFile() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_PICK_FILE);
    }

    /**
     * 指派Id号码，代入调用
     */
    protected void startVoiceCall() {
        // Without a server connection, only a toast appears and the extend menu stays open.
        // Otherwise the outgoing call screen gets the peer id plus nickname and headImg, which are
        // empty until loadUserInfo's lookup succeeds.
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        } else {
            //跳入 待呼叫（呼出）接口
            startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", toChatUsername).putExtra("headimg",headImg).putExtra("nickname",nickname).
                    putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    /**
     * 指派Id号码，代入调用
     */
    protected void startVideoCall() {
        // Same flow as startVoiceCall, but opens VideoCallActivity.
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else {
            //跳入 待呼叫（呼出）接口
            startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", toChatUsername).putExtra("headimg",headImg).putExtra("nickname",nickname).
                    putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    // 加载用户信息、头像
    private String loadUserInfo(final String toChatUsername) {
        // Posts the peer's id as easeid. The request is queued on the shared RequestManager, and
        // Volley delivers the response later on the main thread, so a successful lookup replaces
        // the title set in setUpView.
        Map<String,String> map = new HashMap<>();
        map.put("easeid", toChatUsername);
        JsonPostRequest jsonPostRequest = new JsonPostRequest(
                Request.Method.POST, "https://app.example/client/user/areadpersonalinfobyeaseid.php", map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The whole response text is searched, so a match anywhere in the JSON
                            // picks the branch. 40011 leads to parsing data.perArr, and 20000
                            // leads to an error toast.
                            if(response.toString().contains("40011")){
                                Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
                                String result = response.toString(); //response为从服务器返回的json数据
                                JSONObject jb = new JSONObject(result);
                                // data is read as a string and parsed again as an object, and
                                // perArr is parsed from its string as an array.
                                String data = jb.getString("data");
                                String perArr = new JSONObject(data).getString("perArr");
                                JSONArray jsonArray = new JSONArray(perArr);
                                // Each entry overwrites nickname and headImg and repeats the
                                // updates, so with several entries the last one wins. An empty
                                // array changes nothing.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    nickname = jsonObject.getString("nickname");
                                    headImg = jsonObject.getString("headimg");
                                    titleBar.setTitle(nickname);
                                    onConversationInit();
                                    // 初始化扩展图片信息、第三方消息头像（用户信息）
                                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType), true);
                                    EaseUser userinfo = EaseUserUtils.getUserInfo(toChatUsername);
                                    // The extension field is built as a JSON object,
                                    // with the keys nickname and headimg.
                                    conversation.setExtField(new JSONObject().put("nickname", nickname).put("headimg", headImg).toString());
                                    userinfo.setAvatar(headImg);
                                    userinfo.setNick(nickname);
                                    // 暂存用户信息把聊天界面头像等当前用户信息替换，保证最新
                                    EaseUserUtils.getUserInfo(toChatUsername).setNickname(nickname);
                                    EaseUserUtils.getUserInfo(toChatUsername).setAvatar(headImg);
                                    // Stores the updated user in the app contact map, reads it
                                    // back and saves it as a one-item list. The contact flags are
                                    // then set to synced and loaded.
                                    AppContext.getInstance().getContactMap().put(toChatUsername, userinfo);
                                    EaseUser easeUser = AppContext.getInstance().getContactMap().get(toChatUsername);
                                    List<EaseUser> list = new ArrayList<EaseUser>();
                                    list.add(easeUser);
                                    AppContext.getInstance().getContactManager().saveContactList(list);
                                    AppContext.getInstance().getContactManager().setContactSynced(true);
                                    AppContext.getInstance().setContactsLoaded(true);
                                }
                            }else if(response.toString().contains("20000")){
                                Toast.makeText(getActivity(), "账号或密码错误!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error can arrive after the fragment has detached, so the toast is shown only
                // while an activity is attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络出错或服务器异常", Toast.LENGTH_SHORT).show();
                }
                Log.d("Response: ", error.toString());
            }
        });
        RequestManager.getInstance(getActivity()).addRequest(jsonPostRequest);
        // Returns nickname as it stands when the request is queued, before the response arrives,
        // so it is "" on a first load. setUpView ignores this value.
        return nickname;
    }

    /**
     * Static, so it can be called with any Context. It configures the shared ImageLoader singleton
     * with 3 FIFO worker threads, caps bitmaps decoded for the memory cache at 480x800, and keeps
     * one cached size per image in memory.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(0);
        config.denyCacheImageMultipleSizesInMemory();
        config.memoryCacheExtraOptions(480, 800);
        config.threadPoolSize(3);
        config.tasksProcessingOrder(QueueProcessingType.FIFO);
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

}
