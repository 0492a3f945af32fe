/*
 * Push-to-talk button that records AMR_NB audio into a cache file while held. ACTION_DOWN starts
 * the recorder, and each ACTION_MOVE decides again whether the finger is far enough above the
 * button to cancel. ACTION_UP stops and sends unless cancelled, and ACTION_CANCEL always discards.
 * The recorder field is the state these share: start sets it and stop takes and clears it, so if
 * recording never started, stop only resets the button.
 */
package hzy.app.chatlibrary.record

import android.content.Context
import android.media.MediaRecorder
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.Toast

import hzy.app.chatlibrary.R
import java.io.File

/**
 * 按住说话：records while pressed; letting go sends the recording (seconds, file path) to the
 * listener, sliding up first cancels it. Recordings shorter than a second are dropped.
 */
class AudioRecorderButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {

    fun interface AudioRecorderFinishListener {
        fun onFinish(seconds: Float, filePath: String?)
    }

    private var listener: AudioRecorderFinishListener? = null
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startTime = 0L
    private var isCancel = false

    init {
        setText(R.string.chat_anzhu_shuohua)
    }

    fun setAudioRecorderFinishListener(listener: AudioRecorderFinishListener) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> start()
            MotionEvent.ACTION_MOVE -> {
                // event.y is measured from the button's top edge. At density 2.0 the limit is -100
                // px, so a finger at y = -120 cancels, and sliding back below the limit
                // un-cancels.
                isCancel = event.y < -CANCEL_DISTANCE_DP * resources.displayMetrics.density
                setText(if (isCancel) R.string.chat_songkai_quxiao else R.string.chat_songkai_jieshu)
            }
            MotionEvent.ACTION_UP -> stop(!isCancel)
            MotionEvent.ACTION_CANCEL -> stop(false)
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true
    }

    private fun start() {
        isCancel = false
        isSelected = true
        setText(R.string.chat_songkai_jieshu)
        val dir = context.externalCacheDir ?: context.cacheDir
        file = File(dir, "voice_${System.currentTimeMillis()}.amr")
        startTime = System.currentTimeMillis()
        try {
            recorder = MediaRecorder()
            recorder!!.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                setOutputFile(file!!.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed start leaves recorder null, so the matching stop sends nothing.
            recorder?.release()
            recorder = null
        }
    }

    private fun stop(isSend: Boolean) {
        isSelected = false
        setText(R.string.chat_anzhu_shuohua)
        val mediaRecorder = recorder ?: return
        recorder = null
        // Holding for 2350 ms gives 2.35; holding for 800 ms gives 0.8, which the check below
        // drops.
        val seconds = (System.currentTimeMillis() - startTime) / 1000f
        var isRecorded = true
        try {
            mediaRecorder.stop()
        } catch (e: Exception) {
            isRecorded = false // 录音时间过短时stop会失败
        }
        mediaRecorder.release()
        if (isSend && isRecorded && seconds >= 1) {
            listener?.onFinish(seconds, file?.absolutePath)
        } else {
            file?.delete()
            if (isSend) Toast.makeText(context, R.string.chat_luyin_shijian_duan, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val CANCEL_DISTANCE_DP = 50
    }
}
