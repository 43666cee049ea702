/*
 * Shows bank cards in a RecyclerView where tapping a card expands or collapses its quota and
 * delete area. Each BankInfo's expandStatus is the shared state: selectCard flips it through
 * toggleCard, which asks for a rebind, and bindCard then shows or hides the area based on it.
 * selectedPosition remembers the last tapped card, so an expanded card is collapsed when another
 * card is tapped. The delete button only passes the card and its index to the listener; removeCard
 * is the call that removes an entry from the list.
 */
package com.easemob.redpacketui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketui.R;
import android.support.v7.widget.RecyclerView;
import com.easemob.redpacketui.widget.RPRoundCard;

import java.util.ArrayList;

public class BankCardAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list; setCards copies the entries into it, so later changes to the caller's list
     * object do not show up here.
     */
    private ArrayList<BankInfo> cards = new ArrayList<>();
    private OnCardSelectedListener listener;
    /**
     * Position of the last tapped card, or -1 before any tap. Neither removeCard nor setCards
     * changes it, so selectCard checks it against the list size before reading it.
     */
    private int selectedPosition = -1;
    private Context context;

    public BankCardAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rp_card_list_item, parent, false);
        BankCardViewHolder itemHolder = new BankCardViewHolder(itemView);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BankCardViewHolder viewHolder = (BankCardViewHolder) holder;
        bindCard(viewHolder, position);
    }

    private void bindCard(BankCardViewHolder holder, final int position) {
        // The listener captures this bind's position. removeCard calls notifyDataSetChanged, which
        // rebinds every row, so each captured index is refreshed after a removal.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCard(position);
            }
        });

        holder.bankNameView.setText(cards.get(position).bankName);
        // Only the first card in the list shows the withdraw hint.
        if (position == 0) {
            holder.withdrawHintView.setVisibility(View.VISIBLE);
        } else {
            holder.withdrawHintView.setVisibility(View.GONE);
        }
        String colors = cards.get(position).color;
        holder.cardView.setBGColor(colors);
        // The card number is shown after a fixed masked prefix; for example, cardNo "1234"
        // displays as "**** **** **** 1234".
        holder.cardNoView.setText(String.format("**** **** **** %s", cards.get(position).cardNo));
        // An expandStatus of 0 hides the quota and delete area; any other value shows it.
        if (cards.get(position).expandStatus == 0) {
            holder.removeLayout.setVisibility(View.GONE);
        } else {
            holder.removeLayout.setVisibility(View.VISIBLE);
            // Both quotas use the same money format string, filled with quotaSingleItem and then
            // quotaSingleDay.
            holder.singleQuotaView.setText(String.format(context.getString(R.string.money_detail_money_unit), cards.get(position).quotaSingleItem));
            holder.dayQuotaView.setText(String.format(context.getString(R.string.money_detail_money_unit), cards.get(position).quotaSingleDay));
            // The delete button's handler is set only for an expanded card. Despite the listener's
            // name, it receives the card and position to delete.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCardSelected(cards.get(position), position);
                    }
                }
            });
        }
    }

    public interface OnCardSelectedListener {
        void onCardSelected(BankInfo bankCard, int index);
    }

    /**
     * Removes by index and rebinds all rows; a position outside 0 to size-1 makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public void removeCard(int position) {
        cards.remove(position);
        notifyDataSetChanged();
    }

    public void setListener(OnCardSelectedListener listener) {
        this.listener = listener;
    }

    private void selectCard(int position) {

        // Example: with no earlier tap (-1), or a second tap on the same card, only that card
        // flips. Tapping card 2 after card 0 collapses card 0 first if it is expanded, then flips
        // card 2.
        if (selectedPosition == -1 || selectedPosition == position) {
            toggleCard(position);
        } else {
            // The size check stops an index left over from a longer list from being read.
            if (selectedPosition < cards.size() && cards.get(selectedPosition).expandStatus == 1) {
                toggleCard(selectedPosition);
            }
            toggleCard(position);
        }
        // The position is recorded even when the tap collapsed the card, so a later tap elsewhere
        // checks this card's expandStatus before toggling it.
        selectedPosition = position;
    }

    /**
     * Flips 0 to 1, and any nonzero value back to 0; notifyItemChanged rebinds only this row.
     */
    private void toggleCard(int position) {
        if (cards.get(position).expandStatus == 0) {
            cards.get(position).expandStatus = 1;
        } else {
            cards.get(position).expandStatus = 0;
        }
        notifyItemChanged(position);
    }

    /**
     * Holds one card row's views, looked up once when the holder is created and reused on every
     * bind.
     */
    private static class BankCardViewHolder extends RecyclerView.ViewHolder {
        private TextView bankNameView;
        private TextView withdrawHintView;
        private TextView cardNoView;
        private Button deleteButton;
        private TextView singleQuotaView;
        private TextView dayQuotaView;
        private LinearLayout removeLayout;
        private RPRoundCard cardView;

        BankCardViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View v) {
            bankNameView = (TextView) v.findViewById(R.id.tv_bank_name);
            withdrawHintView = (TextView) v.findViewById(R.id.tv_withdraw_bankcard);
            cardNoView = (TextView) v.findViewById(R.id.tv_bankcard_no);
            cardView = (RPRoundCard) v.findViewById(R.id.roundCard);
            dayQuotaView = (TextView) v.findViewById(R.id.tv_single_day_quota);
            singleQuotaView = (TextView) v.findViewById(R.id.tv_single_quota);
            deleteButton = (Button) v.findViewById(R.id.btn_delete_card);
            removeLayout = (LinearLayout) v.findViewById(R.id.layout_remove_card);
        }
    }

    public void setCards(ArrayList<BankInfo> cardsList) {
        // The old entries are cleared before copying, so the list is replaced rather than
        // extended; a null cardsList would make addAll throw.
        if (cards.size() != 0) {
            cards.clear();
        }
        cards.addAll(cardsList);
        notifyDataSetChanged();
    }
}
