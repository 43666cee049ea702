package com.easemob.redpacketui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.easemob.redpacketsdk.RedPacketClient;
import com.easemob.redpacketsdk.WithdrawCallback;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.activity.RPRedPacketActivity;
import com.easemob.redpacketui.ui.activity.RPTransferActivity;
import com.easemob.redpacketui.ui.activity.RPTransferDetailActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;

/**
 * Joins the red packets to the chat. It starts the send screens from a chat (their result comes
 * back to the chat's onActivityResult), makes the chat messages that carry a sent packet or
 * transfer, opens a packet from its bubble and tells the sender it was taken (in a group through
 * the refresh_group_money_action command), and shows a transfer's detail.
 * The red packet server knows the chat user by the chat's login (TokenData, AUTH_METHOD_EASEMOB);
 * the user's own name and avatar are the app's ("PersonalInfo"), the peer's are the chat's.
 */
public class RedPacketChatHelper {

    /** The chat command that tells the members of a group that one of them took a share. */
    public static final String ACTION_REFRESH_GROUP_MONEY = "refresh_group_money_action";

    /** The chat user's login to the red packet server. */
    public static TokenData tokenData() {
        TokenData tokenData = new TokenData();
        tokenData.authMethod = "AUTH_METHOD_EASEMOB";
        tokenData.userId = EMClient.getInstance().getCurrentUser();
        tokenData.imToken = EMClient.getInstance().getAccessToken();
        return tokenData;
    }

    private static SharedPreferences me(Context context) {
        return context.getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
    }

