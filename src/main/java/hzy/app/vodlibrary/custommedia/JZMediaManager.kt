/*
 * One process-wide holder that forwards playback calls to a single JZMediaIjk and remembers the
 * current surface. A player prepared later therefore starts on that surface, and a surface change
 * reaches the player that is already running.
 */
package hzy.app.vodlibrary.custommedia

import android.view.Surface

/**
 * 全局唯一的播放内核
 */
object JZMediaManager {

    /**
     * Replaced through Jzvd.setMediaInterface, which releases the old one first.
     */
    var mediaInterface = JZMediaIjk()
    var surface: Surface? = null
        set(value) {
            field = value
            mediaInterface.setSurface(value)
        }

    fun prepare(url: String) = mediaInterface.prepare(url, surface)

    fun start() = mediaInterface.start()

    fun pause() = mediaInterface.pause()

    fun seekTo(time: Long) = mediaInterface.seekTo(time)

    val currentPosition: Long
        get() = mediaInterface.currentPosition

    val duration: Long
        get() = mediaInterface.duration

    fun release() = mediaInterface.release()
}
