/*
 * Drives the location Weex modules ("event", "GDLocationServices", "CMWXNavigationModule") under
 * Robolectric and checks the JSON strings they pass to JS callbacks. Fixes come from the shadow
 * LocationManager through await, which keeps simulating the same GPS fix and advancing the main
 * looper until a recorder holds enough replies. Geocoding and POI searches stay in the process:
 * the Geocoder and Poi shadows keep the listener and query the module sets up, and each test then
 * calls that listener itself with a result built by filled. The shadow fields are static and
 * outlive a test, so each test reads them right after the call that sets them.
 */
package com.cyvilor.weex.extend.module;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cyvilor.weex.view.WeexActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E2, M11, M3. AMap's web services can't be reached: the search clients are shadowed so the test answers the listener the module registers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LocationJobsTest.Geocoder.class, LocationJobsTest.Poi.class},
        instrumentedPackages = {"com.amap.api.services.geocoder", "com.amap.api.services.poisearch"})
public class LocationJobsTest {
    /** A JS function: Weex drops it after invoke. */
    static class Rec implements JSCallback {
        /**
         * Payloads in arrival order; json(i) casts entry i to String and parses it, so a
         * non-String reply throws ClassCastException and a missing one throws
         * IndexOutOfBoundsException.
         */
        final List<Object> got = new ArrayList<>();
        /**
         * Cleared by the first invoke, after which both methods drop their payloads;
         * invokeAndKeepAlive leaves it set, which is how continuous location can deliver many
         * fixes to one Rec.
         */
        boolean alive = true;
        /**
         * Records before clearing the flag, so the payload of the final invoke is still kept.
         */
        public void invoke(Object data) { invokeAndKeepAlive(data); alive = false; }
        public void invokeAndKeepAlive(Object data) { if (alive) got.add(data); }
        JSONObject json(int i) { return JSON.parseObject((String) got.get(i)); }
    }

