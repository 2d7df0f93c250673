package com.cyvilor.weex.extend.module

import com.cyvilor.cmsales.service.WXDownloadPatchService
import com.cyvilor.weex.WXApplication
import com.cyvilor.weex.bean.UpdateInfoBean
import com.cyvilor.weex.utils.GsonHelper
import com.cyvilor.weex.utils.WXSharedPreferenceUtil
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.taobao.weex.utils.WXLogUtils
import java.io.File

/**
 * 1. 设置更新信息(版本号,下载链接)
 * 将版本号的补丁数与本地存储的最新补丁数比对, 如果版本号和存储的不一致则加版本号和0作为补丁数; 一样则比对补丁数, 当JS传递过来的补丁数大于本地存储的则从JS指定的链接下载补丁文件; 0则删除补丁目录
 * 2. 获取最新JS文件的路径
 * 将JS传递过来的路径拼接到私有目录中, 判断存不存在, 存在使用私有目录下的JS文件, 不存在使用本地默认的JS文件
 */
class FileModule : WXModule() {

    /**
     * 获取本地私有目录存储的js文件目录
     */
    @JSMethod
    fun getJsPath(path: String?, callback: JSCallback) {
        // If the config does not launch locally, the path is resolved against a remote host and
        // the patch folder is never checked.
        if (!WXApplication.getInstance().appConfigBean.isLaunchLocally) {
            // The exact value "launch_url_context" picks a fixed development host; any other
            // launcher_url is used as the base.
            if ("launch_url_context" == WXApplication.getInstance().appConfigBean.launcher_url) {
                callback.invoke("http://10.8.0.18:8081/dist$path")
            } else {
                WXLogUtils.d("cjr", "getJsPath方法中, 不是本地加载, 返回远程链接" + WXApplication.getInstance().appConfigBean.launcher_url.substringBefore("/dist") + "/dist" + path)
                // Everything from "/dist" on is cut off and "/dist" plus path is added back, so
                // ".../dist/index.js" with path "/a.js" gives ".../dist/a.js".
                callback.invoke(WXApplication.getInstance().appConfigBean.launcher_url.substringBefore("/dist") + "/dist" + path)
            }
            return
        }
        // path is joined as raw text, so it must begin with "/"; a null path becomes the text
        // "null".
        val nativeFile = File(getPatchDir().toString() + path)
        // A downloaded patch file wins over the bundled asset with the same relative path.
        if (nativeFile.exists()) {
            WXLogUtils.d("cjr", "getJsPath方法中, 加载补丁文件:file:" + nativeFile.path)
            callback.invoke("file:" + nativeFile.path)
        } else {
            WXLogUtils.d("cjr", "getJsPath方法中, 加载assets文件:" + "file://assets" + path)
            callback.invoke("file://assets" + path)
        }
    }

    /**
     * 设置更新信息
     */
    @JSMethod
    fun setUpdateInfo(json: String?) {
        WXLogUtils.d("cjr", "setUpdateInfo方法调用了:$json")
        // Null or blank input leaves the saved version and the patch folder as they are.
        if (json == null || json.isBlank()) return
        val updateInfo = GsonHelper.fromJson(json, UpdateInfoBean::class.java)
        WXLogUtils.d("cjr", "序列化成功, $updateInfo")
        // 当前版本号
        val localVersion = com.cyvilor.weex.utils.WXUtils.getVersionName(mWXSDKInstance.context)
        // 版本号与当前版本不一致时补丁数从0开始
        if (updateInfo!!.version == null || !updateInfo.version!!.startsWith(localVersion)) {
            savePatchVersion("$localVersion.0")
            deletePatch()
            return
        }
        // Compares everything before the last dot. The default "0" has no dot, so it compares as
        // "0" and always mismatches. The reset here does not return, so a download can still
        // follow.
        if (updateInfo.version!!.substringBeforeLast(".") != getPatchVersion().substringBeforeLast(".")) {
            savePatchVersion("$localVersion.0")
            deletePatch()
        }
        // The last dot-separated part is the patch count; text that is not a number counts as 0.
        var version = updateInfo.version!!.substringAfterLast(".").toIntOrNull() ?: 0
        // Status "-1" saves the server version as current but deletes patches instead of
        // downloading them, so the bundled assets are used.
        if("-1" == updateInfo.hotupdate_status) {
            savePatchVersion(updateInfo.version!!)
            deletePatch()
            return
        }
        if (version == 0) {
            savePatchVersion("$localVersion.0")
            deletePatch()
            return
        }
        // 获取本地存储的补丁数
        val patchVersion = getPatchVersion().substringAfterLast(".").toIntOrNull() ?: 0

        if (version > patchVersion) {
            // 清除之前版本的Js补丁
            deletePatch()
            // The saved version is not updated here; the version string goes to the download
            // service together with the URL.
            downloadPatch(updateInfo.version!!, updateInfo.url!!)
        }
    }

    /**
     * 补丁版本号, 初始值为2.x.x.0, 后面的0表示补丁数, 只对x进行递增, 当升级2.1.1的时候又是从2.1.1.0开始递增  patchVersion
     */
    private fun savePatchVersion(patchVersion: String) {
        // This key is shared with getPatchVersion.
        WXSharedPreferenceUtil.getInstance().putString("hot_update_version", patchVersion)
    }

    /**
     * 获取本地存储保存到SP表中的补丁版本号, 如果SP表中没有存储的Key则返回0
     */
    private fun getPatchVersion(): String {
        return WXSharedPreferenceUtil.getInstance().getString("hot_update_version", "0")
    }

    /**
     * 返回patch目录
     */
    private fun getPatchDir(): File {
        // The folder is in internal storage. getJsPath reads it, deletePatch empties it, and the
        // same relative paths are used in both.
        return File(mWXSDKInstance.context.filesDir, "patch")
    }

    private fun deletePatch() {
        // Deletes the whole patch tree; a folder that does not exist is not an error.
        getPatchDir().deleteRecursively()
    }

    private fun downloadPatch(patchVersion: String, fileUrl: String) {
        if (fileUrl.isBlank()) {
            WXLogUtils.d("cjr", "下载链接为空")
            return
        }
        // A download that is already running is left alone, so a newer version sent during it is
        // ignored by this call.
        if (com.cyvilor.weex.utils.WXUtils.isServiceRunning(mWXSDKInstance.context, WXDownloadPatchService::class.java.name)) {
            WXLogUtils.d("cjr", "下载服务已经在运行了")
            return
        }
        WXLogUtils.d("cjr", "开始下载")
        WXDownloadPatchService.enqueueWork(mWXSDKInstance.context, patchVersion, fileUrl)
    }
}
