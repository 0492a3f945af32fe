/*
 * Click handler that opens the share dialog for the item and acts on the choice returned through
 * the dialog's confirm callback. Code 7 calls requestCollectContent with the returned item and
 * then shows a toast. Code 17 downloads the item's url through DownloadUtil. Any other code does
 * nothing, and so does data that is not a DataInfoBean.
 */
package tortatec.hzy.app.video

import android.view.View

import hzy.app.chatlibrary.util.DownloadUtil
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast

import tortatec.hzy.app.common.AppShareDialogFragment
import tortatec.hzy.app.util.requestCollectContent

class ShareClickListener(private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        // 分享页面
        val fragment = AppShareDialogFragment.newInstance(2, info)
        // The confirm callback receives an action code and the data it applies to. The handler
        // reads the collect state and the url from that returned object.
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int, objectData: BaseDataBean) {
                when (type) {
                    7 -> {
                        if (objectData is DataInfoBean) {
                            // 收藏
                            requestCollectContent(adapter.fragment.mContext, adapter.fragment, objectData, objectData.type, objectData.id, null, adapter.eventType)
                            // The toast text depends on objectData.isCollect as it stands when
                            // this line runs: a nonzero value shows the success text and zero
                            // shows the cancel text.
                            adapter.fragment.mContext.showToast(if (objectData.isCollect != 0) "收藏成功" else "取消收藏")
                        }
                    }
                    17 -> {
                        if (objectData is DataInfoBean) {
                            // 下载
                            DownloadUtil.downloadVod(adapter.fragment.mContext, objectData.url, true)
                        }
                    }
                }
            }
        })
        fragment.show(adapter.fragment.childFragmentManager, AppShareDialogFragment::class.java.name)
    }
}
