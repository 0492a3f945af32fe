/*
 * Player state listener for one feed item. It resizes a spacer under the player when the bottom
 * bar changes and pauses playback on progress ticks while the fragment is hidden or the app is in
 * the background. It also starts or stops the musical note animation from the play state, and
 * reports the item as watched when playback completes.
 */
package tortatec.hzy.app.video

import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.vodlibrary.custommedia.MyVodPlayer
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout

import tortatec.hzy.app.R

class VodStateCallback(private val itemView: View, private val adapter: MainRecyclerAdapter, private val info: DataInfoBean): MyVodPlayer.VodStateListener{
    override fun onProgress(position: Int, current: Long, total: Long) {
        super.onProgress(position, current, total)
    }


    override fun bottomLayoutState(bottomState: Int) {
        // 按底部栏状态调整占位高度：0时50dp，否则12dp
        if (bottomState == 0) {
            // A bottomState of 0 gives a 50dp spacer and any other value gives 12dp; dp2px
            // converts the dp value to pixels for the screen density.
            itemView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, StringUtil.dp2px(50f))
        } else {
            itemView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, StringUtil.dp2px(12f))
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)
        // 界面未初始化时不处理
        if (!adapter.fragment.isInitRoot()) {
            return
        }
        // 界面可见且App在前台时继续播放
        if (adapter.fragment.isUserVisible() && AppManager.isForeground(adapter.fragment.mContext, adapter.fragment.mContext.javaClass.name)) {
            // Playback goes on only when the fragment is visible and AppManager reports the
            // context's class in the foreground. If either check fails, every progress tick calls
            // pauseVideo.
            return
        }
        // 否则暂停当前视频
        adapter.fragment.pauseVideo()
    }

    override fun onVodState(state: Int) {
        super.onVodState(state)
        // 播放中显示音符动画
        if (state == 3) {
            itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).start()
        } else {
            itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).cancel()
        }
    }

    override fun onAutoCompletion() {
        // 视频播放完毕
        adapter.fragment.requestGuankanVodSuccess(info.id)
    }
}
