/*
 * Plays a voice message when its row is tapped, animating the row's voice view and marking the
 * message as heard. The shared ChatRecyclerData keeps the animated view in mLastAnimViewRight,
 * tagged with the playing path, so a later tap can tell whether it hit the playing row. Nothing
 * plays when the parent has no media manager.
 */
package hzy.app.chatlibrary.chat

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.RecyclerView
import android.view.View

import com.hyphenate.chat.EMClient

import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.record.FileUtils
import hzy.app.networklibrary.util.AppUtil

//播放声音点击事件
internal class VoicePlayClickListener(val rootView: View, val parent: InitDataListener, val info: MessageBean, val position: Int, val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) return
        parent.data.stopPlay()
        val mediaManager = parent.mediaManager
        if (mediaManager != null) {
            // A tap on the row already playing pauses it and returns, which works as a toggle. A
            // tap on another row pauses the current sound and goes on to play the new one.
            if (mediaManager.isPlaying) {
                mediaManager.pause()
                if (rootView.findViewById<View>(R.id.voice_view_chat_right) == parent.data.mLastAnimViewRight) {
                    parent.data.mLastAnimViewRight?.setTag(null)
                    parent.data.mLastAnimViewRight = null
                    return
                }
            }
            // If no local file exists, the remote path is written into voicePath and played
            // instead.
            if (!FileUtils.isFileExists(info.voicePath)) {
                info.voicePath = info.remoteVoicePath
            }
            rootView.findViewById<View>(R.id.voice_view_chat_right).setBackgroundResource(R.drawable.anim_chat_voice_right)
            val drawable: AnimationDrawable = rootView.findViewById<View>(R.id.voice_view_chat_right).background as AnimationDrawable
            drawable.start()
            mediaManager.playSound(info.voicePath)
            parent.data.mLastAnimViewRight = rootView.findViewById(R.id.voice_view_chat_right)
            parent.data.mLastAnimViewRight?.setTag(info.voicePath)

            //语音消息播放后更新语音状态
            if (info.isReadedVoice == 0) {
                info.isReadedVoice = 1
                //标记语音消息已听
                if (info.emMessage != null)
                    EMClient.getInstance().chatManager()
                        .setVoiceMessageListened(info.emMessage)
            }
        }
    }

}
