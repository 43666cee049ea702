/*
 * Lists payment options, and each PayTypeInfo's payType code chooses how its row is drawn: 0
 * change balance, 1 a card-bound JD pay row, 3 Alipay, 4 WeChat pay, 2 add a bank card. Rows are
 * recycled, so bindPayType first restores each row's enabled defaults: arrow shown, original text
 * colors, clickable and divider shown. Each branch then changes only what differs for its option
 * or for an unavailable state. Unavailable options get grey text and a grey icon and cannot be
 * clicked. addPayTypes adds to the current list and rebinds all rows.
 */
package com.easemob.redpacketui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketui.R;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public class PayTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<PayTypeInfo> payTypes;
    private Context context;

    public PayTypeAdapter(Context context) {
        this.context = context;
        payTypes = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return payTypes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rp_choose_pay_list_item, parent, false);
        return new PayTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PayTypeViewHolder viewHolder = (PayTypeViewHolder) holder;
        bindPayType(viewHolder, position);
    }

    private void bindPayType(PayTypeViewHolder holder, int position) {

        PayTypeInfo payType = payTypes.get(position);

        // These resets matter because a holder reused from a greyed row would otherwise keep the
        // hidden arrow, grey text or disabled click.
        holder.arrowView.setVisibility(View.VISIBLE);
        holder.nameView.setTextColor(holder.nameColors);
        holder.rootView.setClickable(true);
        holder.dividerView.setVisibility(View.VISIBLE);

        int payTypeCode = payType.payType;

        if (payTypeCode == 0) { // 零钱

            // The balance text comes from my_change in both states; only the icon, text color,
            // arrow and clickability differ.
            String balance = String.format(context.getResources().getString(R.string.my_change), payType.changeBalance);
            int id = 0;
            if (payType.changeAvailable) {
                id = R.drawable.rp_change_icon;
                holder.nameView.setText(balance);
                holder.iconView.setImageResource(id);
            } else {
                id = R.drawable.rp_change_icon_grey;
                holder.arrowView.setVisibility(View.GONE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.rp_text_unselected));
                holder.rootView.setClickable(false);
                holder.nameView.setText(balance);
                holder.iconView.setImageResource(id);
            }
            // The change row never shows a divider, whether or not it is available.
            holder.dividerView.setVisibility(View.GONE);
        } else if (payTypeCode == 1) { // 京东支付

            int id=0;

            if (payType.jdAvailable) {
                // The JD label fills jd_pay with bankName and cardNo, and reads the same whether
                // the option is available or not.
                String jdName = String.format(context.getResources().getString(R.string.jd_pay), payType.bankName, payType.cardNo);
                id = R.drawable.rp_jd_icon;
                holder.nameView.setText(jdName);
                holder.iconView.setImageResource(id);
            } else {
                String jdName = String.format(context.getResources().getString(R.string.jd_pay), payType.bankName, payType.cardNo);
                // An unavailable JD row greys its text and blocks clicks but keeps its arrow,
                // unlike the change, Alipay and WeChat rows.
                holder.nameView.setTextColor(context.getResources().getColor(R.color.rp_text_unselected));
                holder.nameView.setText(jdName);
                id = R.drawable.rp_jd_grey_icon;
                holder.rootView.setClickable(false);
                holder.iconView.setImageResource(id);
            }
            // The limit line is filled with singleLimit and then singleDayLimit, and is shown for
            // JD whether or not it is available.
            String jdJimit = context.getResources().getString(R.string.choose_pay_jd_limit);
            holder.limitView.setText(String.format(jdJimit, payType.singleLimit, payType.singleDayLimit));
            holder.limitView.setVisibility(View.VISIBLE);


        } else { // 其他支付方式（支付宝、微信支付、添加银行卡）

            // When payTypeCode is not 2, 3 or 4, name and id keep these values, so the row gets
            // blank text and image resource 0.
            String name ="";
            int id = 0;


            if (payTypeCode== 3) { // 支付宝
                name=context.getString(R.string.ali_pay);
                if (!payType.aliPayAvailable) {
                    id = R.drawable.rp_alipay_icon_gray;
                    holder.arrowView.setVisibility(View.GONE);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.rp_text_unselected));
                    holder.rootView.setClickable(false);
                } else {
                    id = R.drawable.rp_alipay_icon;
                    // Enabled Alipay and WeChat rows set clickable back to true; every row is
                    // also reset to clickable before its branch runs.
                    holder.rootView.setClickable(true);
                }
                // Alipay and WeChat use the JD limit format string with the same two limit fields.
                String kdJimit = context.getResources().getString(R.string.choose_pay_jd_limit);
                holder.limitView.setText(String.format(kdJimit, payType.singleLimit, payType.singleDayLimit));
                holder.limitView.setVisibility(View.VISIBLE);
            }

            // These are separate if statements, not else-if, but payTypeCode holds a single value,
            // so at most one of them runs.
            if (payTypeCode == 4) { // 微信支付
                name=context.getString(R.string.wx_pay);
                if (!payType.wxPayAvailable) {
                    id = R.drawable.rp_wxpay_icon_gray;
                    holder.arrowView.setVisibility(View.GONE);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.rp_text_unselected));
                    holder.rootView.setClickable(false);
                } else {
                    id = R.drawable.rp_wxpay_icon;
                    holder.rootView.setClickable(true);
                }
                String kdJimit = context.getResources().getString(R.string.choose_pay_jd_limit);
                holder.limitView.setText(String.format(kdJimit, payType.singleLimit, payType.singleDayLimit));
                holder.limitView.setVisibility(View.VISIBLE);
            }

            if (payTypeCode== 2) { // 银行卡
                name= context.getResources().getString(R.string.add_bankcard);
                id = R.drawable.rp_add_card_icon;
                // The add-card row hides the limit line and keeps the enabled defaults set at the
                // top of the method.
                holder.limitView.setVisibility(View.GONE);
            }

            holder.nameView.setText(name);
            holder.iconView.setImageResource(id);
        }
    }

    public void addPayTypes(ArrayList<PayTypeInfo> payTypes) {
        this.payTypes.addAll(payTypes);
        notifyDataSetChanged();
    }

    private static class PayTypeViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        TextView limitView;
        ImageView arrowView;
        View dividerView;
        /**
         * Read from the layout before any bind changes the color, so the original text colors can
         * be restored on a greyed row.
         */
        ColorStateList nameColors;
        private View rootView;

        PayTypeViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View v) {

            // rootView is the whole item view, so setClickable applies to the entire row.
            this.rootView = v;
            iconView = (ImageView) v.findViewById(R.id.iv_pay_icon);
            nameView = (TextView) v.findViewById(R.id.tv_pay_type);
            nameColors = nameView.getTextColors();
            limitView = (TextView) v.findViewById(R.id.tv_pay_type_limit);
            arrowView = (ImageView) v.findViewById(R.id.iv_arrow_icon);
            dividerView = v.findViewById(R.id.item_divider);
        }
    }
}
