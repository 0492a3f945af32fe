// Stand-in for PictureSelector (cn.luck.picture.lib.config): selection modes, request code, mime types.
package cn.luck.picture.lib.config

object PictureConfig {
    const val SINGLE = 1
    const val MULTIPLE = 2
    const val CHOOSE_REQUEST = 188
    const val EXTRA_RESULT_SELECTION = "extra_result_media"
}

object PictureMimeType {
    @JvmStatic
    fun ofAll() = 0

    @JvmStatic
    fun ofImage() = 1

    @JvmStatic
    fun ofVideo() = 2
}
