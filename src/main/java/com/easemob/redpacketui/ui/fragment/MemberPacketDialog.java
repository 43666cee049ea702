package com.easemob.redpacketui.ui.fragment;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * A group packet meant for one member ("member" packets), opened as any other packet.
 */
public class MemberPacketDialog extends NormalPacketDialog {

    public static MemberPacketDialog newInstance(RedPacketInfo redPacketInfo, String packetId) {
        return withInfo(new MemberPacketDialog(), redPacketInfo);
    }
}
