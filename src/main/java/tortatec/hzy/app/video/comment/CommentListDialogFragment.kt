/*
 * newInstance packs objectId, eventType and isRenwu into the arguments, and onCreate unpacks them;
 * missing keys give 0, an empty string and false. initView wires the close image to dismiss and
 * hosts a CommentListFragment, built from those values, in comment_container_dialog. onCreateView
 * calls initRootLayout and returns the base class's mView. onStart sizes the dialog window.
 */
package tortatec.hzy.app.video.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.comment_fragment_dialog_comment_list.view.*

import tortatec.hzy.app.R

/**
 * 底部弹出的评论列表: 里面是带评论输入栏的 CommentListFragment
 */
class CommentListDialogFragment : BaseDialogFragment() {
    private var objectId = 0
    private var eventType = ""
    private var isRenwu = false

    companion object {
        /**
         * @param objectId 被评论的动态
         * @param eventType 评论数变化时 AdapterRefreshEvent 带的标识
         * @param isRenwu 任务的时候不更新动态详情
         */
        fun newInstance(objectId: Int, eventType: String, isRenwu: Boolean = false): CommentListDialogFragment {
            val fragment = CommentListDialogFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putString("eventType", eventType)
            bundle.putBoolean("isRenwu", isRenwu)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.comment_fragment_dialog_comment_list

    override fun getEmptyLayout(): View? = mView.root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            objectId = it.getInt("objectId")
            eventType = it.getString("eventType") ?: ""
            isRenwu = it.getBoolean("isRenwu")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.close_img_comment_dialog.setOnClickListener { dismiss() }
        // Adds the fragment only when the container is empty. After a restore, the child manager
        // already holds the restored CommentListFragment, and replacing it would throw away that
        // instance and its state.
        if (childFragmentManager.findFragmentById(R.id.comment_container_dialog) == null) {
            // commitAllowingStateLoss avoids the exception a plain commit throws once the
            // fragment's state has been saved.
            childFragmentManager.beginTransaction()
                .replace(R.id.comment_container_dialog, CommentListFragment.newInstance(eventType, objectId, true, true, isRenwu))
                .commitAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Integer arithmetic: a display 1920 px high gives 1920 * 2 / 3 = 1280 px. This is done in
        // onStart, when the dialog's window exists.
        setDialogHeight(AppUtil.getDisplayH() * 2 / 3)
    }
}
