/*
 * Lists bank cards, and each row shows the bank name, the card type and the card number of one
 * BankBean. Rows are reused through a ViewHolder kept in the view tag. getBankList creates and
 * stores an empty list when none is set, so callers can fill the very list the adapter reads and
 * then refresh it.
 */
package com.obnevia.ymi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnevia.ymi.R;
import com.obnevia.ymi.bean.BankCardBean;

import java.util.ArrayList;
import java.util.List;

public class BankCardAdapter extends BaseAdapter {

    private Context context;
    private List<BankCardBean.BankBean> bankList;

    public BankCardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // No list yet means zero rows, not an exception.
        return bankList == null ? 0 : bankList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, this returns the bean itself, so the list must hold at least
        // position+1 entries.
        return bankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder stored as the tag; a recycled row reuses that tag,
        // so all three text views are rewritten on every call.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bankcard, null);
            holder = new ViewHolder(convertView);
            com.lidroid.xutils.ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvBankname.setText(bankList.get(position).getBankname());
        holder.tvCardsort.setText(bankList.get(position).getCardtype());
        holder.tvCardcode.setText(bankList.get(position).getBankcard());
        return convertView;
    }

    public void setBankList(List<BankCardBean.BankBean> bankList) {
        this.bankList = bankList;
    }

    public List<BankCardBean.BankBean> getBankList() {
        // The lazily created list is stored in the field, so entries a caller adds to it appear
        // once the adapter is refreshed.
        if (bankList == null) {
            bankList = new ArrayList<>();
        }
        return bankList;
    }

    static class ViewHolder {

        @BindView(R.id.tv_bankname) TextView tvBankname;
        @BindView(R.id.tv_cardsort) TextView tvCardsort;
        @BindView(R.id.tv_cardcode) TextView tvCardcode;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
