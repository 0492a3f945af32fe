/*
 * Maps each clickable kind of chat row to the item listener that handles it, mostly through Kotlin
 * interface delegation. The by clause builds the item listener once, when the ChatClickListenerN
 * is constructed, and each onClick is forwarded to it. That item listener gets a new
 * ChatInitDataItem, which reads the adapter's chat data, activity, message list, click listener
 * and voice player at that moment. It also gets the message, its position and its holder, and
 * listeners 7, 9 and 10 pass the row view as well. ChatClickListener12 handles its click itself
 * instead.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.View

import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.util.AppUtil

// The click listeners ChatMessageAdapter sets on its rows; each hands the row to the item
// listener that does the work.

/** 头像 */
internal class ChatClickListener1(adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by CopyItemClickListener(ChatInitDataItem(adapter), info, position, holder)

/** 限制提示 去充值 */
internal class ChatClickListener2(adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by ChatItemClickListener2(ChatInitDataItem(adapter), info, position, holder)

/** 对方的红包 */
internal class ChatClickListener3(adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by ChatItemClickListener3(ChatInitDataItem(adapter), info, position, holder)

/** 自己的红包 */
internal class ChatClickListener4(adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by ChatItemClickListener4(ChatInitDataItem(adapter), info, position, holder)

/** 对方转账 */
internal class ChatClickListener5(adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by ChatItemClickListener5(ChatInitDataItem(adapter), info, position, holder)

/** 自己转账 */
internal class ChatClickListener6(adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by ChatItemClickListener6(ChatInitDataItem(adapter), info, position, holder)

/** 图片预览 */
internal class ChatClickListener7(itemView: View, adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by ChatItemImagePreviewClickListener(itemView, ChatInitDataItem(adapter), info, position, holder)

/** 定位 */
internal class ChatClickListener8(adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by ChatItemLocationClickListener(ChatInitDataItem(adapter), info, position, holder)

/** 对方的语音 */
internal class ChatClickListener9(itemView: View, adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by ChatVoiceClickListener(itemView, ChatInitDataItem(adapter), info, position, holder)

/** 我的语音 */
internal class ChatClickListener10(itemView: View, adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by VoicePlayClickListener(itemView, ChatInitDataItem(adapter), info, position, holder)

/** 名片 */
internal class ChatClickListener11(adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by DeleteItemClickListener(ChatInitDataItem(adapter), info, position, holder)

/** 资讯文章：code 9 */
internal class ChatClickListener12(private val adapter: ChatMessageAdapter, private val info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        // Drops a tap that isFastClick reports as too soon after the last one, so clickItem runs
        // once per burst of taps.
        if (AppUtil.isFastClick()) return
        // The code 9 tells the adapter's listener which row kind was tapped; the message itself
        // travels in valueDataList.
        val params = BaseParams(9)
        params.valueDataList.add(info)
        adapter.listener.clickItem(params)
    }
}

/** 需求 */
internal class ChatClickListener13(adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by ItemClickListener10(ChatInitDataItem(adapter), info, position, holder)

/** 人才 */
internal class ChatClickListener14(adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by ItemClickListener11(ChatInitDataItem(adapter), info, position, holder)

/** 复制微信 */
internal class ChatClickListener15(adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by ItemClickListener13(ChatInitDataItem(adapter), info, position, holder)

/** 复制电话 */
internal class ChatClickListener16(adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by ChatItemClickListener16(ChatInitDataItem(adapter), info, position, holder)

/** 简历 */
internal class ChatClickListener17(adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by ChatItemClickListener17(ChatInitDataItem(adapter), info, position, holder)

/** 职位 */
internal class ChatClickListener18(adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by ChatItemClickListener18(ChatInitDataItem(adapter), info, position, holder)

/** 短视频：播放，本地没有时先下载 */
internal class ChatClickListener19(adapter: ChatMessageAdapter, info: MessageBean, position: Int, holder: ViewHolder) :
        View.OnClickListener by ChatItemRetryClickListener(ChatInitDataItem(adapter), info, position, holder)
