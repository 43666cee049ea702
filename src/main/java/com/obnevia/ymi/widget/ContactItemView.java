/*
 * Builds a contact row by inflating a fixed layout into this LinearLayout and filling its avatar
 * and name from XML attributes. After construction only the unread-count label is kept, so callers
 * set its text and toggle its visibility through the three public methods.
 */
package com.obnevia.ymi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnevia.ymi.R;

public class ContactItemView extends LinearLayout {
	private TextView unreadMsgView;
			
	public ContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}


	public ContactItemView(Context context) {
		super(context);
		initView(context, null);
	}
	
	/**
	 * Both constructors route here; attrs is null for the code-only constructor, so neither name
	 * nor avatar comes from XML then.
	 */
	private void initView(Context context, AttributeSet attrs) {
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ContactItemView);
		// index 1: name, index 0: avatar
		String name = array.getString(1);
		Drawable avatar = array.getDrawable(0);
		array.recycle();
		
		LayoutInflater.from(context).inflate(R.layout.em_widget_contact_item, this);
		ImageView iconImageView = (ImageView) findViewById(R.id.avatar);
		unreadMsgView = (TextView) findViewById(R.id.unread_msg_number);
		TextView nameTextview = (TextView) findViewById(R.id.name);
		
		
		// Without an avatar attribute the image view keeps whatever drawable the layout itself
		// sets.
		if (avatar != null) {
			iconImageView.setImageDrawable(avatar);
		}
	
		
		nameTextview.setText(name);
	}
	
	/**
	 * Only sets the text, e.g. setUnreadCount(3) shows "3" once showUnreadCount() has made the
	 * label visible.
	 */
	public void setUnreadCount(int unreadCount) {
		unreadMsgView.setText(String.valueOf(unreadCount));
	}
	
	public void showUnreadCount() {
		unreadMsgView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * INVISIBLE keeps the label's space in the row, so the layout does not shift.
	 */
	public void hideUnreadCount() {
		unreadMsgView.setVisibility(View.INVISIBLE);
	}
}
