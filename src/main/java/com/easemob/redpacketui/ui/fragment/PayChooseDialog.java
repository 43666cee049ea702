/*
 * Lists the payment methods for a red packet and reports which one the user picks. onCreate reads
 * the target fragment as both callbacks and copies flags from the PayInfo argument. onViewCreated
 * then builds the rows: a balance row, Alipay, WeChat and bank-card rows from buildPayTypes, and
 * an add-card row when needed. Tapping an available row writes the choice into the shared payInfo
 * and reports it through onPaySelected. The add-card row also opens RPBankCardActivity for a
 * result, and a successful result appends the new card to payInfo and hands it to
 * AddBankCardCallback before dismissing.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.mvp.BaseView;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.adapter.PayTypeAdapter;
import com.easemob.redpacketui.callback.AddBankCardCallback;
import com.easemob.redpacketui.callback.RecyclerItemTouchListener;
import com.easemob.redpacketui.callback.RecyclerItemTouchListener.OnItemClickListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PayChooseDialog extends BaseDialogFragment implements OnItemClickListener, View.OnClickListener {

    /**
     * Rows in adapter order. onItemClick indexes this list by the tapped position, so it must
     * match what was handed to the adapter.
     */
    ArrayList<PayTypeInfo> payTypes = new ArrayList<>();
    private RedPacketInfo redPacketInfo;
    private PayInfo payInfo;
    private PayChooseDialogCallback payCallback;
    private AddBankCardCallback addBankCardCallback;
    /**
     * bankCardBound, balanceAvailable and balanceText are copied from payInfo in onCreate.
     * setupPayTypeList and onItemClick then read these copies.
     */
    private boolean bankCardBound;
    private boolean balanceAvailable;
    private String balanceText;

    public interface PayChooseDialogCallback {
        void onPaySelected(RedPacketInfo info, PayInfo payInfo);
        void onPayBack(RedPacketInfo info, PayInfo payInfo);
    }

    public static PayChooseDialog newInstance(RedPacketInfo rpInfo, PayInfo payInfo) {
        PayChooseDialog fragment = new PayChooseDialog();
        Bundle args = new Bundle();
        args.putParcelable("money_info", rpInfo);
        args.putParcelable("pay_info", payInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Casting a null target fragment succeeds and leaves the field null. The dispatch methods
        // guard only payCallback against that.
        try {
            payCallback = (PayChooseDialogCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement PayChooseDialogCallback");
        }
        try {
            addBankCardCallback = (AddBankCardCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement AddBankCardCallback");
        }
        if (getArguments() != null) {
            redPacketInfo = getArguments().getParcelable("money_info");
            payInfo = getArguments().getParcelable("pay_info");
            bankCardBound = payInfo.hasBoundCard;
            balanceAvailable = payInfo.changeAvailable;
            //钱包余额
            balanceText = String.valueOf(payInfo.balance);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rp_choose_pay_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPayTypeList(view);
    }

    /**
     * With no order list, the rows are Alipay (type 3), then WeChat (type 4), then the bank cards
     * if bankCardBound is set and the list is not empty. With an order list, the rows follow its
     * names instead, and unknown or disabled names are skipped. For example, ["WxPay","AliPay"]
     * with both enabled gives a WeChat row and then an Alipay row. In that path, cards come only
     * from a "JdPay" entry with jdPayEnabled, whatever bankCardBound says.
     */
    private void buildPayTypes() {
        ArrayList<String> orderTypes = payInfo.payTypeOrder;
        if (orderTypes == null || orderTypes.size() <= 0) {
            if (payInfo.aliPayEnabled) {
                PayTypeInfo aliPayTypeInfo = new PayTypeInfo();
                aliPayTypeInfo.payType = 3;
                aliPayTypeInfo.singleLimit = payInfo.aliPayLimit;
                aliPayTypeInfo.singleDayLimit = payInfo.aliPayDayLimit;
                aliPayTypeInfo.aliPayAvailable = payInfo.aliPayAvailable;
                payTypes.add(aliPayTypeInfo);
            }

            if (payInfo.wxPayEnabled) {
                PayTypeInfo wxPayTypeInfo = new PayTypeInfo();
                wxPayTypeInfo.payType = 4;
                wxPayTypeInfo.singleLimit = payInfo.wxPayLimit;
                wxPayTypeInfo.singleDayLimit = payInfo.wxPayDayLimit;
                wxPayTypeInfo.wxPayAvailable = payInfo.wxPayAvailable;
                payTypes.add(wxPayTypeInfo);
            }

            if (bankCardBound) {
                List<PayTypeInfo> payTypeInfos = payInfo.bankCardList;
                if (payTypeInfos.size() > 0) {
                    payTypes.addAll(payTypeInfos);
                }
            }
        } else {
            for (int i = 0; i < orderTypes.size(); i++) {
                if (orderTypes.get(i).equals("AliPay") && payInfo.aliPayEnabled) {
                    PayTypeInfo aliPayTypeInfo = new PayTypeInfo();
                    aliPayTypeInfo.payType = 3;
                    aliPayTypeInfo.singleLimit = payInfo.aliPayLimit;
                    aliPayTypeInfo.singleDayLimit = payInfo.aliPayDayLimit;
                    aliPayTypeInfo.aliPayAvailable = payInfo.aliPayAvailable;
                    payTypes.add(aliPayTypeInfo);
                } else if (orderTypes.get(i).equals("WxPay") && payInfo.wxPayEnabled) {
                    PayTypeInfo wxPayTypeInfo = new PayTypeInfo();
                    wxPayTypeInfo.payType = 4;
                    wxPayTypeInfo.singleLimit = payInfo.wxPayLimit;
                    wxPayTypeInfo.singleDayLimit = payInfo.wxPayDayLimit;
                    wxPayTypeInfo.wxPayAvailable = payInfo.wxPayAvailable;
                    payTypes.add(wxPayTypeInfo);
                } else if (orderTypes.get(i).equals("JdPay") && payInfo.jdPayEnabled) {
                    List<PayTypeInfo> payTypeInfos = payInfo.bankCardList;
                    payTypes.addAll(payTypeInfos);
                }
            }
        }
    }

    /**
     * The balance row (type 0) goes first when balance pay is enabled, before buildPayTypes
     * appends the rest.
     */
    private void setupPayTypeList(View view) {
        RecyclerView payTypeList = (RecyclerView) view.findViewById(R.id.pay_type_list);
        payTypeList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        payTypeList.setLayoutManager(layoutManager);
        PayTypeAdapter payTypeAdapter = new PayTypeAdapter(context);

        if (payInfo.balancePayEnabled) {
            PayTypeInfo changeTypeInfo = new PayTypeInfo();
            changeTypeInfo.changeAvailable = balanceAvailable;
            changeTypeInfo.changeBalance = balanceText;
            changeTypeInfo.payType = 0;
            payTypes.add(changeTypeInfo);
        }

        buildPayTypes();

        // This checks payInfo.bankCardList, not the built rows, so cards decide the add-card row
        // even when they were not listed. An empty list, or a last card number containing "*" such
        // as "6222****1234", adds a type-2 row at the end. A last number without "*" adds none.
        int lastIndex = payInfo.bankCardList.size() - 1;
        if (lastIndex >= 0 ) {
            if (payInfo.bankCardList.get(lastIndex).cardNo.contains("*")) {
                PayTypeInfo addTypeInfo = new PayTypeInfo();
                addTypeInfo.payType = 2;
                payTypes.add(addTypeInfo);
            }
        } else {
            //显示为"添加银行卡"
            PayTypeInfo addTypeInfo = new PayTypeInfo();
            addTypeInfo.payType = 2;
            payTypes.add(addTypeInfo);
        }

        payTypeAdapter.addPayTypes(payTypes);
        payTypeList.setAdapter(payTypeAdapter);
        // The touch listener reports taps here with the adapter position.
        payTypeList.addOnItemTouchListener(new RecyclerItemTouchListener(context, this));
        view.findViewById(R.id.ib_choose_pay_back).setOnClickListener(this);
    }

    /**
     * The add-card choice (type 2) keeps the dialog open, so onActivityResult can still receive
     * the bound card. Every other choice dismisses before the callback.
     */
    private void dispatchPaySelected(RedPacketInfo info, PayInfo payInfo) {
        if (payInfo.payType != 2) {
            dismiss();
        }

        if (payCallback != null) {
            payCallback.onPaySelected(info, payInfo);
        }
    }

    /**
     * Same rule as dispatchPaySelected, but reports onPayBack.
     */
    private void dispatchPayBack(RedPacketInfo info, PayInfo payInfo) {
        if (payInfo.payType != 2) {
            dismiss();
        }

        if (payCallback != null) {
            payCallback.onPayBack(info, payInfo);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // If balance, Alipay or WeChat is enabled, the tapped row's payType picks the action.
        // Otherwise every row except a trailing add-card row is treated as a bank card.
        if (payInfo.balancePayEnabled || payInfo.aliPayEnabled || payInfo.wxPayEnabled) {
            //余额可用或支付宝可用或微信可用
            PayTypeInfo payTypeInfo = payTypes.get(position);
            // A row counts as add-card only when it is last and has type 2. Request code 1 must
            // match the check in onActivityResult.
            if (position == payTypes.size() - 1 && payTypes.get(position).payType == 2) {
                payInfo.payType = 2;
                dispatchPaySelected(redPacketInfo, payInfo);
                Intent cardIntent = new Intent(getActivity(), RPBankCardActivity.class);
                cardIntent.putExtra("bind_from_tag", 1);
                cardIntent.putExtra("extra_charge_amount", redPacketInfo.moneyAmount);
                startActivityForResult(cardIntent, 1);
            } else if (payTypeInfo.payType == 1) {
                //选中JD绑定的银行卡
                if (payTypeInfo.jdAvailable) {
                    // Copies the card's fields into payInfo so the callback receives the chosen
                    // card. A card with jdAvailable false is ignored and the dialog stays open.
                    payInfo.payType = 1;
                    payInfo.cardId = payTypeInfo.cardId;
                    payInfo.bankName = payTypeInfo.bankName;
                    payInfo.cardNo = payTypeInfo.cardNo;
                    payInfo.bankCode = payTypeInfo.bankCode;
                    payInfo.phone = payTypeInfo.phone;
                    dispatchPaySelected(redPacketInfo, payInfo);
                }
            } else if (payTypeInfo.payType == 0) {
                //选中余额
                if (balanceAvailable) {
                    // Checks the dialog's balanceAvailable copy, which is the same value the
                    // balance row was built from.
                    payInfo.payType = 0;
                    dispatchPaySelected(redPacketInfo, payInfo);
                }
            } else if (payTypeInfo.payType == 3) {
                //选中支付宝
                if (payTypeInfo.aliPayAvailable) {
                    payInfo.payType = payTypeInfo.payType;
                    dispatchPaySelected(redPacketInfo, payInfo);
                }
            } else if (payTypeInfo.payType == 4) {
                //选中微信
                if (payTypeInfo.wxPayAvailable) {
                    payInfo.payType = payTypeInfo.payType;
                    dispatchPaySelected(redPacketInfo, payInfo);
                }
            }
        } else {
            //显示为"添加银行卡"
            if (position == payTypes.size() - 1 && payTypes.get(position).payType == 2) {
                payInfo.payType = 2;
                dispatchPaySelected(redPacketInfo, payInfo);
                Intent cardIntent = new Intent(getActivity(), RPBankCardActivity.class);
                cardIntent.putExtra("bind_from_tag", 1);
                cardIntent.putExtra("extra_charge_amount", redPacketInfo.moneyAmount);
                startActivityForResult(cardIntent, 1);
            } else {
                //点击列表的某一项
                PayTypeInfo payTypeInfo = payTypes.get(position);
                // A card whose jdAvailable is false does nothing and the dialog stays open.
                if (payTypeInfo.jdAvailable) {
                    payInfo.payType = 1;
                    payInfo.cardId = payTypeInfo.cardId;
                    payInfo.bankName = payTypeInfo.bankName;
                    payInfo.cardNo = payTypeInfo.cardNo;
                    payInfo.bankCode = payTypeInfo.bankCode;
                    payInfo.phone = payTypeInfo.phone;
                    dispatchPaySelected(redPacketInfo, payInfo);
                }
            }
        }
    }

    @Override
    public BaseView getPresenter() {
        // The dialog uses no presenter.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for request code 1. The new card gets fixed limit strings and is
        // appended to payInfo.bankCardList, not to payTypes, so the rows shown are not rebuilt.
        // payInfo then goes out through onPayInfoReady before the dismiss.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            BankInfo bankInfo = data.getParcelableExtra("extra_bank_info");
            payInfo.realName = bankInfo.realName;
            payInfo.idCard = bankInfo.idCard;
            payInfo.cardId = bankInfo.cardId;
            payInfo.bankName = bankInfo.bankName;
            payInfo.phone = bankInfo.phone;
            payInfo.bankType = bankInfo.bankType;
            payInfo.cardNo = bankInfo.cardNo;
            //加入JD绑定的银行卡
            payInfo.hasBoundCard = true;
            payInfo.payType = 1;
            PayTypeInfo cardTypeInfo = new PayTypeInfo();
            cardTypeInfo.bankName = bankInfo.bankName;
            cardTypeInfo.cardId = bankInfo.cardId;
            cardTypeInfo.cardNo = bankInfo.cardNo;
            cardTypeInfo.singleLimit = "200";
            cardTypeInfo.singleDayLimit = "10000";
            cardTypeInfo.jdAvailable = true;
            cardTypeInfo.payType = 1;

            payInfo.bankCardList.add(cardTypeInfo);
            addBankCardCallback.onPayInfoReady(redPacketInfo, payInfo);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view this listener handles.
        final int i = v.getId();
        if (i == R.id.ib_choose_pay_back) {
            dispatchPayBack(redPacketInfo, payInfo);
        }
    }
}
