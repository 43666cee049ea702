/*
 * Builds the rows of a received-order list from two parallel lists set by the caller: perArrBeans
 * holds each buyer's profile and orderArrBeans holds the order at the same index. The row count
 * follows the order list only, so the profile list must be at least as long. getView inflates or
 * reuses a row and hides every action button. It then shows the status text and button set chosen
 * by showstatus and fills in the buyer and order fields. The shared holder field carries the
 * current row from getView into resetActionButtons, and every action button reports its view id
 * and row position to orderActionListener.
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
import com.obnevia.ymi.bean.OrderReceiveBean;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.util.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**接单界面的适配器*/
public class OrderReceiveAdapter extends BaseAdapter{

    private com.nostra13.universalimageloader.core.ImageLoader imageLoader ;

    private Context context;
    private List<OrderReceiveBean.PerArrBean> perArrBeans;
    private List<OrderReceiveBean.OrderArrBean> orderArrBeans;
    /**
     * Holder of the row being bound, overwritten on each getView call. resetActionButtons reads
     * it, so calling that method before any row has been bound throws a NullPointerException.
     */
    ViewHolder holder;
    /**
     * Must be set through setOrderActionListener before a visible action button is clicked,
     * because the click handler calls dispatch on it without a null check.
     */
    private MapEventListener orderActionListener;//订单动作的监听器,点击那个动作按钮,通过此接口回调出去,是哪个按钮,做什么业务

