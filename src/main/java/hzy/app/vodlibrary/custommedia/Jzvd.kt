/*
 * A video player view that builds its own overlay (thumbnail, title bar, progress bar, play button
 * and spinner) and drives the shared JZMediaManager. Only the view in currentJzvd owns playback.
 * startVideo resets any other owner, takes the slot, adds a fresh TextureView whose surface goes
 * to the manager, and prepares the URL. The media wrapper then calls back into currentJzvd with
 * onPrepared, onAutoCompletion, onError and showLoading. Every state change goes through
 * changeState, which sets the button icon, the bottom bar and the progress loop, and open hooks
 * let subclasses adjust the UI. Positions can be kept per URL and resumed on the next prepare.
 */
package hzy.app.vodlibrary.custommedia

import android.content.Context
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

/**
 * 视频播放器：缩略图、播放按钮、加载中、顶部标题栏、底部进度栏
 */
open class Jzvd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
        SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener {

    companion object {
        const val CURRENT_STATE_NORMAL = 0
        const val CURRENT_STATE_PREPARING = 1
        const val CURRENT_STATE_PLAYING = 3
        const val CURRENT_STATE_PAUSE = 5
        const val CURRENT_STATE_AUTO_COMPLETE = 6
        const val CURRENT_STATE_ERROR = 7

        /**
         * 是否记住播放进度，下次从该处播放
         */
        @JvmField
        var SAVE_PROGRESS = true
        /**
         * Position in ms for each URL, shared by all players; set back to 0 when a video plays to
         * the end.
         */
        private val progressMap = HashMap<String, Long>()

        /**
         * 正在使用播放内核的播放器
         */
        var currentJzvd: Jzvd? = null

        fun setMediaInterface(mediaInterface: JZMediaIjk) {
            // Releases the old player before the swap, so the replaced wrapper leaves no player
            // running.
            JZMediaManager.release()
            JZMediaManager.mediaInterface = mediaInterface
        }

        fun releaseAllVideos() {
            // Resets the view before releasing, so reset can still read the player's position to
            // save it.
            currentJzvd?.reset()
            currentJzvd = null
            JZMediaManager.release()
        }
    }

    var currentState = CURRENT_STATE_NORMAL
    var url = ""
    var screen = 0

    private val textureContainer = FrameLayout(context)
    val thumbImageView = ImageView(context)
    val topContainer = LinearLayout(context)
    val titleTextView = TextView(context)
    val bottomContainer = LinearLayout(context)
    val currentTimeTextView = TextView(context)
    val progressBar = SeekBar(context)
    val total = TextView(context)
    val fullscreenButton = ImageView(context)
    val startButton = ImageView(context)
    val loadingProgressBar = ProgressBar(context)
    private val progressHandler = Handler(Looper.getMainLooper())
    /**
     * Updates progress every 300 ms while playing, and stops rescheduling itself as soon as the
     * state is anything else.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            if (currentState == CURRENT_STATE_PLAYING) {
                val position = JZMediaManager.currentPosition
                val duration = JZMediaManager.duration
                // Percent of the duration: 30000 ms into 120000 ms gives 25; a zero or unknown
                // duration shows 0.
                val progress = if (duration > 0) (position * 100 / duration).toInt() else 0
                progressBar.progress = progress
                currentTimeTextView.text = formatTime(position)
                total.text = formatTime(duration)
                onProgress(progress, position, duration)
                progressHandler.postDelayed(this, 300)
            }
        }
    }

    /**
     * Layers from bottom to top are the texture, thumbnail, top bar, bottom bar, play button and
     * spinner, so later layers cover the video.
     */
    init {
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        val padding = dp(8)
        setBackgroundColor(Color.BLACK)
        addView(textureContainer, LayoutParams(match, match))
        addView(thumbImageView, LayoutParams(match, match))
        topContainer.setPadding(padding, padding, padding, padding)
        titleTextView.setTextColor(Color.WHITE)
        topContainer.addView(titleTextView)
        addView(topContainer, LayoutParams(match, wrap, Gravity.TOP))
        bottomContainer.gravity = Gravity.CENTER_VERTICAL
        bottomContainer.setPadding(padding, 0, 0, 0)
        currentTimeTextView.setTextColor(Color.WHITE)
        total.setTextColor(Color.WHITE)
        currentTimeTextView.text = formatTime(0)
        total.text = formatTime(0)
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop)
        bottomContainer.addView(currentTimeTextView)
        bottomContainer.addView(progressBar, LinearLayout.LayoutParams(0, wrap, 1f))
        bottomContainer.addView(total)
        bottomContainer.addView(fullscreenButton, LinearLayout.LayoutParams(dp(40), dp(40)))
        addView(bottomContainer, LayoutParams(match, dp(40), Gravity.BOTTOM))
        startButton.setImageResource(android.R.drawable.ic_media_play)
        addView(startButton, LayoutParams(dp(56), dp(56), Gravity.CENTER))
        loadingProgressBar.visibility = View.GONE
        addView(loadingProgressBar, LayoutParams(dp(40), dp(40), Gravity.CENTER))
        progressBar.max = 100
        progressBar.setOnSeekBarChangeListener(this)
        startButton.setOnClickListener {
            // Playing pauses and paused resumes. A tap while preparing is ignored, and any other
            // state (normal, completed or error) starts again from prepare.
            when (currentState) {
                CURRENT_STATE_PLAYING -> {
                    onEvent(3)
                    JZMediaManager.pause()
                    onStatePause()
                }
                CURRENT_STATE_PAUSE -> {
                    onEvent(4)
                    JZMediaManager.start()
                    onStatePlaying()
                }
                CURRENT_STATE_PREPARING -> {
                }
                else -> startVideo()
            }
        }
    }

    protected fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun formatTime(time: Long): String {
        val seconds = time / 1000
        // Minutes and seconds from ms, truncated: 125900 ms shows 02:05. Minutes keep counting
        // past 59, so 3700 s shows 61:40.
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    /**
     * 设置视频，同一视频已在播放时不打断
     */
    fun setUp(url: String, title: String, screen: Int) {
        this.screen = screen
        titleTextView.text = title
        // Setting the same URL while the view is not idle only updates the title and screen and
        // leaves playback alone.
        if (this.url == url && currentState != CURRENT_STATE_NORMAL) {
            return
        }
        // If this view owned playback, a new URL stops the shared player first.
        if (currentJzvd == this) {
            releaseAllVideos()
        }
        this.url = url
        onStateNormal()
    }

    /**
     * 播放本条视频，停掉别的播放器
     */
    open fun startVideo() {
        if (currentJzvd != this) {
            // Resets the previous owner so it saves its position and drops its TextureView; its
            // player is released by the prepare call below.
            currentJzvd?.reset()
        }
        currentJzvd = this
        // A new TextureView on each start. Its surface reaches the manager through
        // onSurfaceTextureAvailable, possibly after prepare has begun, and the surface setter then
        // passes it to the player.
        textureContainer.removeAllViews()
        val textureView = TextureView(context)
        textureView.surfaceTextureListener = this
        textureContainer.addView(textureView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        onStatePreparing()
        JZMediaManager.prepare(playUrl())
    }

    /**
     * Subclasses can override this to play from an address other than url.
     */
    protected open fun playUrl() = url

    /**
     * 用户操作：3 暂停，4 继续
     */
    open fun onEvent(type: Int) {
        Log.d("Jzvd", "onEvent type:$type url:$url")
    }

    fun onPrepared() {
        if (SAVE_PROGRESS) {
            // Resumes from the saved position, or from 0 if nothing was saved; a video that last
            // finished was saved as 0.
            JZMediaManager.seekTo(progressMap[url] ?: 0L)
        }
        JZMediaManager.start()
        onStatePlaying()
    }

    open fun onStateNormal() {
        changeState(CURRENT_STATE_NORMAL)
        thumbImageView.visibility = View.VISIBLE
        progressBar.progress = 0
    }

    open fun onStatePreparing() {
        changeState(CURRENT_STATE_PREPARING)
        showLoading(true)
    }

    open fun onStatePlaying() {
        changeState(CURRENT_STATE_PLAYING)
        thumbImageView.visibility = View.GONE
        showLoading(false)
        // Removed before posting, so repeated calls never run two update loops.
        progressHandler.removeCallbacks(progressRunnable)
        progressHandler.post(progressRunnable)
    }

    open fun onStatePause() {
        changeState(CURRENT_STATE_PAUSE)
        // Saves the position on pause, so a later prepare of the same URL resumes here.
        saveProgress(JZMediaManager.currentPosition)
    }

    open fun onAutoCompletion() {
        // Clears the saved position, so the next start begins at 0.
        saveProgress(0L)
        progressBar.progress = 100
        changeState(CURRENT_STATE_AUTO_COMPLETE)
        thumbImageView.visibility = View.VISIBLE
    }

    fun onError() {
        changeState(CURRENT_STATE_ERROR)
        showLoading(false)
        thumbImageView.visibility = View.VISIBLE
    }

    /**
     * 被释放：回到未播放
     */
    fun reset() {
        // Only a playing or paused view has a position worth saving, and it must be read before
        // the player is released.
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            saveProgress(JZMediaManager.currentPosition)
        }
        // Removing the TextureView destroys its surface, which triggers onSurfaceTextureDestroyed.
        textureContainer.removeAllViews()
        showLoading(false)
        onStateNormal()
    }

    private fun saveProgress(position: Long) {
        if (SAVE_PROGRESS) {
            progressMap[url] = position
        }
    }

    private fun changeState(state: Int) {
        currentState = state
        // Leaving the playing state stops the progress loop; onStatePlaying starts it again.
        if (state != CURRENT_STATE_PLAYING) {
            progressHandler.removeCallbacks(progressRunnable)
        }
        startButton.setImageResource(if (state == CURRENT_STATE_PLAYING) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        // The play button hides while preparing, when the spinner shows; the bottom bar hides
        // during playback.
        startButton.visibility = if (state == CURRENT_STATE_PREPARING) View.GONE else View.VISIBLE
        setBottomVisibility(if (state == CURRENT_STATE_PLAYING) View.GONE else View.VISIBLE)
        onStateChanged(state)
    }

    protected open fun onStateChanged(state: Int) {
    }

    protected open fun setBottomVisibility(visibility: Int) {
        bottomContainer.visibility = visibility
    }

    fun showLoading(show: Boolean) {
        loadingProgressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    protected open fun onProgress(progress: Int, position: Long, duration: Long) {
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Stops updates while dragging, so the loop does not move the thumb under the finger.
        progressHandler.removeCallbacks(progressRunnable)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            // Seeks to the percent where the thumb was dropped: 40 on a 120000 ms video seeks to
            // 48000 ms. In other states a drag moves only the bar.
            JZMediaManager.seekTo(JZMediaManager.duration * progressBar.progress / 100)
            if (currentState == CURRENT_STATE_PLAYING) {
                // Restarts the loop only when playing; a paused view keeps the dropped position on
                // the bar.
                progressHandler.post(progressRunnable)
            }
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // The manager's setter passes the new surface to the current player.
        JZMediaManager.surface = Surface(surface)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Detaches the surface from the player before releasing it; returning true lets the
        // TextureView release its SurfaceTexture.
        val oldSurface = JZMediaManager.surface
        JZMediaManager.surface = null
        oldSurface?.release()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }
}