    /** A packet from the current user in this chat: to the peer, or to the group's members. */
    private static RedPacketInfo newPacket(Context context, int chatType, String toChatUsername) {
        RedPacketInfo info = new RedPacketInfo();
        info.userName = me(context).getString("username", "");
        info.avatarUrl = me(context).getString("headimg", "");
        info.nickname = info.userName;
        info.avatar = info.avatarUrl;
        info.senderId = EMClient.getInstance().getCurrentUser();
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            EaseUser peer = EaseUserUtils.getUserInfo(toChatUsername);
            info.chatType = 1;
            info.recipient = toChatUsername;
            info.recipientNickname = peer.getNick() == null ? toChatUsername : peer.getNick();
            info.recipientAvatar = peer.getAvatar() == null ? "" : peer.getAvatar();
        } else {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            info.chatType = 2;
            info.chatId = toChatUsername;
            info.redPacketType = "rand";
            info.totalCount = group == null ? 0 : Math.max(1, group.getMemberCount() - 1);
        }
        return info;
    }

    /** The red packet send screen, for this chat; the sent packet comes back under requestCode. */
    public static void startRedPacket(Fragment fragment, int chatType, String toChatUsername, int requestCode) {
        RedPacketInfo info = newPacket(fragment.getActivity(), chatType, toChatUsername);
        if (info.chatType != 1 && info.totalCount == 0) {
            Toast.makeText(fragment.getActivity(), R.string.rp_group_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), RPRedPacketActivity.class);
        intent.putExtra("red_packet_info", info);
        intent.putExtra("token_data", tokenData());
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The transfer screen, to the peer of a one-to-one chat; the transfer comes back under requestCode. */
    public static void startTransfer(Fragment fragment, String toChatUsername, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), RPTransferActivity.class);
        intent.putExtra("red_packet_info", newPacket(fragment.getActivity(), EaseConstant.CHATTYPE_SINGLE, toChatUsername));
        intent.putExtra("token_data", tokenData());
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The dialog of preset packets, to the peer; the sent packet comes back to the fragment under requestCode. Its
     *  "send an ordinary packet" opens the send screen instead. */
    public static void startRandomPacket(final Fragment fragment, final String toChatUsername, final int requestCode) {
        RedPacketOpener.getInstance().openRandomDialog(newPacket(fragment.getActivity(), EaseConstant.CHATTYPE_SINGLE, toChatUsername),
                tokenData(), fragment.getActivity(), new RedPacketOpener.RandomDialogListener() {
                    @Override
                    public void onCancel() {
                        startRedPacket(fragment, EaseConstant.CHATTYPE_SINGLE, toChatUsername, requestCode);
                    }

                    @Override
                    public void onResult(Intent data) {
                        fragment.onActivityResult(requestCode, Activity.RESULT_OK, data);
                    }
                });
    }

    /** The chat message of what a send screen returned: a red packet, or a transfer. */
    public static EMMessage createMoneyMessage(Context context, Intent data, String toChatUsername) {
        EMMessage message;
        if (data.hasExtra("money_transfer_amount")) {
            String amount = data.getStringExtra("money_transfer_amount");
            message = EMMessage.createTxtSendMessage(String.format(context.getString(R.string.rp_message_transfer), amount), toChatUsername);
            message.setAttribute("money_is_transfer_message", true);
            message.setAttribute("money_transfer_amount", amount);
            message.setAttribute("money_transfer_time", data.getStringExtra("money_transfer_time"));
        } else {
            String greeting = data.getStringExtra("money_greeting");
            message = EMMessage.createTxtSendMessage(String.format(context.getString(R.string.rp_message_red_packet), greeting), toChatUsername);
            message.setAttribute("is_money_msg", true);
            message.setAttribute("ID", data.getStringExtra("ID"));
            message.setAttribute("money_greeting", greeting);
            message.setAttribute("red_packet_type", data.getStringExtra("red_packet_type") == null ? "" : data.getStringExtra("red_packet_type"));
            message.setAttribute("money_sender", me(context).getString("username", ""));
            message.setAttribute("money_sender_id", EMClient.getInstance().getCurrentUser());
        }
        return message;
    }

    /** A packet of a preset amount (the random packet dialog's). */
    public static boolean isRandomPacketMessage(EMMessage message) {
        return message.getBooleanAttribute("is_money_msg", false) && "const".equals(message.getStringAttribute("red_packet_type", ""));
    }

    /** Opens the preset-amount packet of a bubble in a one-to-one chat. */
    public static void openRandomPacket(FragmentActivity activity, EMMessage message) {
        openRedPacket(activity, EaseConstant.CHATTYPE_SINGLE, message, message.getFrom(), null);
    }

    /**
     * Opens the packet of a bubble: its detail for its sender, else the dialog that takes it.
     * Once taken, the sender is told and the chat's list shows it.
     */
    public static void openRedPacket(final FragmentActivity activity, final int chatType, final EMMessage message,
                                     final String toChatUsername, final EaseChatMessageList messageList) {
        final RedPacketInfo info = new RedPacketInfo();
        info.redPacketId = message.getStringAttribute("ID", "");
        info.chatType = chatType == EaseConstant.CHATTYPE_SINGLE ? 1 : 2;
        info.chatId = info.chatType == 1 ? "" : toChatUsername;
        info.action = message.direct() == EMMessage.Direct.SEND ? "SEND" : "RECEIVE";
        info.senderId = message.getStringAttribute("money_sender_id", message.getFrom());
        info.nickname = message.getStringAttribute("money_sender", "");
        info.recipient = EMClient.getInstance().getCurrentUser();
        info.recipientNickname = me(activity).getString("username", "");
        info.recipientAvatar = me(activity).getString("headimg", "");
        info.uuid = message.getMsgId();
        RedPacketClient.getInstance().requestToken(tokenData(), new WithdrawCallback() {
            @Override
            public void onRequested() {
                RedPacketOpener.getInstance().openRedPacket(info, activity, new RedPacketOpener.OpenCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(String code, String errorMessage) {
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String uuid, String packetId, String amount) {
                        sendTakenMessage(activity, info, toChatUsername);
                        if (messageList != null) {
                            messageList.refresh();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }

            @Override
            public void onResultReceived(String code, String errorMessage) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * Tells the sender that the current user took the packet: in a one-to-one chat by a message, in
     * a group by the command (and this device's screens by the same action, as a local broadcast).
     */
    private static void sendTakenMessage(Context context, RedPacketInfo info, String toChatUsername) {
        if (info.chatType == 1) {
            EMMessage taken = EMMessage.createTxtSendMessage(info.recipientNickname, toChatUsername);
            markTaken(taken, info);
            EMClient.getInstance().chatManager().sendMessage(taken);
            return;
        }
        EMMessage taken = EMMessage.createTxtSendMessage(info.recipientNickname, toChatUsername);
        taken.setFrom(info.recipient);
        taken.setChatType(EMMessage.ChatType.GroupChat);
        markTaken(taken, info);
        EMClient.getInstance().chatManager().getConversation(toChatUsername, EMConversation.EMConversationType.GroupChat, true).insertMessage(taken);
        EMMessage command = EMMessage.createSendMessage(EMMessage.Type.CMD);
        command.addBody(new EMCmdMessageBody(ACTION_REFRESH_GROUP_MONEY));
        command.setTo(toChatUsername);
        command.setChatType(EMMessage.ChatType.GroupChat);
        markTaken(command, info);
        EMClient.getInstance().chatManager().sendMessage(command);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REFRESH_GROUP_MONEY));
    }

    private static void markTaken(EMMessage message, RedPacketInfo info) {
        message.setAttribute("is_open_money_msg", true);
        message.setAttribute("ID", info.redPacketId);
        message.setAttribute("money_sender", info.nickname);
        message.setAttribute("money_sender_id", info.senderId);
        message.setAttribute("money_receiver", info.recipientNickname);
        message.setAttribute("money_receiver_id", info.recipient);
    }

    /**
     * A member took a share of a group packet (the refresh_group_money_action command): when the
     * packet is the current user's, the group's conversation gets the line that says who took it.
     */
    public static void onGroupMoneyTaken(EMMessage command) {
        String me = EMClient.getInstance().getCurrentUser();
        String taker = command.getStringAttribute("money_receiver_id", "");
        if (me == null || !me.equals(command.getStringAttribute("money_sender_id", "")) || me.equals(taker)) {
            return;
        }
        EMMessage taken = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        taken.addBody(new EMTextMessageBody(command.getStringAttribute("money_receiver", "")));
        taken.setFrom(taker);
        taken.setTo(command.getTo());
        taken.setChatType(EMMessage.ChatType.GroupChat);
        for (String name : new String[]{"ID", "money_sender", "money_sender_id", "money_receiver", "money_receiver_id"}) {
            taken.setAttribute(name, command.getStringAttribute(name, ""));
        }
        taken.setAttribute("is_open_money_msg", true);
        EMClient.getInstance().chatManager().getConversation(command.getTo(), EMConversation.EMConversationType.GroupChat, true).insertMessage(taken);
    }

    /** The detail of the transfer of a bubble, sent or received. */
    public static void openTransferDetail(Context context, EMMessage message) {
        RedPacketInfo info = new RedPacketInfo();
        info.action = message.direct() == EMMessage.Direct.SEND ? "SEND" : "RECEIVE";
        info.moneyAmount = message.getStringAttribute("money_transfer_amount", "");
        info.transferTime = message.getStringAttribute("money_transfer_time", "");
        info.userName = me(context).getString("username", "");
        info.avatarUrl = me(context).getString("headimg", "");
        Intent intent = new Intent(context, RPTransferDetailActivity.class);
        intent.putExtra("red_packet_info", info);
        intent.putExtra("token_data", tokenData());
        context.startActivity(intent);
    }
}
