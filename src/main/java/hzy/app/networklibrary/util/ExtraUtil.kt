/*
 * Top-level helpers that turn millisecond timestamps into Chinese relative or calendar text, set
 * view sizes and margins, keep a single toast, and gather image URLs and positions to open
 * ImagePreviewActivity. Most helpers come in pairs: a plain function for Java callers and a Kotlin
 * extension that forwards to it. @JvmName gives the extension a distinct JVM name, because both
 * would otherwise compile to the same static signature. The time helpers read the device clock and
 * default time zone at call time.
 */
package hzy.app.networklibrary.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseView
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间格式、布局参数、提示等扩展
 */

private const val MINUTE = 60 * 1000L
/**
 * Millisecond spans shared by the relative-time formatters; DAY is 86,400,000.
 */
private const val HOUR = 60 * MINUTE
private const val DAY = 24 * HOUR

/**
 * A new formatter is built on each call, so callers never share one SimpleDateFormat across
 * threads. Locale.CHINA is used whatever the device locale is.
 */
fun getSimpleDateFormat(pattern: String = "yyyy-MM-dd"): SimpleDateFormat = SimpleDateFormat(pattern, Locale.CHINA)

fun toCustomFormat(time: Long, format: SimpleDateFormat): String = format.format(Date(time))

@JvmName("toCustomFormatExt")
fun Long.toCustomFormat(format: SimpleDateFormat): String = toCustomFormat(this, format)

/**
 * Compares the year and day-of-year of the timestamp with today shifted by dayOffset days.
 * Calendar.add rolls across years, so on 1 January an offset of -1 matches 31 December of the
 * previous year.
 */
private fun isSameDay(time: Long, dayOffset: Int): Boolean {
    val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, dayOffset) }
    val target = Calendar.getInstance().apply { timeInMillis = time }
    return day.get(Calendar.YEAR) == target.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)
}

private fun isThisYear(time: Long): Boolean {
    val target = Calendar.getInstance().apply { timeInMillis = time }
    return Calendar.getInstance().get(Calendar.YEAR) == target.get(Calendar.YEAR)
}

/**
 * 刚刚、x分钟前、x小时前、昨天、MM-dd、yyyy-MM-dd
 */
fun toSumTime(time: Long): String {
    // The order of checks matters. A future time gives a negative diff and lands on 刚刚. Three
    // hours ago at 15:00 gives 3小时前, but two hours ago at 01:00 falls on the previous day and
    // gives 昨天.
    val diff = System.currentTimeMillis() - time
    return when {
        diff < MINUTE -> "刚刚"
        diff < HOUR -> "${diff / MINUTE}分钟前"
        isSameDay(time, 0) -> "${diff / HOUR}小时前"
        isSameDay(time, -1) -> "昨天"
        isThisYear(time) -> toCustomFormat(time, getSimpleDateFormat("MM-dd"))
        else -> toCustomFormat(time, getSimpleDateFormat())
    }
}

@JvmName("toSumTimeExt")
fun Long.toSumTime(): String = toSumTime(this)

/**
 * 聊天时间：HH:mm、昨天 HH:mm、MM-dd HH:mm、yyyy-MM-dd HH:mm
 */
fun toSumTime2(time: Long): String {
    // Chooses purely by calendar day, not by elapsed time, so 23:59 yesterday shows 昨天 23:59 even
    // when only one minute has passed.
    return when {
        isSameDay(time, 0) -> toCustomFormat(time, getSimpleDateFormat("HH:mm"))
        isSameDay(time, -1) -> "昨天 " + toCustomFormat(time, getSimpleDateFormat("HH:mm"))
        isThisYear(time) -> toCustomFormat(time, getSimpleDateFormat("MM-dd HH:mm"))
        else -> toCustomFormat(time, getSimpleDateFormat("yyyy-MM-dd HH:mm"))
    }
}