    public OrderReceiveAdapter(Context context){
        this.context = context;
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null order list yields zero rows. The profile list does not affect the count.
        return orderArrBeans == null ? 0 : orderArrBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return orderArrBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an order when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its holder is stored as the view's tag. A recycled row gets
        // its holder back from that tag, so the view lookups do not repeat.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_receiveorder, null);
            holder = new ViewHolder(convertView);
            com.lidroid.xutils.ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both lists are read at the same index. A profile list shorter than the order list throws
        // IndexOutOfBoundsException here.
        OrderReceiveBean.PerArrBean perArrBean = perArrBeans.get(position);
        OrderReceiveBean.OrderArrBean orderArrBean = orderArrBeans.get(position);

        int showstatus = orderArrBean.getShowstatus();
        resetActionButtons();//首先隐藏所有的按钮,因为复用,防止出现错乱,每显示一项,就让相应的按钮显示出来

        // The reset above must run first because the cases below only turn buttons on. A
        // showstatus outside 0 to 13 matches no case, which leaves every action button hidden and
        // txtStatus with whatever text the recycled row last had.
        switch (showstatus) {//首先根据showstatus显示相应的状态,显示一组按钮
            case 0:
                holder.txtStatus.setText("待支付");
                holder.tvContactbuyer.setVisibility(View.VISIBLE);
                holder.tvOrderchange.setVisibility(View.VISIBLE);
                break;
            // Every case shows the contact-buyer button. Cases 1, 3, 8, 9 and 10 pair it with the
            // delete button.
            case 1:
                holder.txtStatus.setText("买家已取消");
                holder.tvContactbuyer.setVisibility(View.VISIBLE);
                holder.tvOrderdelete.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.txtStatus.setText("待接单");
                holder.tvContactbuyer.setVisibility(View.VISIBLE);
                holder.tvOrderrefuse.setVisibility(View.VISIBLE);
                holder.tvQuerenjiedan.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.txtStatus.setText("已拒单");
                holder.tvContactbuyer.setVisibility(View.VISIBLE);
                holder.tvOrderdelete.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.txtStatus.setText("待服务");
                holder.tvContactbuyer.setVisibility(View.VISIBLE);
                holder.tvBeginserver.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.txtStatus.setText("进行中");
                holder.tvContactbuyer.setVisibility(View.VISIBLE);
                holder.tvWanchengfuwu.setVisibility(View.VISIBLE);
                break;
            // Cases 6, 12 and 13 show only the contact-buyer button.
            case 6:
                holder.txtStatus.setText("等待买家确认");
                holder.tvContactbuyer.setVisibility(View.VISIBLE);
                break;
            case 7:
                holder.txtStatus.setText("待评价");
                holder.tvContactbuyer.setVisibility(View.VISIBLE);
                holder.tvComment.setVisibility(View.VISIBLE);
                break;
            case 8:
                holder.txtStatus.setText("退款完成");
                holder.tvContactbuyer.setVisibility(View.VISIBLE);
                holder.tvOrderdelete.setVisibility(View.VISIBLE);
                break;
            case 9:
                holder.txtStatus.setText("纠纷结束");
                holder.tvContactbuyer.setVisibility(View.VISIBLE);
                holder.tvOrderdelete.setVisibility(View.VISIBLE);
                break;
            case 10:
                holder.txtStatus.setText("已评价");
                holder.tvContactbuyer.setVisibility(View.VISIBLE);
                holder.tvOrderdelete.setVisibility(View.VISIBLE);
                break;
            case 11:
                holder.txtStatus.setText("申请退款中");
                holder.tvContactbuyer.setVisibility(View.VISIBLE);
                holder.tvJujuetuikuang.setVisibility(View.VISIBLE);
                holder.tvTongyituikuang.setVisibility(View.VISIBLE);
                break;
            case 12:
                holder.txtStatus.setText("已拒绝退款");
                holder.tvContactbuyer.setVisibility(View.VISIBLE);
                break;
            case 13:
                holder.txtStatus.setText("纠纷中");
                holder.tvContactbuyer.setVisibility(View.VISIBLE);
                break;
        }

        /** 再显示详细的个人信息,订单详情信息**/
        Glide.with(context).load(perArrBean.getHeadimg()).error(R.drawable.ditu_touxiang2).into(holder.imgHeadimg);
        holder.txtNickname.setText(perArrBean.getNickname());
        // "0" shows the female label and "1" the male label. Any other value hides both labels.
        // getSex(), getIdentification() and getStudent() must not return null, or equals() throws.
        if (perArrBean.getSex().equals("0")) {
            holder.tvNan.setVisibility(View.GONE);
            holder.tvNv.setVisibility(View.VISIBLE);
            // The label is the sex text followed by two spaces and the calculateAge result, for
            // example "25". When the birthday string is not 10 characters long, the result is "-".
            holder.tvNv.setText("女  " + calculateAge(perArrBean.getAge()));
        } else if (perArrBean.getSex().equals("1")) {
            holder.tvNv.setVisibility(View.GONE);
            holder.tvNan.setVisibility(View.VISIBLE);
            holder.tvNan.setText("男  " + calculateAge(perArrBean.getAge()));
        } else {
            holder.tvNv.setVisibility(View.GONE);
            holder.tvNan.setVisibility(View.GONE);
        }
        // Only the exact string "1" selects the verified icon. Both branches set an image, so a
        // recycled row never keeps the previous buyer's icon.
        if (perArrBean.getIdentification().equals("1")) {
            holder.ivIdentification.setImageResource(R.drawable.shenrenzheng_yirenzheng2x);
        } else {
            holder.ivIdentification.setImageResource(R.drawable.shenrenzheng_weirenzheng2x);
        }
        // The student icon follows the same rule: "1" selects the verified image and any other
        // value selects the unverified one.
        if (perArrBean.getStudent().equals("1")) {
            holder.ivStudentindentity.setImageResource(R.drawable.xueshengzheng_yirenzheng2x);
        } else {
            holder.ivStudentindentity.setImageResource(R.drawable.xueshengzheng_weirenzheng2x);
        }

        // Unlike the buyer's avatar above, this photo has no error drawable.
        Glide.with(context).load(orderArrBean.getTechphotourl()).into(holder.imgTechphoto);
        holder.txtTechname.setText(orderArrBean.getTechname());
        // formatTime expects a seconds count as a string. A null value leaves the time empty after
        // the label.
        holder.txtOrdertime.setText("下单时间：" + formatTime(orderArrBean.getOrdertime()));
        holder.txtAddress.setText("地点：" + orderArrBean.getOrderposition());
        holder.txtTime.setText("时间：" + formatTime(orderArrBean.getOrderbegintime()));
        // Duration and price are concatenated as returned, with the unit suffixes appended after
        // them.
        holder.txtTimelong.setText("时长：" + orderArrBean.getOrderduration() + "小时");
        holder.txtTotalprice.setText("订单价格：" + orderArrBean.getNowtotalprice() + "元");
        holder.tvLiuyan.setText("留言 :" + orderArrBean.getMessage() );


        /** 每个按钮都进行相同的点击监听,通过orderActionListener回调给接口具体做不同的事情,共10个按钮 */
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调给接口,是哪个按钮被点击了,点击的是position的订单
                orderActionListener.dispatch(v.getId(), position);
            }
        };

        //10个按钮都进行点击事件流程的分配,交给监听器去做,做不同的业务
        holder.tvContactbuyer.setOnClickListener(o);
        holder.tvOrderchange.setOnClickListener(o);
        holder.tvOrderrefuse.setOnClickListener(o);
        holder.tvBeginserver.setOnClickListener(o);
        holder.tvOrderdelete.setOnClickListener(o);
        holder.tvJujuetuikuang.setOnClickListener(o);
        holder.tvComment.setOnClickListener(o);
        holder.tvTongyituikuang.setOnClickListener(o);
        holder.tvQuerenjiedan.setOnClickListener(o);
        holder.tvWanchengfuwu.setOnClickListener(o);
        return convertView;
    }


    /**先让所有的按钮变为隐藏,因为复用和避免出现重叠现象*/
    public void resetActionButtons(){
        holder.tvContactbuyer.setVisibility(View.GONE);
        holder.tvOrderchange.setVisibility(View.GONE);
        holder.tvOrderrefuse.setVisibility(View.GONE);
        holder.tvBeginserver.setVisibility(View.GONE);
        holder.tvOrderdelete.setVisibility(View.GONE);
        holder.tvJujuetuikuang.setVisibility(View.GONE);
        holder.tvComment.setVisibility(View.GONE);
        holder.tvTongyituikuang.setVisibility(View.GONE);
        holder.tvQuerenjiedan.setVisibility(View.GONE);
        holder.tvWanchengfuwu.setVisibility(View.GONE);
    }

    /**订单项的view层次解耦部分类**/
    static
    class ViewHolder {
        /**
         * ButterKnife.bind in the constructor fills these fields from the item_receiveorder views.
         * Each field's annotation gives the view id it is bound to.
         */
        @BindView(R.id.tv_contactbuyer)
        TextView tvContactbuyer;
        @BindView(R.id.cb_orderchange)
        TextView tvOrderchange;
        @BindView(R.id.tv_orderrefuse)
        TextView tvOrderrefuse;
        @BindView(R.id.tv_beginserver)
        TextView tvBeginserver;
        @BindView(R.id.tv_orderdelete)
        TextView tvOrderdelete;
        @BindView(R.id.tv_jujuetuikuang)
        TextView tvJujuetuikuang;
        @BindView(R.id.tv_comment)
        TextView tvComment;
        @BindView(R.id.tv_tongyituikuang)
        TextView tvTongyituikuang;
        @BindView(R.id.tv_querenjiedan)
        TextView tvQuerenjiedan;
        @BindView(R.id.tv_wanchengfuwu)
        TextView tvWanchengfuwu;


        @BindView(R.id.img_headimg)
        CircleImageView imgHeadimg;
        @BindView(R.id.txt_nickname)
        TextView txtNickname;
        @BindView(R.id.tv_nv)
        TextView tvNv;
        @BindView(R.id.tv_nan)
        TextView tvNan;
        @BindView(R.id.iv_identification)
        ImageView ivIdentification;
        @BindView(R.id.iv_studentindentity)
        ImageView ivStudentindentity;
        @BindView(R.id.txt_status)
        TextView txtStatus;

        /**
         * Bound to img_head, a different view from the buyer avatar img_headimg, and used for the
         * order's tech photo.
         */
        @BindView(R.id.img_head)
        ImageView imgTechphoto;
        @BindView(R.id.txt_techname)
        TextView txtTechname;
        @BindView(R.id.txt_ordertime)
        TextView txtOrdertime;
        @BindView(R.id.txt_address)
        TextView txtAddress;
        @BindView(R.id.txt_time)
        TextView txtTime;
        @BindView(R.id.txt_timelong)
        TextView txtTimelong;
        @BindView(R.id.txt_totalprice)
        TextView txtTotalprice;
        @BindView(R.id.tv_liuyan)
        TextView tvLiuyan;

        /**
         * Binding happens once per inflated row. Recycled rows reuse these fields through the view
         * tag.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    /**
     * 根据生日计算年龄
     * @param date 生日
     */
    public String calculateAge(String date) {
        String age = "-";
        // Any length other than 10 returns "-". A null string throws NullPointerException, and a
        // non-numeric year prefix throws NumberFormatException.
        if (date.length() == 10) {
            Calendar calendar = Calendar.getInstance();
            int thisYear = calendar.get(Calendar.YEAR);
            int year = Integer.valueOf(date.substring(0, 4));
            age = String.valueOf(thisYear - year);
        }
        return age;
    }

    /** 设置点击监听器，让外面的类给orderActionListener赋值 */
    public void setOrderActionListener(MapEventListener orderActionListener){
        this.orderActionListener = orderActionListener;
    }

    /**
     * Stores the caller's list object itself and does not notify the view. The caller must call
     * notifyDataSetChanged for the change to show.
     */
    public void setPerArrBeans(List<OrderReceiveBean.PerArrBean> perArrBeans){
        this.perArrBeans = perArrBeans;
    }

    /**
     * Works the same way as setPerArrBeans. Keep both lists aligned index for index before
     * notifying.
     */
    public void setOrderArrBeans(List<OrderReceiveBean.OrderArrBean> orderArrBeans){
        this.orderArrBeans = orderArrBeans;
    }

    /**
     * Creates and keeps an empty list when none is set, so callers can add to the returned list
     * directly and then notify the adapter.
     */
    public List<OrderReceiveBean.OrderArrBean> getOrderArrBeans() {
        if (orderArrBeans == null){
            orderArrBeans = new ArrayList<>();
        }
        return orderArrBeans;
    }

    public List<OrderReceiveBean.PerArrBean> getPerArrBeans() {
        if (perArrBeans == null){
            perArrBeans = new ArrayList<>();
        }
        return perArrBeans;
    }

    /**把时间戳转换成时间*/
    public static String formatTime(String time) {
        if (time == null){
            return "";
        }
        // Creating a new formatter on each call means this static method never shares a
        // SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // The multiplication runs in long arithmetic, so "90" becomes 90000 milliseconds. format
        // accepts the boxed Long as a millisecond time.
        long currentTime = new Long(time) * 1000;
        String timeString = format.format(currentTime);
        return timeString;
    }
}
