/*
 * Feeds a ListView with one row per Mapbean.PerArrBean, showing avatar, nickname, hourly price,
 * order count, a sex label with age, and the distance from a reference point. Call setData and
 * setLocation before any row is drawn, because getView reads the location for every row. Rows are
 * recycled through a ViewHolder stored in the view's tag. computeAge and calculateDistance turn
 * the raw strings and coordinates into the text shown.
 */
package com.obnevia.ymi.maphelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.DPoint;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.obnevia.ymi.R;
import com.obnevia.ymi.bean.Mapbean;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class MapSalerAdapter extends BaseAdapter{

    private List<Mapbean.PerArrBean> data;

    private DPoint location;

    public void setListener(MapEventListener listener) {
        this.listener = listener;
    }

    private MapEventListener listener;

    private Context context;

    public MapSalerAdapter( Context context) {

        this.context = context;
    }

    public List getData() {
        return data;
    }

    public void setData(List<Mapbean.PerArrBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows until setData is called.
        return data ==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates item_saler and stores its holder in the tag, and a recycled row
        // reuses that holder. Because of this, each branch below must set every view it touches,
        // or values from an earlier person would remain.
        if (convertView== null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_saler, null);
            holder = new ViewHolder(convertView);
            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        Mapbean.PerArrBean person = data.get(position);

        ImageLoader.loadImage(holder.ivPic, person.getHeadimg());
        holder.tvName.setText(person.getNickname());

        holder.tvPrice.setText(person.getTechprice()+"元/小时");
        holder.tvDanshu.setText("接单"+person.getTimes()+"次");
        // Sex "0" shows the female label and "1" the male label, each followed by the computed
        // age. Any other value hides both labels. getSex must not return null.
        if (person.getSex().equals("0")){
            holder.tvNan.setVisibility(View.GONE);
            holder.tvNv.setVisibility(View.VISIBLE);
            holder.tvNv.setText("女  "+computeAge(person.getAge()));
        }else if (person.getSex().equals("1")){
            holder.tvNv.setVisibility(View.GONE);
            holder.tvNan.setVisibility(View.VISIBLE);
            holder.tvNan.setText("男  "+computeAge(person.getAge()));
        }else {
            holder.tvNv.setVisibility(View.GONE);
            holder.tvNan.setVisibility(View.GONE);
        }

        // Double.valueOf throws on non-numeric coordinate strings. For example, a result of 1.2 is
        // shown as 距离: 1.2km.
        holder.tvJuli.setText("距离: " + calculateDistance(Double.valueOf(person.getLongitude()), Double.valueOf(person.getLatitude()), Double.valueOf(location.getLongitude()), Double.valueOf(location.getLatitude()))
        + "km");

        return convertView;
    }

    //计算年龄
        public String computeAge(String idnumber){
            // Only a ten-character value is accepted: its first four characters are read as a year
            // and subtracted from the current calendar year. Any other length gives "-", and a
            // non-numeric prefix makes Integer.valueOf throw.
            if (idnumber.length()!=10){
                return "-";
            }else {
                String year = idnumber.substring(0, 4);
                int age = Calendar.getInstance().get(Calendar.YEAR)-Integer.valueOf(year) ;
                return String.valueOf(age);
            }
        }


    //计算距离

    /**
     * @param LongitudeStart 经度
     * @param LatitudeStart 纬度
     * @param LongitudeEnd 经度
     * @param LatitudeEnd 纬度
     * @return 距离，单位千米，保留一位小数
     */
    public String calculateDistance(double LongitudeStart,double LatitudeStart,double LongitudeEnd,double LatitudeEnd){
        // Haversine formula on a sphere of radius 6378137 metres: s is the central angle in
        // radians, so s times the radius is a distance in metres.
        double EARTH_RADIUS = 6378137.0;
        LatitudeStart = rad(LatitudeStart);
        LatitudeEnd = rad(LatitudeEnd);
        double Longitude = rad(LongitudeStart) - rad(LongitudeEnd);
        double Latitude = LatitudeStart - LatitudeEnd;

        double t1 = Math.pow(Math.sin(Latitude/2), 2);
        double t2 = Math.cos(LatitudeStart)*Math.cos(LatitudeEnd);
        double t3 = Math.pow(Math.sin(Longitude/2), 2);
        double s = 2*Math.asin(Math.sqrt(t1 + t2*t3));
        // Scaling by 10000, rounding, then dividing the long by 10000 truncates to whole metres.
        // For example, 1234.56789 m becomes 12345679, then 1234, then 1.234 km, which the 0.0
        // pattern prints as 1.2.
        s = (s*EARTH_RADIUS)*10000;
        s = Math.round(s);
        long t = (long) s/10000;
        double m = t/1000.0;
        DecimalFormat normalFormat = new DecimalFormat("0.0");
        String distance = normalFormat.format(m);
        return distance;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    public void setLocation(DPoint location) {
        this.location = location;
    }

    /**
     * ButterKnife fills these seven row views by id from the item_saler row passed to the
     * constructor.
     */
    static class ViewHolder {
        @BindView(R.id.iv_pic)
        SimpleDraweeView ivPic;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_nv)
        TextView tvNv;
        @BindView(R.id.tv_nan)
        TextView tvNan;
        @BindView(R.id.tv_juli)
        TextView tvJuli;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_danshu)
        TextView tvDanshu;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
