package tortatec.hzy.app.chat

import android.view.View
import com.hyphenate.chat.EMClient
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import tortatec.hzy.app.common.AppTipDialogFragment

/**
 * 群主把成员移出群聊: asks first, removes on a worker thread, then drops the tile.
 */
class PhotoDeleteClickListener(
    private val adapter: MainPhotoAdapter,
    private val bean: PersonInfoBean,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        val activity = adapter.activity
        val dialog = AppTipDialogFragment.newInstance("确定把 ${bean.nickname} 移出群聊吗？")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                activity.mContext.showDialogLoading(true)
                ExecutorObj.newExecutorService().execute {
                    try {
                        EMClient.getInstance().groupManager().removeUserFromGroup(activity.conversationId, bean.userId.toString())
                    } catch (e: Exception) {
                        activity.runOnUiThread { activity.mContext.showDialogLoading(false) }
                        return@execute
                    }
                    activity.runOnUiThread {
                        activity.mContext.showDialogLoading(false)
                        activity.mListMember.remove(bean.userId.toString())
                        adapter.list.removeAt(position)
                        adapter.notifyItemRemoved(position)
                        // Rebinds every tile after the removal animation, so the positions shift
                        ExecutorObj.delayInvoke(activity.mContext, 500, object : ExecutorObj.DelayCallBack {
                            override fun callBack() {
                                adapter.notifyDataSetChanged()
                            }
                        })
                    }
                }
            }
        })
        dialog.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
