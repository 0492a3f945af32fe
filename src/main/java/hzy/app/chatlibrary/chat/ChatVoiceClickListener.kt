/*
 * Plays or stops a voice message when it is tapped, and drives the left-side voice animation. The
 * shared state lives on ChatRecyclerData: mLastAnimViewLeft holds the view that is animating,
 * tagged with its path, and a later tap checks against it to turn playback off. All work goes
 * through initData.mediaManager, and nothing happens when it is null. Once playback starts, an
 * unread message is marked read on the item and through the EMClient chat manager.
 */
package hzy.app.chatlibrary.chat

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.RecyclerView
import android.view.View

import com.hyphenate.chat.EMClient

import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.record.FileUtils
import hzy.app.networklibrary.util.AppUtil

/**
 * 语音消息的点击事件监听
 * @param rootView root View of item
 * @param info MessageBean for voice file
 */
internal class ChatVoiceClickListener(
    private val rootView: View, private val initData : ChatRecyclerDataInitData1,
    private val info: MessageBean, private val position: Int, private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        if(AppUtil.isFastClick()) return
        initData.chatRecyclerData.stopPlay()
        val mediaManager = initData.mediaManager
        mediaManager?.apply {
            if (isPlaying) {
                pause()
                // 再次点击正在播放的语音则停止播放
                if (rootView.findViewById<View>(R.id.voice_view_chat_left) == initData.chatRecyclerData.mLastAnimViewLeft) {
                    initData.chatRecyclerData.mLastAnimViewLeft?.tag = null
                    initData.chatRecyclerData.mLastAnimViewLeft = null
                    return
                }
            }
            // 本地文件不存在时使用远程地址
            if (!FileUtils.isFileExists(info.voicePath)) {
                // This writes the remote path back into info, so later taps on this message use it
                // too.
                info.voicePath = info.remoteVoicePath
            }
            rootView.findViewById<View>(R.id.voice_view_chat_left).setBackgroundResource(R.drawable.anim_chat_voice_left)
            ((rootView.findViewById<View>(R.id.voice_view_chat_left)).background as AnimationDrawable).start()
            playSound(info.voicePath)
            initData.chatRecyclerData.mLastAnimViewLeft = rootView.findViewById(R.id.voice_view_chat_left)
            initData.chatRecyclerData.mLastAnimViewLeft?.tag = info.voicePath
            // 更新已读标致
            if (info.isReadedVoice == 0) {
                info.isReadedVoice = 1
                // isReadedVoice was just set to 1, so this always hides the unread dot.
                rootView.findViewById<View>(R.id.voice_unread_tip_chat_left).visibility =
                    if(info.isReadedVoice == 0) View.VISIBLE else View.INVISIBLE
                info.emMessage?.let { EMClient.getInstance().chatManager().setVoiceMessageListened(it) }
            }
        }
    }
}
