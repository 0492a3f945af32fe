package tortatec.hzy.app.chat

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.TextViewApp
import kotlinx.android.synthetic.main.activity_chat.*
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.main.KindAutoLayout

class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    private var chexianInfo: DataInfoBean? = null//车险页面的信息
    private var chexianType = 0//车险页面的信息，人才或职位

    /**
     * Does nothing when chexianInfo is null. Types 0, 1 and 2 choose which of the three content
     * panels is shown. The same info is also used later by the consult button.
     */
    private fun showChexianInfoView() {
        chexianInfo?.let {
            //6秒后自动隐藏
            ExecutorObj.delayInvoke(mContext, 6000, object : ExecutorObj.DelayCallBack {
                override fun callBack() {
                    hideChexianInfoView()
                }
            })

            // This default label is kept for any chexianType other than 0, 1 or 2. In that case
            // this method does not make the root layout visible.
            var msgTipText = "[信息]"
            when (chexianType) {
                0 -> {//需求页面的
                    root_layout_chexian_info.visibility = View.VISIBLE
                    content_layout_xq.visibility = View.VISIBLE
                    content_layout_person.visibility = View.GONE
                    content_layout_person_zhiwei.visibility = View.GONE

                    title_text_xq.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0
                    )
                    title_text_xq.text = it.title
                    content_text_xq.text = it.content
                    content_text_xq.visibility =
                        if (it.content.isNullOrEmpty()) View.GONE else View.VISIBLE
                    // Any type other than 0 counts as a labour demand.
                    msgTipText = if (it.type == 0) "[通用需求]" else "[劳务需求]"
                }
                1 -> {//职位页面的
                    root_layout_chexian_info.visibility = View.VISIBLE
                    content_layout_xq.visibility = View.GONE
                    content_layout_person.visibility = View.GONE
                    content_layout_person_zhiwei.visibility = View.VISIBLE
                    msgTipText = "[职位信息]"

                    title_text_person_zhiwei.text = it.categoryInfo.name
                    money_text_person_zhiwei.text = it.salary

                    content_text_person_zhiwei.text = it.userInfo.enterpriseName
                    content_text_person_zhiwei.visibility = if (it.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE
                    // A null work years or education becomes "" and is skipped below. If both are
                    // empty, no tags are added and the tag row is hidden.
                    val bq = arrayOf(it.workYears ?: "", it.education ?: "")
                    // Old tags are cleared first so that showing the panel again does not stack
                    // duplicates.
                    auto_layout_person_zhiwei.removeAllViews()
                    for (i in 0 until bq.size) {
                        val tagName = bq[i]
                        if (tagName.isNotEmpty()) {
                            val kindAutoLayout = KindAutoLayout(mContext)
                            kindAutoLayout.textItem.text = tagName
                            kindAutoLayout.textItem.setTextColor(resources.getColor(R.color.gray_82))
                            kindAutoLayout.textLayout.setBackgroundResource(R.drawable.corner_dp2_gray_f5)
                            auto_layout_person_zhiwei.addView(kindAutoLayout)
                        }
                    }
                    auto_layout_person_zhiwei.visibility = if (auto_layout_person_zhiwei.childCount > 0) View.VISIBLE else View.GONE
                }
                2 -> {//人才页面的
                    root_layout_chexian_info.visibility = View.VISIBLE
                    content_layout_xq.visibility = View.GONE
                    content_layout_person.visibility = View.VISIBLE
                    content_layout_person_zhiwei.visibility = View.GONE
                    msgTipText = "[人才信息]"
                    title_text_person.text = it.name
                    var bmname = "${it.userInfo.enterpriseName}${if (it.userInfo.enterprisePosition.isNullOrEmpty()) "" else " · ${it.userInfo.enterprisePosition}"}"
                    content_text_person.text = bmname
                    // Visibility depends only on enterpriseName. A position without a company name
                    // stays hidden.
                    content_text_person.visibility = if (it.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE
                    //工作年限、学历、薪资，非空项之间用分隔符连接
                    val workYearsText = if (it.workYears.isNullOrEmpty() || it.workYears == "0") "" else (it.workYears + "年")
                    val xueli = if (it.education.isNullOrEmpty()) "" else if (workYearsText.isNotEmpty()) "  |  " + it.education else it.education
                    val salaryText = if (it.salary.isNullOrEmpty()) "" else if (workYearsText.isEmpty() && xueli.isEmpty()) it.salary else "  |  " + it.salary
                    tip_text_person.text = workYearsText + xueli + salaryText
                }
            }
            close_img_chexian_info.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Ignores rapid repeat taps so the panel is not hidden or the info sent twice.
                    if (AppUtil.isFastClick()) return
                    hideChexianInfoView()
                    ExecutorObj.destroy()
                }
            })
            zixun_text_chexian_info.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) return
                    // Sends the info captured when the panel was shown, with the label chosen
                    // above.
                    requestSendDataInfo(it, chexianType, msgTipText)
                    hideChexianInfoView()
                    ExecutorObj.destroy()
                }
            })
        }
    }

    private fun hideChexianInfoView() {
        root_layout_chexian_info.visibility = View.GONE
    }

    private fun requestUserInfoMine(isWeixin: Boolean) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)),
            mContext, this, RequestUserInfoMineObserver(this, isWeixin, mContext))
    }

    private fun requestJianliInfo() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().jianliInfoByUserId(getUserId(mContext)),
            mContext,
            this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    mContext.showDialogLoading(false)
                    t.data?.let {
                        // -1 marks a résumé, which is outside the 0 to 2 panel types.
                        requestSendDataInfo(it, -1, "[简历]")
                    } ?: mContext.showToast("您还没有简历，请先完善简历")
                }

                override fun error(errorInfo: String) {
                    mContext.showDialogLoading(false)
                    mContext.showToast("获取简历失败，请重试")
                }
            }
        )
    }

}
