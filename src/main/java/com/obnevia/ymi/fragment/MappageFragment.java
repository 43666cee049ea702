/*
 * Shows nearby service providers on a map, filtered by a two-level category picker. The map's
 * location source is this fragment: it locates once in low-power mode, saves the coordinates to
 * the "GPSSignal" preferences, centres the camera on the first result and starts a live-weather
 * lookup whose result fills the title. Category clicks, a result code of 100 and type-1 events
 * from the MarkerClusterManager all call loadMapData. loadMapData posts latLng, selectedId and
 * token, turns the returned people into MapPerson items and hands them to the cluster manager.
 * latLng, selectedId and the currentNames/currentIds pair are the state these paths share.
 */
package com.obnevia.ymi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.google.gson.Gson;
import com.obnevia.ymi.R;
import com.obnevia.ymi.adapter.HorizontalAdapter1;
import com.obnevia.ymi.adapter.HorizontalAdapter2;
import com.obnevia.ymi.bean.Mapbean;
import com.obnevia.ymi.bean.SecondBean;
import com.obnevia.ymi.holder.StringPair;
import com.obnevia.ymi.maphelper.ClusterMarker;
import com.obnevia.ymi.maphelper.MapEventListener;
import com.obnevia.ymi.maphelper.MapPerson;
import com.obnevia.ymi.maphelper.MarkerClusterManager;
import com.obnevia.ymi.maphelper.MarkerData;
import com.obnevia.ymi.util.HttpHelper;
import com.obnevia.ymi.view.HorizontalListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays three roles: it receives location results, it supplies the map's my-location layer, and it
 * receives weather search results.
 */
public class MappageFragment extends Fragment implements AMapLocationListener, LocationSource, WeatherSearch.OnWeatherSearchListener{
	MapView mapView = null;
	private boolean locationFailed = false;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	Unbinder unbinder;
	AMap aMap;
	View rootView;
	private Button button;
	private Button positionButton;
	private LocationSource.OnLocationChangedListener locationListener;
	public AMapLocationClient locationClient = null;
	public AMapLocationClientOption locationOption = null;
	/**
	 * Only the first location result, whether it succeeds or fails, moves the camera and feeds the
	 * my-location listener; after that it is false.
	 */
	boolean firstLocate=true;
	MyLocationStyle myLocationStyle;
	boolean locationEnabled=true;
	private AMap.OnMarkerClickListener markerClickListener;
	private AMap.OnCameraChangeListener cameraChangeListener;
	private UiSettings uiSettings;
	private LocationSource locationSource;
	/**
	 * Default centre, used until a location fix, a saved position or a map event replaces it;
	 * loadMapData always sends this point as the query position.
	 */
	private LatLng latLng = new LatLng(39.906901, 116.397972);
	public HorizontalListView listView1;
	public ArrayList<String> stringList;
	public StringPair holder;
	public ArrayList objectList;
	public LinkedHashMap<String,List<SecondBean>> secondLevelMap;
	public HorizontalListView listView2 ;

	private MarkerClusterManager mapHelper;
	// 标记数据集合
	private SparseArray<Marker> markers = new SparseArray<>();

	private ArrayList<Marker> markerList = new ArrayList<>();
	//	标记集合
	private ArrayList<ClusterMarker> markerItems = new ArrayList<>();
	// 标记信息数据集合
	private SparseArray<MarkerData> markerData = new SparseArray<>();

	/**
	 * Cleared and rebuilt on each response with code 10021, then passed to mapHelper.setItems.
	 */
	List<MapPerson> mapPersons = new ArrayList<>();

	private boolean firstLoad=true;

	private Mapbean mapBean;
	private String token;

	private WeatherSearchQuery weatherQuery;
	private WeatherSearch weatherSearch;
	private LocalWeatherLive weatherLive;

