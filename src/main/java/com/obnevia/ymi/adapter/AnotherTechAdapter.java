/*
 * Shows TechBean entries in a list, one row per bean in the list given to setTechList. getView
 * inflates a row only when no recycled view arrives and keeps its ViewHolder in the view's tag for
 * later reuse. Each call sizes the row image from the screen width, then fills the image, the
 * badge, the name and the price according to the bean's techmodel value. setTechList only swaps
 * the reference, so the caller must refresh the list afterwards.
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
import com.obnevia.ymi.bean.TechBean;

import java.util.List;

public class AnotherTechAdapter extends BaseAdapter {

    private List<TechBean> techList;
    private Context context;
    private final com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    public AnotherTechAdapter(Context context) {
        this.context = context;
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A list that was never set counts as zero rows, so the adapter can be attached before
        // setTechList is called.
        return techList == null ? 0 : techList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the bean, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view is inflated and bound; a recycled view brings back the holder stored
        // in its tag. Both ButterKnife (in the constructor) and xUtils inject run over the new
        // holder.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_anothertech, null);
            holder = new ViewHolder(convertView);
            com.lidroid.xutils.ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image takes half of the screen width left after a 250 px margin, at a 4:3 ratio. For
        // example, a width of 1080 gives (1080-250)/2 = 415 px wide and 415*3/4 = 311 px high,
        // after integer division.
        int imageWidth = (context.getResources()
                .getDisplayMetrics().widthPixels - 250) / 2;
        ViewGroup.LayoutParams params = holder.ivTech.getLayoutParams();
        params.width = imageWidth;
        params.height = imageWidth * 3 / 4;
        holder.ivTech.setLayoutParams(params);

        TechBean techBean = techList.get(position);
        // techmodel "1" and "2" show the badge with different drawables and hide the price, while
        // "0" hides the badge and shows the price per hour. Any other value updates only the image
        // size and leaves the recycled row's earlier content in place.
        if (techBean.techmodel.equals("1")) {
            Glide.with(context).load(techBean.techphotourl).into(holder.ivTech);
            holder.ivIsjingpaiorjingcai.setVisibility(View.VISIBLE);
            holder.ivIsjingpaiorjingcai.setBackground(context.getResources().getDrawable(R.drawable.jinengxiangqing_jingpai));
            holder.tvTechname.setText(techBean.techname);
            holder.tvTechprice.setVisibility(View.GONE);
        } else if (techBean.techmodel.equals("2")) {
            Glide.with(context).load(techBean.techphotourl).into(holder.ivTech);
            holder.ivIsjingpaiorjingcai.setVisibility(View.VISIBLE);
            holder.ivIsjingpaiorjingcai.setBackground(context.getResources().getDrawable(R.drawable.jinengxiangqing_jingcai));
            holder.tvTechname.setText(techBean.techname);
            holder.tvTechprice.setVisibility(View.GONE);
        } else if (techBean.techmodel.equals("0")) {
            Glide.with(context).load(techBean.techphotourl).into(holder.ivTech);
            holder.ivIsjingpaiorjingcai.setVisibility(View.GONE);
            holder.tvTechname.setText(techBean.techname);
            holder.tvTechprice.setVisibility(View.VISIBLE);
            holder.tvTechprice.setText(techBean.techprice + "元/小时");
        }

        return convertView;
    }

    public void setTechList(List<TechBean> techList) {
        this.techList = techList;
    }

    /**
     * The four views are bound by ButterKnife when the holder is built and are reused for every
     * row this view later shows.
     */
    class ViewHolder {

        @BindView(R.id.iv_isjingpaiorjingcai) ImageView ivIsjingpaiorjingcai;
        @BindView(R.id.iv_tech) ImageView ivTech;
        @BindView(R.id.tv_techname) TextView tvTechname;
        @BindView(R.id.tv_techprice) TextView tvTechprice;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
