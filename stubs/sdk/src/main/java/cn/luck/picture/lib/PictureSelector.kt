// Stand-in for PictureSelector (cn.luck.picture.lib): the gallery picker is a device UI, so opening it starts
// nothing here. The picked media come back in the result intent of the request code, under
// PictureConfig.EXTRA_RESULT_SELECTION (see putIntentResult), and obtainMultipleResult reads them from there.
package cn.luck.picture.lib

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.entity.LocalMedia

class PictureSelector private constructor() {
    fun openGallery(mimeType: Int) = PictureSelectionModel(mimeType)

    companion object {
        @JvmStatic
        fun create(activity: Activity) = PictureSelector()

        @JvmStatic
        fun create(fragment: Fragment) = PictureSelector()

        @JvmStatic
        fun obtainMultipleResult(data: Intent?): MutableList<LocalMedia> {
            @Suppress("UNCHECKED_CAST")
            val list = data?.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION) as? List<LocalMedia>
            return ArrayList(list ?: emptyList())
        }

        /** The result intent that carries the picked media. */
        @JvmStatic
        fun putIntentResult(data: List<LocalMedia>): Intent =
            Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, ArrayList(data))
    }
}

/** The picker's options; they change nothing here, as no picker is shown. */
class PictureSelectionModel internal constructor(private val mimeType: Int) {
    fun theme(themeStyleId: Int) = this
    fun selectionMode(mode: Int) = this
    fun maxSelectNum(num: Int) = this
    fun minSelectNum(num: Int) = this
    fun previewImage(enable: Boolean) = this
    fun previewVideo(enable: Boolean) = this
    fun imageSpanCount(count: Int) = this
    fun isCamera(enable: Boolean) = this
    fun isGif(enable: Boolean) = this
    fun isZoomAnim(enable: Boolean) = this
    fun enableCrop(enable: Boolean) = this
    fun freeStyleCropEnabled(enable: Boolean) = this
    fun showCropFrame(enable: Boolean) = this
    fun showCropGrid(enable: Boolean) = this
    fun compress(enable: Boolean) = this
    fun synOrAsy(enable: Boolean) = this
    fun minimumCompressSize(kb: Int) = this
    fun videoMaxSize(size: Int) = this

    /** Starts nothing: the result is whatever a caller delivers for requestCode. */
    fun forResult(requestCode: Int) {}
}
