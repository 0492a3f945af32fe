package hzy.app.vodlibrary.custommedia

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.SeekBar

/**
 * 短视频列表用的播放器，状态通过 VodStateListener 通知
 */
class MyVodPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Jzvd(context, attrs) {

    interface VodStateListener {
        fun onProgress(position: Int, current: Long, total: Long) {}

        /**
         * @param bottomState 底部进度栏的 visibility
         */
        fun bottomLayoutState(bottomState: Int) {}

        fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

        fun onVodState(state: Int) {}

        fun onAutoCompletion() {}
    }

    private var vodStateListener: VodStateListener? = null
    private var isVideoPlay = false
    private var urlReal = ""

    fun setVodStateListener(listener: VodStateListener) {
        vodStateListener = listener
    }

    /**
     * 列表中播放：播完从头循环
     */
    fun setIsVideoPlay(isVideoPlay: Boolean) {
        this.isVideoPlay = isVideoPlay
    }

    /**
     * 实际播放的地址
     */
    fun setUrlReal(url: String) {
        urlReal = url
    }

    override fun playUrl() = if (urlReal.isEmpty()) url else urlReal

    fun setLoadingGravity(gravity: Int = Gravity.CENTER) {
        (loadingProgressBar.layoutParams as FrameLayout.LayoutParams).gravity = gravity
        loadingProgressBar.requestLayout()
    }

    fun stopLoadingAnim() {
        showLoading(false)
    }

    override fun onStateChanged(state: Int) {
        vodStateListener?.onVodState(state)
    }

    override fun setBottomVisibility(visibility: Int) {
        if (bottomContainer.visibility != visibility) {
            super.setBottomVisibility(visibility)
            vodStateListener?.bottomLayoutState(visibility)
        }
    }

    override fun onProgress(progress: Int, position: Long, duration: Long) {
        vodStateListener?.onProgress(progress, position, duration)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        vodStateListener?.onProgressChanged(seekBar, progress, fromUser)
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        vodStateListener?.onAutoCompletion()
        if (isVideoPlay && currentJzvd == this) {
            JZMediaManager.seekTo(0)
            JZMediaManager.start()
            onStatePlaying()
        }
    }
}
