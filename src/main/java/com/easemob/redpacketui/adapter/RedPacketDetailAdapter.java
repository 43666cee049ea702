/*
 * Shows a red packet's details as one list where every row is a RedPacketInfo, and each entry's
 * itemType chooses the layout. Type 0 is a header with sender, greeting, own amount and status;
 * type 1 is one recipient's share; types 2 and 3 are footers with nothing bound. The role given at
 * construction decides whether the header status is worded for the sender ("SEND") or for a
 * receiver. Entries can be appended one at a time or in bulk, or placed at the front with
 * prependPacket.
 */
package com.easemob.redpacketui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.R;
import android.support.v7.widget.RecyclerView;
import com.easemob.redpacketui.util.MoneyFormatter;
import com.easemob.redpacketui.util.AvatarTransformation;

import java.util.ArrayList;

public class RedPacketDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<RedPacketInfo> packets;
    private Context context;
    /**
     * Compared with "SEND" when the header status is built; any other value gives the receiver
     * wording. It must not be null, because equals is called on it.
     */
    private String role;

    public RedPacketDetailAdapter(Context context, String role) {
        this.packets = new ArrayList<>();
        this.context = context;
        this.role = role;
    }

    @Override
    public int getItemCount() {
        return packets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch maps one itemType value to its layout and holder class; onBindViewHolder
        // tests the same values.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rp_details_list_header, parent, false);
            holder = new DetailHeaderViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rp_details_list_item, parent, false);
            holder = new DetailItemViewHolder(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rp_record_list_footer, parent, false);
            holder = new RecordFooterViewHolder(itemView);
        } else if (viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rp_details_list_footer, parent, false);
            holder = new DetailFooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            DetailHeaderViewHolder viewHolder = (DetailHeaderViewHolder) holder;
            bindHeader(viewHolder, position);
        } else if (type == 1) {
            DetailItemViewHolder viewHolder = (DetailItemViewHolder) holder;
            bindDetailItem(viewHolder, position);
        } else if (type == 2) {
            RecordFooterViewHolder viewHolder = (RecordFooterViewHolder) holder;
        } else if (type == 3) {
            DetailFooterViewHolder viewHolder = (DetailFooterViewHolder) holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is read straight from the data, so the caller places headers and footers
        // by adding entries with the matching itemType.
        return packets.get(position).itemType;
    }

    public void addPacket(RedPacketInfo packet) {
        this.packets.add(packet);
        // Notifies only the new last row instead of rebinding the whole list.
        notifyItemInserted(packets.size() - 1);
    }

    public void addPackets(ArrayList<RedPacketInfo> packets) {
        this.packets.addAll(packets);
        notifyDataSetChanged();
    }

    /**
     * Inserting at index 0 moves every existing row down by one; notifyItemInserted(0) tells the
     * RecyclerView about that shift.
     */
    public void prependPacket(RedPacketInfo packet) {
        this.packets.add(0, packet);
        notifyItemInserted(0);
    }

    private void bindHeader(DetailHeaderViewHolder holder, int index) {
        RedPacketInfo packet = this.packets.get(index);
        holder.senderView.setText(packet.nickname);
        holder.greetingView.setText(packet.greeting);
        // The own amount and useView show only when myAmount is non-empty; for example, "1.50"
        // displays as "￥1.50".
        if (TextUtils.isEmpty(packet.myAmount)) {
            holder.amountView.setVisibility(View.GONE);
            holder.useView.setVisibility(View.GONE);
        } else {
            holder.amountView.setVisibility(View.VISIBLE);
            holder.amountView.setText(String.format("￥%s", packet.myAmount));
            holder.useView.setVisibility(View.VISIBLE);
        }

        // Only "rand" and "member" get a badge, and other types hide it; a null redPacketType
        // would throw on equals.
        if (packet.redPacketType.equals("rand")) {
            holder.randomIcon.setVisibility(View.VISIBLE);
            holder.randomIcon.setBackgroundResource(R.drawable.rp_random_icon);
        } else if (packet.redPacketType.equals("member")) {
            holder.randomIcon.setVisibility(View.VISIBLE);
            holder.randomIcon.setBackgroundResource(R.drawable.rp_exclusive_icon);
        } else {
            holder.randomIcon.setVisibility(View.GONE);
        }

        String status = "";

        // Counts are made into strings with + "" before formatting, while the money fields are
        // passed as they are. A status other than 0, 1 or -1 leaves the status text empty.
        if (packet.status == 0) { // 未被抢光
            if (role.equals("SEND")) { // 作为发送者
                // Example: a sender viewing a packet with 3 of 10 shares taken passes "3", "10",
                // takenMoney and moneyAmount, while a receiver gets only the two counts.
                status = String.format(context.getString(R.string.group_money_available_sender), packet.takenCount + "", packet.totalCount + "",
                        packet.takenMoney, packet.moneyAmount);
            } else { // 作为接收者
                status = String.format(context.getString(R.string.group_money_available_receiver),packet.takenCount + "", packet.totalCount + "");
            }
        } else if (packet.status == 1) { // 已抢完
            // For a fully taken packet, only "rand" packets include takenDuration; every other
            // type uses the avg strings without it.
            if (packet.redPacketType.equals("rand")) {
                if (role.equals("SEND")) { // 作为发送者
                    status = String.format(context.getString(R.string.group_money_unavailable_rand_sender),
                            packet.totalCount + "", packet.moneyAmount, packet.takenDuration);
                } else { // 作为接收者
                    status = String.format(context.getString(R.string.group_money_unavailable_rand_receiver),
                            packet.totalCount + "", packet.takenDuration);
                }
            } else {
                if (role.equals("SEND")) { // 作为发送者
                    status = String.format(context.getString(R.string.group_money_unavailable_avg_sender),
                            packet.totalCount + "", packet.moneyAmount);
                } else { // 作为接收者
                    status = String.format(context.getString(R.string.group_money_unavailable_avg_receiver), packet.totalCount + "");
                }
            }
        } else if (packet.status == -1) { // 已过期
            // The expired text is the same for sender and receiver.
            status = String.format(context.getString(R.string.group_money_expired),
                    packet.takenCount + "", packet.totalCount + "", packet.takenMoney, packet.moneyAmount);
        }
        holder.statusView.setText(status);
        // The avatar load starts only when the URL is non-empty; an empty URL starts no load on
        // this bind.
        if (!TextUtils.isEmpty(packet.avatar)) {
            Glide.with(context)
                    .load(packet.avatar)
                    .error(R.drawable.rp_avatar)
                    .placeholder(R.drawable.rp_avatar)
                    .transform(new AvatarTransformation(context))
                    .into(holder.avatarView);
        }
    }

    private void bindDetailItem(DetailItemViewHolder holder, int index) {
        RedPacketInfo packet = this.packets.get(index);
        holder.nameView.setText(packet.recipientNickname);
        // The recipient's share fills money_detail_money_unit, and takenDate goes through
        // MoneyFormatter.formatTime.
        holder.amountView.setText(String.format(context.getString(R.string.money_detail_money_unit), packet.moneyAmount));
        holder.timeView.setText(MoneyFormatter.formatTime(packet.takenDate));
        // An empty or null avatar URL is replaced with "none" and written back into the packet, so
        // Glide gets a non-empty string and shows the error drawable if that load fails.
        if (TextUtils.isEmpty(packet.recipientAvatar)) packet.recipientAvatar = "none";
        Glide.with(context)
                .load(packet.recipientAvatar).error(R.drawable.rp_avatar)
                .placeholder(R.drawable.rp_avatar)
                .transform(new AvatarTransformation(context))
                .into(holder.avatarView);
        //在此处判断显示手气最佳
        if (packet.redPacketType.equals("rand")) {
            // The best icon's visibility is set from isLuckiest only for "rand" packets.
            if (packet.isLuckiest){
                holder.bestIcon.setVisibility(View.VISIBLE);
            }else {
                holder.bestIcon.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Header views; randomIcon holds the rand or member badge that bindHeader sets.
     */
    private static class DetailHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView senderView;
        TextView greetingView;
        TextView amountView;
        TextView statusView;
        ImageView avatarView;
        TextView useView;
        ImageView randomIcon;

        DetailHeaderViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            senderView = (TextView) itemView.findViewById(R.id.tv_money_sender);
            greetingView = (TextView) itemView.findViewById(R.id.tv_greeting);
            statusView = (TextView) itemView.findViewById(R.id.tv_money_status);
            amountView = (TextView) itemView.findViewById(R.id.tv_money_amount);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            useView = (TextView) itemView.findViewById(R.id.tv_money_use);
            randomIcon = (ImageView) itemView.findViewById(R.id.iv_group_random);
        }
    }

    private static class DetailItemViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView timeView;
        TextView nameView;
        TextView amountView;
        TextView bestIcon;

        DetailItemViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            avatarView = (ImageView) itemView.findViewById(R.id.iv_item_avatar_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_money_to_user);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            amountView = (TextView) itemView.findViewById(R.id.tv_item_money_amount);
            bestIcon = (TextView) itemView.findViewById(R.id.tv_best_icon);
        }
    }

    /**
     * The footer holders look up no views; the inflated layout is shown as it is.
     */
    private static class DetailFooterViewHolder extends RecyclerView.ViewHolder {

        DetailFooterViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView){}
    }

    private static class RecordFooterViewHolder extends RecyclerView.ViewHolder {

        RecordFooterViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView){}
    }
}
