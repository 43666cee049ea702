/*
 * Fills a ListView row for each order, pairing the order at a position with the person at the same
 * position in a second list. getView inflates or reuses the row and stores its ViewHolder in the
 * shared viewHolder field. It then calls hideActionButtons on that field, and the status switch
 * turns on only the buttons for that order's status. Avatar, skill photo, badges, sex and age tag
 * and the order text follow, with formatTime turning second-count timestamps into readable text.
 * Every action button shares one click listener, which forwards the clicked view id and row
 * position to the MapEventListener set through setOrderActionListener.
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
import com.obnevia.ymi.bean.ServerBuyBean.OrderArrBean;
import com.obnevia.ymi.bean.ServerBuyBean.PerArrBean;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.util.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ServerBuyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holder of the row most recently handled by getView. hideActionButtons reads this field, so
     * it must point at the current row before that call.
     */
    ViewHolder viewHolder;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * Parallel to personList. getCount is taken from this list alone, so personList needs an entry
     * at every index orderList has, or getView throws IndexOutOfBoundsException.
     */
    private List<OrderArrBean> orderList;
    private List<PerArrBean> personList;
    /**
     * Read when a button is clicked, not when the row is bound, so it must be set before the user
     * taps any action button. A null listener at that moment throws NullPointerException.
     */
    private MapEventListener orderActionListener;




    public ServerBuyAdapter(Context context) {
        super();
        this.context = context;
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the ListView shows no rows instead of
        // failing.
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_serverbuy, null);
            viewHolder = new ViewHolder(convertView);
            com.lidroid.xutils.ViewUtils.inject(viewHolder,convertView);
            // Keeping the holder as the view's tag lets a recycled convertView skip the view
            // lookups on later calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final OrderArrBean orderArrBean = orderList.get(position);
        final PerArrBean perArrBean = personList.get(position);
        int mshowstatus = orderArrBean.getShowstatus();

        // A recycled row may still show buttons from its previous status, so every action button
        // is hidden first and each branch below turns on only the ones its status needs. A status
        // outside 0 to 13 leaves all of them hidden and sets no status text.
        hideActionButtons();
        // Every status shows contact. Only status 0 adds cancel and pay. Statuses 1, 3, 8, 9 and
        // 10 add delete; 2, 4, 5 and 6 add refund; 5 and 6 also add complete; 7 adds review; 12
        // adds dispute; and 11 and 13 add nothing.
        if(mshowstatus == 0){
            viewHolder.txtStatus.setText("待支付");
            viewHolder.tvContactbuyer.setVisibility(View.VISIBLE);
            viewHolder.tvOrdercancle.setVisibility(View.VISIBLE);//取消订单
            viewHolder.tvOrdertopay.setVisibility(View.VISIBLE);//去支付
        }
        else if(mshowstatus == 1){
            viewHolder.txtStatus.setText("已取消");
            viewHolder.tvContactbuyer.setVisibility(View.VISIBLE);
            viewHolder.tvOrderdelete.setVisibility(View.VISIBLE); //删除订单
        }
        else if(mshowstatus == 2){
            viewHolder.txtStatus.setText("待接单");
            viewHolder.tvContactbuyer.setVisibility(View.VISIBLE);
            viewHolder.tvShengqiutukuang.setVisibility(View.VISIBLE);
        }
        else if(mshowstatus == 3){
            viewHolder.txtStatus.setText("被拒单");
            viewHolder.tvContactbuyer.setVisibility(View.VISIBLE);
            viewHolder.tvOrderdelete.setVisibility(View.VISIBLE);
        }
        else if(mshowstatus == 4){
            viewHolder.txtStatus.setText("待服务");
            viewHolder.tvContactbuyer.setVisibility(View.VISIBLE);
            viewHolder.tvShengqiutukuang.setVisibility(View.VISIBLE);
        }
        else if(mshowstatus == 5){
            viewHolder.txtStatus.setText("服务进行中");
            viewHolder.tvContactbuyer.setVisibility(View.VISIBLE);
            viewHolder.tvShengqiutukuang.setVisibility(View.VISIBLE);//申请退款
            viewHolder.tvOrdercomplete.setVisibility(View.VISIBLE); //订单完成按钮
        }
        else if(mshowstatus == 6){
            viewHolder.txtStatus.setText("卖家已完成");
            viewHolder.tvContactbuyer.setVisibility(View.VISIBLE);
            viewHolder.tvShengqiutukuang.setVisibility(View.VISIBLE);  //申请退款
            viewHolder.tvOrdercomplete.setVisibility(View.VISIBLE);  //订单完成按钮
        }
        else if(mshowstatus == 7){
            viewHolder.txtStatus.setText("待评价");
            viewHolder.tvContactbuyer.setVisibility(View.VISIBLE);
            viewHolder.tvOrdercomment.setVisibility(View.VISIBLE);//评价按钮
        }
        else if(mshowstatus == 8){
            viewHolder.txtStatus.setText("退款完成");
            viewHolder.tvContactbuyer.setVisibility(View.VISIBLE);
            viewHolder.tvOrderdelete.setVisibility(View.VISIBLE); //删除订单
        }
        else if(mshowstatus == 9){
            viewHolder.txtStatus.setText("纠纷结束");
            viewHolder.tvContactbuyer.setVisibility(View.VISIBLE);
            viewHolder.tvOrderdelete.setVisibility(View.VISIBLE); //删除订单
        }
        else if(mshowstatus == 10){
            viewHolder.txtStatus.setText("已评价");
            viewHolder.tvContactbuyer.setVisibility(View.VISIBLE);
            viewHolder.tvOrderdelete.setVisibility(View.VISIBLE); //删除订单
        }
        else if(mshowstatus == 11){
            viewHolder.txtStatus.setText("申请退款中");
            viewHolder.tvContactbuyer.setVisibility(View.VISIBLE);
        }
        else if(mshowstatus == 12) {
            viewHolder.txtStatus.setText("退款失败");
            viewHolder.tvContactbuyer.setVisibility(View.VISIBLE);
            viewHolder.tvJiufen.setVisibility(View.VISIBLE);//纠纷

        }
        else if(mshowstatus == 13){
            viewHolder.txtStatus.setText("纠纷中");
            viewHolder.tvContactbuyer.setVisibility(View.VISIBLE);
        }

        //加载头像
        Glide.with(context).load(perArrBean.getHeadimg()).error(R.drawable.ditu_touxiang2).into(viewHolder.imgHeadimg);

        //昵称
        viewHolder.txtNickname.setText(perArrBean.getNickname());

        //实名认证ivIdentification
        if (perArrBean.getIdentification().equals("1")) {
            // Only the exact string "1" shows the verified badge; any other value gets the
            // unverified one.
            viewHolder.ivIdentification.setImageResource(R.drawable.shenrenzheng_yirenzheng2x);
        } else {
            viewHolder.ivIdentification.setImageResource(R.drawable.shenrenzheng_weirenzheng2x);
        }

        //学生认证ivStudentindentity
        if (perArrBean.getStudent().equals("1")) {
            // Same rule as identification: "1" gets the verified student badge, anything else the
            // unverified one.
            viewHolder.ivStudentindentity.setImageResource(R.drawable.xueshengzheng_yirenzheng2x);
        } else {
            viewHolder.ivStudentindentity.setImageResource(R.drawable.xueshengzheng_weirenzheng2x);
        }

        //技能图片
        Glide.with(context).load(orderArrBean.getTechphotourl()).into(viewHolder.imgTechphoto);
        // Sex "0" shows the female tag and "1" the male tag. Any other value hides both tags.
        if (perArrBean.getSex().equals("0")) {
            viewHolder.tvNan.setVisibility(View.GONE);
            viewHolder.tvNv.setVisibility(View.VISIBLE);
            viewHolder.tvNv.setText("女  " + formatAge(perArrBean.getAge()));
        } else if (perArrBean.getSex().equals("1")) {
            viewHolder.tvNv.setVisibility(View.GONE);
            viewHolder.tvNan.setVisibility(View.VISIBLE);
            viewHolder.tvNan.setText("男  " + formatAge(perArrBean.getAge()));
        } else {
            viewHolder.tvNv.setVisibility(View.GONE);
            viewHolder.tvNan.setVisibility(View.GONE);
        }

        //技能名称txtTechname
        viewHolder.txtTechname.setText(orderArrBean.getTechname());

        // 下单时间
        String orderTime = orderArrBean.getOrdertime();
        // The order time arrives as a string of seconds; formatTime converts it, and a null time
        // gives an empty suffix.
        viewHolder.txtOrdertime.setText("下单时间：" + formatTime(orderTime));

        //服务地点
        viewHolder.txtAddress.setText("地点：" + orderArrBean.getOrderposition());

        //时间txtTime
        String time = orderArrBean.getOrderbegintime();
        viewHolder.txtTime.setText("时间：" + formatTime(time));

        //订单时长txtTimelong
        viewHolder.txtTimelong.setText("时长：" + orderArrBean.getOrderduration() + "小时");

        //订单价格txtTotalprice
        viewHolder.txtTotalprice.setText("订单价格：" + orderArrBean.getNowtotalprice() + "元");

        //留言
        viewHolder.tvLiuyan.setText("留言 :" + orderArrBean.getMessage());

        // One listener serves every action button. dispatch tells the buttons apart by the clicked
        // view's id and also receives the position captured when this row was bound.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderActionListener.dispatch(v.getId(), position);
            }
        };
        viewHolder.tvContactbuyer.setOnClickListener(clickListener);
        viewHolder.tvOrdercomplete.setOnClickListener(clickListener);
        viewHolder.tvOrdercomment.setOnClickListener(clickListener);
        viewHolder.tvJiufen.setOnClickListener(clickListener);
        viewHolder.tvOrdercancle.setOnClickListener(clickListener);
        viewHolder.tvShengqiutukuang.setOnClickListener(clickListener);
        viewHolder.tvOrdertopay.setOnClickListener(clickListener);
        viewHolder.tvToushumaijia.setOnClickListener(clickListener);
        viewHolder.tvOrderdelete.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * Sets all nine action buttons to GONE, so they take no layout space, on whatever row
     * viewHolder holds. A caller outside getView therefore acts on the row bound last.
     */
    public void hideActionButtons(){
        viewHolder.tvContactbuyer.setVisibility(View.GONE);
        viewHolder.tvOrdercomplete.setVisibility(View.GONE);
        viewHolder.tvJiufen.setVisibility(View.GONE);
        viewHolder.tvToushumaijia.setVisibility(View.GONE);
        viewHolder.tvOrdercancle.setVisibility(View.GONE);
        viewHolder.tvOrdercomment.setVisibility(View.GONE);
        viewHolder.tvOrdertopay.setVisibility(View.GONE);
        viewHolder.tvShengqiutukuang.setVisibility(View.GONE);
        viewHolder.tvOrderdelete.setVisibility(View.GONE);
    }

    /**
     * Caches a row's views; the constructor has ButterKnife fill each annotated field from the
     * view with the given id.
     */
    static class ViewHolder {
        @BindView(R.id.img_headimg)
        CircleImageView imgHeadimg;
        @BindView(R.id.txt_nickname)
        TextView txtNickname;
        @BindView(R.id.iv_identification)
        ImageView ivIdentification;
        @BindView(R.id.iv_studentindentity)
        ImageView ivStudentindentity;
        @BindView(R.id.txt_techname)
        TextView txtTechname;
        @BindView(R.id.txt_time)
        TextView txtTime;
        @BindView(R.id.txt_timelong)
        TextView txtTimelong;
        @BindView(R.id.txt_address)
        TextView txtAddress;
        /**
         * The skill photo is bound to R.id.img_head, not to an id named after the field.
         */
        @BindView(R.id.img_head)
        ImageView imgTechphoto;
        @BindView(R.id.tv_nan)
        TextView tvNan;
        @BindView(R.id.tv_nv)
        TextView tvNv;
        @BindView(R.id.tv_liuyan)
        TextView tvLiuyan;
        @BindView(R.id.txt_totalprice)
        TextView txtTotalprice;
        @BindView(R.id.txt_ordertime)
        TextView txtOrdertime;
        @BindView(R.id.txt_status)
        TextView txtStatus;
        @BindView(R.id.tv_contactbuyer)
        TextView tvContactbuyer;
        @BindView(R.id.tv_ordercomplete)
        TextView tvOrdercomplete;
        @BindView(R.id.tv_ordercancle)
        TextView tvOrdercancle;
        @BindView(R.id.tv_ordercomment)
        TextView tvOrdercomment;
        @BindView(R.id.tv_ordertopay)
        TextView tvOrdertopay;
        @BindView(R.id.tv_jiufen)
        TextView tvJiufen;
        @BindView(R.id.tv_toushumaijia)
        TextView tvToushumaijia;
        @BindView(R.id.tv_shengqiutukuang)
        TextView tvShengqiutukuang;
        @BindView(R.id.tv_orderdelete)
        TextView tvOrderdelete;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    //年龄去掉年、月、日，显示X岁
    public String formatAge(String age) {
        // Turns a ten-character birth date into whole years by reading its first four characters
        // as the year and subtracting that from the current calendar year. Month and day are
        // ignored, so the result can be one higher than the exact age until the birthday passes; a
        // string starting with a year 30 below the current one yields "30". Any other length
        // returns "-", a null age throws NullPointerException, and non-digit year characters throw
        // NumberFormatException.
        if(age.length()!=10){
            return "-";
        }
        String year=age.substring(0,4);
        Calendar calendar=Calendar.getInstance();
        int currentYear=calendar.get(Calendar.YEAR);
        int year2=Integer.valueOf(year);
        int realAge=currentYear-year2;
        return String.valueOf(realAge);
    }

    /**
     * Reads the string as seconds since the epoch and multiplies by 1000 to get milliseconds. It
     * then formats that instant in the device's default time zone as year-month-day
     * hours:minutes:seconds; "90", for example, becomes 90000 ms, a minute and a half after the
     * epoch. A null string gives "", and text that is not a whole number throws
     * NumberFormatException.
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long lt = new Long(Long.valueOf(time) * 1000);
        res = simpleDateFormat.format(lt);
        return res;
    }

    public void setOrderActionListener(MapEventListener orderActionListener) {
        this.orderActionListener = orderActionListener;
    }

    /**
     * Stores the list reference without notifying the ListView, so the caller must call
     * notifyDataSetChanged after setting both lists.
     */
    public void setOrderList(List<OrderArrBean> orderList) {
        this.orderList = orderList;
    }

    /**
     * When no list was set, creates and keeps an empty one, so a caller can add to the returned
     * list and have it become the adapter's data.
     */
    public List<OrderArrBean> getOrderList() {
        if (orderList == null) {
            this.orderList = new ArrayList<>();
        }
        return orderList;
    }

    public void setPersonList(List<PerArrBean> personList) {
        this.personList = personList;
    }

    /**
     * Same lazy creation as getOrderList, for the person list that must stay index-aligned with
     * the orders.
     */
    public List<PerArrBean> getPersonList() {
        if (personList == null) {
            this.personList = new ArrayList<>();
        }
        return personList;
    }

}
