/*
 * Share-dialog dismiss listener whose onConfirmClick receives the chosen type and a data bean, and
 * checks whether that bean is a DataInfoBean.
 */
package tortatec.hzy.app.main

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment

/**
 * 简历页分享弹窗的回调; 与职位、企业详情页的分享回调一样, 目前不做别的
 */
class ShareDismissListener : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(type: Int, info: BaseDataBean) {
        if (info is DataInfoBean) {
        }
    }
}
