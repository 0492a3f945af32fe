/*
 * Frame holding one full-size CircleImageView, exposed as headImg. The two setHeadIcon overloads
 * fill it either from a URL through Glide or directly from a drawable resource.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import hzy.app.networklibrary.R

/**
 * 头像控件：圆形头像，可设网络地址或本地图片
 */
class HeaderWithViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val headImg = CircleImageView(context)

    init {
        addView(headImg, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setHeadIcon(url: String?) {
        // A null or empty URL shows the default avatar directly; otherwise the same drawable
        // serves as the placeholder and the error image.
        if (url.isNullOrEmpty()) {
            headImg.setImageResource(R.drawable.morentouxiang_logo)
        } else {
            Glide.with(context).load(url).placeholder(R.drawable.morentouxiang_logo)
                .error(R.drawable.morentouxiang_logo).into(headImg)
        }
    }

    fun setHeadIcon(resId: Int) {
        headImg.setImageResource(resId)
    }
}
