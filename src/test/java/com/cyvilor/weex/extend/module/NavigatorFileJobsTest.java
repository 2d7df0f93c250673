/*
 * Covers the navigator and FileModule Weex modules: pushing and popping pages, choosing a JS path
 * from patch files, bundled assets or a remote launcher, and handling hot-update info. Each test
 * gets a FileModule created on the application context, used by all its calls. Recorder is itself
 * the list of replies, so assertions compare it straight with expected lists. The update test
 * serves a zip from a local HttpServer and runs the download service by hand.
 */
package com.cyvilor.weex.extend.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.cyvilor.cmsales.service.WXDownloadPatchService;
import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.utils.WXSharedPreferenceUtil;
import com.cyvilor.weex.view.*;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.*;
import com.taobao.weex.bridge.JSCallback;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigatorFileJobsTest {
    /**
     * Both invoke paths append, so one Recorder gathers the replies of several calls in order.
     */
    public static class Recorder extends ArrayList<Object> implements JSCallback {
        @Override
        public void invoke(Object data) {
            add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            add(data);
        }
    }

    private final WXApplication app = WXApplication.getInstance();
    private final Object files = WXSDKEngine.createModule("FileModule", new WXSDKInstance(app));

    @Test
    public void navigatorPushesAndPopsPages() throws Exception {
        WeexActivity home = Robolectric.buildActivity(WeexActivity.class).setup().get();
        Recorder cb = new Recorder();
        WXSDKEngine.callMethod(WXSDKEngine.createModule("navigator", new WXSDKInstance(home)), "push", "{\"url\":\"file://assets/index.js?page=2\"}", cb);
        // The pushed page is built from the intent home started, so its bundle URL can only come
        // from the pushed url.
        WeexActivity page = Robolectric.buildActivity(WeexActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file://assets/index.js?page=2", WeexPageJobsTest.instance(page).getBundleUrl());
        WXSDKEngine.callMethod(WXSDKEngine.createModule("navigator", new WXSDKInstance(page)), "pop", "{}", cb);
        assertTrue(page.isFinishing());
        assertFalse(home.isFinishing());
        // Push and pop each answered "WX_SUCCESS" to the same recorder; the list's toString gives
        // this form.
        assertEquals("[WX_SUCCESS, WX_SUCCESS]", cb.toString());
    }

    @Test
    public void jsPathFromPatchAssetsOrRemoteLaunchUrl() throws Exception {
        Recorder cb = new Recorder();
        // Without a patch file the assets URL comes back; with one, a "file:" path; with local
        // launch off, the launcher URL with its last segment replaced: ".../dist/index.js" becomes
        // ".../dist/page/order.js".
        WXSDKEngine.callMethod(files, "getJsPath", "/page/order.js", cb);
        File patched = new File(app.getFilesDir(), "patch/page/order.js");
        patched.getParentFile().mkdirs();
        patched.createNewFile();
        WXSDKEngine.callMethod(files, "getJsPath", "/page/order.js", cb);
        app.appConfigBean.setLaunchLocally(false);
        app.appConfigBean.setLauncher_url("http://127.0.0.1:8081/dist/index.js");
        WXSDKEngine.callMethod(files, "getJsPath", "/page/order.js", cb);
        assertEquals(Arrays.asList("file://assets/page/order.js", "file:" + patched.getPath(), "http://127.0.0.1:8081/dist/page/order.js"), cb);
    }

    /**
     * Creates the boot file before each setUpdateInfo, so its existence afterwards shows whether
     * that call removed the patch.
     */
    private File patchWith(String json) throws IOException {
        File boot = new File(app.getFilesDir(), "patch/page/bootPage.js");
        boot.getParentFile().mkdirs();
        boot.createNewFile();
        WXSDKEngine.callMethod(files, "setUpdateInfo", json);
        return boot;
    }

    @Test
    public void updateInfoResetsRollsBackAndDownloadsNewerPatch() throws Exception {
        assertFalse(patchWith("{\"version\":\"9.0.0.4\",\"url\":\"\"}").exists());
        assertEquals("1.5.3.0", WXSharedPreferenceUtil.getInstance().getString("hot_update_version"));
        // Status "-1" also removes the patch, and the given version is stored.
        assertFalse(patchWith("{\"version\":\"1.5.3.2\",\"hotupdate_status\":\"-1\"}").exists());
        assertEquals("1.5.3.2", WXSharedPreferenceUtil.getInstance().getString("hot_update_version"));

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("page/bootPage.js"));
            out.write("boot();".getBytes());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/patch.zip", ex -> {
            ex.sendResponseHeaders(200, zip.size());
            ex.getResponseBody().write(zip.toByteArray());
            ex.close();
        });
        server.start();
        // Status "1" with a url removes the old patch at once and starts the download service.
        File boot = patchWith("{\"version\":\"1.5.3.3\",\"hotupdate_status\":\"1\",\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/patch.zip\"}");
        assertFalse(boot.exists());
        Intent work;
        while (!WXDownloadPatchService.class.getName().equals((work = shadowOf(app).getNextStartedService()).getComponent().getClassName())) ;
        // handleIntent runs the IntentService's work on this thread, so the download and unpacking
        // are finished when it returns.
        Robolectric.buildIntentService(WXDownloadPatchService.class, work).handleIntent();
        server.stop(0);
        // The zip entry page/bootPage.js is unpacked to patch/page/bootPage.js.
        assertEquals("boot();", new String(Files.readAllBytes(boot.toPath())));
        assertEquals("1.5.3.3", WXSharedPreferenceUtil.getInstance().getString("hot_update_version"));
    }
}