	/**
	 * Position i in this array selects the branch with the same number in the first list's click
	 * handler: 0 games, 1 chat, 2 voice, 3 image, 4 sport, 5 travel, 6 astro.
	 */
	private String[] categoryNames = {"游戏","娱乐","声优","丽人","运动","助理","咨询"};
	/**
	 * Each names array and its ids array have the same length and are read by the same index, so a
	 * label and its tid must be added or removed together.
	 */
	private String[] gameNames = {"线上LOL","线上炉石","线上守望","线上DOTA","线上魔兽","线上饥荒","线下LOL","线下DOTA","线下守望","王者荣耀"};
	private String[] gameIds = {"1001","1002","1003","1004","1005","1006","1007","1008","1009","1010"};
	private String[] chatNames = {"线上歌手", "视频聊天", "线上观影", "线上棋牌", "k歌", "看电影", "吃饭", "桌游", "狼人杀", "棋牌", "密室逃脱"};
	private String[] chatIds = {"1101", "1102", "1103", "1104", "1105", "1106", "1107", "1108", "1109", "1110", "1111"};
	private String[] voiceNames = {"声优聊天", "叫醒", "pia戏", "哄睡觉", "声音鉴定"};
	private String[] voiceIds = {"1201", "1202", "1203", "1204", "1205"};
	private String[] imageNames = {"形象顾问", "美妆私教", "美甲", "陪逛街"};
	private String[] imageIds = {"1301", "1302", "1303", "1304"};
	private String[] sportNames = {"桌球", "羽毛球", "游泳", "健身", "篮球", "跑步"};
	private String[] sportIds = {"1401", "1402", "1403", "1404", "1405", "1406"};
	private String[] travelNames = {"旅游向导", "家教"};
	private String[] travelIds = {"1501", "1502"};
	private String[] astroNames = {"占卜", "星座", "法律咨询"};
	private String[] astroIds = {"1601", "1602", "1603"};

	/**
	 * These point at the active names/ids pair, which the second list's positions index; the
	 * starting pair is the games one, matching the labels set on adapter2.
	 */
	private String[] currentNames = gameNames;
	private String[] currentIds = gameIds;
	/**
	 * The starting selection is the first entry of the game arrays, so the first request sends tid
	 * "1001".
	 */
	private String selectedCategory= "游戏";
	private String selectedName="线上LOL";
	private String selectedId ="1001";

	/**
	 * Makes only the first successful load zoom the camera to level 13.
	 */
	private boolean shouldZoom = true;
	private String emptyHint = "点击地图查看附近的大神";

