/*
 * Wraps one Android MediaPlayer at a time. prepare releases any previous player, builds a new one
 * on the given surface and starts asynchronous preparation. Player events are not returned to the
 * caller; they go to whichever Jzvd is in Jzvd.currentJzvd when they fire. The other methods act
 * on the current player and do nothing, or return 0, when there is none.
 */
package hzy.app.vodlibrary.custommedia

import android.media.MediaPlayer
import android.view.Surface

/**
 * 播放内核，用系统 MediaPlayer 播放，结果交给当前播放器
 */
class JZMediaIjk {

    private var mediaPlayer: MediaPlayer? = null

    fun prepare(url: String, surface: Surface?) {
        // Releases first, so only one native player is alive.
        release()
        val player = MediaPlayer()
        mediaPlayer = player
        player.setOnPreparedListener { Jzvd.currentJzvd?.onPrepared() }
        player.setOnCompletionListener { Jzvd.currentJzvd?.onAutoCompletion() }
        player.setOnErrorListener { _, _, _ ->
            Jzvd.currentJzvd?.onError()
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            true
        }
        player.setOnInfoListener { _, what, _ ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> Jzvd.currentJzvd?.showLoading(true)
                // The spinner also hides when rendering starts, so it clears on the first frame
                // even without buffering events.
                MediaPlayer.MEDIA_INFO_BUFFERING_END, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> Jzvd.currentJzvd?.showLoading(false)
            }
            false
        }
        try {
            player.setSurface(surface)
            player.setDataSource(url)
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            Jzvd.currentJzvd?.onError()
        }
    }

    fun setSurface(surface: Surface?) {
        mediaPlayer?.setSurface(surface)
    }

    fun start() {
        mediaPlayer?.start()
    }

    fun pause() {
        mediaPlayer?.pause()
    }

    fun seekTo(time: Long) {
        mediaPlayer?.seekTo(time.toInt())
    }

    val currentPosition: Long
        get() = mediaPlayer?.currentPosition?.toLong() ?: 0L

    val duration: Long
        get() = mediaPlayer?.duration?.toLong() ?: 0L

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
