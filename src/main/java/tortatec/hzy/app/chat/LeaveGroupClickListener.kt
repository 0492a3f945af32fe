/*
 * Click handler for deleting and leaving a group chat. After a fast-click guard it shows a
 * confirmation dialog. On confirm it runs the EMClient group calls on an executor thread, then
 * returns to the UI thread to hide the loading dialog, post a delete MessageEvent on EventBus and
 * finish the activity. If any exception is thrown, only the loading dialog is dismissed and the
 * activity stays open.
 */
package tortatec.hzy.app.chat

import android.view.View
import com.hyphenate.chat.EMClient
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId
import org.greenrobot.eventbus.EventBus
import tortatec.hzy.app.common.AppTipDialogFragment

/**
 * 删除并退出群聊
 */
class LeaveGroupClickListener(private val activity: ChatGroupSettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A repeated tap that AppUtil.isFastClick flags returns here, so a double tap opens only
        // one confirmation dialog.
        if (AppUtil.isFastClick()){
            return
        }
        var dialog =AppTipDialogFragment.newInstance("确定删除并退出群聊吗？")
        dialog.setMOnDismissListener(object :BaseDialogFragment.OnDismissListener{
            override fun onConfirmClick() {
                // Both exit paths of the background task hide this loading dialog again on the UI
                // thread.
                activity.mContext.showDialogLoading(true)
                // 在后台线程中退出群组
                ExecutorObj.newExecutorService().execute {
                    kotlin.run {
                        try {
                            // 群主退群时先转让群主，没有其他成员则解散群组
                            if (getUserId(activity.mContext).toString() == activity.ownerId) {
                                if (activity.mListMember.size > 1) {
                                    // Ownership goes to mListMember[1], cast to String?, before
                                    // the owner leaves. For example, with 3 members the second
                                    // entry becomes owner. A failed cast falls into the catch
                                    // below.
                                    EMClient.getInstance().groupManager().changeOwner(activity.conversationId, activity.mListMember[1] as String?)
                                    EMClient.getInstance().groupManager().leaveGroup(activity.conversationId) //退出群组
                                } else {
                                    // With one member or none there is no one to take ownership,
                                    // so the group is destroyed instead.
                                    EMClient.getInstance().groupManager().destroyGroup(activity.conversationId)
                                }
                            } else {
                                EMClient.getInstance().groupManager().leaveGroup(activity.conversationId) //退出群组
                            }
                        } catch (e: Exception) {
                            LogUtil.show("退群异常","环信")
                            e.printStackTrace()
                            activity.mContext.runOnUiThread {
                                activity.mContext.showDialogLoading(false)
                            }
                            // return@run skips the success block, so after a failure no event is
                            // posted and the activity is not finished.
                            return@run
                        }
                        // The loading dialog, the event and finish() run on the UI thread once the
                        // group calls succeed.
                        activity.mContext.runOnUiThread {
                            activity.mContext.showDialogLoading(false)
                            var event=MessageEvent()
                            event.setDelete(true)
                            // Subscribers receive a MessageEvent with the delete flag set before
                            // the activity finishes.
                            EventBus.getDefault().post(event)
                            activity.finish()
                        }
                    }
                }
            }
        })
        // The dialog is added to the activity's fragment manager with AppTipDialogFragment's class
        // name as its tag.
        dialog.show(activity.supportFragmentManager,AppTipDialogFragment::class.java.name)
    }
}
