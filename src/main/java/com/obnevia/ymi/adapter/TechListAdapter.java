/*
 * Fills a ListView with one row per TechListItem, showing name, level, price per hour, order
 * count, publish time, a review-status badge and a head image. getView inflates a row only when no
 * recycled view is given, caches its widgets in a ViewHolder kept as the view's tag, then rewrites
 * the widgets from the item at that position. Images are drawn with Glide, while initImageLoader
 * configures the Universal Image Loader singleton on each getView call. Row taps are passed by
 * position to the listener set through setOnListViewClickListener, if one is set.
 */
package com.obnevia.ymi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obnevia.ymi.R;
import com.obnevia.ymi.model.TechListItem;

import java.util.List;

public class TechListAdapter extends ArrayAdapter<TechListItem> {
    private Context context;
    private ListView listView;
    /**
     * Built in the constructor: the default head image for loading, an empty URI and failure, plus
     * memory and disk caching with RGB_565 bitmaps.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so its value only
     * matters within that call.
     */
    ViewHolder holder;
    Bitmap bitmap;
    private OnItemClickListener listener;
    private LayoutInflater inflater;
    int mode;
    /**
     * Receives the adapter position of a tapped row.
     */
    public static interface OnItemClickListener{
        void onItemClick(int position);
    }
    public TechListAdapter(Activity context, List<TechListItem> techListItems,
                                   ListView listView,int mode) {
        // Layout id 0 is passed because getView inflates its own layout and does not use
        // ArrayAdapter's default view creation.
        super(context, 0, techListItems);
        this.listView = listView;
        // Taken from the Activity, so inflated rows use that Activity's theme.
        this.inflater = context.getLayoutInflater();
        this.context=context;
        this.mode=mode;
        this.displayOptions = new DisplayImageOptions.Builder()
                // 加载图片时的图片
                .showImageOnLoading(R.drawable.default_headimg)
                // 没有图片资源时的默认图片
                .showImageForEmptyUri(R.drawable.default_headimg)
                // 加载失败时的图片
                .showImageOnFail(R.drawable.default_headimg)
                // 开启内存缓存
                .cacheInMemory(true)
                // 开启硬盘缓存
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    public void setOnListViewClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public OnItemClickListener getOnListViewClickListener(){
        return listener;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            //初始化
            convertView=inflater.inflate(R.layout.mytechlistadapter,null);
            //初始化holder中的所有控件
            holder=new ViewHolder();
            // findViewById returns null for an id the layout lacks. Such a field would throw a
            // NullPointerException when used below.
            holder.layoutItem = (ViewGroup)convertView.findViewById(R.id.item_list);
            holder.imgHead=(ImageView)convertView.findViewById(R.id.img_head);
            holder.imgCheck=(ImageView)convertView.findViewById(R.id.img_checkit);
            holder.txtTechname=(TextView)convertView.findViewById(R.id.txt_techname);
            holder.txtLevel=(TextView)convertView.findViewById(R.id.txt_level);
            holder.txtPrice=(TextView)convertView.findViewById(R.id.txt_price);
            holder.txtTimes=(TextView)convertView.findViewById(R.id.txt_times);
            holder.txtPubtime=(TextView)convertView.findViewById(R.id.txt_pubtime);
            //存储holder
            convertView.setTag(holder);
        }else{
            //复用view 这时候我们不在findViewById了，而是从View中的tag中获取holder
            holder=(ViewHolder)convertView.getTag();
        }
        // Reads from the list given to the constructor, so position must lie within getCount.
        TechListItem techListItem = getItem(position);
        // Runs the loader setup again for every row bind. It is given the application context, so
        // the configuration holds no reference to the Activity.
        initImageLoader(context.getApplicationContext());
        //获取ImgUrl实现图片热加载
        String imgUrl=techListItem.getImgUrl();
        //设置图文信息
        holder.txtTechname.setText(techListItem.getTechName());
        // The branches test substrings in the order 0, 1, 2, and the first match wins. A level
        // containing none of them leaves the label's existing text in place.
        if(techListItem.getLevel().contains("0")){
            holder.txtLevel.setText("初级");
        }else if(techListItem.getLevel().contains("1")){
            holder.txtLevel.setText("中级");
        }else if(techListItem.getLevel().contains("2")){
            holder.txtLevel.setText("高级");
        }
        // Appends the unit text to the price, so a price of 50 shows as 50 followed by the
        // per-hour unit.
        holder.txtPrice.setText(techListItem.getPrice()+"元/小时");
        holder.txtTimes.setText("接单"+techListItem.getOrderCount()+"次");
        holder.txtPubtime.setText(techListItem.getPubTime());

        // TextUtils.equals accepts null. A null or unmatched status loads none of the three
        // badges, so the view keeps whatever image it already had.
        if(TextUtils.equals(techListItem.getCheckStatus(), "0")){
            Glide.with(context).load(R.drawable.techverifying).into(holder.imgCheck);
        }else if(TextUtils.equals(techListItem.getCheckStatus(), "1")){
            Glide.with(context).load(R.drawable.techpassed).into(holder.imgCheck);
        }else if(TextUtils.equals(techListItem.getCheckStatus(), "2")){
            Glide.with(context).load(R.drawable.technopass).into(holder.imgCheck);
        }

        // getContext returns the Activity passed to the constructor, the same context used for the
        // badge above.
        Glide.with(getContext()).load(imgUrl).into(holder.imgHead);
        //监听事件

                holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read when the tap happens, not at bind time, so one set
                        // after the rows appear still gets clicks. The position is the one
                        // captured at this row's latest bind, because each bind replaces the click
                        // listener.
                        OnItemClickListener listener = getOnListViewClickListener();
                        if(listener != null){
                            listener.onItemClick(position);
                        }
                    }
                });
        // Logs each bound position under the tag test.
        Log.i("test","position = "+position);
        return convertView;
    }
    /**
     * 加载ImageLoader
     *
     * @param context
     */
    public static void initImageLoader(Context context) {
        // Builds a fresh configuration on each call from the given context, which getView passes
        // as the application context.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.threadPriority(3);
        // Keeps only one decoded size of each image in the memory cache.
        builder.denyCacheImageMultipleSizesInMemory();
        //传入图片加载队列
        builder.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
        // 打印debug log
        builder.writeDebugLogs();
        ImageLoader.getInstance().init(builder.build());
    }
    /**
     * Widget references for one row, stored as the row view's tag so a recycled view skips the
     * findViewById lookups.
     */
    static class ViewHolder{
        ImageView imgHead;
        ImageView imgCheck;
        TextView txtTechname;
        TextView txtLevel;
        TextView txtPrice;
        TextView txtTimes;
        TextView txtPubtime;
        ViewGroup layoutItem;


    }
}
