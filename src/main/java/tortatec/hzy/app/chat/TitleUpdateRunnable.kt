/*
 * Runnable that sets the header title to the chat-info label plus mListMember's size in brackets,
 * for example "(3)" for three entries.
 */
package tortatec.hzy.app.chat

import hzy.app.networklibrary.view.LayoutHeader
import tortatec.hzy.app.R

/**
 * 在标题中显示群成员数量
 */
class TitleUpdateRunnable(private val activity: ChatGroupSettingActivity) : Runnable {
    override fun run() {
        activity.findViewById<LayoutHeader>(R.id.layout_header).setTitle("聊天信息(" + activity.mListMember.size + ")")
    }
}