@JvmName("toSumTime2Ext")
fun Long.toSumTime2(): String = toSumTime2(this)

/**
 * 一天内为 刚刚/x分钟前/x小时前，否则 yyyy-MM-dd；isDate 为 true 只显示日期
 */
fun toSumTime3(time: Long, isDate: Boolean = false): String {
    // The ranges start at 0, so negative diffs are excluded. A future timestamp therefore skips
    // the relative texts and prints its yyyy-MM-dd date, as does anything 25 hours old.
    val diff = System.currentTimeMillis() - time
    return when {
        isDate -> toCustomFormat(time, getSimpleDateFormat())
        diff in 0 until MINUTE -> "刚刚"
        diff in 0 until HOUR -> "${diff / MINUTE}分钟前"
        diff in 0 until DAY -> "${diff / HOUR}小时前"
        else -> toCustomFormat(time, getSimpleDateFormat())
    }
}

@JvmName("toSumTime3Ext")
fun Long.toSumTime3(): String = toSumTime3(this)

/**
 * yyyy-MM-dd
 */
fun toBirthday(time: Long): String = toCustomFormat(time, getSimpleDateFormat())

@JvmName("toBirthdayExt")
fun Long.toBirthday(): String = toBirthday(this)

/**
 * 最近在线：刚刚在线、x分钟前在线、x小时前在线、x天前在线
 */
fun Long.toOnline(): String {
    // Negative differences are clamped to 0, so future times read 刚刚在线. For example, 90 minutes
    // gives 90/60 = 1, so 1小时前在线, and anything 30 days or older reads 30天前在线.
    val diff = Math.max(System.currentTimeMillis() - this, 0)
    return when {
        diff < MINUTE -> "刚刚在线"
        diff < HOUR -> "${diff / MINUTE}分钟前在线"
        diff < DAY -> "${diff / HOUR}小时前在线"
        diff < 30 * DAY -> "${diff / DAY}天前在线"
        else -> "30天前在线"
    }
}

/**
 * yyyy年MM月dd日
 */
fun Long.toYearMonthDayVip(): String = toCustomFormat(this, getSimpleDateFormat("yyyy年MM月dd日"))

/**
 * 阿里云视频截帧，拼在视频地址后作为封面
 */
fun getOssVodThumb(): String = "?x-oss-process=video/snapshot,t_1000,f_jpg,w_0,h_0,m_fast"

fun viewSetLayoutParamsWh(view: View, width: Int, height: Int) {
    // A view that is not yet attached may have no params, so plain ViewGroup.LayoutParams are
    // created with the requested size.
    val params = view.layoutParams ?: ViewGroup.LayoutParams(width, height)
    params.width = width
    params.height = height
    view.layoutParams = params
}

@JvmName("viewSetLayoutParamsWhExt")
fun View.viewSetLayoutParamsWh(width: Int, height: Int) = viewSetLayoutParamsWh(this, width, height)

private fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    // Views whose params are not MarginLayoutParams are left unchanged with no error. The Linear,
    // Frame and Relative variants below all rely on this same check.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

fun viewSetLayoutParamsMarginLinear(view: View, left: Int, top: Int, right: Int, bottom: Int) = view.setMargins(left, top, right, bottom)

@JvmName("viewSetLayoutParamsMarginLinearExt")
fun View.viewSetLayoutParamsMarginLinear(left: Int, top: Int, right: Int, bottom: Int) = setMargins(left, top, right, bottom)

fun View.viewSetLayoutParamsMarginFrame(left: Int, top: Int, right: Int, bottom: Int) = setMargins(left, top, right, bottom)

fun View.viewSetLayoutParamsMarginRelative(left: Int, top: Int, right: Int, bottom: Int) = setMargins(left, top, right, bottom)

/**
 * 底部tab点击的缩放动画
 */
