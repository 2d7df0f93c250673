/*
 * Lets Weex JavaScript drive a progress HUD from one JSON command. Success, error and info
 * commands show an icon toast through WXCustomToast. Other commands open, relabel or close a
 * single WXLoadingDialog that is kept in a field between calls, so a later dismiss closes the
 * dialog an earlier show opened.
 */
package com.cyvilor.weex.extend.module;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cyvilor.weex.R;
import com.cyvilor.weex.weight.WXCustomToast;
import com.cyvilor.weex.weight.WXLoadingDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class CMWXProgressHUDModule extends WXModule {

    /**
     * Built lazily by showLoading and set back to null by hideLoading, so at most one dialog
     * exists per module instance.
     */
    private WXLoadingDialog mLoadingDialog;

    private static final String STATUS_INFO = "info";
    private static final String STATUS_ERROR = "error";
    private static final String STATUS_SHOW = "show";
    private static final String STATUS_NOMAL = "normal";
    private static final String STATUS_DISMISS = "dismiss";
    private static final String STATUS_SUCCESS = "success";
    private static final String KEY_STATUS = "status";
    private static final String KEY_CONTENT = "content";

    /**
     * Runs on the UI thread because it shows toasts and dialogs. For example,
     * {"status":"normal","content":"Loading"} opens the dialog with that text. Empty input, a JSON
     * null, a missing status or an unknown status does nothing, and parse errors are caught and
     * printed.
     */
    @JSMethod(uiThread = true)
    public void showHUDWithParams(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(json);
                if (jsonObject != null) {
                    String status = jsonObject.getString(KEY_STATUS);
                    String content = jsonObject.getString(KEY_CONTENT);
                    if (!TextUtils.isEmpty(status)) {
                        switch (status) {
                            case STATUS_SUCCESS:
                                WXCustomToast.showImage(R.drawable.wx_icon_success, content);
                                break;
                            case STATUS_ERROR:
                                WXCustomToast.showImage(R.drawable.wx_icon_fail, content);
                                break;
                            case STATUS_INFO:
                                WXCustomToast.showImage(R.drawable.wx_icon_notice, content);
                                break;
                            // The show command clears any earlier text by passing an empty string,
                            // while normal shows content, which is null if that key is absent.
                            case STATUS_SHOW:
                                showLoading("");
                                break;
                            case STATUS_NOMAL:
                                showLoading(content);
                                break;
                            case STATUS_DISMISS:
                                hideLoading();
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cast assumes the instance context is an Activity. The dialog is only built when that
     * Activity is not finishing; otherwise the call is silently ignored.
     */
    private void showLoading(String msg) {
        if (mLoadingDialog == null) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            if (activity != null && !activity.isFinishing()) {
                mLoadingDialog = new WXLoadingDialog(activity);
            }
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.setMessage(msg);
            mLoadingDialog.show();
        }
    }

    private void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }

        mLoadingDialog = null;
    }
}