	private boolean pending = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The inflated view is cached across view recreation so the map is created only once; on
		// later calls the cached view is detached from its old parent first, because a View can
		// belong to only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.gaode_fragment_map, container, false);
			unbinder = ButterKnife.bind(this, rootView);
			mapView = (MapView) rootView.findViewById(R.id.map);
			// The MapView needs the lifecycle call onCreate before getMap is used.
			mapView.onCreate(savedInstanceState);
			if (aMap == null) {
				aMap = mapView.getMap();
				// With this fragment as the source, the map calls activate and deactivate below
				// when the location layer is enabled or disabled.
				aMap.setLocationSource(this);//设置定位数据源
				aMap.setMyLocationEnabled(true);//启用定位图层
				uiSettings = aMap.getUiSettings();
				uiSettings.setZoomControlsEnabled(false);//设置缩放按钮不显示
				myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
				// Transparent stroke and fill hide the accuracy circle around the location dot.
				myLocationStyle.strokeColor(Color.TRANSPARENT);
				myLocationStyle.radiusFillColor(Color.TRANSPARENT);
				aMap.setMyLocationStyle(myLocationStyle);
				// The cluster manager draws the markers and reports map events back through
				// mapEventListener.
				mapHelper = new MarkerClusterManager();
				mapHelper.bindMap(aMap);
				mapHelper.setContext(getActivity());
				mapHelper.setListener(mapEventListener);
			}
		} else {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			// Rebinds tvTitle, which onDestroyView cleared through unbind.
			unbinder = ButterKnife.bind(this, rootView);
		}

		SharedPreferences sharedPreferences_personalInfo= getActivity().getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
		// An empty string is sent as the token if none has been saved.
		token = sharedPreferences_personalInfo.getString("token","");

		listView1 = (HorizontalListView) rootView.findViewById(R.id.horizontallistView1);
		listView2 = (HorizontalListView) rootView.findViewById(R.id.horizontallistView2);
		final HorizontalAdapter1 adapter1 = new HorizontalAdapter1(getActivity());
		adapter1.setLabels(categoryNames);
		listView1.setAdapter(adapter1);

		final HorizontalAdapter2 adapter2 = new HorizontalAdapter2(getActivity());
		adapter2.setLabels(gameNames);
		listView2.setAdapter(adapter2);

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A category click swaps the second list to that category's labels and ids, resets
				// the selection to their first entry and reloads. For example, position 4 selects
				// the sport arrays, so selectedId becomes "1401".
				adapter1.setSelectedIndex(position);
				selectedCategory = categoryNames[position];
				Log.d("dalei",selectedCategory);
				adapter1.notifyDataSetChanged();
				if (position == 0) {
					adapter2.setLabels(gameNames);
					currentNames = gameNames;
					currentIds = gameIds;
				} else if (position == 1) {
					adapter2.setLabels(chatNames);
					currentNames = chatNames;
					currentIds = chatIds;
				} else if (position == 2) {
					adapter2.setLabels(voiceNames);
					currentNames = voiceNames;
					currentIds = voiceIds;
				} else if (position == 3) {
					adapter2.setLabels(imageNames);
					currentNames = imageNames;
					currentIds = imageIds;
				} else if (position == 4) {
					adapter2.setLabels(sportNames);
					currentNames = sportNames;
					currentIds = sportIds;
				} else if (position == 5) {
					adapter2.setLabels(travelNames);
					currentNames = travelNames;
					currentIds = travelIds;
				} else if (position == 6) {
					adapter2.setLabels(astroNames);
					currentNames = astroNames;
					currentIds = astroIds;
				}
				// Index 0 is valid for every pair because none of the arrays is empty.
				selectedName = currentNames[0];
				selectedId = currentIds[0];
				Log.d("xiaolei2",selectedName);
				Log.d("tid",selectedId);
				adapter2.setSelectedIndex(0);
				listView2.setAdapter(adapter2);
				adapter2.notifyDataSetChanged();
				loadMapData();
			}
		});

		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same position indexes both currentNames and currentIds, so a label always
				// travels with its tid.
				adapter2.setSelectedIndex(position);
				adapter2.notifyDataSetChanged();
				selectedName = currentNames[position];
				selectedId = currentIds[position];
				Log.d("xiaolei",selectedName);
				loadMapData();
			}
		});

		positionButton = (Button) rootView.findViewById(R.id.btPosition);
		positionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recentres on the last saved fix at zoom 14. The length check skips the move when
				// nothing has been saved yet, because the default value is an empty string.
				SharedPreferences sharedPreferences= getActivity().getSharedPreferences("GPSSignal", Context.MODE_PRIVATE);
				String Latitude = sharedPreferences.getString("Latitude", "");
				String Longitude = sharedPreferences.getString("Longitude", "");
				if (Latitude.length()>1){
					latLng = new LatLng(Double.valueOf(Latitude),Double.valueOf(Longitude));
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
				}
			}
		});

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 100 triggers a reload of the map data.
		if (resultCode==100){
			loadMapData();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mapView.onResume();
	}

	MapEventListener mapEventListener = new MapEventListener() {
		@Override
		public void dispatch(int type, Object... args) {
			// args[0] becomes the new query point for every event type, before the switch; only
			// type 1 reloads the data.
			latLng = (LatLng) args[0];
			switch (type) {
				case 1:
					loadMapData();
					break;
			}
			super.dispatch(type, args);
		}
	};

	/**
	 * Builds the request body from the current latLng, selectedId and token and posts it. The
	 * response's "code" decides the outcome: 10021 rebuilds the markers from "data", 1 shows the
	 * "errorcode" text as a toast, and any other code is ignored.
	 */
	private void loadMapData() {
		JSONObject mapData = new JSONObject();
		try {
			mapData.put("longitude",latLng.longitude);
			mapData.put("latitude",latLng.latitude);
			mapData.put("tid", selectedId);
			mapData.put("token",token);
		} catch (JSONException e) {
			// JSONObject.put throws for a non-finite double, so a NaN coordinate ends up here and
			// the request goes out without the remaining fields.
			e.printStackTrace();
		}
		HttpHelper.postJson(getActivity(), false, "https://api.example/client/tech/readmap.php", mapData, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> stringResponse) {
				Gson gson = new Gson();
				String result = stringResponse.result.toString();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					String data = jsonObject.getString("data");
					switch (Integer.valueOf(code)){
						case 10021:
							mapBean = gson.fromJson(data, Mapbean.class);
							// Clearing first makes the list reflect only this response; an empty
							// perArr still reaches setItems as an empty list.
							mapPersons.clear();
							if (mapBean.getPerArr().size()>0)
							{
								for (int i = 0 ; i < mapBean.getPerArr().size() ; i++) {
									// The loop index i is used both as the key in markerData and,
									// as a string, as person.index, so the two refer to the same
									// person.
									MarkerData markerInfo = new MarkerData(mapBean.getPerArr().get(i).getLatitude(),
											mapBean.getPerArr().get(i).getLongitude(),
											i, mapBean.getPerArr().get(i).getHeadimg());
									markerData.put(i,markerInfo);
									MapPerson person = new MapPerson();
									person.latLng = new LatLng(mapBean.getPerArr().get(i).getLatitude(),mapBean.getPerArr().get(i).getLongitude());
									person.index = "" + i;
									person.imgurl = mapBean.getPerArr().get(i).getHeadimg();
									person.pid = mapBean.getPerArr().get(i).getPid();
									person.phonenum = mapBean.getPerArr().get(i).getPhonenum();
									person.techName = mapBean.getPerArr().get(i).getTechname();
									person.ptid = mapBean.getPerArr().get(i).getPtid();
									person.sex = mapBean.getPerArr().get(i).getSex();
									person.nickname = mapBean.getPerArr().get(i).getNickname();
									person.times = mapBean.getPerArr().get(i).getTimes();
									person.techprice = mapBean.getPerArr().get(i).getTechprice();
									person.age = mapBean.getPerArr().get(i).getAge();
									mapPersons.add(person);
								}
							}
							// The click position, hint text, people and category name are handed
							// over together before any camera change.
							mapHelper.setClickPosition(latLng);
							mapHelper.setTitle(emptyHint);
							mapHelper.setItems(mapPersons);
							mapHelper.setCategory(selectedName);
							// Runs only on the first successful load, after which shouldZoom stays
							// false.
							if (shouldZoom){
								aMap.moveCamera(CameraUpdateFactory
										.zoomTo(13));
								shouldZoom = false;
							}
							break;
						case 1:
							String errorcode = jsonObject.getString("errorcode");
							Toast.makeText(getActivity(),errorcode,Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
				// Shown for any transport failure; the markers already on the map are left as they
				// are.
				Toast.makeText(getActivity(), "获取数据失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onStop(){
		super.onStop();
		// The map is paused in onStop as well as in onPause.
		mapView.onPause();
	}
	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The map keeps this listener so the location dot can be updated later in
		// onLocationChanged.
		locationListener = listener;
		// A client is created only when none exists. Because it is set to locate once, each start
		// delivers a single result to onLocationChanged.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(getActivity());
			locationOption = new AMapLocationClientOption();
			locationClient.setLocationListener(this);
			//设置为仅定位一次
			locationOption.setOnceLocation(true);
			//设置为低功耗定位模式
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// The client is stopped, destroyed and nulled, so the next activate builds a fresh client
		// and locates again.
		locationListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}
	/**
	 * 定位结果回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// An error code of 0 means the fix succeeded; any other code takes the fallback
			// branch.
			if (amapLocation.getErrorCode() == 0) {
				//定位成功回调信息，设置相关消息
				amapLocation.getLocationType();//获取当前定位结果来源
				amapLocation.getLatitude();//获取纬度
				amapLocation.getLongitude();//获取经度
				amapLocation.getAccuracy();//获取精度信息
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date(amapLocation.getTime());
				df.format(date);//定位时间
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
				// The fix replaces the query point used by loadMapData and by the camera moves
				// below.
				latLng = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
				Log.d("经纬度", "精度="+latLng.latitude+",维度="+latLng.longitude);
				// The coordinates are stored as strings; positionButton and the failure branch
				// read them back with Double.valueOf.
				SharedPreferences sharedPreferences= getActivity().getSharedPreferences("GPSSignal", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=sharedPreferences.edit();
				editor.putString("Latitude",String.valueOf(amapLocation.getLatitude()));
				editor.putString("Longitude",String.valueOf(amapLocation.getLongitude()));
				editor.commit();
				locationFailed = false;

				// Looks up the live weather for the fix's district; the answer arrives
				// asynchronously in onWeatherLiveSearched.
				weatherQuery = new WeatherSearchQuery(amapLocation.getDistrict(), WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城区和实时天气类型
				weatherSearch = new WeatherSearch(getActivity());
				weatherSearch.setOnWeatherSearchListener(this);
				weatherSearch.setQuery(weatherQuery);
				weatherSearch.searchWeatherAsyn(); //异步搜索

				// The camera is centred first, then the dot is shown, then the camera animates to
				// zoom 14, all on the first fix only.
				if (firstLocate){
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));// 定位位置，居中显示
					locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
					firstLocate=false;
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
				}
			} else {
				locationFailed = true;
				// On the first failure the camera uses the last saved fix if there is one,
				// otherwise it keeps the current latLng, which is the default centre before any
				// fix. The address parts of the failed result are shown as a toast.
				if (firstLocate){
					SharedPreferences sharedPreferences= getActivity().getSharedPreferences("GPSSignal", Context.MODE_PRIVATE);
					String Latitude = sharedPreferences.getString("Latitude", "");
					String Longitude = sharedPreferences.getString("Longitude", "");
					// 没有保存过位置时保留默认位置
					if (Latitude.length()>1){
						latLng = new LatLng(Double.valueOf(Latitude),Double.valueOf(Longitude));
					}
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));// 定位位置，居中显示
					locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
					StringBuffer sb = new StringBuffer();
					sb.append(amapLocation.getCountry() + amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getStreetNum());

					Toast.makeText(getContext(), sb.toString(), Toast.LENGTH_SHORT).show();
					firstLocate=false;
				}
				Log.e("AmapError", "location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
			}
		} else {
			// For a null result, the client's last known location becomes the query point.
			AMapLocation aMapLocation = locationClient.getLastKnownLocation();
			latLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Forwards the destroy to the map and stops any running client.
		mapView.onDestroy();
		if (null != locationClient) {
			locationClient.stopLocation();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Location updates stop whenever the fragment is paused.
		locationClient.stopLocation();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map saves its own state into the fragment's bundle.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int rCode) {
		// On success with a live result the title becomes "附近-" followed by the weather and the
		// temperature with "摄氏度"; in every other case it is just "附近".
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (localWeatherLiveResult != null && localWeatherLiveResult.getLiveResult() != null) {
				weatherLive = localWeatherLiveResult.getLiveResult();
				tvTitle.setText("附近-"+weatherLive.getWeather()+","+weatherLive.getTemperature()+"摄氏度");
			} else {
				tvTitle.setText("附近");
			}
		} else {
			tvTitle.setText("附近");
		}
	}

	@Override
	public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Sets tvTitle to null; onCreateView binds it again when the view comes back.
		unbinder.unbind();
	}
}
