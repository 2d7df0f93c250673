/*
 * Sets up the app process for the Weex pages. onCreate starts network monitoring, registers the
 * native modules and components that scripts can call, requests a location fix, configures the BLE
 * manager, stores a device token in Weex storage and prepares the QR scanner. It also holds
 * process-wide state that other code reads and writes through getInstance: static JS callbacks,
 * the network status, the location callback and coordinate frame, the paired BLE device, the
 * current top activity and a bounded console log list. initWeex runs before initWS, which writes
 * through the initialized Weex SDK's storage adapter.
 */
package com.cyvilor.weex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.svideo.common.utils.SharedPreferenceUtil;
import com.aliyun.svideo.common.utils.Tools;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.cyvilor.weex.bean.AppConfigBean;
import com.cyvilor.weex.bean.ConsoleDebugBean;
import com.cyvilor.weex.extend.ImageAdapter;
import com.cyvilor.weex.extend.WXMapComponent;
import com.cyvilor.weex.extend.WXPickerComponent;
import com.cyvilor.weex.extend.component.WXCarouseComponent;
import com.cyvilor.weex.extend.component.WXDatePickerComponent;
import com.cyvilor.weex.extend.component.WXDrapComponent;
import com.cyvilor.weex.extend.component.WXMarqueeComponent;
import com.cyvilor.weex.extend.component.WXSeekbarComponent;
import com.cyvilor.weex.extend.component.WXZXingComponent;
import com.cyvilor.weex.extend.module.BCServiceModule;
import com.cyvilor.weex.extend.module.BaseModule;
import com.cyvilor.weex.extend.module.BleWXOperateEventModule;
import com.cyvilor.weex.extend.module.BluetoothPrinterModule;
import com.cyvilor.weex.extend.module.CMWXNavigationModule;
import com.cyvilor.weex.extend.module.CMWXProgressHUDModule;
import com.cyvilor.weex.extend.module.ConsoleDebugModule;
import com.cyvilor.weex.extend.module.FileModule;
import com.cyvilor.weex.extend.module.GDLocationServicesModule;
import com.cyvilor.weex.extend.module.LoanPlatformModule;
import com.cyvilor.weex.extend.module.NetworkModule;
import com.cyvilor.weex.extend.module.PickerModule;
import com.cyvilor.weex.extend.module.PushModule;
import com.cyvilor.weex.extend.module.SpeakMoudle;
import com.cyvilor.weex.extend.module.TenCentCloudModule;
import com.cyvilor.weex.extend.module.VideoModule;
import com.cyvilor.weex.extend.module.WXEventModule;
import com.cyvilor.weex.extend.module.WeexNavigatorModule;
import com.cyvilor.weex.extend.module.WeexWebViewModule;
import com.cyvilor.weex.utils.GDLocationUtil;
import com.cyvilor.weex.weight.WeexWeb;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.sunchen.netbus.NetStatusBus;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WXApplication extends Application {
    /**
     * Returned by getInstance, which ToolsUtil, AppConfig and the location callback use to reach
     * this object.
     */
    protected static WXApplication sInstance;

    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_ADDRESS = "address";
    /**
     * 设备连接网络类型
     */
    public static String netStatus = "unknown:未知网络";

    /**
     * 设备连接网络状态回调
     */
    public static JSCallback netCallBack;

    /**
     * These are static, so a callback stored by one page stays set for the whole process until it
     * is replaced.
     */
    public static JSCallback xingePush;
    public static JSCallback webSockCallBack;
    public static JSCallback callBack;
    public boolean isScan;

    public static JSCallback activityJSCallback;
    public int luncherCount;

    public AppConfigBean appConfigBean;
    public List<ConsoleDebugBean> consoleDebugList;

    public String mPushToken;

    public AMapLocationClient aMapLocationClient;
    /**
     * Chooses the frame latitudeAndLongitude reports in. "baidu" and "gps" pass the fix through
     * the AMap CoordinateConverter from that type, while "gaode" reports it unchanged.
     */
    public String coordinate = "baidu";
    /**
     * Read when each fix arrives, not when the request is made, so it can be set after
     * latitudeAndLongitude has run.
     */
    public JSCallback locationCallback;

    //  记录已配对的蓝牙设备
    public BleDevice bleDevice = null;

    public String appName = "retail";
    /**
     * Holds at most one entry, the activity last passed to topActivity.
     */
    private List<Activity> mActivityList;
    public Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        NetStatusBus.getInstance().init(this);
        // consoleDebugList exists only when not launching locally; otherwise addConsoleDebug
        // drops the entry.
        if (!appConfigBean.isLaunchLocally()) {
            consoleDebugList = new ArrayList<>();
        }
        // initWeex comes before initWS because initWS writes the device token through the storage
        // adapter of the Weex SDK, which is only available after initialization.
        initWeex();
        latitudeAndLongitude();
        Tools.getInstance().init(this);

        // Configures the shared BleManager singleton before any module uses it: two reconnect
        // attempts 5000 ms apart, writes split into 20-byte packets, and separate connect and
        // operation timeouts.
        BleManager.getInstance().enableLog(true)
                .setReConnectCount(2, 5000)
                .setSplitWriteNum(20)
                .setConnectOverTime(10000).setOperateTimeout(8000).init(this);

        initWS();
        // Installs a VM policy built from a fresh builder, which replaces the process's current VM
        // policy.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        ZXingLibrary.initDisplayOpinion(this);
    }

    protected void initWeex() {
        // The image adapter is passed in the init config, so it is in place before any page loads
        // images.
        InitConfig config = new InitConfig.Builder().setImgAdapter(new ImageAdapter()).build();
        WXSDKEngine.initialize(this, config);
        try {
            // Scripts look modules and components up by these names. The ones registered with
            // getSimpleName change their script-visible name if the class is renamed.
            WXSDKEngine.registerModule("event", WXEventModule.class);
            WXSDKEngine.registerModule("LoanPlatformModule", LoanPlatformModule.class);
            WXSDKEngine.registerModule(BaseModule.class.getSimpleName(), BaseModule.class);
            WXSDKEngine.registerModule(CMWXProgressHUDModule.class.getSimpleName(), CMWXProgressHUDModule.class);
            WXSDKEngine.registerModule(CMWXNavigationModule.class.getSimpleName(), CMWXNavigationModule.class);
            WXSDKEngine.registerModule(VideoModule.class.getSimpleName(), VideoModule.class);
            WXSDKEngine.registerModule(BluetoothPrinterModule.class.getSimpleName(), BluetoothPrinterModule.class);
            WXSDKEngine.registerModule(PickerModule.class.getSimpleName(), PickerModule.class);
            WXSDKEngine.registerModule(BCServiceModule.class.getSimpleName(), BCServiceModule.class);
            WXSDKEngine.registerModule("TSCPrinter", BleWXOperateEventModule.class);
            WXSDKEngine.registerModule("TencentCloud", TenCentCloudModule.class);
            WXSDKEngine.registerModule("webview", WeexWebViewModule.class, true);
            WXSDKEngine.registerModule("navigator", WeexNavigatorModule.class);
            WXSDKEngine.registerModule("GDLocationServices", GDLocationServicesModule.class);
            WXSDKEngine.registerModule("messagePush", PushModule.class);
            WXSDKEngine.registerModule("Broadcast", SpeakMoudle.class);
            WXSDKEngine.registerModule("consoleDebug", ConsoleDebugModule.class);
            WXSDKEngine.registerComponent("web", WeexWeb.class);
            WXSDKEngine.registerComponent("map", WXMapComponent.class);
            WXSDKEngine.registerComponent("DrapList", WXDrapComponent.class);
            WXSDKEngine.registerComponent("UISlider", WXSeekbarComponent.class);
            WXSDKEngine.registerComponent("datePicker", WXDatePickerComponent.class);
            WXSDKEngine.registerComponent("picker", WXPickerComponent.class);
            WXSDKEngine.registerComponent("marquee", WXMarqueeComponent.class);
            WXSDKEngine.registerModule(FileModule.class.getSimpleName(), FileModule.class);
            WXSDKEngine.registerModule("networkModule", NetworkModule.class);
            WXSDKEngine.registerComponent("carouse", WXCarouseComponent.class);
            WXSDKEngine.registerComponent("zxing", WXZXingComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    private void initWS() {
        //获取设备标识
        String sp_device_token = SharedPreferenceUtil.getInstance().getString("KEY_DEVICE_TOKE");
        // A new UUID is generated on every start but only kept when no token is stored yet. On
        // first launch it is stored and used, and later launches reuse the stored value.
        String uuid = UUID.randomUUID().toString();
        if (TextUtils.isEmpty(sp_device_token)) {
            SharedPreferenceUtil.getInstance().putString("KEY_DEVICE_TOKE", uuid);
        }

        if (TextUtils.isEmpty(sp_device_token))
            sp_device_token = uuid;

        //把设备标识放入WeexStorage
        SharedPreferenceUtil.getInstance().putString("KEY_DEVICE_TOKE", sp_device_token);
        // Copies the token into Weex storage under CMSLDeviceToken so scripts can read it; the
        // result of the write is ignored.
        WXSDKManager.getInstance().getIWXStorageAdapter().setItem("CMSLDeviceToken", sp_device_token, new IWXStorageAdapter.OnResultReceivedListener() {
            @Override
            public void onReceived(Map<String, Object> data) {

            }
        });

    }


    public static WXApplication getInstance() {
        return sInstance;
    }

    /**
     * 获取定位的经纬度
     */
    public void latitudeAndLongitude() {
        WXApplication wxApplication = this;
        // Each fix first saves the raw latitude, longitude and address as strings in shared
        // preferences, then converts and reports them. The saved values therefore stay unconverted
        // and are stored even when no callback is set.
        GDLocationUtil.getInstance(getApplicationContext()).requestLocation(aMapLocation -> {
            JSCallback jsCallback = WXApplication.getInstance().locationCallback;
            JSONObject jsonObject = new JSONObject();
            double latitude = aMapLocation.getLatitude();
            double longitude = aMapLocation.getLongitude();

            SharedPreferenceUtil.getInstance().putString(KEY_LONGITUDE, String.valueOf(longitude));
            SharedPreferenceUtil.getInstance().putString(KEY_LATITUDE, String.valueOf(latitude));
            SharedPreferenceUtil.getInstance().putString(KEY_ADDRESS, aMapLocation.getAddress());

            Log.e("coordinate", latitude + "---" + longitude);
            CoordinateConverter converter = new CoordinateConverter(wxApplication);
            LatLng dstLatlng;
            // A coordinate value that matches no case leaves jsonObject empty, so the callback
            // receives "{}".
            switch (wxApplication.coordinate) {
                case "baidu":
                    converter.from(CoordinateConverter.CoordType.BAIDU);
                    converter.coord(new LatLng(latitude, longitude));
                    dstLatlng = converter.convert();
                    jsonObject.put("latitude", dstLatlng.latitude);
                    jsonObject.put("longitude", dstLatlng.longitude);
                    break;
                case "gaode":
                    jsonObject.put("latitude", latitude);
                    jsonObject.put("longitude", longitude);
                    break;
                case "gps":
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(new LatLng(latitude, longitude));
                    dstLatlng = converter.convert();
                    jsonObject.put("latitude", dstLatlng.latitude);
                    jsonObject.put("longitude", dstLatlng.longitude);
                    break;
            }
            if (jsCallback != null) {
                jsCallback.invoke(jsonObject.toJSONString());
            }
        });
    }


    /**
     * Clears before adding, so the list holds only the most recently passed activity.
     */
    public void topActivity(Activity activity) {
        if (mActivityList == null) {
            mActivityList = new ArrayList<>();
        }

        mActivityList.clear();
        mActivityList.add(activity);
    }

    /**
     * Returns null until topActivity has been called once; after that the list holds exactly one
     * entry, which get(0) returns.
     */
    public Activity getTopActivity() {
        if (mActivityList == null) {
            return null;
        }

        return mActivityList.get(0);
    }

    public void addConsoleDebug(ConsoleDebugBean consoleDebug) {
        if (consoleDebugList == null) return;
        // The list is wiped only when it already has more than 1000 entries, so it can grow to
        // 1001; the next add clears it and leaves one entry.
        if (consoleDebugList.size() > 1000) {
            consoleDebugList.clear();
        }
        consoleDebugList.add(consoleDebug);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded by the time onCreate uses them.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
