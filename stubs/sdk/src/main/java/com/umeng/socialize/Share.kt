// Stand-in for the UMeng share / third-party sign-in SDK (com.umeng.socialize): a WeChat sign-in answers with the
// account that the settings hzy.wechat.uid / hzy.wechat.name / hzy.wechat.icon name on this device, and onError without
// them (and for every other platform); a share does nothing and answers onResult.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb

interface UMAuthListener {
    fun onStart(platform: SHARE_MEDIA?)
    fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>)
    fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable)
    fun onCancel(platform: SHARE_MEDIA?, action: Int)
}

interface UMShareListener {
    fun onStart(platform: SHARE_MEDIA?)
    fun onResult(platform: SHARE_MEDIA?)
    fun onError(platform: SHARE_MEDIA?, throwable: Throwable?)
    fun onCancel(platform: SHARE_MEDIA?)
}

class UMShareAPI private constructor() {
    fun getPlatformInfo(activity: Activity?, platform: SHARE_MEDIA, listener: UMAuthListener?) {
        listener?.onStart(platform)
        // Reads system properties rather than asking the platform's app for authorization, as the
        // real SDK does.
        val uid = if (platform == SHARE_MEDIA.WEIXIN) System.getProperty("hzy.wechat.uid") else null
        if (uid.isNullOrEmpty()) {
            listener?.onError(platform, ACTION_GET_INFO, IllegalStateException("no $platform account on this device"))
            return
        }
        val data = mutableMapOf("uid" to uid, "name" to System.getProperty("hzy.wechat.name", uid),
            "iconurl" to System.getProperty("hzy.wechat.icon", ""))
        listener?.onComplete(platform, ACTION_GET_INFO, data)
    }

    companion object {
        const val ACTION_GET_INFO = 2
        private val instance = UMShareAPI()

        @JvmStatic
        fun get(context: Context?) = instance
    }
}

class ShareAction(private val activity: Activity?) {
    private var platform: SHARE_MEDIA? = null
    private var listener: UMShareListener? = null
    private var media: Any? = null

    fun setPlatform(platform: SHARE_MEDIA) = apply { this.platform = platform }

    fun setCallback(listener: UMShareListener?) = apply { this.listener = listener }

    fun withMedia(media: UMWeb) = apply { this.media = media }

    fun withMedia(media: UMVideo) = apply { this.media = media }

    fun withMedia(media: UMImage) = apply { this.media = media }

    /**
     * Nothing is sent and onResult comes at once, unlike the real SDK, which hands the media to
     * the platform's app and reports its outcome.
     */
    fun share() {
        listener?.onStart(platform)
        listener?.onResult(platform)
    }
}
