/*
 * Exercises the media, device and upload Weex modules on a real WeexActivity: photo picking and
 * camera, QR scan, saving and downloading images, the device id, video upload and cloud upload.
 * module() builds the page, reads its private Weex instance by reflection and creates the named
 * module on it, so activity results the test injects with answer() reach that module through the
 * page. Network calls go to a local HttpServer from serve(), which records each request body in
 * bodies. Replies arriving on worker threads are awaited with waitFor, and the recorder and body
 * lists are copy-on-write because those threads write to them; @After stops the server.
 */
package com.cyvilor.weex.extend.module;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import androidx.core.content.FileProvider;
import com.alibaba.fastjson.*;
import com.cyvilor.weex.base.WXAbstractWeexActivity;
import com.cyvilor.weex.view.*;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.*;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import java.io.*;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    static class Rec implements JSCallback {
        /**
         * Copy-on-write because module callbacks may run on worker threads while the test thread
         * polls the list.
         */
        final List<Object> got = new CopyOnWriteArrayList<>();
        /**
         * invoke does not shut the callback off, so a second answer to the same callback is still
         * recorded; the cloud-upload test relies on that.
         */
        public void invoke(Object data) { got.add(data); }
        public void invokeAndKeepAlive(Object data) { got.add(data); }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private WeexActivity page;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    private String serve(byte[] image) throws Exception {
        // Port 0 lets the system pick a free port; the returned base URL carries the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // ISO-8859-1 maps each byte to one char, so multipart bodies with binary parts can be
            // searched as text.
            bodies.add(new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1"));
            // /img.jpg answers the given image with 200; any other path answers
            // {"code":"0","id":7}, with 200 for POST and 404 otherwise. So GET /none.jpg gets 404
            // and POST /upload gets 200.
            boolean img = ex.getRequestURI().getPath().equals("/img.jpg");
            byte[] out = img ? image : "{\"code\":\"0\",\"id\":7}".getBytes();
            ex.sendResponseHeaders(img || ex.getRequestMethod().equals("POST") ? 200 : 404, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Location granted: the page makes no start-up permission request. */
    private WXModule module(String name, String... granted) throws Exception {
        grant(granted);
        grant(ACCESS_FINE_LOCATION);
        // FileProvider keeps path strategies in this static map; clearing it makes the new page
        // resolve file URIs against this test's directories rather than ones cached earlier.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        page = Robolectric.buildActivity(WeexActivity.class).setup().get();
        // The module must be bound to the page's own instance so that results delivered to page
        // reach it.
        Field f = WXAbstractWeexActivity.class.getDeclaredField("mWXSDKInstance");
        f.setAccessible(true);
        return WXSDKEngine.createModule(name, (WXSDKInstance) f.get(page));
    }

    private static void grant(String... names) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 rounds of 20 ms, about 30 s, each first running pending main-looper work; the
        // final assert fails the test on timeout.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private File file(String name, byte[] bytes) throws Exception {
        return Files.write(new File(app.getCacheDir(), name).toPath(), bytes).toFile();
    }

    private static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap compressed at quality 90; only the image's dimensions matter to the
        // tests.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void sameJson(String expected, Object actual) {
        // Both sides are parsed, so key order in the reply does not matter.
        assertEquals(JSON.parseObject(expected), JSON.parseObject((String) actual));
    }

    private static ShadowActivity.IntentForResult answer(Activity a, Intent result) {
        // Takes the next activity started for a result and answers it with RESULT_OK and the given
        // data; returns the request so callers can check its action or code.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, result);
        return pick;
    }

    @Test
    public void photoMethodsAnswerThroughChoseImageActivity() throws Exception {
        WXModule event = module("event", CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Two JPEGs of different sizes in one ClipData form the multi-pick answer.
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(file("a.jpg", jpeg(640, 480))));
        clip.addItem(new ClipData.Item(Uri.fromFile(file("b.jpg", jpeg(320, 200)))));
        Intent two = new Intent();
        two.setClipData(clip);
        // Each row is a method name followed by its string arguments; the callback is added as the
        // last argument.
        String[][] calls = {{"addphoto", "2"}, {"addImgs"},
                {"selectPhotoFromPhotoAlbum", "{\"num\":2,\"edit\":\"1\",\"movableCropBoxCustomRatio\":\"1:1\"}"},
                {"photographWithParameter", "{\"edit\":\"0\"}"}};
        for (String[] call : calls) {
            Rec cb = new Rec();
            // The range ends one past the row, so the copy is padded with a trailing null that
            // receives cb. Example: {"addImgs"} gives [null] and then [cb]; {"addphoto","2"} gives
            // ["2", null] and then ["2", cb].
            Object[] args = Arrays.copyOfRange(call, 1, call.length + 1, Object[].class);
            args[args.length - 1] = cb;
            WXSDKEngine.callMethod(event, call[0], args);
            Intent start = shadowOf(page).getNextStartedActivity();
            assertEquals(WXChoseImageActivity.class.getName(), start.getComponent().getClassName());
            Activity chose = Robolectric.buildActivity(WXChoseImageActivity.class, start).setup().get();
            // addImgs (no arguments) and photographWithParameter are treated as camera calls and
            // answered with a "data" bitmap; the others get the two-file clip.
            boolean camera = call.length == 1 || call[0].startsWith("photo");
            answer(chose, camera ? new Intent().putExtra("data", Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888)) : two);
            JSONObject r = JSON.parseObject((String) cb.got.get(0));
            JSONArray images = r.getJSONArray("base64StringArray");
            assertEquals(camera ? 1 : 2, images.size());
            byte[] jpg = Base64.decode(images.getString(0), Base64.DEFAULT);
            Bitmap image = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
            // Only the album call with edit "1" and a 1:1 ratio may return a square image; every
            // input here is non-square, so square output elsewhere also fails.
            assertEquals(call[0].startsWith("select"), image.getWidth() == image.getHeight());
            // WXChoseImageActivity must finish itself once it has answered.
            assertTrue(chose.isFinishing());
        }
    }

    @Test
    public void scanQrAnswersJsCallbackWithScanResult() throws Exception {
        Rec cb = new Rec();
        WXSDKEngine.callMethod(module("event", CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), "scanQR", cb);
        // The request must carry WeexActivity.CODE_SCAN, and the scan text is returned in the
        // "result_string" extra.
        assertEquals(WeexActivity.CODE_SCAN, answer(page, new Intent().putExtra("result_string", "6901234567892")).requestCode);
        sameJson("{\"code\":\"0\",\"code_url\":\"6901234567892\"}", cb.got.get(0));
        assertEquals(ScanActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savePhotosAndDownloadImageWriteToCameraFolder() throws Exception {
        byte[] img = jpeg(120, 80);
        String base = serve(img);
        WXModule event = module("event");
        // DCIM/Camera does not exist yet, so the first download must answer failure.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        Rec noFolder = new Rec();
        WXSDKEngine.callMethod(event, "downloadImageWithUrl", base + "/img.jpg", noFolder);
        waitFor(() -> !noFolder.got.isEmpty());
        sameJson("{\"code\":\"1\",\"message\":\"失败\"}", noFolder.got.get(0));
        dcim.mkdirs();
        // One URL and one base64 string, both the same 120x80 JPEG; the callback is not checked,
        // only the two files written.
        WXSDKEngine.callMethod(event, "savePhotos", "[\"" + base + "/img.jpg\",\"" + Base64.encodeToString(img, Base64.NO_WRAP) + "\"]", new Rec());
        waitFor(() -> dcim.list().length == 2);
        Rec ok = new Rec(), missing = new Rec();
        WXSDKEngine.callMethod(event, "downloadImageWithUrl", base + "/img.jpg", ok);
        WXSDKEngine.callMethod(event, "downloadImageWithUrl", base + "/none.jpg", missing);
        // Both downloads run at once; wait until each has answered.
        waitFor(() -> ok.got.size() + missing.got.size() == 2);
        sameJson("{\"code\":\"0\",\"message\":\"成功\"}", ok.got.get(0));
        sameJson("{\"code\":\"1\",\"message\":\"失败\"}", missing.got.get(0));
        // Every saved file decodes to width 120, from both the URL and the base64 source.
        for (File f : dcim.listFiles()) assertEquals(120, BitmapFactory.decodeFile(f.getPath()).getWidth());
        // Two from savePhotos plus the one successful download; the 404 writes nothing.
        assertEquals(3, dcim.list().length);
    }

    @Test
    public void getUuidAnswersDeviceIdGrantedAndAfterAsking() throws Exception {
        WXModule base = module("BaseModule");
        shadowOf((TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("865166023456789");
        Rec asked = new Rec(), granted = new Rec();
        // Called before READ_PHONE_STATE is granted, so the module asks for it and answers only
        // after the grant below.
        WXSDKEngine.callMethod(base, "getUUID", asked);
        shadowOf(Looper.getMainLooper()).idle();
        String[] names = {READ_PHONE_STATE};
        assertArrayEquals(names, shadowOf(page).getLastRequestedPermission().requestedPermissions);
        grant(names);
        // The grant comes back as an activity result carrying the platform's permission extras;
        // new int[1] is one PERMISSION_GRANTED.
        answer(page, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[1]));
        WXSDKEngine.callMethod(base, "getUUID", granted);
        // Both callbacks end with the shadow device id, the first one only after asking.
        assertEquals("865166023456789", asked.got.get(0));
        assertEquals("865166023456789", granted.got.get(0));
    }

    @Test
    public void videoModuleUploadsRecordedAndPickedVideo() throws Exception {
        String url = serve(null) + "/upload";
        WXModule video = module("VideoModule");
        // Both methods take the same parameters and give the same reply; they differ in the intent
        // they launch.
        for (String m : new String[]{"videoRecordingAndUploadWithParams", "selectVideoFromPhotoAlbumAndUploadWithParams"}) {
            Rec cb = new Rec();
            // Cleared so bodies.get(0) is this method's upload.
            bodies.clear();
            WXSDKEngine.callMethod(video, m, "{\"seconds\":\"15\",\"url\":\"" + url + "\"}", cb);
            // The file's content includes the method name, so the uploaded body shows which call
            // sent it.
            Intent pick = answer(page, new Intent().setData(Uri.fromFile(file("clip.mp4", ("MP4-" + m).getBytes())))).intent;
            assertEquals(m.startsWith("video") ? MediaStore.ACTION_VIDEO_CAPTURE : Intent.ACTION_GET_CONTENT, pick.getAction());
            waitFor(() -> !cb.got.isEmpty());
            sameJson("{\"code\":\"0\",\"id\":7}", cb.got.get(0));
            String body = bodies.get(0);
            // The multipart body must hold an "img" field and a "file" part whose filename starts
            // with VID_.
            assertTrue(body.contains("name=\"img\"") && body.contains("name=\"file\"; filename=\"VID_"));
            assertTrue(body.contains("Content-Type: video/mp4") && body.contains("MP4-" + m));
        }
    }

    @Test
    public void tencentCloudUploadsVideoAndImageToCos() throws Exception {
        WXModule cos = module("TencentCloud");
        // Seconds since the epoch, used as NowTime and, 600 s later, as ExpiredTime.
        long now = System.currentTimeMillis() / 1000;
        // Left open: each call appends the ExpiredTime value and two braces, the first closing
        // tempSignatureData and the second the outer object.
        String sig = ",\"tempSignatureData\":{\"Path\":\"media/\",\"NowTime\":" + now + ",\"TmpSecretId\":\"id\","
                + "\"TmpSecretKey\":\"key\",\"Token\":\"tk\",\"Bucket\":\"shop-1250000000\",\"ExpiredTime\":";
        Rec v = new Rec();
        WXSDKEngine.callMethod(cos, "uploadVideo", "{\"openType\":\"camera\"" + sig + (now + 600) + "}}", v);
        Intent clip = new Intent().setData(Uri.fromFile(file("cos.mp4", "MP4-cos".getBytes())));
        // The request code is read from the base activity's companion object.
        assertEquals(WXAbstractWeexActivity.Companion.getCODE_VIDEO_TENCENT(), answer(page, clip).requestCode);
        waitFor(() -> !v.got.isEmpty());
        JSONObject r = JSON.parseObject((String) v.got.get(0)), data = r.getJSONObject("data");
        assertEquals(0, r.getIntValue("code"));
        // The key must be Path plus digits plus ".mp4", and the full URL must end with "/cos/",
        // the Bucket and that key.
        assertTrue(data.getString("videoUrl").matches("media/\\d+\\.mp4"));
        assertTrue(data.getString("fullVideoUrl").endsWith("/cos/shop-1250000000/" + data.getString("videoUrl")));

        String photo = "{\"fileUrl\":\"" + file("p.jpg", jpeg(50, 50));
        Rec ok = new Rec(), gone = new Rec();
        WXSDKEngine.callMethod(cos, "uploadImage", photo + "\"" + sig + (now + 600) + "}}", ok);
        // Client-side failures (a file that is not there) come back to JS as failure answers, each to its own caller.
        WXSDKEngine.callMethod(cos, "uploadImage", "{\"fileUrl\":\"" + new File(app.getCacheDir(), "gone.jpg") + "\"" + sig + (now + 600) + "}}", gone);
        waitFor(() -> !ok.got.isEmpty() && !gone.got.isEmpty());
        JSONObject i = JSON.parseObject((String) ok.got.get(0)).getJSONObject("data");
        assertTrue(i.getString("imageUrl").matches("media/\\d+\\.jpg"));
        // The full image URL must resolve to a file that exists on disk.
        assertTrue(new File(Uri.parse(i.getString("fullImageUrl")).getPath()).isFile());

        assertEquals("1", JSON.parseObject((String) gone.got.get(0)).getString("code"));
        // A direct page-level upload of a missing file; gone must receive a second answer whose
        // code reads as integer 1.
        page.uploadTenCentOS(new File(app.getCacheDir(), "gone.mp4").getPath(), "");
        waitFor(() -> gone.got.size() == 2);
        assertEquals(1, JSON.parseObject((String) gone.got.get(1)).getIntValue("code"));
    }
}
