/*
 * Two side-by-side image slots, front and back, each with a caption. initData sets default images
 * and makes each slot open a single-image picker under its own request code. The host then passes
 * the chosen paths to setData, which shows and stores them. requestUploadPhoto uploads the front
 * path, then the back path, and posts one PhotoSelectEvent with both results.
 */
package hzy.app.networklibrary.view

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType
import com.bumptech.glide.Glide
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import org.greenrobot.eventbus.EventBus

/**
 * 正反两面上传（如身份证人像面/国徽面）：点图选图，requestUploadPhoto 上传后发 PhotoSelectEvent，
 * requestCode 为正面的请求码，photo 为"正面,反面"
 */
class LayoutPhotoUpload @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val justImg = ImageView(context)
    private val backImg = ImageView(context)
    /**
     * The captions are exposed and start empty; nothing here sets their text.
     */
    val renxiangmianTipText = TextView(context)
    val guohuimianTipText = TextView(context)
    private var fragment: Fragment? = null
    /**
     * Only the front request code is kept, and the event is tagged with it; the back code lives
     * only in its click listener.
     */
    private var requestJust = 1
    /**
     * Current path of each side, local or remote; it stays empty until setData gives a non-empty
     * value.
     */
    private var pathJust = ""
    private var pathBack = ""

    init {
        orientation = HORIZONTAL
        addSide(justImg, renxiangmianTipText)
        addSide(backImg, guohuimianTipText)
    }

    private fun addSide(img: ImageView, tip: TextView) {
        val side = LinearLayout(context)
        side.orientation = VERTICAL
        side.gravity = Gravity.CENTER_HORIZONTAL
        val dp = resources.displayMetrics.density
        img.scaleType = ImageView.ScaleType.CENTER_CROP
        side.addView(img, LayoutParams(LayoutParams.MATCH_PARENT, (100 * dp).toInt()))
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        tip.gravity = Gravity.CENTER
        side.addView(tip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Zero width with weight 1 splits the row evenly between the two sides, each with 6dp
        // margins.
        val lp = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        lp.leftMargin = (6 * dp).toInt()
        lp.rightMargin = lp.leftMargin
        addView(side, lp)
    }

    /**
     * @param fragment 选图结果和上传事件归它（为空时归 context）
     */
    @JvmOverloads
    fun initData(context: Context, defaultJust: Int, defaultBack: Int, fragment: Fragment?, requestJust: Int = 1, requestBack: Int = 2) {
        this.fragment = fragment
        this.requestJust = requestJust
        justImg.setImageResource(defaultJust)
        backImg.setImageResource(defaultBack)
        justImg.setOnClickListener { openGallery(context, requestJust) }
        backImg.setOnClickListener { openGallery(context, requestBack) }
    }

    private fun openGallery(context: Context, requestCode: Int) {
        // Without a fragment, context must be an Activity for this cast.
        val selector = fragment?.let { PictureSelector.create(it) } ?: PictureSelector.create(context as Activity)
        selector.openGallery(PictureMimeType.ofImage()).selectionMode(PictureConfig.SINGLE).maxSelectNum(1).forResult(requestCode)
    }

    /** 本地路径或网络地址，空的不改 */
    fun setData(just: String?, back: String?) {
        if (!just.isNullOrEmpty()) {
            pathJust = just
            Glide.with(context).load(just).into(justImg)
        }
        if (!back.isNullOrEmpty()) {
            pathBack = back
            Glide.with(context).load(back).into(backImg)
        }
    }

    fun requestUploadPhoto(context: Context, fragment: Fragment?) {
        // The hash code of the fragment, or of the context when there is no fragment, lets the
        // host tell its own events apart.
        val eventType = (fragment ?: context).hashCode().toString()
        // The back upload starts only after the front one finishes. If only the back is set, the
        // empty front passes through unchanged, so the photo field starts with a comma.
        upload(context, pathJust) { just ->
            pathJust = just
            upload(context, pathBack) { back ->
                pathBack = back
                val event = PhotoSelectEvent()
                event.eventType = eventType
                event.requestCode = requestJust
                event.photo = "$pathJust,$pathBack"
                EventBus.getDefault().post(event)
            }
        }
    }

    private fun upload(context: Context, path: String, next: (String) -> Unit) {
        // Empty paths and paths already under the OSS prefix are passed on unchanged without
        // uploading.
        if (path.isEmpty() || path.startsWith(Constant.URL_IMAGE_LOAD_OSS)) {
            next(path)
            return
        }
        OSSUploadUtil.uploadOss(context, path, Constant.DIR_IMG, object : OSSUploadProgressCallback {
            override fun onSuccess(fileName: String, filePath: String) = next(fileName)

            // On failure only a toast is shown and next is never called, so no event is posted.
            override fun onFail() = Toast.makeText(context, "上传图片失败", Toast.LENGTH_SHORT).show()

            override fun onUploading(current: Int, currentSize: String, totalSize: String) {}
        })
    }
}
