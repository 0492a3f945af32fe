/*
 * Loads images into ImageViews with Glide, routing rounding, crop mode, fixed size and placeholder
 * through one private options builder. getIsGifWH instead downloads the image to a file on the
 * shared pool, inspects it, and posts the result to the main thread.
 */
package hzy.app.networklibrary.util.image

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.GifInfoBean
import hzy.app.networklibrary.util.ExecutorObj
import java.io.File

/**
 * Glide加载图片
 */

private fun options(radius: Int, isCenterCrop: Boolean, width: Int, height: Int, placeholder: Int): RequestOptions {
    // The crop runs before RoundedCorners so the corners are cut on the final size. Radius 8 with
    // isCenterCrop gives CenterCrop then RoundedCorners(8); radius 0 uses a plain center crop or
    // fit center.
    var options = RequestOptions()
    options = when {
        radius > 0 && isCenterCrop -> options.transforms(CenterCrop(), RoundedCorners(radius))
        radius > 0 -> options.transforms(FitCenter(), RoundedCorners(radius))
        isCenterCrop -> options.centerCrop()
        else -> options.fitCenter()
    }
    // A fixed size is applied only when both sides are positive; width 100 with height 0 loads at
    // the view's own size.
    if (width > 0 && height > 0) options = options.override(width, height)
    // Placeholder 0 means no placeholder and no error image; otherwise the same drawable covers
    // both.
    if (placeholder != 0) options = options.placeholder(placeholder).error(placeholder)
    return options
}

fun ImageView.setImageURL(url: String?, placeholder: Int = R.drawable.default_placeholder) {
    // Fit center with no rounding and no fixed size.
    Glide.with(context).load(url).apply(options(0, false, 0, 0, placeholder)).into(this)
}

@JvmName("setImageURLTo")
fun setImageURL(imageView: ImageView, url: String?, placeholder: Int) = imageView.setImageURL(url, placeholder)

/**
 * model 为图片地址或资源id；radius 圆角像素，width/height 大于0时按该尺寸加载
 */
fun ImageView.setImageURLRound(
    model: Any?, radius: Int = 0, isCenterCrop: Boolean = true, width: Int = 0, height: Int = 0,
    placeholder: Int = R.drawable.default_placeholder
) {
    Glide.with(context).load(model).apply(options(radius, isCenterCrop, width, height, placeholder)).into(this)
}

@JvmName("setImageURLRoundTo")
fun setImageURLRound(imageView: ImageView, model: Any?, radius: Int) = imageView.setImageURLRound(model, radius)

fun ImageView.setCircleImageUrl(model: Any?, placeholder: Int = R.drawable.default_placeholder) {
    Glide.with(context).load(model).apply(RequestOptions().transform(CircleCrop()).placeholder(placeholder).error(placeholder)).into(this)
}

/**
 * 加载gif（动图播放）
 */
fun setImageURLGif(imageView: ImageView, url: String?, isCenterCrop: Boolean = true, placeholder: Int = R.drawable.default_placeholder) {
    Glide.with(imageView.context).asGif().load(url).apply(options(0, isCenterCrop, 0, 0, placeholder)).into(imageView)
}

/**
 * 下载图片后读出是否gif和宽高，回调在主线程
 */
fun getIsGifWH(context: Context, url: String, callBack: GifCallBack) {
    val appContext = context.applicationContext
    val handler = Handler(Looper.getMainLooper())
    ExecutorObj.newExecutorService().execute {
        try {
            // submit().get() blocks until the file is downloaded, which is why this runs on the
            // pool.
            val file: File = Glide.with(appContext).asFile().load(url).submit().get()
            val header = ByteArray(4)
            val read = file.inputStream().use { it.read(header) }
            // GIF files start with the ASCII signature GIF8, so four matching header bytes mark a
            // GIF; a file shorter than four bytes counts as not a GIF.
            val isGif = read == 4 && String(header, Charsets.US_ASCII) == "GIF8"
            // inJustDecodeBounds reads only the dimensions without decoding pixels. When decoding
            // fails the sizes are -1, which are clamped to 0.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, bounds)
            val width = Math.max(bounds.outWidth, 0)
            val height = Math.max(bounds.outHeight, 0)
            // Both success callbacks run on the main thread, gifCallback first.
            handler.post {
                callBack.gifCallback(isGif, width, height)
                callBack.onSuccess(GifInfoBean().apply {
                    this.width = width
                    this.height = height
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure gifCallback still runs with false, 0, 0 before onFail, so callers that
            // use only gifCallback also learn of the failure.
            handler.post {
                callBack.gifCallback(false, 0, 0)
                callBack.onFail(e.message ?: "")
            }
        }
    }
}
