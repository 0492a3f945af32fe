/*
 * Click handler that opens the comment list dialog for the item's id and the adapter's event type,
 * shown in the fragment's child fragment manager.
 */
package tortatec.hzy.app.video

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

import tortatec.hzy.app.video.comment.CommentListDialogFragment

class CommentClickListener(private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener{
    override fun onClick(v: View?) {
        // The method returns early when AppUtil.isFastClick flags a repeated tap.
        if (AppUtil.isFastClick()) {
            return
        }
        // 显示评论
        CommentListDialogFragment.newInstance(info.id, adapter.eventType, false)
            .show(adapter.fragment.childFragmentManager, CommentListDialogFragment::class.java.name)
    }
}
