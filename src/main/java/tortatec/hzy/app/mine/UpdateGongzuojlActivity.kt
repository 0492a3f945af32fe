/*
 * Edits one work-experience entry and saves the whole list of entries back to the server. Callers
 * go through newInstance, which posts a sticky JianliGongzuoInfoEvent carrying the entry and its
 * list, then starts the activity. eventInfo copies them into mInfo and mList, and initView reads
 * those fields, so the event must be delivered before initView runs. Confirming writes the form
 * into the entry object, and deleting removes it from the list. Both paths end in
 * requestUpdateJianliGongzuo, which sends the list, posts UpdateUserInfoEvent and finishes.
 */
package tortatec.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.gson.Gson

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.JianliJsonBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getUserId

import kotlinx.android.synthetic.main.mine_activity_update_guozuojl.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.fabu.KindData
import tortatec.hzy.app.util.isNoLoginToLogin

class UpdateGongzuojlActivity : AppBaseActivity() {
    /**
     * Confirm writes the edits into this object, but only mList is serialized, so the edits are
     * sent only when this object is an element of mList.
     */
    private var mInfo: JianliJsonBean? = null
    private var mList: ArrayList<JianliJsonBean>? = null
    /**
     * Holds the start and end time strings. Confirm sends these, not the text shown in
     * zaizhishijian.
     */
    private lateinit var kindData: KindData

    companion object {
        fun newInstance(mContext: BaseActivity, info: JianliJsonBean, list: ArrayList<JianliJsonBean>) {
            // Returns early when isNoLoginToLogin is false, so no event is posted and no screen
            // opens.
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            val event = JianliGongzuoInfoEvent()
            event.info = info
            event.list = list
            // Posted as sticky so it is still held when the new activity subscribes after
            // starting.
            EventBusUtil.postSticky(event)
            mContext.startActivity(Intent(mContext, UpdateGongzuojlActivity::class.java))
        }
    }

    /**
     * sticky = true delivers the event that was posted before this activity existed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: JianliGongzuoInfoEvent) {
        mList = event.list
        mInfo = event.info
    }


    //the sticky event has been received by now, so clear it
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }


    override fun getEmptyLayout(): View = root_layout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun deleteTipDialog() {
        AppTipDialogFragment.newInstance("删除后将不可恢复，是否继续删除此工作经历？")
                .apply {
                    mOnDismissListener =
                            object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick() {
                                    if (mList != null) {
                                        // Removes the first element equal to mInfo. The shortened
                                        // list is then sent as the complete replacement.
                                        mList!!.remove(mInfo)
                                    }
                                    requestUpdateJianliGongzuo()
                                }
                            }
                }
                .show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }


    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, true)
        kindData = KindData()
        layout_header.setTitle("编辑工作经历")
        layout_header.fabiaoText.text = "删除"
        // Delete is offered only for an entry with a name, so it stays hidden for a blank entry.
        layout_header.fabiaoText.visibility = if (mInfo?.name.isNullOrEmpty()) View.GONE else View.VISIBLE
        layout_header.fabiaoText.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            deleteTipDialog()
        }
        zaizhishijian.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            kindData.changeDateWithStartEnd(mContext, true, zaizhishijian.getContentText())
        }

        // Copied to a local so the confirm listener below keeps the entry that was loaded here.
        val info = mInfo
        info?.apply {
            gongsimingcheng.setContentStr(name)
            kindData.startTimeStr = startTimeStr ?: ""
            kindData.endTimeStr = endTimeStr ?: ""
            // Shows "A - B" only when both start A and end B are non-empty; otherwise the field is
            // blank, which confirm then rejects.
            zaizhishijian.setContentStr(if (startTimeStr.isNullOrEmpty() || endTimeStr.isNullOrEmpty()) "" else "${startTimeStr}" + " - " + "${endTimeStr}")
            zhiweimingcheng.setContentStr(position)
            gongzuoneirong.setContentStr(description)
            // isHide is kept as the string "1" for hidden and "0" otherwise, mirrored at confirm.
            yincang_xinxi_tb.isChecked = isHide == "1"
        }
        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Fields are checked in screen order, and only the first empty one is reported before
            // returning.
            if (gongsimingcheng.getContentTextStr().length == 0) {
                mContext.showToast("请输入" + gongsimingcheng.getTitleTextStr())
                return@setOnClickListener
            }
            if (zaizhishijian.getContentTextStr().length == 0) {
                mContext.showToast("请选择" + zaizhishijian.getTitleTextStr())
                return@setOnClickListener
            }
            if (zhiweimingcheng.getContentTextStr().length == 0) {
                mContext.showToast("请输入" + zhiweimingcheng.getTitleTextStr())
                return@setOnClickListener
            }
            if (gongzuoneirong.getContentTextStr().length == 0) {
                mContext.showToast("请输入" + gongzuoneirong.getTitleTextStr())
                return@setOnClickListener
            }
            // With no loaded entry, nothing is written and no request is made.
            info?.apply {
                name = gongsimingcheng.getContentTextStr()
                // Times are taken from kindData. The check on zaizhishijian above only ensures a
                // range was displayed.
                startTimeStr = kindData.startTimeStr
                endTimeStr = kindData.endTimeStr
                position = zhiweimingcheng.getContentTextStr()
                description = gongzuoneirong.getContentTextStr()
                isHide = if (yincang_xinxi_tb.isChecked) "1" else "0"
                requestUpdateJianliGongzuo()
            }

        }
        initData()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    private fun requestUpdateJianliGongzuo() {
        mContext.showDialogLoading(true)
        // Entries without a name are left out of the upload, so a blank entry in the list is never
        // sent.
        var mList1 = arrayListOf<JianliJsonBean>()
        mList?.forEach {
            if (!it.name.isNullOrEmpty()) {
                mList1.add(it)
            }
        }
        // The whole filtered list goes as one JSON array, replacing every stored entry at once,
        // not just the edited one.
        var json = Gson().toJson(mList1)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.fabuJianliGongzuo(mContext.getUserId(), json), mContext, this,
                object : HttpObserver<PersonInfoBean>(mContext) {

                    override fun next(t: BaseResponse<PersonInfoBean>) {

                        BaseRequestUtil.nextInfoCommon(mContext, this@UpdateGongzuojlActivity, null, 1)
                        // Tells other subscribers the user's info changed before this screen
                        // closes.
                        EventBusUtil.post(UpdateUserInfoEvent())
                        finish()
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@UpdateGongzuojlActivity, errorInfo, null, 1)
                    }
                }
        )
    }

    private fun initData() {

    }


    override fun getLayoutId(): Int = R.layout.mine_activity_update_guozuojl

    /**
     * Carries the entry to edit and its list from newInstance to eventInfo.
     */
    class JianliGongzuoInfoEvent {
        var list: ArrayList<JianliJsonBean>? = null
        var info: JianliJsonBean? = null

    }
}
