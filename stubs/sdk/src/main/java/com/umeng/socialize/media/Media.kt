// Stand-in for the UMeng share SDK (com.umeng.socialize.media): what is shared (link, video, image), kept as given.
package com.umeng.socialize.media

import android.content.Context
import android.graphics.Bitmap

abstract class BaseMediaObject {
    var title: String? = null
    var description: String? = null
    var thumbImage: UMImage? = null
        private set

    fun setThumb(thumb: UMImage) {
        thumbImage = thumb
    }
}

class UMWeb(val url: String) : BaseMediaObject()

class UMVideo(val url: String) : BaseMediaObject()

class UMImage : BaseMediaObject {
    val imageUrl: String?
    val bitmap: Bitmap?

    constructor(context: Context?, imageUrl: String) {
        this.imageUrl = imageUrl
        bitmap = null
    }

    constructor(context: Context?, bitmap: Bitmap?) {
        imageUrl = null
        this.bitmap = bitmap
    }
}