    // Stands in for GeocodeSearch so no request leaves the process: only the listener and the
    // latest query are kept, forward and reverse queries sharing one field.
    @Implements(GeocodeSearch.class)
    public static class Geocoder {
        static GeocodeSearch.OnGeocodeSearchListener listener;
        /**
         * Object because both async methods write it; a test casts it to the query type it
         * expects, and the cast fails if the module called the other method.
         */
        static Object query;
        @Implementation protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener l) { listener = l; }
        @Implementation protected void getFromLocationNameAsyn(GeocodeQuery q) { query = q; }
        @Implementation protected void getFromLocationAsyn(RegeocodeQuery q) { query = q; }
    }

    // Stands in for PoiSearch; @RealObject supplies the shadowed instance, so a test can read back
    // the query and bound the module put on it.
    @Implements(PoiSearch.class)
    public static class Poi {
        static PoiSearch.OnPoiSearchListener listener;
        static PoiSearch search;
        @RealObject PoiSearch real;
        @Implementation protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener l) { listener = l; }
        /**
         * Keeps the whole search object rather than a query, because the query and bound live on
         * PoiSearch and are read through getQuery and getBound.
         */
        @Implementation protected void searchPOIAsyn() { search = real; }
    }

    private Application app;
    private WXSDKInstance instance;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted for every test so location modules start without a prompt;
        // getLocationInEachCoordinateMode denies them again to go through the request path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fixes simulated in await come from GPS_PROVIDER, so that provider is switched on
        // here.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A plain Activity host; the test that needs a permission callback builds a WeexActivity
        // instead.
        instance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** The device reports GPS fixes at 22.5, 113.9 until rec holds n replies. */
    private void await(Rec rec, int n, int tries) throws InterruptedException {
        LocationManager lm = app.getSystemService(LocationManager.class);
        // Stops once n replies are in or after tries rounds and never fails by itself; a missing
        // reply surfaces later in json(i). With tries 300 that is up to 300 fixes, each followed
        // by 200 ms of looper time and 20 ms of real sleep, about 6 s of wall time.
        for (int i = 0; i < tries && rec.got.size() < n; i++) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(22.5);
            l.setLongitude(113.9);
            l.setAccuracy(5);
            // Fresh wall-clock and elapsed-realtime stamps each round, so every simulated fix is
            // current rather than a copy of the first one.
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
            // Advances the main looper's clock by 200 ms, running callbacks and delayed work due
            // in that window; the sleep below gives background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    @Test
    public void getLocationInEachCoordinateMode() throws Exception {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Denied first so the "gaode" call must go through the page's runtime permission request.
        shadowOf(app).denyPermissions(location);
        WeexActivity page = Robolectric.buildActivity(WeexActivity.class).setup().get();
        WXModule event = WXSDKEngine.createModule("event", new WXSDKInstance(page));
        Rec gaode = new Rec(), baidu = new Rec(), gps = new Rec();
        // Called while denied: the module has to keep the pending request and finish it after
        // onRequestPermissionsResult below.
        WXSDKEngine.callMethod(event, "getLocationWithType", "gaode", gaode);
        ShadowActivity.PermissionsRequest ask = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(location, ask.requestedPermissions);
        shadowOf(app).grantPermissions(location);
        // new int[2] holds two zeros, each PERMISSION_GRANTED, one per requested name.
        page.onRequestPermissionsResult(ask.requestCode, location, new int[2]);
        await(gaode, 1, 300);
        JSONObject raw = gaode.json(0);
        // The "gaode" reply becomes the reference fix; with 22.5, 113.9 simulated, the 0.01
        // tolerance leaves room for whatever conversion the module applies.
        LatLng fix = new LatLng(raw.getDoubleValue("latitude"), raw.getDoubleValue("longitude"));
        assertEquals(22.5, fix.latitude, 0.01);
        assertEquals(113.9, fix.longitude, 0.01);

        // getLocation without a type is compared below against the BAIDU conversion, so its
        // default mode must answer in that form.
        WXSDKEngine.callMethod(event, "getLocation", baidu);
        await(baidu, 1, 300);
        WXSDKEngine.callMethod(event, "getLocationWithType", "gps", gps);
        await(gps, 1, 300);
        // Each row pairs a recorder with a CoordType; the expected point is AMap's
        // CoordinateConverter applied to the reference fix, and the 1e-9 tolerance requires the
        // module to make the same conversion of the same point.
        for (Object[] mode : new Object[][]{{baidu, CoordinateConverter.CoordType.BAIDU}, {gps, CoordinateConverter.CoordType.GPS}}) {
            LatLng expected = new CoordinateConverter(app).from((CoordinateConverter.CoordType) mode[1]).coord(fix).convert();
            JSONObject got = ((Rec) mode[0]).json(0);
            assertEquals(expected.latitude, got.getDoubleValue("latitude"), 1e-9);
            assertEquals(expected.longitude, got.getDoubleValue("longitude"), 1e-9);
        }
    }

    @Test
    public void singleLocation() throws Exception {
        Rec rec = new Rec();
        // This module wraps its answer as code "0" plus a data object, unlike the bare
        // latitude/longitude replies of the "event" module.
        WXSDKEngine.callMethod(WXSDKEngine.createModule("GDLocationServices", instance), "singleLocation", rec);
        await(rec, 1, 300);
        JSONObject reply = rec.json(0);
        assertEquals("0", reply.getString("code"));
        assertEquals(22.5, reply.getJSONObject("data").getDoubleValue("latitude"), 0.01);
    }

    @Test
    public void continueThenStopLocation() throws Exception {
        WXModule module = WXSDKEngine.createModule("GDLocationServices", instance);
        Rec rec = new Rec();
        WXSDKEngine.callMethod(module, "continueLocation", rec);
        // Two replies in one recorder prove continueLocation keeps its callback alive; the second
        // reply's data uses the key "lon".
        await(rec, 2, 300);
        assertEquals(113.9, rec.json(1).getJSONObject("data").getDoubleValue("lon"), 0.01);
        Rec again = new Rec();
        // A second continueLocation on the same module while the first is running; the new
        // callback must still get a fix.
        WXSDKEngine.callMethod(module, "continueLocation", again);
        await(again, 1, 300);
        WXSDKEngine.callMethod(module, "stopLocation", new Rec());
        // Two seconds of looper time so the stop and any delivery already posted run before the
        // count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Total replies after the stop; await then simulates up to 20 more fixes, and the sum must
        // not grow, so neither callback hears from the module after stopLocation.
        int delivered = rec.got.size() + again.got.size();
        await(again, again.got.size() + 1, 20);
        assertEquals(delivered, rec.got.size() + again.got.size());
    }

    /** Sets every String property of an AMap result object to its own name, as a full service reply would. */
    private static <T> T filled(T result) throws Exception {
        // getMethods includes inherited public setters; only those taking a single String are
        // called, so points, numbers and lists stay at defaults and are set by hand. Example:
        // setFormatAddress receives "FormatAddress", setCity receives "City".
        for (Method m : result.getClass().getMethods()) {
            if (m.getName().startsWith("set") && Arrays.equals(m.getParameterTypes(), new Class<?>[]{String.class})) {
                m.invoke(result, m.getName().substring(3));
            }
        }
        return result;
    }

    @Test
    public void geoAndReGeo() throws Exception {
        WXModule module = WXSDKEngine.createModule("GDLocationServices", instance);
        Rec geo = new Rec(), reGeo = new Rec();
        // The module must start a forward geocode; the shadow keeps the query instead of sending
        // it.
        WXSDKEngine.callMethod(module, "geo", "{\"address\":\"科技园\",\"city\":\"深圳\"}", geo);
        GeocodeQuery q = (GeocodeQuery) Geocoder.query;
        GeocodeAddress address = filled(new GeocodeAddress());
        // Built from the query's city and location name, so the asserted "深圳科技园" shows that both
        // "city" and "address" reached the GeocodeQuery.
        address.setFormatAddress(q.getCity() + q.getLocationName());
        address.setLatLonPoint(new LatLonPoint(22.54, 113.95));
        // 1000 is the code these tests pass with a successful reply; the failure case further down
        // passes 1804 with a null result.
        Geocoder.listener.onGeocodeSearched(new GeocodeResult(q, Collections.singletonList(address)), 1000);
        JSONObject first = geo.json(0).getJSONArray("data").getJSONObject(0);
        assertEquals("深圳科技园", first.getString("formattedAddress"));
        // Read as the string "22.54", so the reply carries the point's latitude inside a
        // "location" object.
        assertEquals("22.54", first.getJSONObject("location").getString("latitude"));

        WXSDKEngine.callMethod(module, "reGeo", "{\"latitude\":\"22.54\",\"longitude\":\"113.95\"}", reGeo);
        // The shared query field now holds a RegeocodeQuery; the cast fails if the module issued a
        // forward geocode instead.
        RegeocodeQuery rq = (RegeocodeQuery) Geocoder.query;
        // LatLonPoint equality shows the module parsed the string latitude and longitude into a
        // point in that order.
        assertEquals(new LatLonPoint(22.54, 113.95), rq.getPoint());
        RegeocodeAddress found = filled(new RegeocodeAddress());
        found.setFormatAddress("深圳科技园");
        StreetNumber number = filled(new StreetNumber());
        // filled sets strings only, so the street number's point is added here.
        number.setLatLonPoint(rq.getPoint());
        found.setStreetNumber(number);
        Geocoder.listener.onRegeocodeSearched(new RegeocodeResult(rq, found), 1000);
        assertEquals("深圳科技园", reGeo.json(0).getJSONObject("data").getString("formattedAddress"));
    }

    @Test
    public void poiSearches() throws Exception {
        WXModule module = WXSDKEngine.createModule("GDLocationServices", instance);
        Rec byCity = new Rec(), around = new Rec(), failed = new Rec();
        // "cityLimit":"1" must come out as getCityLimit() true on the built query.
        WXSDKEngine.callMethod(module, "POISearch", "{\"keywords\":\"咖啡\",\"city\":\"深圳\",\"types\":\"餐饮\",\"cityLimit\":\"1\"}", byCity);
        PoiSearch.Query q = Poi.search.getQuery();
        assertTrue(q.getCityLimit());
        ArrayList<PoiItem> items = new ArrayList<>();
        // The item's title is the query's keyword string and its snippet the query's city, so the
        // "name" read back below comes from data the module put into the query.
        items.add(filled(new PoiItem("B01", new LatLonPoint(22.54, 113.95), q.getQueryString(), q.getCity())));
        // One page of one page holding the single item; the unused bound and suggestion arguments
        // are null.
        Poi.listener.onPoiSearched(PoiResult.createPagedResult(q, null, null, null, 1, 1, items), 1000);
        assertEquals("咖啡", byCity.json(0).getJSONArray("data").getJSONObject(0).getString("name"));

        WXSDKEngine.callMethod(module, "POIAroundSearch", "{\"latitude\":\"22.54\",\"longitude\":\"113.95\",\"keywords\":\"咖啡\",\"sortrule\":\"0\"}", around);
        PoiSearch.SearchBound bound = Poi.search.getBound();
        // The bound is centred on the given coordinates with radius 1000, none being passed in the
        // call, and "sortrule":"0" must switch the query to distance sorting.
        assertEquals(new LatLonPoint(22.54, 113.95), bound.getCenter());
        assertEquals(1000, bound.getRange());
        assertTrue(Poi.search.getQuery().isDistanceSort());
        Poi.listener.onPoiSearched(PoiResult.createPagedResult(Poi.search.getQuery(), bound, null, null, 1, 1, items), 1000);
        assertEquals("B01", around.json(0).getJSONArray("data").getJSONObject(0).getString("uid"));

        WXSDKEngine.callMethod(module, "POISearch", "{\"keywords\":\"咖啡\"}", failed);
        // A null result with a non-success code; the module must answer with the failure JSON and
        // no data.
        Poi.listener.onPoiSearched(null, 1804);
        // Compared as a raw string, so "code" must come before "message".
        assertEquals("{\"code\":\"1\",\"message\":\"失败\"}", failed.got.get(0));
    }

    @Test
    public void navigateWithAMap() {
        WXModule module = WXSDKEngine.createModule("CMWXNavigationModule", instance);
        WXSDKEngine.callMethod(module, "navigate", "{\"destination\":\"门店\",\"latitude\":\"22.54\",\"longitude\":\"113.95\"}");
        // No map app installed yet, so the module only shows this toast.
        assertEquals("请先安装高德地图", ShadowToast.getTextOfLatestToast());
        // Without a longitude the module answers with a different toast.
        WXSDKEngine.callMethod(module, "navigate", "{\"destination\":\"门店\",\"latitude\":\"22.54\"}");
        assertEquals("地址有误", ShadowToast.getTextOfLatestToast());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registering this package makes the module treat the map app as installed.
        shadowOf(app.getPackageManager()).installPackage(amap);
        WXSDKEngine.callMethod(module, "navigate", "{\"destination\":\"门店\",\"latitude\":\"22.54\",\"longitude\":\"113.95\"}");
        Intent route = shadowOf(app).getNextStartedActivity();
        // Exact string, so parameter order matters: source coordinates empty with a fixed source
        // name, destination from the call, and the destination name URI-encoded.
        assertEquals("androidamap://route?sourceApplication=超盟零售&slat=&slon=&sname=我的位置&dlat=22.54&dlon=113.95&dname=" + Uri.encode("门店") + "&dev=0&t=2", route.getDataString());
        assertEquals(Intent.ACTION_VIEW, route.getAction());
    }
}
