/*
 * Fills a list widget with user search results. Each row shows a Glide-loaded avatar, a nickname,
 * a gender label carrying an age derived from the birth value, identity and student verification
 * icons, and the city and area. Rows come from the beans list, which is set through setBeans or
 * filled in place through the list getBeans returns; neither call refreshes the widget by itself.
 * Row views are inflated once and their ButterKnife-bound holder is kept as the view tag, so each
 * branch in getView sets both outcomes so that a recycled row keeps no stale label or icon.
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
import com.obnevia.ymi.bean.SearchBean;
import com.obnevia.ymi.util.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private List<SearchBean.PerArrBean> beans;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_searchresult, null);
            holder = new ViewHolder(convertView);
            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getCount returns 0 while beans is null, so the widget only asks for a row once a list is
        // present.
        final SearchBean.PerArrBean bean = beans.get(position);

        //用Glide加载圆形头像
        Glide.with(context).load(bean.getHeadimg()).into(holder.imgHead);
        holder.tvName.setText(bean.getNickname());

        // "0" shows the female label and "1" the male label. Any other value hides both labels.
        if (bean.getSex().equals("0")) {
            holder.tvNan.setVisibility(View.GONE);
            holder.tvNv.setVisibility(View.VISIBLE);
            holder.tvNv.setText("女" + "   " + formatAge(bean.getAge()));
            //女 tv_nv
        } else if (bean.getSex().equals("1")) {
            holder.tvNv.setVisibility(View.GONE);
            holder.tvNan.setVisibility(View.VISIBLE);
            holder.tvNan.setText("男" + "   " + formatAge(bean.getAge()));       //男 tv_nan

        } else {
            holder.tvNv.setVisibility(View.GONE);
            holder.tvNan.setVisibility(View.GONE);
        }
        // Only the exact string "1" counts as verified and any other value shows the unverified
        // icon; the student flag below follows the same rule.
        if (bean.getIdentification().equals("1")) {
            holder.ivIdentity.setImageResource(R.drawable.shenrenzheng_yirenzheng2x);
        } else {
            holder.ivIdentity.setImageResource(R.drawable.shenrenzheng_weirenzheng2x);
        }
        if (bean.getStudent().equals("1")) {
            holder.ivStudentindentity.setImageResource(R.drawable.xueshengzheng_yirenzheng2x);
        } else {
            holder.ivStudentindentity.setImageResource(R.drawable.xueshengzheng_weirenzheng2x);
        }


        // City and area are joined with no separator between them.
        holder.tvAddress.setText(bean.getCity() + bean.getArea());
        return convertView;
    }


    static class ViewHolder {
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

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * A 10-character value is read as a birth value whose first four characters are the year, and
     * the result is the current calendar year minus that year, with month and day ignored. Someone
     * whose birthday is still to come this year is therefore shown one year older than their exact
     * age. Any other length gives "-".
     */
    public String formatAge(String age) {
        if (age.length() == 10) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int y = Integer.valueOf(age.substring(0, 4));
            return String.valueOf(year - y);
        } else {
            return "-";
        }
    }


    public void setBeans(List<SearchBean.PerArrBean> beans) {
        this.beans = beans;
    }

    public List<SearchBean.PerArrBean> getBeans() {
        // On the first call it creates and stores an empty list, so a caller can add to the
        // returned list and the adapter reads those same entries.
        if (beans == null) {
            beans = new ArrayList<>();
        }
        return beans;
    }
}
