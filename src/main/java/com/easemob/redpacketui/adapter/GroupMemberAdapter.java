/*
 * Lists group members under sticky letter headers, loads each avatar with Glide and reports row
 * taps to a listener. Rows are grouped by the first character of sortLetters. getHeaderId and
 * onBindHeaderViewHolder both read that character, and findPositionForLetter scans for the first
 * row whose uppercased first character matches. setMembers keeps the order it is given, so headers
 * and the letter index only group correctly when members with the same leading letter are next to
 * each other.
 */
package com.easemob.redpacketui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.redpacketsdk.bean.RPUserBean;
import com.easemob.redpacketui.R;
import android.support.v7.widget.RecyclerView;
import com.easemob.redpacketui.stickyheader.StickyHeaderAdapter;
import com.easemob.redpacketui.util.AvatarTransformation;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

    private List<RPUserBean> members;
    private Context context;
    private OnMemberClickListener listener;

    public GroupMemberAdapter(Context context) {
        this.context = context;
        members = new ArrayList<>();
    }

    /**
     * foramtedIndex receives the adapter position of the tapped row.
     */
    public interface OnMemberClickListener {
        void onMemberClick(RPUserBean member, int foramtedIndex);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    //根据首字母索引到位置
    public int findPositionForLetter(char letter) {
        // Returns the first match, or -1 if no member matches. Only sortLetters is uppercased, so
        // letter must be uppercase to match; for example, members "A…", "B…", "b…" with 'B' give
        // 1. An empty sortLetters makes charAt(0) throw.
        int position = -1;
        for (int i = 0; i < getItemCount(); i++) {
            if (members.get(i).sortLetters.toUpperCase().charAt(0) == letter) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.rp_group_member_header, parent, false);
        // The root of the header layout is later cast and used directly as the header TextView.
        return new RecyclerView.ViewHolder(header) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberViewHolder(parent, viewType);
    }

    public MemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rp_group_member_item, parent, false);
        return new MemberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MemberViewHolder viewHolder = (MemberViewHolder)holder;
        bindMember(viewHolder, position);
    }

    public void bindMember(MemberViewHolder holder, final int position) {
        holder.nameView.setText(members.get(position).userNickname);
        int defaultIcon = R.drawable.rp_avatar;
        // Position 0 uses the group-everyone drawable in place of the normal avatar, both while
        // loading and on error.
        if (position == 0) defaultIcon = R.drawable.rp_group_everyone;
        Glide.with(context)
                .load(members.get(position).userAvatarUrl)
                .error(defaultIcon)
                .placeholder(defaultIcon)
                .transform(new AvatarTransformation(context))
                .into(holder.avatarView);
		// The divider shows only when the next member has the exact same sortLetters string, so
		// the last row of each group and of the list has none.
		if (members.size() > position + 1 &&
				(members.get(position).sortLetters.equals(members.get(position+1).sortLetters))) {
			holder.dividerView.setVisibility(View.VISIBLE);
		} else {
			holder.dividerView.setVisibility(View.GONE);
		}

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMemberClick(members.get(position), position);
                }
            }
        });
    }

    public void setListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    public void setMembers(List<RPUserBean> members) {
        if (this.members.size() > 0) {
            this.members.clear();
        }
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    public ArrayList<RPUserBean> getMembers() {
        // The cast holds because members is only ever the ArrayList created in the constructor;
        // the caller gets the live list.
        return (ArrayList<RPUserBean>) members;
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView avatarView;
        View dividerView;

        MemberViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            avatarView = (ImageView) itemView.findViewById(R.id.item_image);
            dividerView = itemView.findViewById(R.id.item_line);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // The char widens to long, so members that share a first character share one header; for
        // example, 'A' gives 65.
        return members.get(position).sortLetters.charAt(0);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView mHeaderTV = (TextView) holder.itemView;
        String str = String.valueOf(members.get(position).sortLetters.charAt(0));
        // A "$" first character gets a fixed text label in place of the character itself.
        if ("$".equals(str)) {
            mHeaderTV.setText("任何人");
        } else {
            mHeaderTV.setText(str);
        }
    }
}
