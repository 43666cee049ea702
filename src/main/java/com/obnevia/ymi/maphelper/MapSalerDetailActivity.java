/*
 * Shows the people of one map cluster as a list. The list arrives as the serializable extra
 * serializableMapBean and the category name as xiaolei; MarkerClusterManager puts both there when
 * a marker with several people is tapped. The device position, read from the GPSSignal
 * preferences, is handed to MapSalerAdapter as the origin for distances. Tapping a row opens
 * TechDetailPage with that person's ids and the same coordinate strings, and the back icon
 * finishes the activity.
 */
package com.obnevia.ymi.maphelper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.DPoint;
import com.obnevia.ymi.R;
import com.obnevia.ymi.bean.Mapbean;
import com.obnevia.ymi.business.TechDetailPage;
import com.obnevia.ymi.view.MyListView;

import java.util.List;

public class MapSalerDetailActivity extends Activity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.saler_listview)
    MyListView listView;
    @BindView(R.id.tv_techname)
    TextView tv_techname;

    private String latitude;
    private String longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapsalerdetail);
        ButterKnife.bind(this);

        // A missing extra gives null, which the adapter treats as no rows.
        final List<Mapbean.PerArrBean> data = (List<Mapbean.PerArrBean>) getIntent().getSerializableExtra("serializableMapBean");
        //自己的经纬度
        SharedPreferences sp = getSharedPreferences("GPSSignal", MODE_PRIVATE);
        // Both keys must hold numeric strings, because they are parsed into a DPoint below. Without a
        // saved fix, the map's default point.
        latitude = sp.getString("Latitude", "39.906901");
            longitude = sp.getString("Longitude", "116.397972");

        //小类名
        String category = getIntent().getStringExtra("xiaolei");
        tv_techname.setText(category);
            // DPoint takes latitude first, then longitude; the adapter reads them back by name.
            DPoint loc = new DPoint(Double.valueOf(latitude), Double.valueOf(longitude));
            MapSalerAdapter mapSalerAdapter = new MapSalerAdapter(this);
            mapSalerAdapter.setData(data);
            mapSalerAdapter.setLocation(loc);
            listView.setAdapter(mapSalerAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the same list the adapter draws, so each row matches its
                    // person.
                    Mapbean.PerArrBean person = data.get(position);

                    Intent bundle = new Intent();
                    Bundle bun = new Bundle();
                    bun.putString("Entrance", "MainPage");
                    bun.putString("TechName", person.getTechname());
                    bun.putString("PID", person.getPid());
                    // The strings are passed on as read, so TechDetailPage gets the same
                    // coordinates or defaults used for the distances. The cluster manager instead
                    // falls back to empty strings.
                    bun.putString("Longitude", ""+longitude);
                    bun.putString("Latitude", ""+latitude);
                    bun.putString("PTID", person.getPtid());
                    bundle.putExtras(bun);
                    bundle.setClass(MapSalerDetailActivity.this, TechDetailPage.class);
                    startActivity(bundle);

                }
            });

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

}
