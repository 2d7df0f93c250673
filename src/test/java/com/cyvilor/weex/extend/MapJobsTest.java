/*
 * Drives the map component through its Weex properties and JS methods under Robolectric, then
 * reads the results back from the AMap, from the host view's private lists and from the camera
 * messages queued on the native engine. setUp builds a fresh instance and a map component for each
 * test, records every fired event in fired, and takes the AMap from the MapView inside the host
 * view. No native gestures happen in a unit test. eventsReachJs therefore finds the listeners the
 * view registered, by reflection, and calls them directly, then checks the whole event stream in
 * order.
 */
package com.cyvilor.weex.extend;

import android.app.Activity;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;
import com.autonavi.base.ae.gmap.GLMapEngine;
import com.cyvilor.weex.R;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C2. AMap draws and takes gestures natively; the test plays the map's callbacks on the listeners the view registered. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /**
     * A and B are coordinate objects left without their closing brace, so each call can append
     * more keys or just "}"; the coordinates are strings, in the form the component receives from
     * JS.
     */
    private static final String A = "{\"latitude\":\"22.5\",\"longitude\":\"113.9\"";
    private static final String B = "{\"latitude\":\"22.6\",\"longitude\":\"113.8\"";

    private WXSDKInstance instance;
    private WXComponent<?> map;
    private AMap aMap;
    /**
     * Each fired event is stored as "type params", in firing order; params print through
     * Map.toString, so an event without params shows as "null".
     */
    private final List<String> fired = new ArrayList<>();

    @Before
    public void setUp() {
        instance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        instance.setOnFireEventListener((ref, type, params) -> fired.add(type + " " + params));
        map = WXSDKEngine.createComponent("map", instance, "map");
        // The AMap is taken from the MapView in the host view, so the assertions read the same map
        // object the component configures.
        aMap = ((MapView) map.getHostView().findViewById(R.id.mapView)).getMap();
    }

    @After
    public void tearDown() {
        instance.onActivityDestroy();
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, so an
     * inherited field name throws NoSuchFieldException here.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The listener of that type the view registered (AMap 8.0.0 keeps them in its delegate's listener manager "v"). */
    @SuppressWarnings("unchecked")
    private <T> T registered(Class<T> type) throws Exception {
        // Walks from AMap to mapDelegate to v, asks v's a(int) for the list keyed by the listener
        // type's hashCode, and takes the first entry; if the view never registered that type,
        // get(0) fails the test here.
        Object listeners = field(field(aMap, "mapDelegate"), "v");
        return ((List<T>) listeners.getClass().getMethod("a", int.class).invoke(listeners, type.hashCode())).get(0);
    }

    /** The last camera move handed to the native engine. */
    private AbstractCameraUpdateMessage lastCameraMove() throws Exception {
        Object delegate = field(aMap, "mapDelegate");
        AbstractCameraUpdateMessage last = null;
        // Checks every field of the delegate whose declared type is GLMapEngine and drains its
        // state-message queue, keeping the last message; draining empties the queue, so a second
        // call with no new move returns null.
        for (Field f : delegate.getClass().getDeclaredFields()) {
            if (f.getType() == GLMapEngine.class) {
                f.setAccessible(true);
                GLMapEngine engine = (GLMapEngine) f.get(delegate);
                while (engine.getStateMessageCount() > 0) last = engine.getStateMessage();
            }
        }
        return last;
    }

    @SuppressWarnings("unchecked")
    private List<Marker> markers() throws Exception {
        // field hands back the reference the view holds, so a list captured once, as beans and
        // circles are below, also shows later additions and removals.
        return (List<Marker>) field(map.getHostView(), "markers");
    }

    @Test
    public void propsCentreAndDistance() throws Exception {
        // All props go in one updateProperties call; zoomLevel is passed as the string "16", and
        // draggable only shows up later, on the marker that addAnnotation creates.
        Map<String, Object> props = new HashMap<>();
        props.put("showsUserLocation", true);
        props.put("zoomEnabled", true);
        props.put("showsScale", true);
        props.put("zoomLevel", "16");
        props.put("draggable", true);
        props.put("canShowCallout", true);
        map.updateProperties(props);
        assertTrue(aMap.isMyLocationEnabled());
        assertTrue(aMap.getUiSettings().isZoomGesturesEnabled());
        assertTrue(aMap.getUiSettings().isScaleControlsEnabled());

        // The annotation sets no draggable key of its own, so the marker's draggable state comes
        // from the props set above.
        WXSDKEngine.callMethod(map, "addAnnotation", A + ",\"title\":\"店\"}");
        assertTrue(markers().get(0).isDraggable());
        assertEquals("店", markers().get(0).getTitle());

        // The centre call gives only coordinates, yet the camera move carries zoom 16, the
        // zoomLevel set earlier.
        WXSDKEngine.callMethod(map, "setMapCenterCoordinate", B + "}");
        CameraPosition centre = lastCameraMove().cameraPosition;
        assertEquals(new LatLng(22.6, 113.8), centre.target);
        assertEquals(16f, centre.zoom, 0);

        // A one-slot array lets the anonymous callback write a result that the enclosing method
        // can read.
        String[] distance = new String[1];
        WXSDKEngine.callMethod(map, "distanceBetweenPoints",
                "{\"fromLatitude\":\"22.5\",\"fromLongitude\":\"113.9\",\"toLatitude\":\"22.6\",\"toLongitude\":\"113.9\"}",
                new JSCallback() {
                    public void invoke(Object data) { distance[0] = (String) data; }
                    public void invokeAndKeepAlive(Object data) { invoke(data); }
                });
        // The points differ by 0.1° of latitude on one meridian; at about 111195 m per degree that
        // is about 11119.5 m, and the 1 m tolerance absorbs the rounding of the Earth model; the
        // distance comes back as a String.
        assertEquals(11119.5, Double.parseDouble(distance[0]), 1);
    }

    @Test
    public void annotationsAndCircles() throws Exception {
        // Captured before any call, so this list reference shows the effect of every call that
        // follows.
        List<?> beans = (List<?>) field(map.getHostView(), "annotations");
        // A is listed twice; removeAnnotation with A's coordinates leaves one marker and one bean,
        // both at B, so every entry at that position is removed.
        WXSDKEngine.callMethod(map, "addAnnotations", "[" + A + "}," + B + "}," + A + "}]");
        WXSDKEngine.callMethod(map, "removeAnnotation", A + "}");
        assertEquals(1, markers().size());
        assertEquals(1, beans.size());
        assertEquals(new LatLng(22.6, 113.8), markers().get(0).getPosition());
        WXSDKEngine.callMethod(map, "removeAnnotations");
        assertTrue(markers().isEmpty());
        assertTrue(beans.isEmpty());

        // A stroke alpha of .5 becomes 0x7f (0.5 × 255 = 127.5, truncated to 127); with red at
        // 255, this gives the 0x7fff0000 asserted below.
        String circle = ",\"radius\":\"100\",\"lineWidth\":\"2\",\"strokeColor\":\"rgba(255,0,0,.5)\",\"fillColor\":\"rgba(0,0,255,255)\"}";
        WXSDKEngine.callMethod(map, "addCircle", A + circle);
        WXSDKEngine.callMethod(map, "addCircle", B + circle);
        List<?> circles = (List<?>) field(map.getHostView(), "circles");
        assertEquals(0x7fff0000, ((Circle) circles.get(0)).getStrokeColor());
        assertEquals(100, ((Circle) circles.get(0)).getRadius(), 0);
        // removeCircle matches by centre; once A's circle is gone, B's circle moves to index 0.
        WXSDKEngine.callMethod(map, "removeCircle", A + "}");
        assertEquals(new LatLng(22.6, 113.8), ((Circle) circles.get(0)).getCenter());
        WXSDKEngine.callMethod(map, "removeCircles");
        assertTrue(circles.isEmpty());
        // Spaces after the commas and an alpha of 1 still parse, giving opaque blue, equal to
        // Color.BLUE.
        WXSDKEngine.callMethod(map, "addCircle", A + ",\"strokeColor\":\"rgba(0, 0, 255, 1)\"}");
        assertEquals(Color.BLUE, ((Circle) circles.get(0)).getStrokeColor());
    }

    @Test
    public void eventsReachJs() throws Exception {
        // The component forwards these callbacks to JS only for event names that were added to it,
        // so all seven are added before any listener is invoked.
        for (String e : new String[]{"mapLoaded", "addAnnotationCompleted", "didSelectAnnotationView", "singleTappedMap",
                "longPressedMap", "annotationViewDidEndDragging", "mapViewDidMove"}) {
            map.addEvent(e);
        }
        registered(AMap.OnMapLoadedListener.class).onMapLoaded();
        // Each of the two annotations produces its own addAnnotationCompleted, and each carries an
        // extra_id that later events report back.
        WXSDKEngine.callMethod(map, "addAnnotations", "[" + A + ",\"extra_id\":\"a\"}," + B + ",\"extra_id\":\"b\"}]");
        WXSDKEngine.callMethod(map, "removeAnnotation", A + "}");
        Marker b = markers().get(0);
        // After A is removed, B is the only marker, so the click reports extra_id b.
        registered(AMap.OnMarkerClickListener.class).onMarkerClick(b);
        // Ending a drag reports the marker's own position; in the expected list it is also
        // followed by a further addAnnotationCompleted.
        registered(AMap.OnMarkerDragListener.class).onMarkerDragEnd(b);
        registered(AMap.OnMapClickListener.class).onMapClick(new LatLng(22.7, 113.7));
        registered(AMap.OnMapLongClickListener.class).onMapLongClick(new LatLng(22.8, 113.6));
        AMap.OnCameraChangeListener camera = registered(AMap.OnCameraChangeListener.class);
        // Only the second finish appears in the expected list, so the first one, at A's
        // coordinates, fires no mapViewDidMove.
        camera.onCameraChangeFinish(new CameraPosition(new LatLng(22.5, 113.9), 14, 0, 0));
        camera.onCameraChangeFinish(new CameraPosition(new LatLng(22.4, 114.0), 14, 0, 0));
        assertEquals(Arrays.asList(
                "mapLoaded null",
                "addAnnotationCompleted {result=success}",
                "addAnnotationCompleted {result=success}",
                "didSelectAnnotationView {extra_id=b}",
                "annotationViewDidEndDragging {latitude=22.6, longitude=113.8}",
                "addAnnotationCompleted {result=success}",
                "singleTappedMap {latitude=22.7, longitude=113.7}",
                "longPressedMap {latitude=22.8, longitude=113.6}",
                "mapViewDidMove {latitude=22.4, longitude=114.0}"), fired);
        // After destroy, the listener captured earlier is called again, and the count stays at 9,
        // so nothing reaches JS.
        map.destroy();
        camera.onCameraChangeFinish(new CameraPosition(new LatLng(22.3, 114.1), 14, 0, 0));
        assertEquals(9, fired.size());
    }
}
