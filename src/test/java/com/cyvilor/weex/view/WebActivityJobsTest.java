/*
 * Drives WebActivity under Robolectric, reaching it the way the app does: a WeexActivity calls the
 * loan platform Weex module. The tests then act on the WebView's shadow, feeding it URLs,
 * progress, key presses and activity results. The helper open grants permissions and fills the
 * shared fields web, view and shadow, and each test calls it first. Page requests arrive as app:
 * URLs passed to shouldOverrideUrlLoading, and replies come back as javascript: URLs loaded into
 * the WebView, which answerOf parses. Permission prompts and pickers are answered through answer.
 */
package com.cyvilor.weex.view;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import androidx.fragment.app.DialogFragment;
import com.alibaba.fastjson.*;
import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.svideo.common.utils.SharedPreferenceUtil;
import com.cyvilor.weex.R;
import com.cyvilor.weex.base.WXAbstractWeexActivity;
import com.taobao.weex.*;
import java.io.*;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WebActivityJobsTest {
    /**
     * The only page address the module is asked to open; the first test expects it to be what the
     * WebView loaded once setup is done.
     */
    private static final String URL = "http://127.0.0.1/loan/index.html";
    private WebActivity web;
    private WebView view;
    private ShadowWebView shadow;

    /**
     * Grants only the listed permissions, so tests that leave some out go through the runtime
     * permission request, which answer grants or denies. The WeexActivity's private SDK instance
     * is read by reflection so the module can be created against it. The WebActivity is then built
     * from the very Intent the module started, so any extras the module sets reach it. The start
     * Intent is returned for tests that check its target.
     */
    private Intent open(String... granted) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        WeexActivity page = Robolectric.buildActivity(WeexActivity.class).setup().get();
        Field f = WXAbstractWeexActivity.class.getDeclaredField("mWXSDKInstance");
        f.setAccessible(true);
        WXSDKEngine.callMethod(WXSDKEngine.createModule("LoanPlatformModule", (WXSDKInstance) f.get(page)), "pushToLoanPlatform", URL);
        Intent start = shadowOf(page).getNextStartedActivity();
        web = Robolectric.buildActivity(WebActivity.class, start).setup().get();
        ViewGroup root = web.findViewById(R.id.root_linear);
        // Relies on the WebView being the last child of root_linear; another view appended after
        // it would make this cast fail in every test.
        view = (WebView) root.getChildAt(root.getChildCount() - 1);
        shadow = shadowOf(view);
        return start;
    }

    /**
     * Robolectric matches the result to the request by its Intent, so the request must be one just
     * taken from getNextStartedActivityForResult; permission prompts are modelled the same way.
     */
    private void answer(Intent request, Intent result) {
        shadowOf(web).receiveResult(request, Activity.RESULT_OK, result);
    }

    /**
     * The offset skips the 11 characters of javascript: plus fn plus the 2 of (' and the end drops
     * the closing '), e.g. for onPhoto, javascript:onPhoto('{...}') gives substring(20, length -
     * 2) = {...}; the assertion message is the actual URL.
     */
    private JSONObject answerOf(String fn) {
        String js = shadow.getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:" + fn + "('"));
        return JSON.parseObject(js.substring(fn.length() + 13, js.length() - 2));
    }

    @Test
    public void loanPlatformModuleOpensWebActivityOnUrl() throws Exception {
        assertEquals(WebActivity.class.getName(), open().getComponent().getClassName());
        assertEquals(URL, shadow.getLastLoadedUrl());
    }

    @Test
    public void titleProgressBackAndClose() throws Exception {
        open();
        WebChromeClient chrome = shadow.getWebChromeClient();
        ProgressBar bar = web.findViewById(R.id.progressbar);
        // Below 100 the bar is expected to be shown with the same value; at 100 it is hidden.
        chrome.onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        chrome.onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());
        chrome.onReceivedTitle(view, "借款");
        assertEquals("借款", ((TextView) web.findViewById(R.id.txt_title)).getText().toString());

        ViewGroup toolbar = web.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar; the expected effect is a
        // javascript:pageGoBack('') call handed to the page, made before any history exists.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals("javascript:pageGoBack('')", shadow.getLastLoadedUrl());
        // Two history entries give the WebView a page to return to, so the back key is expected to
        // be consumed and to cause exactly one goBack.
        shadow.pushEntryToHistory(URL);
        shadow.pushEntryToHistory(URL + "#2");
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        // onBackPressed is expected to leave the activity running, while the close image finishes
        // it.
        web.onBackPressed();
        assertFalse(web.isFinishing());
        web.findViewById(R.id.img_close).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void requestPhotoTypesAnswerCompressedImageTerminalAndLocation() throws Exception {
        // Location values go into the shared preferences store before open and are expected back
        // unchanged in each photo answer.
        SharedPreferenceUtil.getInstance().putString("longitude", "113.920654");
        SharedPreferenceUtil.getInstance().putString("latitude", "22.502176");
        SharedPreferenceUtil.getInstance().putString("address", "深圳市南山区");
        open(CAMERA, READ_PHONE_STATE);
        // This device id is expected back as terminalNo in the answer.
        shadowOf((TelephonyManager) web.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("865166023456789");
        WebViewClient client = shadow.getWebViewClient();
        // One pass per type string: n = 0 sends 10 and expects a camera capture, n = 1 sends 11
        // and expects a choice dialog whose album option leads to a chooser, n = 2 sends 01 and
        // expects a chooser directly.
        for (int n = 0; n < 3; n++) {
            String before = shadow.getLastLoadedUrl();
            // WebView semantics: returning true keeps the WebView from loading the app: URL
            // itself.
            assertTrue(client.shouldOverrideUrlLoading(view, "app:requestPhoto?type=" + new String[]{"10", "11", "01"}[n] + "&callBack=onPhoto"));
            String[] asked = shadowOf(web).getLastRequestedPermission().requestedPermissions;
            // new int[asked.length] is all zeros, which is PERMISSION_GRANTED for every requested
            // name.
            answer(shadowOf(web).getNextStartedActivityForResult().intent, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]));
            // Lets posted work run, so the type 11 dialog fragment is attached before it is looked
            // up by tag.
            shadowOf(Looper.getMainLooper()).idle();
            if (n == 1) ((DialogFragment) web.getSupportFragmentManager().findFragmentByTag("WXChoicePhotoDialog"))
                    .requireView().findViewById(R.id.tvTakeByAlbum).performClick();
            Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
            assertEquals(n == 0 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_CHOOSER, pick.getAction());
            // Widths 300, 400 and 500 make each pass's image distinct; the camera pass returns the
            // bitmap in the data extra, the others a file Uri to the JPEG written to the cache.
            Bitmap photo = Bitmap.createBitmap(300 + n * 100, 200, Bitmap.Config.ARGB_8888);
            File f = new File(web.getCacheDir(), n + ".jpg");
            photo.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(f));
            answer(pick, n == 0 ? new Intent().putExtra("data", photo) : new Intent().setData(Uri.fromFile(f)));
            // The reply is expected not to be loaded at once, so the loop polls up to 1500 times
            // at 20 ms, about 30 seconds, idling the main looper so work posted back to it can
            // run.
            assertEquals(before, shadow.getLastLoadedUrl());
            for (int i = 0; i < 1500 && before.equals(shadow.getLastLoadedUrl()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            JSONObject a = answerOf("onPhoto");
            // The image is only checked to be non-empty Base64 and is removed so the rest can be
            // compared as one JSON object; fastjson accepts the unquoted keys and single quotes of
            // the expected text.
            assertTrue(Base64.decode(a.remove("image").toString(), Base64.DEFAULT).length > 0);
            assertEquals(JSON.parseObject("{resultCode:'0000',resultMessage:'照片已生成',terminalNo:'865166023456789',"
                    + "longitude:'113.920654',latitude:'22.502176',address:'深圳市南山区'}"), a);
        }
    }

    @Test
    public void photoWithGrantedPermissionsDenialAndCancel() throws Exception {
        // With both permissions granted up front, the first request is expected to go straight to
        // the camera without a prompt.
        open(CAMERA, WRITE_EXTERNAL_STORAGE);
        WebViewClient client = shadow.getWebViewClient();
        client.shouldOverrideUrlLoading(view, "app:requestPhoto?type=10&callBack=onPhoto");
        Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture must leave the activity open.
        shadowOf(web).receiveResult(camera, Activity.RESULT_CANCELED, new Intent());
        assertFalse(web.isFinishing());

        // Revoking CAMERA makes the second request prompt again; earlier started activities are
        // cleared first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        shadowOf(web).clearNextStartedActivities();
        client.shouldOverrideUrlLoading(view, "app:requestPhoto?type=10&callBack=onPhoto");
        String[] asked = shadowOf(web).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        // -1 is PERMISSION_DENIED; with every result denied, no camera or chooser is expected to
        // be started.
        java.util.Arrays.fill(denied, -1);
        answer(shadowOf(web).getNextStartedActivityForResult().intent, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
        assertNull(shadowOf(web).getNextStartedActivityForResult());
    }

    @Test
    public void faceCheckVideoTelLinksAndCloseRequest() throws Exception {
        open(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        WebViewClient client = shadow.getWebViewClient();
        // tel: links are expected to start an ACTION_VIEW Intent with the same URI, while a plain
        // http URL is loaded in the same WebView.
        client.shouldOverrideUrlLoading(view, "tel:4008001234");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        client.shouldOverrideUrlLoading(view, URL + "?step=2");
        assertEquals(URL + "?step=2", shadow.getLastLoadedUrl());

        // The face check is expected to answer after the main looper runs, with resultCode 0000
        // and a Base64 faceData holding JSON that carries the given biz token.
        client.shouldOverrideUrlLoading(view, "app:requestFaceidAuth?bizToken=bz-42&callBack=onFace");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject face = answerOf("onFace");
        assertEquals("0000", face.getString("resultCode"));
        JSONObject data = JSON.parseObject(new String(Base64.decode(face.getString("faceData"), Base64.NO_WRAP)));
        assertEquals("bz-42", data.getString("biz_token"));
        assertEquals("https://api.megvii.com", data.getString("host"));

        // The percent-encoded prompt must reach the recorder decoded, and its video_data string is
        // expected back verbatim as the onVideo argument.
        client.shouldOverrideUrlLoading(view, "app:requestVideo?securityToken=st&prompt=%E7%9C%A8%E7%9C%BC"
                + "&accessKeyId=ak&accessKeysecret=sk&expriedTime=1700000000&callBack=onVideo");
        Intent rec = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(AliyunVideoRecorder.class.getName(), rec.getComponent().getClassName());
        assertEquals("眨眼", rec.getStringExtra("prompt"));
        answer(rec, new Intent().putExtra("video_data", "content://media/external/video/media/12"));
        assertEquals("javascript:onVideo('content://media/external/video/media/12')", shadow.getLastLoadedUrl());

        // requestCloseWebview is expected to finish the activity with no further step.
        client.shouldOverrideUrlLoading(view, "app:requestCloseWebview");
        assertTrue(web.isFinishing());
    }
}
