/*
 * Lists the user's bank cards from the server and lets the user pick one for withdrawal, delete
 * one with a long press, or go on to bind a new card. onResume reloads the list every time the
 * screen shows. The loaded BankCardBean is kept in a field and reused by the bind button for the
 * card holder's name. Both network calls send the token stored in the "PersonalInfo" preferences.
 * On a "forbidden" error code, either call clears the stored login and opens a dialog that leads
 * to login or password recovery. A "Withdraw" broadcast, registered in onCreate and unregistered
 * in onDestroy, closes the screen.
 */
package com.obnevia.ymi.business;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obnevia.ymi.AppContext;
import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.BankCardAdapter;
import com.obnevia.ymi.base.BaseActivity2;
import com.obnevia.ymi.bean.BankCardBean;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.util.DialogHelper;
import com.obnevia.ymi.util.HttpHelper;
import com.obnevia.ymi.view.MyListView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBankCardActivity extends BaseActivity2 {

    @BindView(R.id.lv_bankcard)
    MyListView lvBankcard;

    private BankCardAdapter bankCardAdapter;
    /**
     * Last successful server response; stays null until the first load succeeds, and the bind
     * button ignores taps while it is null.
     */
    private BankCardBean bankCard;
    /**
     * Read once in onCreate and sent unchanged in every request; an empty string when no token is
     * stored.
     */
    private String token;

    /**
     * Both dialogs are kept in fields so that their own listeners can dismiss them.
     */
    private Dialog deleteDialog;
    private Dialog forbiddenDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_choose_bank_card);
        setTitleText("选择银行卡");
        setLeftView(1, R.drawable.toback);
        setLeftClickFinish();
        // Binding must come after addContentLayout, because the bound views only exist once the
        // layout is inflated.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws.
        registerWithdrawReceiver();

        SharedPreferences personalInfo = getSharedPreferences("PersonalInfo", MODE_PRIVATE);
        token = personalInfo.getString("token", "");
        // The adapter starts empty and is filled by loadBankCards, which onResume calls after
        // onCreate.
        bankCardAdapter = new BankCardAdapter(ChooseBankCardActivity.this);
        lvBankcard.setAdapter(bankCardAdapter);
        lvBankcard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped card is taken from the adapter's current list by row position.
                BankCardBean.BankBean bankBean = bankCardAdapter.getBankList().get(i);
                Intent intent = new Intent();
                intent.setClass(ChooseBankCardActivity.this, CashWithDraw.class);
                intent.putExtra("bid", bankBean.getBid());
                String bankcard = bankBean.getBankcard();
                // Only the last four characters go to the next screen; for example, a card string
                // ending in "6789" sends bankcode "6789".
                String bankCode = bankcard.substring(bankcard.length() - 4, bankcard.length());
                intent.putExtra("bankname", bankBean.getBankname());
                intent.putExtra("bankcode", bankCode);
                startActivity(intent);
            }
        });
        lvBankcard.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A new dialog is built on every long press and stored in deleteDialog, so the
                // listener always dismisses the one most recently shown.
                deleteDialog = DialogHelper.createConfirmDialog(ChooseBankCardActivity.this, "提示", "你确定要删除该银行卡吗?", "确定", "取消", new MapEventListener() {
                    @Override
                    public void dispatch(int eventType, Object... values) {
                        switch (eventType) {
                            case R.id.confirm:
                                deleteDialog.dismiss();
                                // The card is looked up by position when confirm is tapped, so it
                                // reflects the adapter's list at that moment, not when the dialog
                                // opened.
                                deleteBankCard(bankCardAdapter.getBankList().get(position).getBid());
                                break;
                            case R.id.cancel:
                                deleteDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                deleteDialog.show();
                // Returning true consumes the long press, so the item click that opens the
                // withdrawal screen does not also fire.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so a card bound in BindBankCard shows up without
        // extra calls.
        loadBankCards();
    }

    @OnClick(R.id.tv_bindNew)
    public void onViewClicked() {
        Intent intent = new Intent();
        intent.setClass(this, BindBankCard.class);
        // Before the first load succeeds, the tap does nothing, because the holder name comes from
        // the loaded data.
        if (bankCard == null) {
            return;
        }
        intent.putExtra("truename", bankCard.getTruename());
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 50 from any screen started for result closes this screen as well; the
        // only such starts here are the login and password screens opened by forceLogout.
        if (resultCode == 50) {
            finish();
        }
    }

    private void loadBankCards() {
        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(this, false, "https://app.example/client/account/readbankcard.php", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Gson gson = new Gson();
                String responseStr = response.result.toString();
                try {
                    JSONObject responseMessage = new JSONObject(responseStr);
                    // The code arrives as a string and is converted to a number; codes other than
                    // the two handled below are ignored without feedback.
                    switch (Integer.valueOf(responseMessage.getString("code"))) {
                        case 62110:
                            String errorCode = responseMessage.getString("errorcode");
                            // "forbidden" ends the session; any other error text is shown to the
                            // user as it arrives.
                            if (TextUtils.equals(errorCode, "forbidden")) {
                                forceLogout();
                            } else {
                                Toast.makeText(ChooseBankCardActivity.this, errorCode, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 62111:
                            String bankCardStr = responseMessage.getString("data");
                            // The "data" field is itself a JSON string that Gson turns into the
                            // bean, and the adapter's whole list is replaced by its cards.
                            bankCard = gson.fromJson(bankCardStr, BankCardBean.class);
                            bankCardAdapter.setBankList(bankCard.getBank());
                            bankCardAdapter.notifyDataSetChanged();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Any transport failure produces only a toast, and the previously shown list stays
                // on screen.
                Toast.makeText(ChooseBankCardActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes one card by id and, on success, fetches the full list again instead of removing the
     * row locally, so the list matches the server.
     */
    private void deleteBankCard(String bid) {
        JSONObject param = new JSONObject();
        try {
            param.put("token", token);
            param.put("bid", bid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.postJson(this, false, "https://app.example/client/account/delbankcard.php", param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Gson gson = new Gson();
                String responseStr = response.result.toString();
                try {
                    JSONObject responseMessage = new JSONObject(responseStr);
                    switch (Integer.valueOf(responseMessage.getString("code"))) {
                        // These codes differ from those of the read call; the same "forbidden"
                        // handling applies.
                        case 65110:
                            String errorCode = responseMessage.getString("errorcode");
                            if (TextUtils.equals(errorCode, "forbidden")) {
                                forceLogout();
                            } else {
                                Toast.makeText(ChooseBankCardActivity.this, errorCode, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 65111:
                            loadBankCards();
                            Toast.makeText(ChooseBankCardActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(ChooseBankCardActivity.this, "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Any broadcast of the app with action "Withdraw" closes this screen.
     */
    private BroadcastReceiver withdrawReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Withdraw")) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration made in onCreate.
        unregisterReceiver(withdrawReceiver);
        super.onDestroy();
    }

    public void registerWithdrawReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Withdraw");
        // Only broadcasts from senders that hold AppContext.BROADCAST_PERMISSION reach this
        // receiver.
        registerReceiver(withdrawReceiver, intentFilter, AppContext.BROADCAST_PERMISSION, null);
    }

    /**
     * Clears four stored profile fields, the token among them, so later requests send an empty
     * token. commit writes them synchronously before the dialog opens. Both dialog buttons open
     * screens for result, which return through onActivityResult.
     */
    public void forceLogout() {
        SharedPreferences pref = getSharedPreferences("PersonalInfo", MODE_PRIVATE);// 私有数据
        SharedPreferences.Editor editor = pref.edit();// 获取编辑器
        editor.putString("headimg", "");
        editor.putString("username", "");
        editor.putString("roletype", "");
        editor.putString("token", "");
        editor.commit();

        forbiddenDialog = DialogHelper.createConfirmDialog(this, "提示", "您的账号已在其他设备上登录", "确定", "找回密码", new MapEventListener() {

            @Override
            public void dispatch(int eventType, Object... values) {
                switch (eventType) {
                    case R.id.confirm:
                        forbiddenDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("Entrance", "Token");
                        intent.setClass(ChooseBankCardActivity.this, MineLogon.class);
                        // Request code 0 is not checked; only the result code matters in
                        // onActivityResult.
                        startActivityForResult(intent, 0);
                        break;
                    case R.id.cancel:
                        forbiddenDialog.dismiss();
                        Intent intent2 = new Intent();
                        intent2.setClass(ChooseBankCardActivity.this, FindPassword.class);
                        startActivityForResult(intent2, 0);
                        break;

                    default:
                        break;
                }
            }
        });
        forbiddenDialog.show();
    }
}
