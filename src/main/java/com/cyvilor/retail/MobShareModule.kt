package com.cyvilor.retail

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvilor.weex.WXApplication
import com.cyvilor.weex.bean.ShareSDKBean
import com.cyvilor.weex.bean.ShareServiceModuleBean
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class MobShareModule : WXModule() {
    /**
     * Side length, in pixels, of the square thumbnail for image and web shares. It is used both as
     * Glide's decode size and as the createScaledBitmap target.
     */
    private val THUMB_SIZE = 150
    @JSMethod
    fun shareMiniProgram(data: String) {
        // Gson fills the bean from the JSON; a malformed string throws here and nothing is sent.
        val shareSDKBean = Gson().fromJson(data, ShareSDKBean::class.java)
        // A new API handle is created on every call rather than reused across calls.
        val api = WXAPIFactory.createWXAPI(WXApplication.getInstance(), "YOUR_WECHAT_APP_ID", true)

        val miniProgramObject = WXMiniProgramObject()

        miniProgramObject.webpageUrl = shareSDKBean.webpageUrl; // 兼容低版本的网页链接
        // 小程序原始id
        miniProgramObject.userName = shareSDKBean.userName
        // 小程序页面路径
        miniProgramObject.path = shareSDKBean.path
        // parseInt throws NumberFormatException when type is null or not numeric, which aborts the
        // share before any request is built.
        miniProgramObject.miniprogramType = Integer.parseInt(shareSDKBean.type)// 小程序类型

        val msg = WXMediaMessage(miniProgramObject)
        // 小程序消息title
        msg.title = shareSDKBean.title
        // 小程序消息desc
        msg.description = shareSDKBean.description

        // The cover always comes from a bundled drawable; the bean carries no image for this
        // share.
        val bitmap = BitmapFactory.decodeResource(WXApplication.getInstance().resources, R.drawable.chaomengcanyin_applet_32)// 小程序消息封面图片

        // The thumbnail is a square of ToolsUtil.dp2px(40) on each side, whatever the drawable's
        // own size is.
        val thumbBmp = Bitmap.createScaledBitmap(bitmap, ToolsUtil.dp2px(40), ToolsUtil.dp2px(40), true)
        val thumbData = ToolsUtil.bmpToByteArray(thumbBmp, true)  // 设置压缩后的缩略图
        msg.thumbData = thumbData // 设置压缩后的缩略图


        val req = SendMessageToWX.Req()
        req.transaction = ""
        req.message = msg
        req.scene = 0
        // No result is passed back to JavaScript; the method has no callback parameter.
        api.sendReq(req)

    }

    @JSMethod
    fun openMiniProgram(data: String, jsCallback: JSCallback) {
        val shareSDKBean = Gson().fromJson(data, ShareSDKBean::class.java)
        // This is an exact, case-sensitive match, so any other platform value, including null,
        // takes the Alipay branch.
        if ("wechat" == shareSDKBean.platform) {
            val wxApi=WXAPIFactory.createWXAPI(WXApplication.getInstance(), "YOUR_WECHAT_APP_ID", true)
            val req = WXLaunchMiniProgram.Req()
            req.userName = shareSDKBean.userName
            req.path = shareSDKBean.path
            // This is the same numeric parse as in shareMiniProgram; a non-numeric type throws
            // before sendReq.
            req.miniprogramType = Integer.parseInt(shareSDKBean.type)
            wxApi.sendReq(req)
        } else {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // NEW_TASK is required because the activity is started from the application context,
            // not from an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // aliParams is appended as-is after the '?', so it must already be a ready query
            // string.
            intent.data = Uri.parse("alipays://platformapi/startapp?" + shareSDKBean.aliParams)
            WXApplication.getInstance().startActivity(intent)
        }
        // The callback gets code "0" once the request is sent or the intent started; whether the
        // other app actually opened is never checked. If startActivity throws, the callback is not
        // invoked.
        val jsonObject = JsonObject()
        jsonObject.addProperty("code", "0")//0 成功
        jsonObject.addProperty("message", "成功")
        jsCallback.invoke(jsonObject.toString())
    }


    @JSMethod
    fun share(data: String) {
        val shareServiceModuleBean = Gson().fromJson(data, ShareServiceModuleBean::class.java)

        val api = WXAPIFactory.createWXAPI(WXApplication.getInstance(), "YOUR_WECHAT_APP_ID", true)

        // shareType selects the message kind; any value other than text, image or web sends
        // nothing.
        when (shareServiceModuleBean.shareType) {
            "text" -> {
                val wxTextObject = WXTextObject()
                wxTextObject.text = shareServiceModuleBean.text
                val msg = WXMediaMessage()
                msg.mediaObject = wxTextObject
                msg.description = shareServiceModuleBean.text

                val req = SendMessageToWX.Req()
                // The transaction tag becomes "text" followed by the current millisecond clock.
                req.transaction = buildTransaction("text")
                req.message = msg
                // Only the exact string WechatTimeline posts to the timeline; anything else,
                // including null, goes to a chat session.
                req.scene = if (shareServiceModuleBean.platformType == "WechatTimeline") SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
                api.sendReq(req)
            }
            "image" -> {
                // Sending is deferred until Glide delivers the bitmap. If loading fails nothing is
                // sent, because only onResourceReady is overridden.
                Glide.with(WXApplication.getInstance())
                        .asBitmap()  //强制Glide返回一个Bitmap对象
                        .load(shareServiceModuleBean.image)
                        .into(object : SimpleTarget<Bitmap>() {

                            override fun onResourceReady(bmp: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                                //处理完成后转Bitmap的逻辑

                                // 初始化一个WXImageObject对象
                                val imgObj = WXImageObject(bmp)

                                // 初始化WXMediaMessage对象
                                val msg = WXMediaMessage()
                                msg.mediaObject = imgObj
                                // The title is set only when it is non-empty; otherwise the
                                // message keeps no title.
                                if (shareServiceModuleBean.title != null && shareServiceModuleBean.title?.isNotEmpty()!!) {
                                    msg.title = shareServiceModuleBean.title
                                }
                                // The bitmap is stretched to a THUMB_SIZE square regardless of
                                // aspect ratio, e.g. a 600x300 image becomes 150x150.
                                val thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true)
                                msg.thumbData = ToolsUtil.bmpToByteArray(thumbBmp, thumbBmp !== bmp)  // 设置缩略图


                                // 构造一个Req
                                val req = SendMessageToWX.Req()
                                req.transaction = buildTransaction("img")
                                req.message = msg
                                req.scene = if (shareServiceModuleBean.platformType == "WechatTimeline") SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession

                                // 调用api接口发送数据到微信
                                api.sendReq(req)
                            }
                        })
            }
            "web" -> {
                // Only the thumbnail is loaded here; the page itself is referenced by its url.
                Glide.with(WXApplication.getInstance())
                        .asBitmap()  //强制Glide返回一个Bitmap对象
                        .load(shareServiceModuleBean.thumbImage)
                        .apply(RequestOptions().override(THUMB_SIZE, THUMB_SIZE))
                        .into(object : SimpleTarget<Bitmap>() {

                            override fun onResourceReady(bmp: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                                //处理完成后转Bitmap的逻辑

                                // 初始化一个WXWebpageObject对象
                                val webpage = WXWebpageObject()
                                webpage.webpageUrl = shareServiceModuleBean.url
                                // 初始化WXMediaMessage对象
                                val msg = WXMediaMessage(webpage)
                                // Unlike the image case, the title is copied even when it is null
                                // or empty.
                                msg.title = shareServiceModuleBean.title

                                val thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true)
                                msg.thumbData = ToolsUtil.bmpToByteArray(thumbBmp, thumbBmp !== bmp)  // 设置缩略图


                                // 构造一个Req
                                val req = SendMessageToWX.Req()
                                req.transaction = buildTransaction("webpage")
                                req.message = msg
                                req.scene = if (shareServiceModuleBean.platformType == "WechatTimeline") SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession

                                // 调用api接口发送数据到微信
                                api.sendReq(req)
                            }
                        })
            }
        }
    }

    /**
     * Builds the share transaction tag from the type followed by the millisecond clock, or the
     * clock alone when type is null. Two calls with the same type in the same millisecond get the
     * same tag.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
}
