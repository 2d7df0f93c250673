/*
 * Tests the share module by calling its methods through the Weex engine and reading back the
 * request the WeChat SDK sends out as an activity intent. The PngBitmap shadow makes
 * Bitmap.compress write a real PNG, so image data and thumbnails have realistic sizes. Each test
 * first installs a fake WeChat package that carries the SDK's expected signature. The sent helper
 * then waits for the started intent, checks that it targets that package, and rebuilds the SDK
 * request from its extras.
 */
package com.cyvilor.retail;

import static com.cyvilor.weex.view.WeexPageJobsTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvilor.weex.WXApplication;
import com.cyvilor.weex.extend.module.NavigatorFileJobsTest.Recorder;
import com.taobao.weex.*;
import com.tencent.mm.opensdk.modelmsg.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Field;
import java.util.*;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLegacyBitmap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MobShareJobsTest.PngBitmap.class)
public class MobShareJobsTest {
    /** Legacy Robolectric compress writes raw pixels (a 150 px thumb: 90 KB, over WeChat's 64 KB cap); write a PNG. */
    @Implements(Bitmap.class)
    public static class PngBitmap extends ShadowLegacyBitmap {
        @Implementation
        @Override
        protected boolean compress(Bitmap.CompressFormat format, int quality, OutputStream stream) {
            // Copies the shadow's pixels row by row into an ARGB BufferedImage. The requested
            // format and quality are ignored, so the output is always PNG.
            int w = getWidth(), h = getHeight();
            int[] px = new int[w * h];
            getPixels(px, 0, w, 0, 0, w, h);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            img.setRGB(0, 0, w, h, px, 0, w);
            try {
                // Returns ImageIO's own success flag, and an IOException becomes false, matching
                // the boolean contract of compress.
                return ImageIO.write(img, "png", stream);
            } catch (IOException e) {
                return false;
            }
        }

        /** As documented: asked for its own size, createScaledBitmap hands back the source itself. */
        @Implementation
        protected static Bitmap createScaledBitmap(Bitmap src, int w, int h, boolean filter) {
            // For example, scaling a 300x300 source to 300x300 returns that same object, while
            // 150x150 goes on to the legacy shadow's scaling.
            return w == src.getWidth() && h == src.getHeight() ? src : ShadowLegacyBitmap.createScaledBitmap(src, w, h, filter);
        }
    }

    private final WXApplication app = WXApplication.getInstance();
    /**
     * A fresh module is created for each test instance and bound to a new WXSDKInstance on the
     * application.
     */
    private final Object share = WXSDKEngine.createModule("MobShareModule", new WXSDKInstance(app));

    /** Installs a package that passes the SDK's WeChat check (the signature the SDK expects). */
    private void installWeChat() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Reads the SDK's private expected signature by reflection, so the installed package
        // carries exactly the signature the SDK compares against.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        // The SDK reads its supported version from this metadata key of the installed package.
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    private SendMessageToWX.Req sent(String json) throws Exception {
        // JSON that contains "shareType" goes to share; anything else goes to shareMiniProgram, as
        // with the first call in the test.
        WXSDKEngine.callMethod(share, json.contains("shareType") ? "share" : "shareMiniProgram", json);
        Intent[] got = new Intent[1];
        // Polls until some activity start is recorded, because the share may finish asynchronously
        // after images load; the one-element array lets the lambda hand the intent out.
        await(() -> (got[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", got[0].getComponent().getPackageName());
        return new SendMessageToWX.Req(got[0].getExtras());
    }

    private String png() throws Exception {
        // Writes a blank 300x300 bitmap as PNG through the shadowed compress and returns its path,
        // which the image and web shares both load.
        File f = new File(app.getCacheDir(), "goods.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Test
    public void sharesMiniProgramTextImageAndWeb() throws Exception {
        installWeChat();
        SendMessageToWX.Req req = sent("{\"webpageUrl\":\"https://shop.example/m\",\"userName\":\"gh_1234\","
                + "\"path\":\"pages/index\",\"type\":\"2\",\"title\":\"Menu\",\"description\":\"Today\"}");
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals("https://shop.example/m", mini.webpageUrl);
        // Only the prefix is checked, so anything the module appends to the user name does not
        // fail the test.
        assertTrue(mini.userName.startsWith("gh_1234"));
        assertEquals(2, mini.miniprogramType);
        assertEquals("Menu", req.message.title);
        // No platformType was given here, and the request still targets the chat session scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

        req = sent("{\"shareType\":\"text\",\"platformType\":\"WechatTimeline\",\"text\":\"Hello\"}");
        assertEquals("Hello", ((WXTextObject) req.message.mediaObject).text);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);

        String png = png();
        req = sent("{\"shareType\":\"image\",\"platformType\":\"WechatSession\",\"image\":\"" + png + "\",\"title\":\"Goods\"}");
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        assertTrue(req.message.thumbData.length > 0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

        req = sent("{\"shareType\":\"web\",\"thumbImage\":\"" + png + "\",\"title\":\"Shop\",\"url\":\"https://shop.example/\"}");
        assertEquals("https://shop.example/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Shop", req.message.title);
        assertTrue(req.message.thumbData.length > 0);

        // Glide keeps the bitmaps it delivered for the next share of the same picture: sharing leaves them usable.
        RequestOptions thumb = new RequestOptions().override(150, 150);
        // Loads the shared picture once with default options and once at 150x150, each on a
        // separate thread, because Glide's blocking get is not allowed on the main thread.
        for (RequestOptions options : new RequestOptions[]{new RequestOptions(), thumb}) {
            Bitmap kept = java.util.concurrent.Executors.newSingleThreadExecutor()
                    .submit(() -> Glide.with(app).asBitmap().load(png).apply(options).submit().get()).get();
            assertFalse(kept.isRecycled());
        }
    }

    @Test
    public void opensMiniProgramInWeChatOrAlipay() throws Exception {
        installWeChat();
        RoboCursor wechat = new RoboCursor();
        // Registers a cursor for the SDK's launch-mini-program provider URI, so the query the
        // module makes records its selection arguments.
        shadowOf(app.getContentResolver()).setCursor(Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram"), wechat);
        Recorder got = new Recorder();
        WXSDKEngine.callMethod(share, "openMiniProgram", "{\"platform\":\"wechat\",\"userName\":\"gh_1234\",\"path\":\"pages/pay\",\"type\":\"0\"}", got);
        assertEquals("[YOUR_WECHAT_APP_ID, gh_1234, pages/pay, 0, ]", Arrays.toString(wechat.selectionArgs));
        WXSDKEngine.callMethod(share, "openMiniProgram", "{\"platform\":\"alipay\",\"aliParams\":\"appId=2021&page=pages/pay\"}", got);
        Intent alipay;
        while (!Intent.ACTION_VIEW.equals((alipay = shadowOf(app).getNextStartedActivity()).getAction())) ;
        assertEquals("alipays://platformapi/startapp?appId=2021&page=pages/pay", alipay.getDataString());
        // The same recorder receives one success callback from each of the two openMiniProgram
        // calls.
        assertEquals("[{\"code\":\"0\",\"message\":\"成功\"}, {\"code\":\"0\",\"message\":\"成功\"}]", got.toString());
    }
}
