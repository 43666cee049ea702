/*
 * Shows a result page for a payment, publish, recharge or submit action inside a titled prompt
 * frame, with the body picked by the "PublishResult" extra of the launching intent. onCreate
 * inflates one body layout into the item_container group for a matching result string and sets the
 * shared header from "PublishTitle". For a payment success it also fills order details from
 * further extras. Failure bodies carry a button that just closes the page, while the header back
 * item and the back key both close it with result code 300.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obnevia.ymi.R;

public class MineDatePaidPublishSuccess extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView, because the framework throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		DisplayMetrics metrics1 = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metrics1); 
		
		
		setContentView(R.layout.prompt_page);
		
		// back and promptContainer come from the prompt_page frame; every branch below adds its
		// body to promptContainer and writes the header through txt_title.
		ViewGroup back = (ViewGroup)findViewById(R.id.item_back);
		ViewGroup promptContainer = (ViewGroup)findViewById(R.id.item_container);
		
		
		TextView txt_title = (TextView)findViewById(R.id.txtDetail);
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		// With no extras no body is added and the back item gets no listener, so the back key is
		// then the only way out.
		if(extras != null){
			String publishRetult = extras.getString("PublishResult");
			// The blocks below are separate ifs rather than else-if, but all compare one string
			// against different literals, so at most one body is added; a null or unmatched result
			// adds none.
			if(TextUtils.equals(publishRetult, "支付成功")){
	
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				// Inflating with a null parent drops the layout params of the XML root, so
				// MATCH_PARENT width and WRAP_CONTENT height are set here and passed again to
				// addView.
				View promptView = layoutInflater.inflate(R.layout.prompt_paysuccess, null);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
				promptView.setLayoutParams(layoutParams);
				promptContainer.addView(promptView, layoutParams);
				String title = extras.getString("PublishTitle");
				txt_title.setText(title);
				
				publishRetult = extras.getString("PublishResult");
				String publishDiscript = extras.getString("PublishDiscript");
				// Each getString returns null for a missing key, and setText with null shows an
				// empty field.
				String orderCode = extras.getString("OrderCode");
				String techName = extras.getString("TechName");
				String payMethod = extras.getString("PayMethod");
				String buyerName = extras.getString("Buyer");
				String totalPrice = extras.getString("TotalPrice");
				
				TextView txt_publishretult = (TextView)promptView.findViewById(R.id.txt_publishresult);
				TextView txt_publishdiscript = (TextView)promptView.findViewById(R.id.txt_publishdiscript);
				TextView txt_ordercode = (TextView)promptView.findViewById(R.id.txt_ordercode);
				TextView txt_paymethod = (TextView)promptView.findViewById(R.id.txt_paymethod);
				TextView txt_techName = (TextView)promptView.findViewById(R.id.txt_techname);
				TextView txt_buyerName = (TextView)promptView.findViewById(R.id.txt_buyer);
				TextView txt_totalprice = (TextView)promptView.findViewById(R.id.txt_totalprice);
				
				txt_publishretult.setText(publishRetult);
				txt_publishdiscript.setText(publishDiscript);
				txt_ordercode.setText(orderCode);
				txt_paymethod.setText(payMethod);
				txt_techName.setText(techName);
				txt_buyerName.setText(buyerName);
				// The price is shown with "元" appended as its unit, so "128" becomes "128元"; a
				// missing price becomes "null元", because string concatenation turns null into
				// "null".
				txt_totalprice.setText(totalPrice+"元");
			}
			// Payment-failure body: only the header is set, and its bt_Submit button finishes the
			// page without setting a result.
			if(TextUtils.equals(publishRetult, "支付失败")){
	
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				View promptView = layoutInflater.inflate(R.layout.prompt_payfailure, null);
				DisplayMetrics metrics = new DisplayMetrics();  
				metrics = getResources().getDisplayMetrics();  
				int screenWidth = metrics.widthPixels; 
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
				promptView.setLayoutParams(layoutParams);
				promptContainer.addView(promptView, layoutParams);
				String title = extras.getString("PublishTitle");
				txt_title.setText(title);
				
				Button bt_Submit = (Button)promptView.findViewById(R.id.bt_Submit);
				bt_Submit.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						MineDatePaidPublishSuccess.this.finish();
					}
					
				});

			}
			// Publish success and submit success share the prompt_publishsucess layout and show
			// only the header text.
			if(TextUtils.equals(publishRetult, "发布成功")){
				
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				View promptView = layoutInflater.inflate(R.layout.prompt_publishsucess, null);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
				promptView.setLayoutParams(layoutParams);
				promptContainer.addView(promptView, layoutParams);
				String title = extras.getString("PublishTitle");
				txt_title.setText(title);
				
			}
			// Publish failure also shows the "PublishDiscript" extra, while submit failure reuses
			// the same layout and leaves that field as inflated.
			if(TextUtils.equals(publishRetult, "发布失败")){
				
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				View promptView = layoutInflater.inflate(R.layout.prompt_publishfailure, null);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
				promptView.setLayoutParams(layoutParams);
				TextView txt_discript = (TextView)promptView.findViewById(R.id.txt_publishdiscript);
				promptContainer.addView(promptView, layoutParams);
				String title = extras.getString("PublishTitle");
				txt_title.setText(title);
				txt_discript.setText(extras.getString("PublishDiscript"));
				
				Button bt_Submit = (Button)promptView.findViewById(R.id.bt_Submit);
				bt_Submit.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						MineDatePaidPublishSuccess.this.finish();
					}
					
				});
				
			}
			// Recharge success shows only the header; recharge failure below adds a close button
			// like the other failure bodies.
			if(TextUtils.equals(publishRetult, "充值成功")){

				LayoutInflater layoutInflater = LayoutInflater.from(this);
				View promptView = layoutInflater.inflate(R.layout.prompt_rechargesuccess, null);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
				promptView.setLayoutParams(layoutParams);
				promptContainer.addView(promptView, layoutParams);
				String title = extras.getString("PublishTitle");
				txt_title.setText(title);
				
			}
			if(TextUtils.equals(publishRetult, "充值失败")){

				LayoutInflater layoutInflater = LayoutInflater.from(this);
				View promptView = layoutInflater.inflate(R.layout.prompt_rechargefailure, null);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
				promptView.setLayoutParams(layoutParams);
				promptContainer.addView(promptView, layoutParams);
				String title = extras.getString("PublishTitle");
				txt_title.setText(title);
				
				Button bt_Submit = (Button)promptView.findViewById(R.id.bt_Submit);
				bt_Submit.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						MineDatePaidPublishSuccess.this.finish();
					}
					
				});
			}
			if(TextUtils.equals(publishRetult, "提交成功")){

				LayoutInflater layoutInflater = LayoutInflater.from(this);
				View promptView = layoutInflater.inflate(R.layout.prompt_publishsucess, null);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
				promptView.setLayoutParams(layoutParams);
				promptContainer.addView(promptView, layoutParams);
				String title = extras.getString("PublishTitle");
				txt_title.setText(title);
				
			}
			if(TextUtils.equals(publishRetult, "提交失败")){
				
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				View promptView = layoutInflater.inflate(R.layout.prompt_publishfailure, null);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
				promptView.setLayoutParams(layoutParams);
				promptContainer.addView(promptView, layoutParams);
				String title = extras.getString("PublishTitle");
				txt_title.setText(title);
				
				Button bt_Submit = (Button)promptView.findViewById(R.id.bt_Submit);
				bt_Submit.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						MineDatePaidPublishSuccess.this.finish();
					}
					
				});
				
			}
			// The header back item returns code 300 with an empty intent before finishing, the
			// same as the back key, so callers get one code for both exits.
			back.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					MineDatePaidPublishSuccess.this.setResult(300, intent);
					MineDatePaidPublishSuccess.this.finish();					
				}
				
			});
		}

	}
	
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Only the first key-down of a back press is handled here; repeats from a held key (repeat
        // count above zero) and all other keys go to the default handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { 
        	Intent intent = new Intent();
        	MineDatePaidPublishSuccess.this.setResult(300, intent);
        	MineDatePaidPublishSuccess.this.finish();
            return true; 
        } 
 
        return super.onKeyDown(keyCode, event); 
    } 

}
