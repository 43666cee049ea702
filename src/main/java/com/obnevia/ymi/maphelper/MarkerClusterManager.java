/*
 * Groups people on an AMap 2D map into clusters and shows each cluster as a marker. Call bindMap
 * first, along with setContext and setListener, since the map, context and listener are used
 * without checks. A map click clears the map, stores the point and notifies the listener with type
 * 1. setItems then takes the people, drops old clusters, adds a titled centre marker at the
 * clicked point on every call after the first, and rebuilds. Each finished camera move removes the
 * cluster markers and regroups the people in view. Tapping a marker opens a detail page for one
 * person or a list page for several.
 */
package com.obnevia.ymi.maphelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.obnevia.ymi.R;
import com.obnevia.ymi.bean.Mapbean;
import com.obnevia.ymi.business.TechDetailPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MarkerClusterManager implements
        AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener,
        AMap.OnMapClickListener,
        AMap.OnMarkerClickListener {

    private AMap map;
    private MapEventListener listener;
    /**
     * Last zoom seen in onCameraChange; setItems zooms around it and ends back on it.
     */
    private float zoomLevel;
    private Context context;
    private String category;
    /**
     * Cluster markers currently on the map. onCameraChangeFinish removes them and starts a new
     * list.
     */
    private List<Marker> markers = new ArrayList<>();
    private ArrayList<Cluster> clusters = new ArrayList<>();
    /**
     * Cluster radius in screen pixels, converted to metres using the map scale.
     */
    private int clusterRadius = 300;
    /**
     * Metres within which a person joins an existing cluster, recomputed from the map scale before
     * each grouping.
     */
    private double clusterDistance = 1000;
    private List<MapPerson> items = new ArrayList<>();
    private boolean clusteringEnabled = true;
    /**
     * Last tapped marker. Its position is spared when markers are cleared after a camera move,
     * until the zoom changes.
     */
    private Marker selectedMarker;
    /**
     * Centre marker at the clicked point. It is never put in markers, so camera moves leave it on
     * the map.
     */
    private Marker clusterMarker;
    private LatLng clickPosition;
    private String title;
    /**
     * False until the first setItems call, so that call adds no centre marker.
     */
    private boolean hasMarker;
    private LatLng lastPosition;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * items must be non-null. The list is kept by reference, so clearItems later empties the
     * caller's list as well.
     */
    public void setItems(List<MapPerson> items) {

        this.items = new ArrayList<MapPerson>();
        // updateClusters appends to clusters, so old clusters must be removed before rebuilding.
        clusters.clear();
        this.items = items;
        //判断是否有中心marker
        if (hasMarker) {
            // Clearing the map removes the previous centre marker and cluster markers before the
            // new centre marker is added. Its snippet counts all items, for example 附近有5位大神在等你 for
            // five people.
            map.clear();
            clusterMarker = map.addMarker(new MarkerOptions()
                    .position(clickPosition)
                    .title(title)
                    .snippet("附近有" + items.size() + "位大神在等你"));
            clusterMarker.showInfoWindow();
        } else {
            hasMarker = true;
        }
        rebuildClusters();
        //来回缩放地图，最后回到当前等级
        map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel + 1));
        map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel - 1));
        map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel + 1));
        map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel - 1));
        map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel + 1));
        map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel - 1));
        map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel + 1));
        map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel - 1));
        map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
    }

    /**
     * Registers this object for info windows, camera changes, marker clicks and map clicks. It
     * must run before any method that uses map.
     */
    public void bindMap(AMap map) {
        this.map = map;
        map.setInfoWindowAdapter(this);
        map.setOnCameraChangeListener(this);
        map.setOnMarkerClickListener(this);
        map.setOnMapClickListener(this);
    }

    /**
     * Groups the items, then adds one marker per cluster at its centre, with an icon showing the
     * first person's avatar and the member count. The cluster is stored as the marker's object,
     * which onMarkerClick reads back.
     */
    private void rebuildClusters() {
        updateClusters();
        for (int i = 0; i < clusters.size(); i++) {
            Log.e("mClusters.size()", clusters.size() + "");
            Cluster c = clusters.get(i);
            //保存已有的marker，保持选中状态
            if (selectedMarker != null)
                markers.add(selectedMarker);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(c.center).title(c.items.get(0) + "");
            View converView = createClusterView(c.items.size(), c.items.get(0).imgurl);
            Bitmap b = viewToBitmap(converView);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(b));
            Marker marker = map.addMarker(markerOptions);
            // The icon above is drawn before the avatar can arrive (Fresco loads only into attached views);
            // once Glide has it, the icon is drawn again, invalidate letting the drawing cache redraw.
            Glide.with(context).load(c.items.get(0).imgurl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap avatar, GlideAnimation<? super Bitmap> anim) {
                    ((SimpleDraweeView) converView.findViewById(R.id.marker_icon)).setImageBitmap(avatar);
                    converView.invalidate();
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(viewToBitmap(converView)));
                }
            });
            boolean show = marker.isInfoWindowShown();
            marker.setObject(c);
            markers.add(marker);
        }
    }

    public View createClusterView(int clusterCount, String imgUrl) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_marker, null);
        SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.marker_icon);
        Phoenix.with(iv).load(imgUrl);
        TextView tvCount = (TextView) view.findViewById(R.id.tv_cluster_count);
        tvCount.setText(clusterCount + "");
        return view;
    }

    /**
     * Measures the detached view with UNSPECIFIED specs so it takes its preferred size, lays it
     * out at that size and returns its drawing cache. A null view or any exception gives null.
     */
    private Bitmap viewToBitmap(View view) {
        Bitmap bitmap = null;
        try {
            if (view != null) {
               view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
               view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
               view.buildDrawingCache();
               bitmap = view.getDrawingCache();
            }
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    private void updateClusters() {
        // Example: at 5 metres per pixel, 300 pixels give 1500 metres.
        clusterDistance = map.getScalePerPixel() * clusterRadius;//根据地图比例计算聚类距离
        // When the visible bounds are known, only people inside them are grouped; when bounds are
        // null, everyone is.
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
     Log.e("哈哈哈allPoints.size()", items.size() + "");
        // A greedy single pass: each person joins the first cluster within clusterDistance or
        // starts a new one at their own position, so the result depends on item order. Example at
        // 1000 m: A starts a cluster and B, 800 m from A, joins it. C, 1200 m from A but 500 m
        // from B, starts its own cluster, because a cluster's centre never moves.
        for (int i = 0; i < items.size(); i++) {
            MapPerson p = items.get(i);
            LatLng ll = p.latLng;
            if (bounds != null) {
                if (bounds.contains(ll)) {
                    Cluster cluster = findNearCluster(ll, clusters);
                    if (cluster != null) {
                        cluster.addItem(ll, p.imgurl, p.index, p.pid, p.techName, p.ptid, p.sex, p.nickname ,p.times, p.techprice, p.age);
                    } else {
                        cluster = new Cluster(ll);
                        clusters.add(cluster);
                        cluster.addItem(ll, p.imgurl, p.index, p.pid, p.techName, p.ptid, p.sex, p.nickname, p.times, p.techprice, p.age);
                    }
                }
            } else {
                Cluster cluster = findNearCluster(ll, clusters);
                if (cluster != null) {
                    cluster.addItem(ll, p.imgurl, p.index, p.pid, p.techName, p.ptid, p.sex, p.nickname, p.times, p.techprice, p.age);
                } else {
                    cluster = new Cluster(ll);
                    clusters.add(cluster);
                    cluster.addItem(ll, p.imgurl, p.index, p.pid, p.techName, p.ptid, p.sex, p.nickname, p.times, p.techprice, p.age);
                }
            }
        }
    }

    /**
     * Returns the first cluster in list order whose centre is strictly closer than clusterDistance
     * metres, which may not be the nearest one. It returns null when nothing matches or the list
     * is empty.
     */
    private Cluster findNearCluster(LatLng ll, List<Cluster> clusters) {
        Cluster c = null;
        for (Cluster cluster : clusters) {
            float dis = AMapUtils.calculateLineDistance(ll, cluster.getCenter());
            if (dis < clusterDistance) {
                c = cluster;
                break;
            }
        }
        return c;
    }

    /**
     * The centre stays at the first person's position. addItem copies the given fields into a
     * fresh MapPerson; phonenum is not among its parameters, so copies keep phonenum null.
     */
    public class Cluster {
        private LatLng center;
        private List<MapPerson> items;

        Cluster(LatLng center) {
            items = new ArrayList<>();
            this.center = center;
        }

        LatLng getCenter() {
            return center;
        }

        void addItem(LatLng ll, String imgurl, String index, String pid, String techName, String ptid, String sex, String nickname, String times, String techPrice, String age) {
            MapPerson mapPerson = new MapPerson();
            mapPerson.latLng = ll;
            mapPerson.imgurl = imgurl;
            mapPerson.index = index;
            mapPerson.pid = pid;
            mapPerson.techName = techName;
            mapPerson.ptid = ptid;
            mapPerson.sex = sex;
            mapPerson.nickname = nickname;
            mapPerson.times = times;
            mapPerson.techprice = techPrice;
            mapPerson.age = age;
            items.add(mapPerson);
        }
    }
    @Override
    public void onMapClick(LatLng latLng) {
        // Clearing drops every marker, including the centre marker. The stored point becomes the
        // position of the next centre marker, and listener receives type 1 with the clicked
        // LatLng.
        map.clear();
        clickPosition = latLng;
        listener.dispatch(1, latLng);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        //缩放等级变化时清除选中的marker
        if (zoomLevel != cameraPosition.zoom) {
            // Panning leaves the zoom unchanged, so a selection survives pans but not zoom
            // changes.
            selectedMarker = null;
            zoomLevel = cameraPosition.zoom;
        }

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        for (Marker marker : markers) {
            // A marker survives only when a selection exists and its latitude and longitude
            // exactly equal the selected marker's. With no selection, every marker is removed.
            if (selectedMarker == null || selectedMarker.getPosition().longitude != marker.getPosition().longitude || selectedMarker.getPosition().latitude != marker.getPosition().latitude) {
                marker.hideInfoWindow();
                marker.remove();
            }
        }
        // The spared marker leaves the list here; rebuildClusters re-adds selectedMarker.
        markers = new ArrayList<>();
        clusters = new ArrayList<>();
        clusterDistance = map.getScalePerPixel() * clusterRadius;//根据地图比例计算聚类距离
        rebuildClusters();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Any tapped marker becomes the selection, including the centre marker.
        selectedMarker = marker;
        Cluster c = (Cluster) marker.getObject();
        // Markers without a cluster object, such as the centre marker, return false, leaving the
        // tap to the map's default handling.
        if (c == null) {
            return false;
        }
        // A single person opens TechDetailPage directly. Its coordinates come from the GPSSignal
        // preferences and fall back to empty strings.
        if (c.items.size() == 1) {
            MapPerson person = c.items.get(0);
            Intent bundle = new Intent();
            SharedPreferences sp = context.getSharedPreferences("GPSSignal", Context.MODE_PRIVATE);
            String latitude = sp.getString("Latitude", "");
            String longitude = sp.getString("Longitude", "");
        Bundle bun = new Bundle();
        bun.putString("Entrance", "MainPage");
        bun.putString("TechName", person.techName);
        bun.putString("PID", person.pid);
        bun.putString("Longitude", longitude+"");
        bun.putString("Latitude", latitude+"");
        bun.putString("PTID", person.ptid);
        bundle.putExtras(bun);
        bundle.setClass(context, TechDetailPage.class);
            context.startActivity(bundle);
        } else {
            // Several people are converted to PerArrBean and passed as one serializable list with
            // the category. MapSalerDetailActivity reads them back under the same keys.
            List<Mapbean.PerArrBean> perArr = new ArrayList<>();
            for (int i = 0; i < c.items.size(); i++) {
            MapPerson person = c.items.get(i);
                perArr.add(new Mapbean.PerArrBean(person.pid, person.ptid, person.phonenum, person.sex, person.nickname, person.times, person.techprice, person.age,person.techName,person.imgurl,person.latLng.longitude,person.latLng.latitude));
            }
            Log.d("哈哈哈", perArr.size() + "");
            Intent salerList = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("serializableMapBean", (Serializable) perArr);
            salerList.putExtras(bundle);
            salerList.putExtra("xiaolei",category);
            salerList.setClass(context, MapSalerDetailActivity.class);
            context.startActivity(salerList);
        }

        // Returning true consumes the tap.
        return true;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both info window callbacks fill a layout that must contain TextViews with ids title and
        // snippet.
        View view = LayoutInflater.from(context).
                inflate(R.layout.custom_info_window, null);

        fillInfoWindow(marker, view);

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.custom_info_contents, null);

        fillInfoWindow(marker, view);

        return view;
    }

    /**
     * The title is drawn in white at size 14 and the snippet in white at size 13. A null value
     * sets empty text.
     */
    public void fillInfoWindow(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null) {

            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                    titleText.length(), 0);
            titleUi.setTextSize(14);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                    snippetText.length(), 0);
            snippetUi.setTextSize(13);
            snippetUi.setText(snippetText);
        } else {
            snippetUi.setText("");
        }
    }

    /**
     * Empties the same list object given to setItems. Markers already on the map stay until the
     * next camera rebuild, which then finds no items.
     */
    public void clearItems() {
        if (selectedMarker != null)
            selectedMarker.hideInfoWindow();
        items.clear();
    }

    public void setListener(MapEventListener listener) {
        this.listener = listener;
    }

    /**
     * clickPosition and title place and label the centre marker added by setItems, and category is
     * forwarded as xiaolei to the list page.
     */
    public void setClickPosition(LatLng clickPosition) {
        this.clickPosition = clickPosition;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
