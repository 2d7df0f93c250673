/*
 * Drives app start-up in Robolectric. The guide activity requests permissions and the test denies
 * them all. The guide then either carries on or offers app settings, depending on whether the
 * system would still show a rationale. The first test also walks the pager to its last page,
 * starts the Weex activity, and checks the rendered bundle, the registered modules and components,
 * and the stored device token.
 */
package com.cyvilor.retail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.aliyun.svideo.common.utils.SharedPreferenceUtil;
import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.base.WXAbstractWeexActivity;
import com.cyvilor.weex.view.WeexActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Space-separated entries: name=Class where the class name differs from the registered name, a
     * bare name where they match.
     */
    private static final String MODULES = "event=WXEventModule LoanPlatformModule BaseModule CMWXProgressHUDModule"
            + " CMWXNavigationModule VideoModule BluetoothPrinterModule PickerModule BCServiceModule"
            + " TSCPrinter=BleWXOperateEventModule TencentCloud=TenCentCloudModule webview=WeexWebViewModule"
            + " navigator=WeexNavigatorModule GDLocationServices=GDLocationServicesModule messagePush=PushModule"
            + " Broadcast=SpeakMoudle consoleDebug=ConsoleDebugModule FileModule networkModule=NetworkModule MobShareModule";
    /**
     * Every component entry is written as name=Class.
     */
    private static final String COMPONENTS = "web=WeexWeb map=WXMapComponent DrapList=WXDrapComponent"
            + " UISlider=WXSeekbarComponent datePicker=WXDatePickerComponent picker=WXPickerComponent"
            + " marquee=WXMarqueeComponent carouse=WXCarouseComponent zxing=WXZXingComponent";

    /** Launches the guide and denies its permission request; rationale = "ask again" still offered. */
    private NavigationActivity launchAndDeny(boolean rationale) {
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The permission request that setup started; its list drives the denial below.
        ShadowActivity.PermissionsRequest req = shadowOf(nav).getLastRequestedPermission();
        // The request arrives as a started activity. Taking it here leaves the next started
        // activity for the test to inspect.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(nav).getNextStartedActivity().getAction());
        for (String p : req.requestedPermissions) {
            // Set before delivering the results, so the activity sees it when handling the denial.
            shadowOf(nav.getPackageManager()).setShouldShowRequestPermissionRationale(p, rationale);
        }
        int[] results = new int[req.requestedPermissions.length];
        // Every requested permission is denied.
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        nav.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        // The toast lists the denied permissions joined by "、", and camera is expected among them.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("android.permission.CAMERA、"));
        return nav;
    }

    @Test
    public void launcherGuideExperienceRendersLaunchPage() throws Exception {
        NavigationActivity nav = launchAndDeny(true);
        // While a rationale may still be shown, no settings dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ViewPager pager = nav.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        Button experience = null;
        // Visits pages 0 and 2. The experience button must be hidden on page 0 and visible on page
        // 2, the last page.
        for (int page = 0; page < 3; page += 2) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The pager keeps neighbouring pages as children, so every child is searched for a
            // visible button.
            for (int i = 0; i < pager.getChildCount(); i++) {
                Button b = pager.getChildAt(i).findViewById(R.id.experience_btn);
                if (b.getVisibility() == View.VISIBLE) experience = b;
            }
            assertEquals(page == 2, experience != null);
        }
        // Clicking it should finish the guide and start the Weex activity.
        experience.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WXApplication app = WXApplication.getInstance();
        assertTrue(app instanceof BaseApplication);
        assertEquals(AppConfig.getLaunchUrl(), app.appConfigBean.getLauncher_url());
        assertNotNull(app.mPushToken);
        assertTrue(nav.isFinishing());
        Intent next = shadowOf(nav).getNextStartedActivity();
        assertEquals(WeexActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<WeexActivity> launch = Robolectric.buildActivity(WeexActivity.class, next).setup();
        WeexActivity weex = launch.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the activity through a full leave-and-return cycle before the instance is checked.
        launch.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
        // mWXSDKInstance is private in the base class, so it is read by reflection.
        Field f = WXAbstractWeexActivity.class.getDeclaredField("mWXSDKInstance");
        f.setAccessible(true);
        WXSDKInstance instance = (WXSDKInstance) f.get(weex);
        assertEquals("file://assets/index.js", instance.getBundleUrl());
        ViewGroup content = weex.findViewById(android.R.id.content);
        // The root component's view must be the first child of the content frame.
        assertSame(instance.getRootComponent().getHostView(), content.getChildAt(0));

        for (String e : MODULES.split(" ")) {
            // Appending "=" plus the entry makes both forms work: "BaseModule" splits to
            // [BaseModule, BaseModule], "event=WXEventModule" to [event, WXEventModule, event,
            // WXEventModule]. nc[1] is the expected class either way.
            String[] nc = (e + "=" + e).split("=");
            // The entry is the assertion message, naming the one that failed.
            assertEquals(e, nc[1], WXSDKEngine.getModuleClass(nc[0]).getSimpleName());
        }
        for (String e : COMPONENTS.split(" ")) {
            String[] nc = e.split("=");
            assertEquals(e, nc[1], WXSDKEngine.getComponentClass(nc[0]).getSimpleName());
        }
        Object[] token = new Object[1];
        // The storage adapter answers through a callback; the one-slot array lets the lambda hand
        // back the data for the assertions that follow.
        WXSDKManager.getInstance().getIWXStorageAdapter().getItem("CMSLDeviceToken", (Map<String, Object> d) -> token[0] = d.get("data"));
        // The Weex storage value must equal the one kept in shared preferences.
        assertEquals(SharedPreferenceUtil.getInstance().getString("KEY_DEVICE_TOKE"), token[0]);
        assertEquals(36, token[0].toString().length());
    }

    @Test
    public void permanentlyDeniedOffersAppSettings() {
        NavigationActivity nav = launchAndDeny(false);
        // With no rationale left, the guide shows a dialog whose positive button leads to
        // settings.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(nav).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Settings opens on this app's own details page.
        assertEquals("package:com.cyvilor.retail", settings.getDataString());
    }
}
