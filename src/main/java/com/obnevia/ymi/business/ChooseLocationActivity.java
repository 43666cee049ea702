/*
 * Lets the user pick a place on an AMap map and returns its city, district, address and
 * coordinates to the caller with result code 11. Four sources write the same latLng, city,
 * district and address fields, and the last one to run wins: a one-time device fix, a map tap, a
 * keyword POI search, or a tap on a listed row. Fixes and taps start an asynchronous reverse
 * geocode whose result fills the address list and overwrites those fields. When the intent carries
 * "latitude" and "longitude" as text, device location stays off and that point is shown instead.
 * The MapView receives each lifecycle call it needs from the matching activity method.
 */
package com.obnevia.ymi.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.SearchAddressAdapter;
import com.obnevia.ymi.util.PageHelper;
import com.obnevia.ymi.view.MyListView;

import java.util.List;

public class ChooseLocationActivity extends Activity implements AMapLocationListener, AMap.OnMapClickListener,
        LocationSource, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.Lv_address)
    MyListView LvAddress;
    AMap map;
    private UiSettings uiSettings;
    //地址解析
    private GeocodeSearch geocodeSearch;
    private MyLocationStyle locationStyle;
    /**
     * Created lazily in activate and released in deactivate or onDestroy.
     */
    public AMapLocationClient locationClient = null;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    public AMapLocationClientOption locationOption = null;
    private String city;
    private String district;
    private String address;
    private LatLng latLng;
    private SearchAddressAdapter addressAdapter;
    private String keyword;
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    private PoiResult poiResult;
    /**
     * Used for every toast and for search error codes on this screen.
     */
    private PageHelper toaster;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooselocation);
        // Binding must follow setContentView so the annotated views can be found.
        ButterKnife.bind(this);
        toaster = new PageHelper(this);

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down of Enter searches, so one press does not run two searches;
                // returning false lets other handlers still see the key.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    searchPoi();
                }
                return false;
            }
        });

        // The MapView must get onCreate with the saved state before getMap is used.
        mMapView.onCreate(savedInstanceState);
        if (map == null) {
            map = mMapView.getMap();
            map.setLocationSource(this);// 设置定位监听
            // The location layer is enabled only when no latitude extra is given; enabling it lets
            // the map call activate, which starts one high-accuracy fix.
            map.setMyLocationEnabled(getIntent().getStringExtra("latitude") == null);// 显示定位层并可触发定位
            locationStyle = new MyLocationStyle();
            // Transparent stroke and fill hide the accuracy circle around the location dot.
            locationStyle.strokeColor(Color.TRANSPARENT);
            locationStyle.radiusFillColor(Color.TRANSPARENT);
            map.setMyLocationStyle(locationStyle);
            uiSettings = map.getUiSettings();
            uiSettings = map.getUiSettings();
            // Zoom buttons are hidden; gestures still zoom.
            uiSettings.setZoomControlsEnabled(false);
            map.setOnMapClickListener(this);

            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);


        }

        addressAdapter = new SearchAddressAdapter(this);
        LvAddress.setAdapter(addressAdapter);
        // a location message's point, passed as text by ChatFragment, is shown in place of the device's
        if (getIntent().getStringExtra("latitude") != null) {
            // Parses the text extras with Double.parseDouble and reuses onMapClick, so the given
            // point gets a marker and a reverse geocode just as a tap would. The camera then
            // centers on it at zoom 16 with a 30-degree tilt and bearing.
            onMapClick(new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")), Double.parseDouble(getIntent().getStringExtra("longitude"))));
            moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 30, 30)));
        }

        //地址列表响应
        LvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The highlight, latLng and address follow the tapped row; city and district follow
                // it when the row carries them.
                addressAdapter.setSelectedPosition(i);
                addressAdapter.notifyDataSetChanged();
                PoiItem poiItem = addressAdapter.getPoiItems().get(i);
                // Keeps the earlier city and district when the row has no city name.
                if (!TextUtils.isEmpty(poiItem.getCityName())) {
                    city = poiItem.getCityName();
                    district = poiItem.getAdName();
                }
                address = poiItem.getSnippet();
                LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 30, 30)));
                //清除覆盖物并添加新的marker
                map.clear();
                map.addMarker(new MarkerOptions().position(latLng));
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_search, R.id.tv_wancheng})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // latLng stays null until a fix, a map tap, a row pick or a search result sets it, so
            // tapping before then does nothing.
            case R.id.tv_wancheng:
                if (latLng == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("City", city);
                intent.putExtra("Area", district);
                intent.putExtra("Address", address);
                intent.putExtra("latitude", latLng.latitude);//纬度
                intent.putExtra("longitude", latLng.longitude);//经度
                // Result code 11 carries the choice back to the caller. Coordinates travel as
                // doubles, while city, district and address hold whatever the last source set;
                // each may be null, for example after a map tap whose geocode has not returned
                // yet.
                this.setResult(11, intent);
                finish();
                break;
            case R.id.iv_search:
                searchPoi();
                break;
        }
    }

    private void searchPoi() {
        keyword = etSearch.getText().toString().trim();

        // Input that is blank or only whitespace trims to empty, shows a toast and sends no
        // request.
        if ("".equals(keyword)) {
            toaster.showToast("请输入搜索关键字");
            return;
        }
        poiQuery = new PoiSearch.Query(keyword, "", "");  // 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三参数表示POI搜索区域
        // Only the first page is requested, so at most ten results are listed.
        poiQuery.setPageSize(10);// 设置每页最多返回多少条poiItem

        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        // The result arrives in onPoiSearched, which keeps it only if its query is still poiQuery,
        // so an older search that finishes after a newer one is dropped.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Finishes, then still passes the key to super.
                finish();
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) { //定位监听
        // The listener is replaced on every activation, but a location client is created only when
        // none exists.
        locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            //初始化定位
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位回调监听
            locationClient.setLocationListener(this);
            // Single-fix mode: after one result the client stops, so the camera does not jump
            // again on later movement.
            locationOption.setOnceLocation(true);//单次定位
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置为高精度定位模式
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }


    }

    @Override
    public void deactivate() {
        // Nulling the listener makes onLocationChanged ignore any fix that arrives after
        // deactivation.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Needs both an active listener and a location; a non-zero error code is only logged.
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(amapLocation);// 显示系统小蓝点

                amapLocation.getLocationType();//获取当前定位结果来源
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                amapLocation.getAddress();//地址
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码
                amapLocation.getAoiName();//获取当前定位点的AOI信息
                amapLocation.getBuildingId();//获取当前室内定位的建筑物Id
                amapLocation.getFloor();//获取当前室内定位的楼层
                Log.d("您选择的地址是：", amapLocation.getCity() + amapLocation.getDistrict());

                // These fields are set from the fix first and then overwritten when the reverse
                // geocode below returns.
                city = amapLocation.getCity();
                district = amapLocation.getDistrict();
                address = amapLocation.getAddress();
                latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 30, 30)));

                //反向地址解析
                LatLonPoint latLonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

            } else {
                // The error code and text go to the log only; the user sees no message.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (null != locationClient) {
            // The client is released even if deactivate never ran.
            locationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mMapView.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        //根据点击的坐标显示位置相关信息，需要调用地图解析相关API
        this.latLng = latLng;
        Log.d("hahahahaha", "onMapClick: ============");
        // Clearing removes all overlays, so only one marker is ever shown.
        map.clear();
        map.addMarker(new MarkerOptions().position(latLng));
        Log.d("hahahahaha=====", "onMapClick: ============");
        //反向地址解析
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是否偏转坐标系
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) { //显示解析后的地址
        // Only rCode 1000 with a non-null formatted address is handled; anything else changes
        // nothing and shows no message.
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {

                city = regeocodeResult.getRegeocodeAddress().getCity();
                district = regeocodeResult.getRegeocodeAddress().getDistrict();
                address = regeocodeResult.getRegeocodeAddress().getFormatAddress();

                //首先获取相关的模糊搜索结果
                List<PoiItem> poiItems = regeocodeResult.getRegeocodeAddress().getPois();
                //获取第一个坐标
                if (!poiItems.isEmpty()) {
                    PoiItem poiItem = poiItems.get(0);
                    LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                    // latLng moves to the first nearby POI rather than the tapped point, so the
                    // returned coordinates can differ from where the marker sits.
                    latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                }

                // The list is refilled and row 0 is highlighted to match the latLng chosen above;
                // an empty list still gets position 0 selected.
                addressAdapter.setPoiItems(poiItems);
                addressAdapter.setSelectedPosition(0);
                addressAdapter.notifyDataSetChanged();


            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.getQuery() != null) {
                // Compares against the latest query so that a stale search result cannot overwrite
                // newer fields.
                if (poiResult.getQuery().equals(poiQuery)) {
                    this.poiResult = poiResult;
                    List<PoiItem> poiItems = poiResult.getPois();
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();

                    if (poiItems != null && poiItems.size() > 0) {
                        // City, district and address come from the first result.
                        city = poiItems.get(0).getCityName();
                        district = poiItems.get(0).getAdName();
                        address = poiItems.get(0).getSnippet();
                        //获取第一个坐标，并通过这个坐标设置地图显示的中心位置
                        PoiItem poiItem = poiItems.get(0);
                        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                        latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                        //在地图上标记显示
                        map.clear();
                        map.addMarker(new MarkerOptions().position(latLng));
                        moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 30, 30)));

                        addressAdapter.setPoiItems(poiItems);
                        addressAdapter.setSelectedPosition(0);
                        addressAdapter.notifyDataSetChanged();

                    } else if (suggestionCities == null
                            || suggestionCities.size() <= 0) {
                        toaster.showToast("对不起，没有搜索到相关数据！");
                    }
                }
            } else {
                toaster.showToast("对不起，没有搜索到相关数据！");

            }
        } else {
            // A failing code goes to toaster.showError, and the fields and list stay as they were.
            toaster.showError(rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    private void moveCamera(CameraUpdate cameraUpdate) {
        // All camera moves go through this one method on the map from onCreate.
        map.moveCamera(cameraUpdate);
    }
}
