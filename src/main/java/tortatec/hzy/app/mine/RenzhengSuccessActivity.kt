/*
 * Shows a result screen after a submission, set up by an integer entry type passed in the
 * launching intent. newInstance packs entryType, objectId and title into extras, and onCreate
 * copies them into fields. initView then sets the header title and lets initViewType choose which
 * buttons appear and where they lead. The negative types are the results named by the constants,
 * while types 2 and 3 lead back into RenzhengTempActivity with the same type. Every button handler
 * ignores repeated taps through AppUtil.isFastClick before it starts the next activity.
 */
package tortatec.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.mine_activity_renzheng_success_tip.*

import tortatec.hzy.app.MainActivity
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.login.RenzhengTempActivity
import tortatec.hzy.app.main.PersonZhiweiInfoActivity
import tortatec.hzy.app.main.XuqiuInfoActivity

class RenzhengSuccessActivity : AppBaseActivity() {


    /**
     * The constants match the negative cases handled in initViewType; types 2 and 3 are accepted
     * there without a named constant.
     */
    companion object{

        const val ENTRY_TYPE_YIJIANFANKUI = -2//意见反馈

        const val ENTRY_TYPE_FABU_XUQIU = -1//发布需求
        const val ENTRY_TYPE_FABU_ZHAOPIN_XUQIU = -3//发布招聘需求

        /**
         * A title extra is always put, using the default when the caller omits one, so the
         * non-null read in onCreate holds for screens opened this way. Only types -1 and -3 use
         * objectId, so other callers can pass any value.
         */
        fun newInstance(mContext: Context, entryType: Int,objectId:Int,title:String="提交结果") {
            mContext.startActivity(
                Intent(
                    mContext,
                    RenzhengSuccessActivity::class.java
                )
                    .putExtra("entryType", entryType)
                    .putExtra("objectId", objectId)
                    .putExtra("title", title)
            )
        }
    }

    private var objectId = 0
    private var title = ""// 标题
    /**
     * This stays 0 when the extra is missing, and 0 matches no branch in initViewType, so no
     * button gets a listener.
     */
    private var entryType = 0// 状态
    /*
    -1 发布需求
    -2 意见反馈
    -3 发布招聘需求
     */


    override fun getEmptyLayout(): View {

        // Hands root_layout to the base class through this override.
        return findViewById(R.id.root_layout)

    }

    /**
     * The extras are copied before super.onCreate so the fields are already set before any
     * base-class setup runs. The title read throws if the intent has no title extra, as happens
     * when the activity is started without newInstance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        title = intent.getStringExtra("title")!!
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    /**
     * This only defers to the base class.
     */
    override fun onPause() {
        super.onPause()

    }


    /**
     * Types -1 and -3 differ only in the detail screen that confirm opens, and both pass 0 and
     * objectId. Type -2 hides the two-button row and shows a single bottom button with fixed
     * texts.
     */
    private fun initViewType() {
        when (entryType) {
            -1 -> {
                AppUtil.setFullScreenAndMarginImmersion(
                    immersionBar(),
                    mContext,
                    view_temp_common,
                    true,
                    true
                )
                layout_header_parent.setBackgroundResource(0)
                layout_header.setBlackFont()
                action_text_layout.visibility=View.VISIBLE
                confirm_text_bot.visibility=View.GONE
                confirm_text.setOnClickListener {
                    if (AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    XuqiuInfoActivity.newInstance(mContext,0,objectId)
                }
                cancel_text.setOnClickListener {
                    if (AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    MainActivity.newInstance(mContext)
                }
            }
            -2 -> {
                AppUtil.setFullScreenAndMarginImmersion(
                    immersionBar(),
                    mContext,
                    view_temp_common,
                    true,
                    true
                )
                layout_header_parent.setBackgroundResource(0)
                layout_header.setBlackFont()
                action_text_layout.visibility=View.GONE
                confirm_text_bot.text="返回我的"
                content_text.text="意见反馈提交成功！"
                content_tip_text.text=
                    "客服人员会尽快联系您，\n请耐心等待！"
                confirm_text_bot.visibility=View.VISIBLE
                confirm_text_bot.setOnClickListener {
                    if (AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                   MainActivity.newInstance(mContext)
                }
            }
            -3 -> {
                AppUtil.setFullScreenAndMarginImmersion(
                    immersionBar(),
                    mContext,
                    view_temp_common,
                    true,
                    true
                )
                layout_header_parent.setBackgroundResource(0)
                layout_header.setBlackFont()
                action_text_layout.visibility=View.VISIBLE
                confirm_text_bot.visibility=View.GONE
                confirm_text.setOnClickListener {
                    if (AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    PersonZhiweiInfoActivity.newInstance(mContext,0,objectId)
                }
                cancel_text.setOnClickListener {
                    if (AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    MainActivity.newInstance(mContext)
                }
            }
            // Unlike the negative cases, this passes false as the last immersion flag and leaves
            // the header background and font as the layout defines them. Confirm forwards the
            // current entryType, so type 3 opens RenzhengTempActivity with 3.
            2,3->{
                AppUtil.setFullScreenAndMarginImmersion(
                    immersionBar(),
                    mContext,
                    view_temp_common,
                    true,
                    false
                )

                action_text_layout.visibility=View.VISIBLE
                confirm_text_bot.visibility=View.GONE
                confirm_text.setOnClickListener {
                    if (AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    RenzhengTempActivity.newInstance(mContext,entryType)
                }
                cancel_text.setOnClickListener {
                    if (AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    MainActivity.newInstance(mContext)
                }
            }
        }


    }

    /**
     * The title is applied here because onCreate has already filled the field; initViewType then
     * sets up the rest.
     */
    override fun initView() {
        layout_header.setTitle(title)
        initViewType()
    }


    /**
     * Like onPause, this only defers to the base class.
     */
    override fun onResume() {
        super.onResume()

    }


    override fun getLayoutId(): Int {

        // This layout supplies every view the synthetic references in initViewType use, including
        // layout_header, the button row and content_text.
        return R.layout.mine_activity_renzheng_success_tip

    }

}
