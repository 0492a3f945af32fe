/*
 * Click handler that, unless the click comes too soon after the last one, opens a chat with the
 * résumé's owner and passes this résumé along to the chat screen.
 */
package tortatec.hzy.app.main

import android.view.View

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import tortatec.hzy.app.chat.ChatActivity

/**
 * 简历页"立即沟通": 与简历的主人聊天, 聊天页带上这份简历 (人才信息)
 */
class ContactClickListener(private val mContext: BaseActivity, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        // Nickname and id come from info.userInfo; the "c_" string and the value 2 go to
        // ChatActivity unchanged.
        ChatActivity.newInstance(mContext, info.userInfo.nickname, info.userInfo.userId.toString(), "c_", info, 2)
    }
}
