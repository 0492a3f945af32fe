package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView

import hzy.app.networklibrary.base.BaseActivity

/**
 * 长按消息：opens the message menu at the pressed point; LongClickDismissListener carries out the
 * chosen action on this message.
 */
internal class DealLongClickListener(val mContext: BaseActivity, val conversationId: String, val data: ChatRecyclerData,
                                     val info: MessageBean, val list: ArrayList<MessageBean>, val holder: RecyclerView.ViewHolder) {

    fun show(x: Int, y: Int) {
        val fragment = MessageMoreDialogFragment.newInstance(x, y, info)
        fragment.mOnDismissListener = LongClickDismissListener(this)
        fragment.show(mContext.supportFragmentManager, MessageMoreDialogFragment::class.java.name)
    }
}
