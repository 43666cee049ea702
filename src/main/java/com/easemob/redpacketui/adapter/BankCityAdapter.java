/*
 * Shows a one-column list of names taken from BankInfo entries. The viewType passed to the
 * constructor, not RecyclerView's own view type, chooses which field each row shows: provinceName,
 * cityName or branchName. addBanks adds to the list, setBanks replaces it, and both rebind every
 * row.
 */
package com.easemob.redpacketui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketui.R;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public class BankCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<BankInfo> bankList;
    /**
     * Set once at construction and read on every bind. The onCreateViewHolder parameter with the
     * same name hides this field and is not used.
     */
    private int viewType;

    public BankCityAdapter(int viewType){
        this.viewType=viewType;
        bankList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return bankList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rp_bank_city_list_item, parent, false);
        BankCityViewHolder itemHolder = new BankCityViewHolder(itemView);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BankCityViewHolder viewHolder = (BankCityViewHolder) holder;
        bindBankName(viewHolder, position);
    }

    /**
     * Appends to the list, so calling it twice with the same entries lists them twice.
     */
    public void addBanks(ArrayList<BankInfo> bankInfos) {
        this.bankList.addAll(bankInfos);
        notifyDataSetChanged();
    }

    public int getBankCount() {
        return bankList.size();
    }

    private void bindBankName(BankCityViewHolder holder, int position) {
        BankInfo bank = bankList.get(position);
        // Example: an adapter built with 286 shows each entry's cityName. Any value other than
        // 276, 286 or 296 leaves every row blank.
        String bankName ="";
        //根据列表类型取对应的名称
        if (viewType==276){
            bankName = bank.provinceName;
        }else if (viewType==286){
            bankName = bank.cityName;
        }else if (viewType==296){
            bankName = bank.branchName;
        }else {
            bankName = "";
        }
        holder.nameView.setText(bankName);
    }

    private static class BankCityViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        BankCityViewHolder( View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(final View view) {
            nameView = (TextView) view.findViewById(R.id.tv_item_name);
        }
    }

    public void setBanks(ArrayList<BankInfo> list){
        bankList.clear();
        bankList.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Returns the adapter's own list, so changes made through it alter what the adapter holds
     * without any notify call.
     */
    public ArrayList<BankInfo> getBanks(){
        return bankList;
    }
}
