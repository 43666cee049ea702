/*
 * Lets the user pick a sort order, a sex filter and a tech entry, and hands them back to the
 * activity that started it. onCreate first restores the last values from the "MainFilter"
 * preferences into the fields. It then wires listeners: the option rows restyle themselves and
 * overwrite sortRule or sex, and the tech row opens TechSelector, whose answer onActivityResult
 * stores. The fields are the state all these callbacks share, so the last tap wins. Save packs the
 * four fields into an Intent with result code 200; back closes with no result. Nothing in this
 * class writes to the preferences.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obnevia.ymi.R;

public class MainpageFilter extends Activity {

    /**
     * Sort code sent back as "SortRule": "0" from smart, "1" from hot, "2" from orderTime, "3"
     * from newest; this default only survives when no "Ranking" value is stored.
     */
    String sortRule="0";//智能排序默认
    /**
     * Sex code sent back as "Sex": "2" from sexAll, "1" from sexBoy, "0" from sexGirl.
     */
    String sex="2";//性别-全部
    String city="上海";
    String province="上海";
    String district="浦东新区";
    /**
     * This literal never reaches the result, because onCreate always replaces it with the stored
     * "Techname" or an empty string.
     */
    String techName="王者荣耀";
    /**
     * Paired with techName: it comes from the stored "Tid", or from TechSelector's "TAG" extra,
     * and is sent back under "Tid".
     */
    String techId="";
    TextView cityView;
    TextView rankView;
    private TextView techNameView;
    /**
     * Display height in pixels, measured before the layout is inflated.
     */
    int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;

        setContentView(R.layout.mainpagefilter);
        ViewGroup backbt=(ViewGroup) findViewById(R.id.item_back);
        ViewGroup techNameBt=(ViewGroup) findViewById(R.id.item_techname);
        TextView savebt=(TextView) findViewById(R.id.txt_save);
        final TextView smart=(TextView)findViewById(R.id.txt_smart);
        final TextView hot=(TextView)findViewById(R.id.txt_hot);
        final TextView orderTime=(TextView)findViewById(R.id.txt_ordertime);
        final TextView newest=(TextView)findViewById(R.id.txt_new);
        final TextView sexAll=(TextView)findViewById(R.id.txt_sexall);
        final TextView sexBoy=(TextView)findViewById(R.id.txt_sexboy);
        final TextView sexGirl=(TextView)findViewById(R.id.txt_sexgirl);
        cityView=(TextView)findViewById(R.id.txt_city);
        techNameView=(TextView)findViewById(R.id.txt_techname);
        // Restoring only presets the fields; the option rows keep their layout styling, so a
        // restored sortRule of "2" is not shown bold until that row is tapped again.
        SharedPreferences sharedPreferences=getSharedPreferences("MainFilter", Context.MODE_PRIVATE);
        // The label and techName read the same key with the same default, so they start in
        // agreement.
        techNameView.setText(sharedPreferences.getString("Techname", ""));
        techName=sharedPreferences.getString("Techname", "");
        // When a key is absent, sex and sortRule keep their field defaults ("2" and "0"), while
        // the two tech values fall back to empty strings.
        sex=sharedPreferences.getString("Sex", sex);
        sortRule=sharedPreferences.getString("Ranking", sortRule);
        techId=sharedPreferences.getString("Tid", "");
        // Sends the current fields as they stand, so values only loaded from preferences are
        // returned unchanged if the user taps nothing.
        savebt.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            	Intent intent=new Intent();
            	intent.putExtra("Sex", sex);
            	intent.putExtra("SortRule", sortRule);
            	intent.putExtra("Techname", techName);
            	intent.putExtra("Tid", techId);
            	// The caller must look for 200; leaving through back leaves the default canceled
            	// result, and all choices made on this screen are dropped.
            	setResult(200, intent);
            	finish();
            }
        });

        backbt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        
        // Request code 1 is passed but never checked on return; the selection arrives through
        // onActivityResult.
        techNameBt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(MainpageFilter.this, TechSelector.class);
            	startActivityForResult(intent, 1);
            }
        });
        
        // Each sort listener follows the same pattern: it gives all four rows the same colour,
        // makes the tapped row 16sp bold and the other three 14sp normal, then stores its code.
        // For example, tapping hot gives sortRule "1" with hot alone enlarged.
        smart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                smart.setTextColor(0xff555555);
                hot.setTextColor(0xff555555);
                orderTime.setTextColor(0xff555555);
                newest.setTextColor(0xff555555);
                smart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                hot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                orderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                newest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                smart.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                hot.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                orderTime.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                newest.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                sortRule="0";
            }
        });
        // Same restyling pattern with hot highlighted; the code becomes "1".
        hot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hot.setTextColor(0xff555555);
                orderTime.setTextColor(0xff555555);
                newest.setTextColor(0xff555555);
                smart.setTextColor(0xff555555);
                smart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                hot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                orderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                newest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                hot.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                orderTime.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                newest.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                smart.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                sortRule="1";
            }
        });
        // Same restyling pattern with orderTime highlighted; the code becomes "2".
        orderTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                orderTime.setTextColor(0xff555555);
                hot.setTextColor(0xff555555);
                smart.setTextColor(0xff555555);
                newest.setTextColor(0xff555555);
                smart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                hot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                orderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                newest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                orderTime.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                hot.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                smart.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                newest.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                sortRule="2";
            }
        });
        // Same restyling pattern with newest highlighted; the code becomes "3".
        newest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                newest.setTextColor(0xff555555);
                hot.setTextColor(0xff555555);
                smart.setTextColor(0xff555555);
                orderTime.setTextColor(0xff555555);
                smart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                hot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                orderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                newest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                newest.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                hot.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                smart.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                orderTime.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                sortRule="3";
            }
        });
        // The sex rows repeat the sort rows' pattern over three options: the tapped one becomes
        // 16sp bold, the others 14sp normal, and sex takes that row's code.
        sexAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sexAll.setTextColor(0xff555555);
                sexBoy.setTextColor(0xff555555);
                sexGirl.setTextColor(0xff555555);
                sexAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                sexBoy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                sexGirl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                sexAll.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                sexBoy.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                sexGirl.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                sex="2";
            }
        });
        sexBoy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sexBoy.setTextColor(0xff555555);
                sexAll.setTextColor(0xff555555);
                sexGirl.setTextColor(0xff555555);
                sexAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                sexBoy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                sexGirl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                sexGirl.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                sexAll.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                sexBoy.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                sex="1";
            }
        });
        sexGirl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sexGirl.setTextColor(0xff555555);
                sexBoy.setTextColor(0xff555555);
                sexAll.setTextColor(0xff555555);
                sexAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                sexBoy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                sexGirl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                sexGirl.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                sexBoy.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                sexAll.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                // The girl row maps to "0", not to a value following the boy row's "1".
                sex="0";
            }
        });
    }
    
	/**
	 * Only resultCode 11 is acted on, whatever the request code. Any other result, such as leaving
	 * TechSelector without choosing, keeps the previous tech values.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 11) {
            // "content" becomes both the shown label and techName, and "TAG" becomes techId. They
            // stay in memory only until save returns them.
            techName = data.getStringExtra("content");
            techId = data.getStringExtra("TAG");
            techNameView.setText(techName);
        }
    }

}
