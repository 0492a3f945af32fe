/*
 * Plays voice clips through one lazily created MediaPlayer. Each playSound resets and reuses it,
 * so a new clip stops the old one, and after release the next playSound creates a fresh player.
 */
package hzy.app.chatlibrary.record

import android.media.MediaPlayer

/**
 * 语音播放：one player for the chat screen; a new playSound replaces the clip playing.
 */
class MediaManager(private val completionListener: MediaPlayer.OnCompletionListener) {

    private var mediaPlayer: MediaPlayer? = null

    val isPlaying: Boolean
        get() = mediaPlayer?.isPlaying == true

    fun playSound(path: String?) {
        val player = mediaPlayer ?: MediaPlayer().also { mediaPlayer = it }
        try {
            player.reset()
            player.setOnCompletionListener(completionListener)
            player.setOnPreparedListener { it.start() }
            player.setDataSource(path)
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            // Resets after a failed setup so the next playSound starts from a clean player.
            player.reset()
        }
    }

    fun pause() {
        if (isPlaying) mediaPlayer?.pause()
    }

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
