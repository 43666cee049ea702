package com.obnevia.ymi.fragment;

import static com.obnevia.ymi.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.obnevia.ymi.R;
import com.obnevia.ymi.business.TechDetailPage;
import com.obnevia.ymi.maphelper.MapSalerDetailActivity;
import com.obnevia.ymi.maphelper.MarkerClusterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The map tab hosted in a plain activity. Seed: 小美 (pid 4) and 阿强
 * (pid 3) offer 线上LOL (tid 1001) 1 km and 4 km east of the map's start, 阿强 also 羽毛球 (1402); at the zoom
 * of a first load the map shows about 2 km around its centre.
 */
@RunWith(RobolectricTestRunner.class)
public class MappageFragmentTest {

    private static final LatLng XIAOMEI = new LatLng(39.912, 116.405);
    private static final LatLng AQIANG = new LatLng(39.92147, 116.443108);

    private FragmentActivity host;
    private MapView mapView;
    private AMap map;

    @Test
    public void mapTapLoadsTheTechniciansNearThatPoint() {
        open(null);
        tapMapCentre();
        List<Marker> people = people();
        assertEquals(1, people.size());
        assertEquals(XIAOMEI, people.get(0).getPosition());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void markerShowsTheFirstMembersAvatar() {
        open(null);
        tapMapCentre();
        // 小美's head2.png is all (226, 98, 122); the avatar area of the icon stays white until the avatar arrives
        waitFor("小美's avatar on the marker", () -> {
            List<Marker> people = people();
            return !people.isEmpty() && people.get(0).getIcons().get(0).getBitmap().getPixel(20, 30) == Color.rgb(226, 98, 122);
        });
    }

    @Test
    public void singleMarkerOpensTheDetailPage() {
        open(null);
        tapMapCentre();
        Intent detail = tapMarker(people().get(0));
        assertEquals(TechDetailPage.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("PID"));
        assertEquals("5", detail.getStringExtra("PTID"));
        assertEquals("线上LOL", detail.getStringExtra("TechName"));
    }

    @Test
    public void tapOnTheCentreMarkerOpensNothing() {
        open(null);
        tapMapCentre();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        tap(mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        waitFor("the centre marker", () -> centreMarker() != null);
        // AMap hands the tap to the map's marker listener; the centre marker's icon takes no taps here
        MarkerClusterManager markers = new MarkerClusterManager();
        markers.setContext(host);
        assertFalse(markers.onMarkerClick(centreMarker()));
        assertNull(shadowOf(host).peekNextStartedActivity());
    }

    @Test
    public void clusterOpensTheSellerList() {
        open("39.916735,116.424054");
        tapMapCentre();
        List<Marker> people = people();
        assertEquals(1, people.size());
        Intent list = tapMarker(people.get(0));
        assertEquals(MapSalerDetailActivity.class.getName(), list.getComponent().getClassName());

        host.getSharedPreferences("GPSSignal", 0).edit().clear().commit(); // the list needs no location fix
        MapSalerDetailActivity sellers = Robolectric.buildActivity(MapSalerDetailActivity.class, list).setup().get();
        assertEquals("线上LOL", ((TextView) sellers.findViewById(R.id.tv_techname)).getText().toString());
        ListView rows = (ListView) sellers.findViewById(R.id.saler_listview);
        assertEquals(2, rows.getChildCount());
        assertEquals("阿强", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("小美", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals("4", shadowOf(sellers).getNextStartedActivity().getStringExtra("PID"));
    }

    @Test
    public void anotherCategoryChangesTheMarkers() {
        open("39.916735,116.424054");
        tapMapCentre();
        assertEquals(1, people().size());
        pick(R.id.horizontallistView1, 4); // 运动: 桌球 (1401) first, offered by no one
        waitFor("no one", () -> snippetShown("附近有0位大神在等你"));
        assertTrue(people().isEmpty());
        pick(R.id.horizontallistView2, 1); // 羽毛球 (1402)
        waitFor("one", () -> snippetShown("附近有1位大神在等你"));
        assertEquals(AQIANG, people().get(0).getPosition());
    }

    /**
     * Hosts the map tab. AMap's location answers once per JVM here (an error: the map then stands on the saved or
     * default point), so the tests don't wait for it: with a saved point they move the map there by the position
     * button.
     */
    private void open(String saved) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MappageFragment()).commitNow();
        mapView = (MapView) host.findViewById(R.id.map);
        map = mapView.getMap();
        waitFor("the map laid out", () -> mapView.getWidth() > 0);
        if (saved != null) {
            String[] latLng = saved.split(",");
            host.getSharedPreferences("GPSSignal", 0).edit().putString("Latitude", latLng[0])
                    .putString("Longitude", latLng[1]).commit();
            final LatLng point = new LatLng(Double.valueOf(latLng[0]), Double.valueOf(latLng[1]));
            host.findViewById(R.id.btPosition).performClick();
            waitFor("the map at the saved point", () -> AMapUtils.calculateLineDistance(map.getCameraPosition().target, point) < 20);
        }
    }

    private void tapMapCentre() {
        tap(mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        waitFor("markers", () -> !people().isEmpty());
    }

    private Intent tapMarker(Marker marker) {
        Point at = map.getProjection().toScreenLocation(marker.getPosition());
        tap(at.x, at.y - 20);
        waitFor("the marker's screen", () -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    private void pick(int row, int position) {
        ((ViewGroup) ((ViewGroup) host.findViewById(row)).getChildAt(0)).getChildAt(position).performClick();
    }

    /** The markers standing for people (each holds its cluster); the centre marker of a tap holds none. */
    private List<Marker> people() {
        List<Marker> people = new ArrayList<Marker>();
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getObject() != null) people.add(marker);
        }
        return people;
    }

    /** The marker of the tapped point, which holds no cluster. */
    private Marker centreMarker() {
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getObject() == null && marker.getSnippet() != null) return marker;
        }
        return null;
    }

    private boolean snippetShown(String snippet) {
        for (Marker marker : map.getMapScreenMarkers()) {
            if (snippet.equals(marker.getSnippet())) return true;
        }
        return false;
    }

    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
