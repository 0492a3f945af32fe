/*
 * Edits or deletes one education entry of a résumé, working on an entry object and a list passed
 * in from the caller. newInstance posts both in a sticky event, and the eventInfo subscriber
 * stores them in mInfo and mList; initView then fills the form from mInfo. Saving writes the form
 * values into that same entry object, while deleting removes it from mList. Both paths send every
 * named entry of mList as one JSON array, then post UpdateUserInfoEvent and finish.
 */
package tortatec.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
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
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.fabu.KindData
import tortatec.hzy.app.util.isNoLoginToLogin

/**
 * 编辑简历中的教育经历
 */
class UpdateJiaoyujlActivity : AppBaseActivity() {

    /**
     * Holds the education-level options and the chosen start and end times; it is only created in
     * initView, so touching it earlier throws.
     */
    private lateinit var kindData: KindData
    companion object {

        /**
         * Does nothing when isNoLoginToLogin returns false. The event is posted sticky because the
         * activity does not exist yet and can only receive it once it subscribes. info should be
         * an element of list, since edits to info and remove(mInfo) only reach the submitted data
         * through that shared object.
         */
        fun newInstance(mContext: BaseActivity, info: JianliJsonBean, list: ArrayList<JianliJsonBean>) {
            if (!isNoLoginToLogin(mContext)) {
                return
            }

            val event = JianliJiaoyuInfoEvent()
            event.list = list
            event.info = info
            EventBusUtil.postSticky(event)

            mContext.startActivity(Intent(mContext, UpdateJiaoyujlActivity::class.java))
        }
    }

    /**
     * Carries the caller's entry and list; both stay null if the caller never sets them.
     */
    class JianliJiaoyuInfoEvent {
        var info: JianliJsonBean? = null
        var list: ArrayList<JianliJsonBean>? = null
    }


    /**
     * Plain references to the caller's objects, not copies, so in-place edits and removals also
     * change the caller's list.
     */
    private var mInfo: JianliJsonBean? = null
    private var mList: ArrayList<JianliJsonBean>? = null

