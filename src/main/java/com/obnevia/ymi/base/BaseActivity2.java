/*
 * Serves as the base activity for screens with a title bar. It sets the activity_base layout,
 * which holds left and right click areas, a title text, a background image and a content
 * container, then binds those views to fields. Subclasses call super.onCreate first and then
 * addContentLayout to put their own screen into the container. The left and right helpers clear an
 * area and fill it with one inflated text or image view. setTitleText, showBaseImage, setRightText
 * and the click setters use the fields without null checks, so they need onCreate to have run.
 */
package com.obnevia.ymi.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnevia.ymi.R;

/**
 * 该类有titlebar需要继承
 */
public class BaseActivity2 extends Activity implements View.OnClickListener {

	@ViewInject(R.id.left)
	public RelativeLayout leftLayout;
	@ViewInject(R.id.right)
	public RelativeLayout rightLayout;
	@ViewInject(R.id.title)
	public TextView titleView;
	@ViewInject(R.id.base_img)
	public ImageView baseImage;

	@ViewInject(R.id.content_layout)
	private LinearLayout contentLayout;

	private int counter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		// xUtils fills the @ViewInject fields here. The findViewById calls below then assign the
		// same ids again, so after onCreate each field holds its view from activity_base whatever
		// the injection did.
		ViewUtils.inject(BaseActivity2.this);
		leftLayout = (RelativeLayout) findViewById(R.id.left);
		rightLayout = (RelativeLayout) findViewById(R.id.right);
		titleView = (TextView) findViewById(R.id.title);
		baseImage = (ImageView) findViewById(R.id.base_img);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
	}
	/**
	 * 向contentLayout中添加布局
	 * @param layoutId
	 */
	public void addContentLayout(int layoutId) {
		// The string is the value of Context.LAYOUT_INFLATER_SERVICE. Inflating with a null root
		// gives the view no layout params from a parent, so MATCH_PARENT params are set by hand to
		// make it fill the container.
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService("layout_inflater");
		View view = mInflater.inflate(layoutId, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		
		// If this runs before onCreate, contentLayout is still null and the inflated view is
		// dropped without an error.
		if (contentLayout != null) {
			contentLayout.addView(view);
		}
		
	}
	/**
	 * 显示背景图片
	 */
	public void showBaseImage() {
		baseImage.setVisibility(View.VISIBLE);
	}
	/**
	 * 获取子类的content区域
	 * 
	 * @return content区域的LinearLayout
	 */
	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitleText(String title) {
		com.lidroid.xutils.util.LogUtils.d(title);
		titleView.setText(title);
	}

	/**
	 * Replaces any earlier left listener. A click starts cls from the given context and finishes
	 * this activity, so this screen leaves the back stack.
	 */
	public void setLeftClickJump(final Context context, final Class<?> cls) {
		leftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, cls);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 结束掉这个页面
	 */
	public void setLeftClickFinish() {
		// A view holds one click listener, so this replaces a listener set by setLeftClickJump,
		// and the reverse.
		leftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 设置左边是否可见
	 * 
	 * @param flag
	 *            :true代表可见，false代表不可见
	 */
	public void setLeftVisible(boolean flag) {
		// INVISIBLE hides the area but keeps its space in the layout, unlike GONE.
		if (leftLayout != null) {
			if (flag) {
				leftLayout.setVisibility(View.VISIBLE);
			} else {
				leftLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 设置左边控件
	 * 
	 * @param type
	 *            0:控件为textview，1:控件为imageview
	 * @param resource
	 *            资源id
	 */
	public void setLeftView(int type, int resource) {
		// For type 0, resource must be a string id, so setLeftView(0, R.string.x) shows that text.
		// For type 1 it must be a drawable id. Any other type leaves the area emptied but visible.
		if (leftLayout != null) {
			leftLayout.removeAllViews();
			leftLayout.setVisibility(View.VISIBLE);
			if (type == 0) {
				View view = getLayoutInflater().inflate(R.layout.textview, null);
				TextView textView = (TextView) view.findViewById(R.id.text);
				textView.setText(getResources().getString(resource));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				leftLayout.addView(view, params);

			} else if (type == 1) {
				View view = getLayoutInflater()
						.inflate(R.layout.imageview, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.icon);
				imageView.setImageResource(resource);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				leftLayout.addView(view, params);
			}
		}
	}

	/**
	 * The activity is declared as a click listener but registers itself on no view here. This
	 * handler does nothing unless a subclass overrides it.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 设置右边是否可见
	 * 
	 * @param flag
	 *            :true代表可见，false代表不可见
	 */
	public void setRightVisible(boolean flag) {

		if (rightLayout != null) {
			if (flag) {
				rightLayout.setVisibility(View.VISIBLE);
			} else {
				rightLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 设置右边控件
	 * 
	 * @param type
	 *            0:控件为textview，1:控件为imageview
	 * @param resource
	 *            资源id
	 */
	public void setRightView(int type, int resource) {
		// Mirrors setLeftView for the right area, with the same type codes and the same
		// empty-but-visible result for an unknown type.
		if (rightLayout != null) {
			rightLayout.removeAllViews();
			rightLayout.setVisibility(View.VISIBLE);
			if (type == 0) {
				View view = getLayoutInflater().inflate(R.layout.textview, null);
				TextView textView = (TextView) view.findViewById(R.id.text);
				textView.setText(getResources().getString(resource));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rightLayout.addView(view, params);

			} else if (type == 1) {
				View view = getLayoutInflater()
						.inflate(R.layout.imageview, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.icon);
				imageView.setImageResource(resource);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rightLayout.addView(view, params);
			}
		}
	}

	/**
	 * 获取左边控件区域的RelativeLayout布局
	 * 
	 * @return 左边控件区域的RelativeLayout
	 */
	public RelativeLayout getLeftLayout() {
		// Returns the cached field. Only when it is null does it look up R.id.left and store the
		// result.
		RelativeLayout layout = null;
		if (leftLayout == null) {
			leftLayout = (RelativeLayout) findViewById(R.id.left);
			layout = this.leftLayout;
		} else {
			layout = this.leftLayout;
		}
		return layout;

	}

	/**
	 * 获取右边控件区域的RelativeLayout布局
	 * 
	 * @return 右边控件区域的RelativeLayout
	 */
	public RelativeLayout getRightLayout() {
		RelativeLayout layout = null;
		if (rightLayout == null) {
			rightLayout = (RelativeLayout) findViewById(R.id.right);
			layout = this.rightLayout;
		} else {
			layout = this.rightLayout;
		}
		return layout;

	}

	/**
	 * 设置右边TextView控件的数据
	 * 
	 * @param value
	 */
	public void setRightText(String value) {
		// Unlike setRightView, this takes literal text, sets a fixed size of 14 (sp, the default
		// unit of setTextSize(float)) and a fixed hex color, and does not check rightLayout for
		// null.
		com.lidroid.xutils.util.LogUtils.d(value + "123");
		rightLayout.removeAllViews();
		rightLayout.setVisibility(View.VISIBLE);
		View view = getLayoutInflater().inflate(R.layout.textview, null);
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setText(value);
		textView.setTextSize(14);
		int color = Color.parseColor("#84193d");
		textView.setTextColor(color);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightLayout.addView(view, params);
	}

	/**
	 * These lifecycle overrides only call super. They give subclasses a place to override.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

}
