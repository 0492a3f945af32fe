/*
 * Routes voice playback to the earpiece or the speaker from the proximity sensor while registered.
 * register subscribes to the default proximity sensor and does nothing on a device without one;
 * unregister removes this listener from every sensor. Each reading is compared with isSpeakerOn,
 * so the audio route changes and the listener is told only when the value flips. setSpeakerPhoneOn
 * can also be called directly and updates the same flag.
 */
package hzy.app.chatlibrary.record

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager

/**
 * 听筒/扬声器切换：while registered, holding the phone to the ear (proximity sensor) switches voice
 * playback to the earpiece, taking it away switches back to the speaker.
 */
class AudioModeManager(context: Context) : SensorEventListener {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var listener: onSpeakerListener? = null
    private var isSpeakerOn = true

    interface onSpeakerListener {
        fun onSpeakerChanged(isSpeakerOn: Boolean)
    }

    fun setOnSpeakerListener(listener: onSpeakerListener) {
        this.listener = listener
    }

    fun register() {
        sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    fun unregister() {
        sensorManager.unregisterListener(this)
    }

    fun setSpeakerPhoneOn(isSpeakerOn: Boolean) {
        this.isSpeakerOn = isSpeakerOn
        audioManager.mode = if (isSpeakerOn) AudioManager.MODE_NORMAL else AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = isSpeakerOn
    }

    override fun onSensorChanged(event: SensorEvent) {
        // 距离小于最大值即贴近耳朵
        val speakerOn = event.values[0] >= event.sensor.maximumRange
        if (speakerOn == isSpeakerOn) return
        setSpeakerPhoneOn(speakerOn)
        listener?.onSpeakerChanged(speakerOn)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