    // 接收启动时通过粘性事件传入的当前条目及完整列表
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: JianliJiaoyuInfoEvent) {
        mList = event.list
        mInfo = event.info
    }

    /**
     * Clears pending sticky events once the screen is visible so that a later launch does not pick
     * up a stale entry; this clears every sticky event, not only JianliJiaoyuInfoEvent.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }


    override fun getEmptyLayout(): View? {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_update_jiaoyujl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * On confirm, the entry is removed from mList and the remaining list is submitted; with a null
     * mList an empty JSON array is sent.
     */
    private fun deleteTipDialog() {
        val dialog = AppTipDialogFragment.newInstance("删除后将不可恢复，是否继续删除此教育经历？")
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                if (mList != null) {
                    mList!!.remove(mInfo)
                }

                requestUpdateJianliJiaoyu()
            }
        }
        dialog.show(getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), getMContext(), findViewById<LayoutHeader>(R.id.layout_header), true, true)

        kindData = KindData()
        kindData.initJiaoyjlXueliData()

        findViewById<LayoutHeader>(R.id.layout_header).setTitle("编辑教育经历")
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.text = "删除"
        // The delete action is hidden for a missing or unnamed entry: a null mInfo gives null !=
        // false, so GONE; a name of "" gives true != false, so GONE; only a non-empty name gives
        // VISIBLE.
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.visibility = if (mInfo?.name?.isNullOrEmpty() != false) View.GONE else View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header)
                .fabiaoText
                .setOnClickListener {
                    if (AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    deleteTipDialog()
                }

        findViewById<LayoutTextWithContent>(R.id.xuexishiduan).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Saving reads kindData.startTimeStr and endTimeStr rather than the shown text, so the
            // picker's choice only reaches the entry through those fields.
            kindData.changeDateWithStartEnd(getMContext(), true, findViewById<LayoutTextWithContent>(R.id.xuexishiduan).contentText)
        }

        findViewById<LayoutTextWithContent>(R.id.xueli).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            kindData.let {
                it.optionJiaoyujl?.option = 2
                kindData.changeKindData(getMContext(), (findViewById<LayoutTextWithContent>(R.id.xueli).contentText), it.mListJiaoyujl, it.optionJiaoyujl, "选择学历")
            }
        }

        val info = mInfo
        info?.let {

             findViewById<LayoutTextWithContent>(R.id.xuexiaomingcheng).setContentStr(it.name)

             // Seeds the stored times so that saving without reopening the date picker keeps the
             // old range; null times become empty strings.
             kindData.startTimeStr = it.startTimeStr ?: ""
             kindData.endTimeStr = it.endTimeStr ?: ""
             // The range is shown only when both ends are non-empty; otherwise the field stays
             // blank and the required check on save stops submission until a range is picked.
             findViewById<LayoutTextWithContent>(R.id.xuexishiduan).setContentStr(
                     if (!it.startTimeStr.isNullOrEmpty() && !it.endTimeStr.isNullOrEmpty()) {
                         "${it.startTimeStr} - ${it.endTimeStr}"
                     } else {
                         ""
                     }
             )

             findViewById<LayoutTextWithContent>(R.id.xueli).setContentStr(it.education)

             findViewById<LayoutTextWithContent>(R.id.zhuanye).setContentStr(it.mojor)
        }

        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            // Checks run in the order name, period, education, major, and the first empty field
            // stops the save with a toast built from a prompt and that field's title.
            if (findViewById<LayoutTextWithContent>(R.id.xuexiaomingcheng).contentTextStr.isEmpty()) {
                showToast(getMContext(), "请输入" + findViewById<LayoutTextWithContent>(R.id.xuexiaomingcheng).titleTextStr)
                return@setOnClickListener
            }

            if (findViewById<LayoutTextWithContent>(R.id.xuexishiduan).contentTextStr.isEmpty()) {
                showToast(getMContext(), "请选择" + findViewById<LayoutTextWithContent>(R.id.xuexishiduan).titleTextStr)
                return@setOnClickListener
            }

            if (findViewById<LayoutTextWithContent>(R.id.xueli).contentTextStr.isEmpty()) {
                showToast(getMContext(), "请选择" + findViewById<LayoutTextWithContent>(R.id.xueli).titleTextStr)
                return@setOnClickListener
            }

            if (findViewById<LayoutTextWithContent>(R.id.zhuanye).contentTextStr.isEmpty()) {
                showToast(getMContext(), "请输入" + findViewById<LayoutTextWithContent>(R.id.zhuanye).titleTextStr)
                return@setOnClickListener
            }

            if (info != null) {
                // Writes the form into the entry object in place, which is the same object held in
                // mList, so the list submitted next carries the edits. If the request fails, these
                // changes stay in memory.
                info.name = findViewById<LayoutTextWithContent>(R.id.xuexiaomingcheng).contentTextStr
                info.startTimeStr = kindData.startTimeStr
                info.endTimeStr = kindData.endTimeStr
                info.education = findViewById<LayoutTextWithContent>(R.id.xueli).contentTextStr
                info.mojor = findViewById<LayoutTextWithContent>(R.id.zhuanye).contentTextStr

                requestUpdateJianliJiaoyu()
            }
        }

        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Shows a loading dialog, builds the JSON body and sends it with the current user id; both
     * save and delete go through here.
     */
    private fun requestUpdateJianliJiaoyu() {

        getMContext().showDialogLoading(true)

        // 仅提交学校名称不为空的记录
        val listNew = arrayListOf<JianliJsonBean>()
        mList?.forEach {
            if (!it.name.isNullOrEmpty()) {
                listNew.add(it)
            }
        }
        val listStr = Gson().toJson(listNew)

        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.getHttpApi().fabuJianliJiaoyu(getUserId(getMContext()), listStr),
                getMContext(),
                this,
                object : HttpObserver<PersonInfoBean>(getMContext()) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        // After the common success handling, posts UpdateUserInfoEvent to any
                        // subscribers and closes the screen.
                        BaseRequestUtil.nextInfoCommon(getMContext(), this@UpdateJiaoyujlActivity, null, 1)

                        val event = UpdateUserInfoEvent()
                        EventBusUtil.post(event)
                        finish()
                    }

                    // On failure, the screen stays open and only the common error handling runs.
                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(getMContext(), this@UpdateJiaoyujlActivity, errorInfo, null, 1)
                    }
                }
        )
    }

    private fun initData() {

    }

}
