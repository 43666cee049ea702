/*
 * Shows a user's received or sent red packets as one flat list, where each RedPacketInfo's
 * itemType picks its layout and binding. setHeader keeps the head at position 0, addItem and
 * addItems append rows or the footer, removeItem drops one, and each change notifies the
 * RecyclerView. The user's name and avatar come in through the constructor and appear only in the
 * head.
 */
package com.easemob.redpacketui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.util.MoneyFormatter;
import com.easemob.redpacketui.util.AvatarTransformation;

import java.util.ArrayList;

/**
 * The red packets the user received or sent: a head with the user and the totals (itemType 0),
 * one row per packet (1) and a footer while the next page loads (2).
 */
public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final String userName;
    private final String userAvatar;
    private final ArrayList<RedPacketInfo> items = new ArrayList<>();

    public RecordAdapter(Context context, String userName, String userAvatar) {
        this.context = context;
        this.userName = userName;
        this.userAvatar = userAvatar;
    }

    public void setHeader(RedPacketInfo header) {
        // Replaces a head already at position 0 instead of adding a second one; on an empty list,
        // or one whose first item is not a head, it inserts at 0 so the head comes first.
        if (!items.isEmpty() && items.get(0).itemType == 0) {
            items.set(0, header);
        } else {
            items.add(0, header);
        }
        // A full refresh, because an insert at 0 shifts every other position by one.
        notifyDataSetChanged();
    }

    public void addItem(RedPacketInfo item) {
        items.add(item);
        // Only the new last position is announced, so the rows above keep their views.
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(ArrayList<RedPacketInfo> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own itemType is the view type, so onCreateViewHolder and onBindViewHolder
        // choose by the same value.
        return items.get(position).itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 or 1 gets the footer layout.
        int layout = viewType == 0 ? R.layout.rp_record_list_header : viewType == 1 ? R.layout.rp_record_list_item : R.layout.rp_record_list_footer;
        // An empty anonymous holder is enough, because onBindViewHolder looks up its views on
        // itemView on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RedPacketInfo item = items.get(position);
        View view = holder.itemView;
        // Footer items (any type other than 0 or 1) fall through both branches and have nothing
        // bound.
        if (item.itemType == 0) {
            ((TextView) view.findViewById(R.id.tv_record_user)).setText(userName);
            ((TextView) view.findViewById(R.id.tv_record_total)).setText(String.format(context.getString(R.string.detail_money_sign), item.moneyAmount));
            ((TextView) view.findViewById(R.id.tv_record_count)).setText(String.format(context.getString(R.string.rp_record_count), item.totalCount));
            // With no avatar URL Glide is not called, and the image view is left as it is.
            if (!TextUtils.isEmpty(userAvatar)) {
                // rp_avatar shows while loading and stays if the load fails; AvatarTransformation
                // is applied to the loaded image.
                Glide.with(context).load(userAvatar).error(R.drawable.rp_avatar).placeholder(R.drawable.rp_avatar)
                        .transform(new AvatarTransformation(context)).into((ImageView) view.findViewById(R.id.iv_record_avatar));
            }
        } else if (item.itemType == 1) {
            ((TextView) view.findViewById(R.id.tv_record_title)).setText(TextUtils.isEmpty(item.nickname) ? item.greeting : item.nickname);
            ((TextView) view.findViewById(R.id.tv_record_time)).setText(MoneyFormatter.formatTime(item.takenDate));
            ((TextView) view.findViewById(R.id.tv_record_money)).setText(String.format(context.getString(R.string.money_detail_money_unit), item.moneyAmount));
            ((TextView) view.findViewById(R.id.tv_record_state)).setText(item.totalCount == 0 ? ""
                    : String.format(context.getString(R.string.rp_record_taken), item.takenCount, item.totalCount));
        }
    }
}
