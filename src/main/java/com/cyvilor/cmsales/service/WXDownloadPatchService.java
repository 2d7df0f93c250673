/*
 * Streams a zip from a URL and unpacks it entry by entry under the app's patch directory, on the
 * IntentService worker thread. It then stores the patch version under hot_update_version.
 * enqueueWork is the entry point: it passes both values as intent extras, and onHandleIntent reads
 * them back.
 */
package com.cyvilor.cmsales.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.cyvilor.weex.utils.WXSharedPreferenceUtil;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a JS patch archive, unpacks it into filesDir/patch and records its version.
 */
public class WXDownloadPatchService extends IntentService {

    public WXDownloadPatchService() {
        super("WXDownloadPatchService");
    }

    public static void enqueueWork(Context context, String patchVersion, String fileUrl) {
        context.startService(new Intent(context, WXDownloadPatchService.class)
                .putExtra("patchVersion", patchVersion).putExtra("fileUrl", fileUrl));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File dir = new File(getFilesDir(), "patch");
        try (InputStream in = new URL(intent.getStringExtra("fileUrl")).openStream();
             ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                // An entry whose resolved path falls outside the patch directory is skipped rather
                // than written.
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath())) continue;
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file may arrive before any entry for its folder, so its parents are created
                // here. Existing files are overwritten, and nothing already in the directory is
                // removed.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
            // Reached only when every entry was read without an exception, so a failed download
            // keeps the previously stored version.
            WXSharedPreferenceUtil.getInstance().putString("hot_update_version", intent.getStringExtra("patchVersion"));
        } catch (Exception e) {
            // Every failure, including a bad URL or a truncated archive, is only logged, and files
            // already written stay on disk.
            WXLogUtils.e("cjr", "补丁下载失败:" + e);
        }
    }
}
