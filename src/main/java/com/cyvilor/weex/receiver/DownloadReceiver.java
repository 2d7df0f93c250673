/*
 * Handles DownloadManager completion broadcasts for the app's own APK download and starts
 * installing it. The id stored under DOWNLOAD_ID in shared preferences marks the expected
 * download, and installApk resets it to 0. On Android O and later it first opens
 * AndroidOPermissionActivity, leaving a listener in that activity's static slot so the outcome can
 * be reported back.
 */
package com.cyvilor.weex.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.utils.WXSharedPreferenceUtil;
import com.cyvilor.weex.view.AndroidOPermissionActivity;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String action = intent.getAction();

        // A stored value of 0 means no app-started download is pending. That case shows a toast
        // and then returns at the id check below, as does any broadcast whose id differs.
        long prefDownloadId = WXSharedPreferenceUtil.getInstance().getLong("DOWNLOAD_ID", 0L);
        final long receiveDownloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
        if (prefDownloadId == 0) {
            Toast.makeText(context, "下载完成", Toast.LENGTH_LONG).show();
        }
        //检验下载事件的合法性
        if (prefDownloadId == 0 || receiveDownloadId != prefDownloadId) {
            // 非app发起的下载任务
            return;
        }

        // Only the completion action goes on to read the download's status row.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            // Filtering by the stored id leaves at most that one row in the cursor.
            query.setFilterById(prefDownloadId);
            Cursor c = downloadManager.query(query);
            if (c != null) {
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {//判断是否下载成功
                        String path;
                        String uriString;
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            if (uriString != null) {
                                path = Uri.parse(uriString).getPath();
                            } else {
                                path = null;
                            }
                        } else {
                            path = c.getString(c.getColumnIndex("local_filename"));
                        }
                        Log.e("path",path);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Both callbacks use the application instance, which outlives this
                            // broadcast, rather than the receiver's context.
                            AndroidOInstallPermissionListener permissionListener = new AndroidOInstallPermissionListener() {
                                @Override
                                public void permissionSuccess() {
                                    installApk(WXApplication.getInstance(), path);
                                }

                                @Override
                                public void permissionFail() {
                                    Toast.makeText(WXApplication.getInstance(), "授权失败，无法安装应用", Toast.LENGTH_SHORT).show();
                                }
                            };
                            AndroidOPermissionActivity.Companion.setSListener(permissionListener);

                            Intent permissionIntent = new Intent(context, AndroidOPermissionActivity.class);
                            // NEW_TASK is needed because a receiver context is not an Activity.
                            permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(permissionIntent);
                        } else {
                            installApk(context, path);
                        }
                    }
                }
                // The cursor is closed whether or not a successful row was found.
                c.close();
            }
        }
    }

    public interface AndroidOInstallPermissionListener {
        void permissionSuccess();

        void permissionFail();
    }

    /**
     * Returns early for a null context or an empty path. From Android N the APK is exposed through
     * the app's FileProvider with a read grant, because plain file URIs cannot be shared with
     * other apps there. Clearing DOWNLOAD_ID before launching makes any repeat broadcast for this
     * id be ignored.
     */
    private void installApk(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) return;

        File apkFile = new File(filePath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".weex.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)),
                    "application/vnd.android.package-archive");
        }
        WXSharedPreferenceUtil.getInstance().putLong("DOWNLOAD_ID", 0L);
        context.startActivity(intent);
    }

}
