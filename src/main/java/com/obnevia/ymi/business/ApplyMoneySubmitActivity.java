/*
 * Shows a withdrawal summary taken from intent extras, and sends both the submit button and the
 * back key through a single "Withdraw" broadcast. The activity registers its own receiver for that
 * action in onCreate and unregisters it in onDestroy. When the receiver gets the broadcast, it
 * opens MineAccountCenter and finishes this screen. Sending and receiving both use
 * AppContext.BROADCAST_PERMISSION, so only receivers holding that permission get the broadcast,
 * and only senders holding it are accepted.
 */
package com.obnevia.ymi.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnevia.ymi.AppContext;
import com.obnevia.ymi.R;
import com.obnevia.ymi.base.BaseActivity2;

public class ApplyMoneySubmitActivity extends BaseActivity2 {


    @BindView(R.id.tv_bankname)
    TextView tvBankname;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_charge)
    TextView tvCharge;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_applymoneysubmit);
        ButterKnife.bind(this);
        setTitleText("提现详情");
        setLeftClickFinish();

        // An extra that is missing from the intent comes back null and is shown as the text "null"
        // by the concatenations below.
        String money = getIntent().getStringExtra("money");
        String bankname = getIntent().getStringExtra("bankname");
        String bankcode = getIntent().getStringExtra("bankcode");
        String charge = getIntent().getStringExtra("charge");

        tvBankname.setText(bankname + "  尾号"+bankcode);
        tvMoney.setText("¥ "+money);
        tvCharge.setText("¥ "+charge);

        registerWithdrawReceiver();


    }


    @OnClick(R.id.bt_submit)
    public void onViewClicked() {
        Intent intent = new Intent("Withdraw");
        sendBroadcast(intent, AppContext.BROADCAST_PERMISSION);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default finish does not run. The screen
        // closes only when the receiver handles the broadcast.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    Intent intent = new Intent("Withdraw");
                    sendBroadcast(intent, AppContext.BROADCAST_PERMISSION);
                    return true;

            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private BroadcastReceiver withdrawReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reacts to any "Withdraw" broadcast from a sender holding the permission, not only to
            // one sent by this screen.
            if (action.equals("Withdraw")) {

                Intent intent1 = new Intent(ApplyMoneySubmitActivity.this, MineAccountCenter.class);
                startActivityForResult(intent1, 200);
                finish();
            }
        }
    };

    /**
     * 注册广播
     */
    public void registerWithdrawReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Withdraw");
        // The null scheduler means onReceive runs on the main thread, so starting an activity and
        // calling finish there is allowed.
        registerReceiver(withdrawReceiver, intentFilter, AppContext.BROADCAST_PERMISSION, null);
    }

    @Override
    public void onDestroy() {
        // Pairs with the single registration made in onCreate. It is done before super.onDestroy,
        // while the receiver is still registered.
        unregisterReceiver(withdrawReceiver);
        super.onDestroy();
    }

}
