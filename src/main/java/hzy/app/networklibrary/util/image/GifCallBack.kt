/*
 * Callback for getIsGifWH. Each method has an empty default, so implementers override only what
 * they use.
 */
package hzy.app.networklibrary.util.image

import hzy.app.networklibrary.basbean.GifInfoBean

/**
 * getIsGifWH 的回调：是否gif与图片宽高；获取失败时宽高为0
 */
interface GifCallBack {
    fun gifCallback(isGif: Boolean, width: Int, height: Int) {}

    fun onSuccess(entity: GifInfoBean) {}

    fun onFail(errorInfo: String) {}
}
