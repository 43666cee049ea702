/*
 * Shows a payment dialog for a user with no bound bank card. It displays the amount, an optional
 * greyed-out balance row, and an entry that opens RPBankCardActivity to bind a card. The amount,
 * pay info and display flags arrive as fragment arguments, are read in onCreate and drawn in
 * initViews once the view exists. When binding returns RESULT_OK under request code 1,
 * onActivityResult copies the new card into the shared PayInfo and builds a one-entry card list.
 * It then hands both objects to the target fragment's AddBankCardCallback and closes, so the
 * caller must set a target fragment implementing that callback before showing the dialog.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.AddBankCardCallback;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

import java.util.ArrayList;

public class AddBankCardDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Bundle keys written by both newInstance methods and read back in onCreate, so both sides
     * must use these same constants.
     */
    private static final String ARGS_MONEY_INFO = "money_info";
    private static final String ARGS_PAY_INFO = "pay_info";
    private static final String ARGS_SHOW_TAG = "show_tag";
    private static final String ARGS_FROM_TAG = "from_tag";
    private RedPacketInfo redPacketInfo;
    private PayInfo payInfo;
    /**
     * A value of 0 removes the balance row and its divider; any other value shows the row
     * disabled.
     */
    private int showTag;
    private AddBankCardCallback callback;
    /**
     * Picks the title in initViews. It stays 0 when the three-argument factory is used, because
     * Bundle.getInt returns 0 for a missing key, so the layout's own title is left in place.
     */
    private int  fromTag =0;
    /**
     * Arguments go into a Bundle rather than fields so they survive the system recreating the
     * fragment; no source tag is stored here.
     */
    public static AddBankCardDialog newInstance(RedPacketInfo moneyInfo, PayInfo payInfo,int showTag) {
        AddBankCardDialog d = new AddBankCardDialog();

        Bundle args = new Bundle();
        args.putParcelable(ARGS_MONEY_INFO, moneyInfo);
        args.putParcelable(ARGS_PAY_INFO, payInfo);
        args.putInt(ARGS_SHOW_TAG, showTag);
        d.setArguments(args);

        return d;
    }
    /**
     * Same as the factory above, but also stores fromTag so initViews can replace the title.
     */
    public static AddBankCardDialog newInstance(RedPacketInfo moneyInfo, PayInfo payInfo,int showTag,int  fromTag) {
        AddBankCardDialog d = new AddBankCardDialog();

        Bundle args = new Bundle();
        args.putParcelable(ARGS_MONEY_INFO, moneyInfo);
        args.putParcelable(ARGS_PAY_INFO, payInfo);
        args.putInt(ARGS_SHOW_TAG, showTag);
        args.putInt(ARGS_FROM_TAG, fromTag);
        d.setArguments(args);

        return d;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.rp_pay_add_card_dialog, container, false);
    }

    /**
     * Reads the fields set in onCreate, so it must run after onCreate; onViewCreated calls it once
     * the layout is inflated.
     */
    private void initViews(View view) {
        TextView tvAmount = (TextView) view.findViewById(R.id.tv_pay_money_amount);
        TextView tvChangeBalance = (TextView) view.findViewById(R.id.tv_pay_change_balance);
        ImageView ivChangeIcon = (ImageView) view.findViewById(R.id.iv_change_icon);
        ImageView ivArrow= (ImageView) view.findViewById(R.id.iv_change_arrow);
        ImageButton ibClosed = (ImageButton) view.findViewById(R.id.ib_pay_closed);
        View payChangeLayout = view.findViewById(R.id.layout_pay_change);
        View payAddBankCardLayout = view.findViewById(R.id.layout_pay_add_card);
        View divider = view.findViewById(R.id.divider_top);
        ibClosed.setOnClickListener(this);
        payAddBankCardLayout.setOnClickListener(this);

        // Skips the amount text when moneyAmount is null or empty. Otherwise the string is parsed
        // as a double, formatted, and put into the money-sign template.
        if (!TextUtils.isEmpty(redPacketInfo.moneyAmount)) {
            tvAmount.setText(String.format(getString(R.string.detail_money_sign),formatMoney(Double.valueOf(redPacketInfo.moneyAmount))));

        }
        // With showTag 0 both the divider and the balance row are removed, so the add-card entry
        // stands alone.
        if (showTag == 0) {
            divider.setVisibility(View.GONE);
            payChangeLayout.setVisibility(View.GONE);
        } else {
            // 零钱支付不可选，置灰显示
            payChangeLayout.setClickable(false);
            tvChangeBalance.setTextColor(getResources().getColor(R.color.rp_text_unselected));
            ivChangeIcon.setImageResource(R.drawable.rp_change_icon_grey);
            ivArrow.setVisibility(View.GONE);
            // payInfo must be non-null on this branch, since its balance is formatted into the
            // greyed row.
            tvChangeBalance.setText(String.format(getResources().getString(R.string.my_change),formatMoney(payInfo.balance)));
        }
        TextView  tvTitle= (TextView) view.findViewById(R.id.tv_add_card_title);
        // 101：转账，102：零钱充值
        if (fromTag == 101)
           tvTitle.setText(R.string.transfer_money);
         else if(fromTag == 102)
            tvTitle.setText(R.string.change_recharge);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are filled here rather than in onCreateView because initViews needs both the
        // inflated hierarchy and the arguments already read in onCreate.
        initViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A null target casts without error. The catch only fires for a target of another type
            // and rethrows with a message naming the required interface.
            callback = (AddBankCardCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement AddBankCardCallback");
        }
        // Without arguments the fields keep their defaults: null info objects and 0 for both tags.
        if (getArguments() != null) {
            redPacketInfo = getArguments().getParcelable(ARGS_MONEY_INFO);
            payInfo = getArguments().getParcelable(ARGS_PAY_INFO);
            showTag = getArguments().getInt(ARGS_SHOW_TAG);
            fromTag =  getArguments().getInt(ARGS_FROM_TAG);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void dismissDialog() {
        dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads store the context, because older Android versions call only the
        // Activity form and newer ones call the Context form.
        context = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public BaseView getPresenter() {
        // No presenter is returned; this dialog sends no requests of its own and only hands
        // results to the callback.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Opens the bind-card screen with bind_from_tag 1 and the amount as extras. Request code 1
        // is the value onActivityResult matches.
        if (v.getId() == R.id.layout_pay_add_card) {
            Intent intent = new Intent(getActivity(),RPBankCardActivity.class);
            intent.putExtra("bind_from_tag",1);
            intent.putExtra("extra_charge_amount",redPacketInfo.moneyAmount);
            startActivityForResult(intent, 1);

        }
        if (v.getId() == R.id.ib_pay_closed) {
            dismissDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user leaving the bind screen, leaves payInfo untouched and
        // keeps the dialog open.
        if (resultCode == Activity.RESULT_OK) {
            // 绑卡成功，用新卡信息更新支付信息
            if (requestCode == 1) {
                // The bound card arrives as a Parcelable extra, and its fields are copied into the
                // PayInfo passed in, so that same object reaches the callback.
                BankInfo bankInfo = data.getParcelableExtra("extra_bank_info");
                payInfo.cardId = bankInfo.cardId;
                payInfo.cardNo = bankInfo.cardNo;
                payInfo.bankName = bankInfo.bankName;
                payInfo.bankCode = bankInfo.bankCode;
                payInfo.phone = bankInfo.phone;
                payInfo.bankType = bankInfo.bankType;
                payInfo.cardNo = bankInfo.cardNo;
                // Marks a card as bound and sets payType to 1, the same value given to the new
                // list entry below.
                payInfo.hasBoundCard = true;
                payInfo.payType = 1;
                // Builds a single PayTypeInfo from the new card with fixed limit strings. The list
                // built below replaces any earlier bankCardList, so it holds only this card.
                PayTypeInfo payTypeInfo = new PayTypeInfo();
                payTypeInfo.bankCode = bankInfo.bankCode;
                payTypeInfo.bankName = bankInfo.bankName;
                payTypeInfo.cardNo = bankInfo.cardNo;
                payTypeInfo.singleLimit = "200";
                payTypeInfo.singleDayLimit = "10000";
                payTypeInfo.jdAvailable = true;
                payTypeInfo.payType = 1;

                ArrayList<PayTypeInfo> payTypes = new ArrayList<>();
                payTypes.add(payTypeInfo);
                payInfo.bankCardList = payTypes;

                // The callback runs before dismiss, so the target fragment receives the updated
                // info while the dialog is still attached.
                callback.onPayInfoReady(redPacketInfo, payInfo);
                dismissDialog();
            }
        }
    }

}