fun initAnimator(view: View?) {
    // Scales the view to 1.2 and back on both axes together over 300 ms; a null view is ignored.
    view ?: return
    val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 1f)
    val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 1f)
    AnimatorSet().apply {
        duration = 300
        playTogether(scaleX, scaleY)
        start()
    }
}

/**
 * The last Toast handed out by Context.toast, kept so the next call can cancel it.
 */
private var lastToast: Toast? = null

/**
 * 只保留一个Toast，新的显示前取消旧的
 */
fun Context.toast(): Toast {
    lastToast?.cancel()
    // The toast is built on the application context and returned unshown; the caller must give it
    // content and call show.
    return Toast(applicationContext).also { lastToast = it }
}

fun showToast(context: Context?, msg: String?) {
    // BaseActivity instances handle the message themselves. For other contexts, a null context or
    // a null or empty message shows nothing.
    if (context is BaseActivity) {
        context.showToast(msg)
    } else if (context != null && !msg.isNullOrEmpty()) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}

fun showToastCenterText(context: Context?, msg: String?) {
    // Outside a BaseActivity the text is shown as an ordinary short toast at the default position.
    if (context is BaseActivity) {
        context.showToastCenterText(msg)
    } else if (context != null && !msg.isNullOrEmpty()) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}

// BaseActExtraUtil 中扩展函数的普通调用形式
fun setUserInfo(mContext: BaseActivity, info: PersonInfoBean) = mContext.setUserInfo(info)

fun setRect(mContext: BaseActivity, editText: EditText, event: MotionEvent) = mContext.setRect(editText, event)

fun setDrawable(activity: BaseActivity, mContext: Context, editText: EditText, rightResource: Int) =
    activity.setDrawable(mContext, editText, rightResource)

fun weixinLogin(mContext: BaseActivity) = mContext.weixinLogin()

/**
 * 预览用的图片信息：地址和点击图片在屏幕上的位置
 */
class ImagePreviewInfo(val url: String, val left: Int, val top: Int, val width: Int, val height: Int) : Serializable

fun getImageInfo(context: Context, url: String?, imageView: ImageView): ImagePreviewInfo {
    val location = IntArray(2)
    // These are screen coordinates of the view's top-left corner. Before layout, width and height
    // are still 0, and a null URL is stored as an empty string.
    imageView.getLocationOnScreen(location)
    return ImagePreviewInfo(url ?: "", location[0], location[1], imageView.width, imageView.height)
}

@JvmName("getImageInfoExt")
fun Context.getImageInfo(url: String?, imageView: ImageView): ImagePreviewInfo = getImageInfo(this, url, imageView)

/**
 * Accepts a mixed list: ImagePreviewInfo entries give their url, Strings are used directly, and
 * anything else is dropped.
 */
fun startPreviewImageActivity(context: Context, list: List<*>, position: Int) {
    val urls = ArrayList<String>()
    list.forEach {
        when (it) {
            is ImagePreviewInfo -> urls.add(it.url)
            is String -> urls.add(it)
        }
    }
    // An empty URL list opens nothing. The position is passed unchanged and so indexes the
    // filtered list: for [info(a), 5, "b"] the URLs are a and b, and position 1 opens b.
    if (urls.isEmpty()) return
    val intent = Intent(context, ImagePreviewActivity::class.java)
    intent.putStringArrayListExtra(ImagePreviewActivity.EXTRA_URLS, urls)
    intent.putExtra(ImagePreviewActivity.EXTRA_POSITION, position)
    context.startActivity(intent)
}

@JvmName("startPreviewImageActivityExt")
fun Context.startPreviewImageActivity(list: List<*>, position: Int) = startPreviewImageActivity(this, list, position)

/**
 * Forwards to the three-argument requestUserInfo with this activity as the first argument.
 */
@JvmName("requestUserInfoExt")
fun BaseActivity.requestUserInfo(baseView: BaseView, userId: Int) = requestUserInfo(this, baseView, userId)
