/*
 * Image load callback that stores the loaded image's width and height on the item, makes the cover
 * fill its parent, and picks crop or fit scaling from the height-to-width ratio; the choice is
 * also saved as info.centerCrop.
 */
package tortatec.hzy.app.video

import android.view.ViewGroup
import android.widget.ImageView

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.util.viewSetLayoutParamsWh

/**
 * 图片加载回调，记录宽高并按宽高比设置封面缩放方式
 */
class ImgInfoGifCallback(private val info: DataInfoBean, private val thumbImageView: ImageView) : GifCallBack {
    override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
        LogUtil.show("isGif:${isGif}===width:${width}====height:${height}===height/width:${height.toFloat() / width}", "gifCallback")
        // 宽高未知时按1:1处理
        if (width == 0 || height == 0) {
            // A zero dimension becomes 1x1, so the ratio below works out to 1.0 and FIT_CENTER is
            // chosen.
            info.imgWidth = 1
            info.imgHeight = 1
        } else {
            info.imgWidth = width
            info.imgHeight = height
        }
        // The cover fills its parent before the scale type is set, so the scale type alone decides
        // how the image sits in that area.
        thumbImageView.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // height/width，图片过长时CENTER_CROP
        if (info.imgHeight.toFloat() / info.imgWidth > 1.6f) {
            // For example, 1080x2000 gives 2000/1080 ≈ 1.85, which is above 1.6, so the image is
            // cropped; 1080x1080 gives 1.0, so the whole image fits.
            info.centerCrop = true
            thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            info.centerCrop = false
            thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }
}
