/*
 * newInstance stores the ownership flags as arguments, and initView reads them to label and show
 * the rows. Each row's click passes its TYPE_ code to the dismiss listener's onConfirmClick and
 * then closes the dialog. Cancel only dismisses. A tap that AppUtil.isFastClick flags is dropped
 * without reporting or closing.
 */
package tortatec.hzy.app.video.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.comment_fragment_dialog_operate.view.*

import tortatec.hzy.app.R

/**
 * 长按评论的操作菜单, 选中项经 onConfirmClick(type) 回报: 1删除 3私信 4置顶/取消置顶 5复制
 */
class OperateDialogFragment : BaseDialogFragment() {

    companion object {
        const val TYPE_DELETE = 1
        const val TYPE_SIXIN = 3
        const val TYPE_ZHIDING = 4
        const val TYPE_COPY = 5

        /**
         * @param isMine 评论是我发的
         * @param isMineObject 被评论的内容是我发的(可删除、置顶他人的评论)
         * @param isTop 评论已置顶(非 0)
         * @param isReply 是回复(回复不能置顶)
         */
        fun newInstance(isMine: Boolean, isMineObject: Boolean, isTop: Int, isReply: Boolean): OperateDialogFragment {
            val fragment = OperateDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isMine", isMine)
            bundle.putBoolean("isMineObject", isMineObject)
            bundle.putInt("isTop", isTop)
            bundle.putBoolean("isReply", isReply)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.comment_fragment_dialog_operate

    override fun getEmptyLayout(): View? = mView.root_layout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // arguments is null when the fragment is built without newInstance. An empty bundle then
        // reads as false and 0, which hides delete and pin and leaves the private-message row
        // visible.
        val args = arguments ?: Bundle()
        val isMine = args.getBoolean("isMine")
        val isMineObject = args.getBoolean("isMineObject")
        mView.zhiding_text_operate.text = if (args.getInt("isTop") != 0) "取消置顶" else "置顶"
        // Pin shows only to the owner of the commented content and never on a reply. For example,
        // isMineObject = true with isReply = true hides it.
        mView.zhiding_text_operate.visibility = if (isMineObject && !args.getBoolean("isReply")) View.VISIBLE else View.GONE
        mView.sixin_text_operate.visibility = if (isMine) View.GONE else View.VISIBLE
        // A user's own comment shows delete but no private message, and the content owner may also
        // delete others' comments. With both flags false, the user sees neither delete nor pin.
        mView.delete_text_operate.visibility = if (isMine || isMineObject) View.VISIBLE else View.GONE
        mView.copy_text_operate.setOnClickListener { click(TYPE_COPY) }
        mView.zhiding_text_operate.setOnClickListener { click(TYPE_ZHIDING) }
        mView.sixin_text_operate.setOnClickListener { click(TYPE_SIXIN) }
        mView.delete_text_operate.setOnClickListener { click(TYPE_DELETE) }
        mView.cancel_text_operate.setOnClickListener { dismiss() }
    }

    private fun click(type: Int) {
        if (AppUtil.isFastClick()) return
        mOnDismissListener?.onConfirmClick(type)
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // WRAP_CONTENT makes the sheet as tall as its visible rows.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
