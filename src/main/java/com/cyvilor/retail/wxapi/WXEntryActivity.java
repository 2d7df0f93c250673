/*
 * Receives the results the WeChat SDK sends back to the app. onCreate builds and registers the API
 * with the app id from resources, then hands the launching intent to the SDK, which calls onReq or
 * onResp; onNewIntent does the same when the activity is reused. Every response finishes the
 * activity. A mini-program launch that returns extMsg "wechat" first reopens the app's launcher
 * activity.
 */
package com.cyvilor.retail.wxapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvilor.retail.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    private IWXAPI wxAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxAPI = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_app_id), true);
        wxAPI.registerApp(getString(R.string.weixin_app_id));

        try {
            // A false result means the SDK did not accept the intent, so the activity closes. An
            // exception is only printed and leaves the activity open.
            boolean res = wxAPI.handleIntent(getIntent(), this);
            if (!res) {
                Log.e(TAG, "参数不合法，未被SDK处理，退出");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // wxAPI was set in onCreate, which runs before any onNewIntent.
        wxAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {//授权登录
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) { //发送消息到微信
            int errCode = resp.errCode;
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//唤醒小程序
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;
            if ("wechat".equals(extraData)) {
                Log.e("fqmessage", "wechat");
                launchApp();
            }

        }
        // Reached for every response type, including ones that match no branch.
        finish();
    }

    public void launchApp() {
        startActivity(getAppOpenIntentByPackageName(this, getPackageName()));
    }

    /**
     * Asks the package manager for all launcher activities and keeps the first whose package
     * matches, returning null when none does. The returned intent targets that component with the
     * flags a launcher uses, so an already running task of the app is brought to the front.
     */
    public static Intent getAppOpenIntentByPackageName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 1);
        String className = null;
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo ri = apps.get(i);
            String packageNameTmp = ri.activityInfo.packageName;
            if (packageNameTmp.equals(packageName)) {
                className = ri.activityInfo.name;
                break;
            }
        }
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        mainIntent.setComponent(new ComponentName(packageName, className));
        return mainIntent;
    }

}
