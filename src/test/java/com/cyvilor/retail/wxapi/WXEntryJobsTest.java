/*
 * Feeds WXEntryActivity answers produced by the WeChat SDK's own MMessageActV2 channel and checks
 * which of them bring NavigationActivity forward. fromWeChat builds each answer around a
 * launch-mini-program response with the given extMsg, captures the intent the channel starts, and
 * copies it with the message token added.
 */
package com.cyvilor.retail.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.cyvilor.retail.NavigationActivity;
import com.cyvilor.weex.WXApplication;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WXEntryJobsTest {
    /** WeChat's side: the SDK's own channel builds the answer intent for this app's WXEntryActivity. */
    private static Intent fromWeChat(String extMsg) {
        WXApplication app = WXApplication.getInstance();
        // The response carries only extMsg, which the activity's handling is tested on.
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = extMsg;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The content names this app's WeChat app id from resources, as the SDK expects in a
        // response URI.
        args.content = "weixin://sendresp?appid=" + app.getString(com.cyvilor.retail.R.string.weixin_app_id);
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // A copy: every answer comes back in the same Intent object.
        return new Intent(shadowOf(app).getNextStartedActivity())
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    }

    @Test
    public void miniProgramAnswerBringsAppForward() {
        // The first answer, with extMsg "wechat", makes the activity finish at once and start
        // NavigationActivity.
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat("wechat")).setup();
        WXEntryActivity entry = controller.get();
        assertTrue(entry.isFinishing());
        assertEquals(NavigationActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        // Later answers delivered to the running activity are the ones handled.
        controller.newIntent(fromWeChat("shop"));
        // An answer with extMsg "shop" starts nothing.
        assertNull(shadowOf(entry).getNextStartedActivity());
        controller.newIntent(fromWeChat("wechat"));
        // A second "wechat" answer through onNewIntent again starts NavigationActivity.
        assertEquals(NavigationActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }
}
