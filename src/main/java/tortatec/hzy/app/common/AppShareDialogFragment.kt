/*
 * A share panel that sends either the app itself or one item to WeChat or QQ. When entryType is 2
 * and an item is given, it also offers collect and download, which it reports through
 * mOnDismissListener.onConfirmClick. newInstance puts entryType in the arguments, which onCreate
 * reads back, but keeps the item only in a field. Every tap first checks AppUtil.isFastClick and
 * closes the dialog once handled; cancel closes it directly.
 */
package tortatec.hzy.app.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.umeng.socialize.bean.SHARE_MEDIA
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.shareContent
import kotlinx.android.synthetic.main.common_fragment_dialog_app_share.view.*
import tortatec.hzy.app.R

/**
 * 分享面板: 微信、QQ 直接分享; entryType 2(视频)另有收藏、下载, 交给 onConfirmClick(type, info)
 */
class AppShareDialogFragment : BaseDialogFragment() {

    private var entryType = 0
    private var info: DataInfoBean? = null

    companion object {
        /**
         * This value and TYPE_DOWNLOAD are the type codes that confirm passes to onConfirmClick,
         * so a listener tells the two actions apart by them.
         */
        const val TYPE_COLLECT = 7
        const val TYPE_DOWNLOAD = 17

        fun newInstance(entryType: Int, info: DataInfoBean?): AppShareDialogFragment {
            val fragment = AppShareDialogFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            // 直接持有同一个对象, 收藏等结果写回调用方的数据
            fragment.info = info
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give 0, which keeps the collect/download row hidden.
        entryType = arguments?.getInt("entryType") ?: 0
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_app_share

    override fun getEmptyLayout(): View? = mView.root_layout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.weixin_text_share.setOnClickListener { share(SHARE_MEDIA.WEIXIN) }
        mView.qq_text_share.setOnClickListener { share(SHARE_MEDIA.QQ) }
        // Both conditions are needed: entryType 2 with a null info still hides the extra row,
        // because confirm would have nothing to report.
        val isVod = entryType == 2 && info != null
        mView.more_layout_share.visibility = if (isVod) View.VISIBLE else View.GONE
        // The elvis binds before !=, so a null info counts as 0 and shows "收藏"; any non-zero
        // isCollect shows "取消收藏".
        mView.shoucang_text_share.text = if (info?.isCollect ?: 0 != 0) "取消收藏" else "收藏"
        mView.shoucang_text_share.setOnClickListener { confirm(TYPE_COLLECT) }
        mView.xiazai_text_share.setOnClickListener { confirm(TYPE_DOWNLOAD) }
        mView.cancel_text_share.setOnClickListener { dismiss() }
    }

    private fun confirm(type: Int) {
        if (AppUtil.isFastClick()) return
        // Without an item nothing is reported, yet the dialog still closes.
        info?.let { mOnDismissListener?.onConfirmClick(type, it) }
        dismiss()
    }

    private fun share(media: SHARE_MEDIA) {
        if (AppUtil.isFastClick()) return
        val bean = info
        val appName = getString(R.string.app_name)
        // With no item, it shares the app's own link, name and description with an empty image.
        if (bean == null) {
            mContext.shareContent(media, getString(R.string.share_app_url), appName, getString(R.string.share_app_content), "")
        } else {
            // A null or empty title falls back to the app name; null url, content or photo become
            // empty strings. The last argument is true only for entryType 2.
            val title = if (bean.title.isNullOrEmpty()) appName else bean.title
            mContext.shareContent(media, bean.url ?: "", title, bean.content ?: "", bean.photo ?: "", entryType == 2)
        }
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Sets the height on every start, so the panel is only as tall as its contents.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
