/*
 * Hands a URL to the system DownloadManager, saving the file under a cmsales folder on external
 * storage. startDownload first checks that the system download provider is enabled and opens its
 * settings if not, then ignores an empty URL. It then has getDownLoadPath make sure the folder
 * exists and deletes any same-named file. Finally it enqueues a request with a visible
 * notification over mobile or Wi-Fi, and optionally stores the returned id in
 * WXSharedPreferenceUtil under DOWNLOAD_ID.
 */
package com.cyvilor.weex.utils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

public class DownLoadUtil {


    /**
     * 开始下载
     *
     * @param context
     * @param url
     * @param title
     * @param fullName
     */
    public static void startDownload(final Context context, String url, String title, String fullName, boolean needSaveId) {
        // When the system download provider is disabled, opens its app details screen so the user
        // can enable it, falling back to the general application list if that screen can't be
        // opened; no download is started either way.
        if (!DownLoadUtil.isDownloadManagerEnable(context)) {
            try {
                Intent downloadSetting = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:com.android.providers.downloads");
                downloadSetting.setData(uri);
                context.startActivity(downloadSetting);
            } catch (ActivityNotFoundException e) {
                try {
                    Intent downloadSetting = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    context.startActivity(downloadSetting);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            // getDownLoadPath returns null when storage isn't mounted or the folder can't be
            // created, which ends the call here.
            String downloadPath = Environment.getExternalStorageDirectory() + "/cmsales/";
            downloadPath = DownLoadUtil.getDownLoadPath(downloadPath);
            if (TextUtils.isEmpty(downloadPath))
                return;

            Uri uri = Uri.parse(url);
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Request request = new DownloadManager.Request(uri);
            // show status bar
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle(title);
            request.setDescription("下载中...");
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            File file = new File(downloadPath, fullName);
            // Removes any earlier file of the same name before it becomes the destination.
            if (file.exists()) {
                file.delete();
            }
            request.setDestinationUri(Uri.fromFile(file));
            final long downloadId = downloadManager.enqueue(request);
            // Only a download that needs its id saved replaces the saved id.
            if (needSaveId)
                WXSharedPreferenceUtil.getInstance().putLong("DOWNLOAD_ID", downloadId);
        } catch (Exception e) {
            // Any failure while preparing or enqueuing, such as a URL the Request rejects, only
            // shows a toast.
            Toast.makeText(context, "下载出错", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    public static boolean isDownloadManagerEnable(Context context) {
        String packageName = "com.android.providers.downloads";
        // The three disabled states count as off; default, enabled and any other state count as
        // usable.
        int state = context.getPackageManager().getApplicationEnabledSetting(packageName);
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            return false;
        }
        return true;
    }


    /**
     * Returns path unchanged when external storage is mounted and the directory exists or mkdirs
     * succeeds, otherwise null; an empty path also gives null.
     */
    public static String getDownLoadPath(String path) {

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) || TextUtils.isEmpty(path)) {
            return null;
        }
        File downloadPathFile = new File(path);
        if (!downloadPathFile.exists()) {
            boolean success = downloadPathFile.mkdirs();
            if (!success) {
                return null;
            } else {
                return path;
            }
        }
        return path;
    }
}
