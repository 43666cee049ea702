/*
 * Shows one order's details in a window without a title bar and pre-fills editable price and
 * duration fields. All data arrives as string extras on the launching intent. If the intent has no
 * extras, the labels and fields keep their layout defaults. The screen height is read before the
 * layout is set, and the back key closes the screen on its first press.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.obnevia.ymi.R;

public class OrderModify extends Activity {

    String techName = "";
    String buyPhoneNum = "";
    String orderCode = "";
    String orderValue = "";
    String orderTime = "";
    String timeLong = "";
    String payMethod = "";
    String payStatus = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixel height of the default display, read before the layout is inflated.
        screenHeight = dm.heightPixels;
        setContentView(R.layout.ordermodify);

        TextView mTxtOrderTime = (TextView) findViewById(R.id.txt_ordertime);
        TextView mTxtTechName = (TextView) findViewById(R.id.txt_techname);
        TextView mTxtOrderCode = (TextView) findViewById(R.id.txt_ordercode);
        TextView mTxtPrice = (TextView) findViewById(R.id.txt_price);
        TextView mTxtPayStatus = (TextView) findViewById(R.id.txt_status);
        TextView mTxtSave = (TextView) findViewById(R.id.txt_save);
        final EditText mEdtPrice = (EditText) findViewById(R.id.edt_price);
        final EditText mEdtTimeLong = (EditText) findViewById(R.id.txt_timelong);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            techName = bundle.getString("TechName");
            buyPhoneNum = bundle.getString("BuyPhonenum");
            orderCode = bundle.getString("OrderCode");
            orderValue = bundle.getString("OrderValue");
            orderTime = bundle.getString("OrderTime");
            payMethod = bundle.getString("PayMethod");
            payStatus = bundle.getString("PayStatus");
            timeLong = bundle.getString("TimeLong");
            mTxtOrderTime.setText("下单时间: " + orderTime);
            mTxtTechName.setText("订单名称: " + techName);
            mTxtOrderCode.setText("订单编号: " + orderCode);
            mTxtPrice.setText("订单价格: " + orderValue + "元");
            // The status is matched with contains rather than equals, and "0" is tested first, so
            // "10" shows as unpaid. A status containing neither digit leaves the label as laid
            // out.
            if (payStatus.contains("0")) {
                mTxtPayStatus.setText("未支付");
            } else if (payStatus.contains("1")) {
                mTxtPayStatus.setText("已支付");
            }

            // The edit fields start with the current values, so the user changes them instead of
            // retyping them.
            mEdtPrice.setText(orderValue);
            mEdtTimeLong.setText(timeLong);
        }

        mTxtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the initial press; auto-repeat events from a held key
        // pass to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Display height in pixels, set in onCreate.
     */
    int screenHeight;
}
