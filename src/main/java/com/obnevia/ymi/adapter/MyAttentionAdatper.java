/*
 * Fills a list with people the user follows, each row showing an avatar, a nickname, a gender
 * badge with age, two verification icons and a location. Data arrives through setBeans, or is
 * added to the list returned by getBeans. getView reads the bean for a position and reuses a
 * recycled row and its ViewHolder through the view tag. calculateAge turns a birth-date string
 * into the age text.
 */
package com.obnevia.ymi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obnevia.ymi.R;
import com.obnevia.ymi.bean.AttentionBean;
import com.obnevia.ymi.util.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyAttentionAdatper extends BaseAdapter {
	
	private Context context;

	private List<AttentionBean.PerArrBean> beans;
    
    
	public MyAttentionAdatper(Context context) {
		super();
		this.context = context;
	}


	@Override
	public int getCount() {
		// No data set yet counts as an empty list.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		// A row is inflated and its holder bound only once. Recycled rows fetch the holder from
		// the tag, so every field below must be set on every path to erase the previous person's
		// data.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myattention, null);
			viewHolder = new ViewHolder(convertView);
			com.lidroid.xutils.ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		AttentionBean.PerArrBean arrBean = beans.get(position);
		Glide.with(context).load(arrBean.getHeadimg()).into(viewHolder.imgHead);
		//姓名
		viewHolder.tvName.setText(arrBean.getNickname());
		//年龄
		if (arrBean.getSex().equals("0")) {//女性
			// At most one of the male and female badges stays visible, and the other is hidden
			// because rows are recycled.
			viewHolder.tvNan.setVisibility(View.GONE);
			viewHolder.tvNv.setVisibility(View.VISIBLE);
			viewHolder.tvNv.setText("女   "+calculateAge(arrBean.getAge()));
		}else if (arrBean.getSex().equals("1")) {//男性
			viewHolder.tvNv.setVisibility(View.GONE);
			viewHolder.tvNan.setVisibility(View.VISIBLE);
			viewHolder.tvNan.setText("男   "+calculateAge(arrBean.getAge()));
		}else {
			viewHolder.tvNan.setVisibility(View.GONE);
			viewHolder.tvNv.setVisibility(View.GONE);
		}
		//个人认证
		if (arrBean.getIdentification().equals("1")) {
				viewHolder.ivIdentity.setImageResource(R.drawable.shenrenzheng_yirenzheng2x);
		}else {
			viewHolder.ivIdentity.setImageResource(R.drawable.shenrenzheng_weirenzheng2x);
		}
		//学生认证
		if (arrBean.getStudent().equals("1")) {
			viewHolder.ivStudentindentity.setImageResource(R.drawable.xueshengzheng_yirenzheng2x);
		}else {
			viewHolder.ivStudentindentity.setImageResource(R.drawable.xueshengzheng_weirenzheng2x);
		}
		//地区
		viewHolder.tvAddress.setText(arrBean.getCity()+arrBean.getArea());
		
		return convertView;
	}
	
	static class ViewHolder{
		@BindView(R.id.img_head)
		CircleImageView imgHead;
		@BindView(R.id.tv_name)
		TextView tvName;
		@BindView(R.id.tv_nan)
		TextView tvNan;
		@BindView(R.id.tv_nv)
		TextView tvNv;
		@BindView(R.id.iv_identity)
		ImageView ivIdentity;
		@BindView(R.id.iv_studentindentity)
		ImageView ivStudentindentity;
		@BindView(R.id.tv_address)
		TextView tvAddress;
		
		ViewHolder(View view){
			ButterKnife.bind(this, view);
		}
	}
	
	
	
	/**
	 * 通过出生日期，获取年龄
	 */
	public String calculateAge(String birthday){
		// Any string that is not exactly 10 characters shows "-". Otherwise only the first four
		// characters count, read as the birth year. A non-numeric year throws
		// NumberFormatException.
		if (birthday.length() != 10) {
			return "-";
		}else {
			int  birthYear = Integer.valueOf(birthday.substring(0, 4));
			// 得到当前时间的年份  
	        Calendar c2 = Calendar.getInstance();
	        int nowYear = c2.get(Calendar.YEAR);
	        
	        return String.valueOf(nowYear - birthYear);
		}
	}
	

	/** 
	 * 设置数据
	 */
	public void setBeans(List<AttentionBean.PerArrBean> beans){
		// Replaces the list reference only; the caller must call notifyDataSetChanged for the rows
		// to redraw.
		this.beans = beans;
	}
	

	/** 
	 * 获取数据
	 */
	public List<AttentionBean.PerArrBean> getBeans(){
		
		// Creates and keeps an empty list on the first call, so items the caller adds to the
		// returned list become the adapter's data.
		if (beans == null) {
			beans = new ArrayList<>();
		}
		return beans;
	}

	
	
}
