/*
 * Shows the detail screen for one recruitment requirement, identified by an id passed in the
 * launching intent. onCreate reads the id and the entry type. initView then sets up the header
 * icons and the log list adapter, and calls initData. initData shows a loading state and starts
 * the detail request, plus the review log request when the entry type is 3. The detail response
 * drives initViewData, which fills the text fields, the enterprise card, the contact button and
 * the review status block. retry runs the same load again, and the log adapter and its responses
 * share mListRizhi.
 */
package tortatec.hzy.app.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toBirthday
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import kotlinx.android.synthetic.main.main_activity_zhiwei_info.*

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.chat.ChatActivity
import tortatec.hzy.app.common.AppShareDialogFragment
import tortatec.hzy.app.util.requestCollectContent
import tortatec.hzy.app.util.showToastCenterImgCancel
import tortatec.hzy.app.util.showToastCenterImgSuccess

/**
 * 招聘需求详情
 */
class PersonZhiweiInfoActivity : AppBaseActivity() {



    /**
     * Id of the requirement, used by both the detail request and the log request; stays 0 if the
     * intent carries no "objectId" extra.
     */
    private var objectId = 0

    private var isFirstResume = true
    /**
     * Adapter bound to mListRizhi itself, so refilling that list and calling notifyDataSetChanged
     * is enough to redraw the log rows.
     */
    private var mAdapterRizhi: BaseRecyclerAdapter<DataInfoBean>? = null
    private var mListRizhi = ArrayList<DataInfoBean>()
    /**
     * Only the value 3 is checked anywhere here; it switches on the log list request.
     */
    private var entryType = 0

    companion object {
        /**
         * The extra keys must match the ones read in onCreate, or the screen loads with id 0 and
         * entry type 0.
         */
        fun newInstance(mContext: Context, entryType: Int, objectId: Int) {
            mContext.startActivity(
                Intent(mContext, PersonZhiweiInfoActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("entryType", entryType)
            )
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the fields already hold the launch values when the base
        // class's onCreate runs; a missing extra keeps the current default of 0.
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_zhiwei_info
    }

    /**
     * True only for entry type 3.
     */
    private fun isFromFabu(): Boolean {
        return entryType == 3
    }

    override fun initView() {
        if (isFromFabu()) {


        } else {

        }

        // Only the icons are set here; their click listeners are attached in initViewData once the
        // detail has arrived, because they need the loaded info.
        layout_header.setTitle("")
        layout_header.moreImg.setImageResource(R.drawable.dhl_fx_2)
        layout_header.moreImg.visibility = View.VISIBLE
        layout_header.bianjiImg.setImageResource(R.drawable.collect_selector_black)
        layout_header.bianjiImg.visibility = View.VISIBLE



        // Created before initData so the log response always has an adapter to notify.
        mAdapterRizhi = initMainRizhiRecyclerAdapter(recycler_view_rizhi, mListRizhi)

        initData()
    }

    override fun onResume() {
        super.onResume()
        isFirstResume = false

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()


    }


    private fun initData() {
        // Shared by initView and retry, so a retry shows the loading state again before
        // re-requesting.
        showEmptyLoading()
        requestData()

    }

    /*******************************************************************************
     * 初始化和网络相关方法
     ******************************************************************************/
    override fun retry() {
        initData()
    }

    private fun requestData() {
        // The log request is sent alongside the detail request, not after it, so the two responses
        // can arrive in either order.
        if (isFromFabu()) {
            requestRizhiList()
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.xuqiuZhaopinInfo(objectId), mContext, this, object :
            HttpObserver<DataInfoBean>(mContext) {

            override fun next(t: BaseResponse<DataInfoBean>) {
                // Runs before the views are filled; if t.data is null, the common handler still
                // runs but no field is updated.
                BaseRequestUtil.nextInfoCommon(mContext, this@PersonZhiweiInfoActivity, null)
                t.data?.apply {
                    initViewData(this)
                }

            }

            override fun error(errorInfo: String?) {
                // Errors go to the shared handler with this activity, which owns the empty and
                // loading layout.
                BaseRequestUtil.errorInfoCommon(mContext, this@PersonZhiweiInfoActivity, errorInfo, null)

            }
        })


    }

    private fun requestRizhiList() {
        // The first and last arguments are fixed at 0 and 1; only objectId varies between screens.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.rizhiList(0, objectId, 1), mContext, this, object :
            HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {

            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                t.data?.apply {
                    // Replaces the whole list rather than appending, so a retry does not duplicate
                    // rows; a null data field leaves the old rows in place.
                    mListRizhi.clear()
                    mListRizhi.addAll(this.list)
                    mAdapterRizhi?.notifyDataSetChanged()

                }

            }

            // Log errors go through the same shared handler as detail errors.
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@PersonZhiweiInfoActivity, errorInfo, null)

            }
        })

    }


    @SuppressLint("SetTextI18n")
    private fun initViewData(info: DataInfoBean) {
        // True when the poster is the signed-in user; it only decides whether the contact button
        // is shown.
        var isSelf = info.userInfo.userId == getUserId(mContext)


        layout_header.moreImg.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Share dialog with type 3 and no data; its confirm callback only checks the result
            // type and takes no action.
            AppShareDialogFragment.newInstance(3, null).apply {

                setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(type: Int, info: BaseDataBean) {
                        if (info is DataInfoBean) {

                        }

                    }

                })
                show(
                    this@PersonZhiweiInfoActivity.supportFragmentManager,
                    AppShareDialogFragment::class.java.name
                )
            }

        }
        // Any non-zero isCollect counts as collected, so the selector shows the collected image.
        layout_header.bianjiImg.isSelected = info.isCollect != 0
        layout_header.bianjiImg.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The toast below reads the icon's selected state right after this call returns, so it
            // reflects whatever state requestCollectContent has left on the view passed to it.
            requestCollectContent(
                mContext,
                this,
                info,
                1,
                info.id,
                null,
                "",
                null,
                layout_header.bianjiImg
            )

            if (layout_header.bianjiImg.isSelected) {
                mContext.showToastCenterImgSuccess()
            } else {
                mContext.showToastCenterImgCancel()

            }
        }


        title_text_person.text = info.categoryInfo.name
        money_text_person.text = info.salary
        // Null parts become empty, so a null province with city "X" shows " · X".
        didian_text.text = "${info.province ?: ""} · ${info.city ?: ""}"
        jingyan_text.text = info.workYears
        xueli_text.text = info.education

        header_icon_img_xq.setCircleImageUrl(info.userInfo.headIcon)
        name_text_xq.text = info.userInfo.nickname
        // Both times are formatted with toBirthday; if they give the same value, the user counts
        // as active today, otherwise the publish time is shown.
        if (info.userInfo.lastOnlineTime.toBirthday() == System.currentTimeMillis().toBirthday()) {
            time_text_xq.text = "今日活跃"
        } else {
            time_text_xq.text = "发布于 ${info.createTime.toSumTime3()}"
        }


        // The position and separator are prefixed only when the position is non-empty, e.g.
        // "Manager · Acme" versus just "Acme".
        zhiwu_qiye_text_xuqiu.text =
            "${
                if (info.userInfo.enterprisePosition.isNullOrEmpty()) {
                    ""
                } else {
                    info.userInfo.enterprisePosition + " · "
                }
            }${info.userInfo.enterpriseName}"

        content_text_xuqiu.text = info.description


        // The enterprise card appears only when the enterprise id is non-zero; otherwise it is
        // hidden entirely.
        if (info.enterpriseInfo.id != 0) {
            content_layout_rmtj.visibility = View.VISIBLE
            // Uses the first image in the logo list with 6dp rounded corners, or the placeholder
            // when the list is empty.
            val listTou = AppUtil.getPhotoRealList(info.enterpriseInfo.logo)
            if (listTou.isNotEmpty()) {
                tip_img_rmtj.setImageURLRound(listTou[0], AppUtil.dp2px(6f))
            } else {
                tip_img_rmtj.setImageURLRound(R.drawable.default_placeholder, AppUtil.dp2px(6f))
            }

            title_text_rmtj.text = info.enterpriseInfo.name ?: ""


            city_text_rmtj.text = info.enterpriseInfo.city ?: ""
            // Cleared first so a reload through retry does not stack a second set of tags.
            auto_layout_rmtj.removeAllViews()

            info.enterpriseInfo.serviceParentCategoryList.forEach {
                var kindView = KindAutoLayout(mContext)
                kindView.textItem.text = it.name
                auto_layout_rmtj.addView(kindView)
            }

            // Fallback tag from info.type: 1, 2 and 3 each map to a label, and any other value
            // gets the last label.
            if (auto_layout_rmtj.childCount <= 0) {
                var kindView = KindAutoLayout(mContext)
                kindView.textItem.text =
                    if (info.type == 1) "供应商" else if (info.type == 2) "劳务服务商" else if (info.type == 3) "合伙人" else "建设方"


                auto_layout_rmtj.addView(kindView)
            }


            auto_layout_rmtj.visibility =
                if (auto_layout_rmtj.childCount > 0) View.VISIBLE else View.GONE

            // Opens the enterprise page with its id and a fixed second argument of 0.
            content_layout_rmtj.setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                QiyeInfoActivity.newInstance(mContext, info.enterpriseInfo.id, 0)
            }
        } else {
            content_layout_rmtj.visibility = View.GONE
        }

        // Hidden for the poster, so users cannot start a chat with themselves.
        confirm_text.visibility = if (isSelf) View.GONE else View.VISIBLE

        confirm_text.text = "立即沟通"



        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Starts a chat with the poster, passing the nickname, the user id as a string, the
            // "c_" prefix, the whole info and a fixed type of 1.
            ChatActivity.newInstance(mContext, info.userInfo.nickname, info.userInfo.userId.toString(), "c_", info, 1)
        }



        //审核状态 0待审核 1通过 其余为拒绝
        when (info.status) {

            0 -> {
                status_tip_img.setImageResource(R.drawable.sfrz_dsh)
                status_tip_text.text = "待审核"
                status_content_text.text = "您提交的招聘需求，正在审核中，请耐心等待！"

            }
            1 -> {
                status_tip_img.setImageResource(R.drawable.sfrz_shtg)
                status_tip_text.text = "审核通过"
                status_content_text.text = "恭喜，您提交的招聘需求已通过审核！"
            }
            else -> {
                status_tip_img.setImageResource(R.drawable.sfrz_shjj)
                status_tip_text.text = "审核拒绝"
                status_content_text.text =
                    "抱歉，您提交的招聘需求未通过审核！\n理由：${if (info.reason.isNullOrEmpty()) "无" else info.reason}"
            }



        }

    }

    /**
     * 日志 动态 相关适配器初始化
     */
    private fun initMainRizhiRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // Nested scrolling is off so the list scrolls with the page; the 12dp top padding with
        // clipToPadding false lets rows scroll through the padded area.
        recyclerView.setNestedScrollingEnabled(false)
        val itemGap = AppUtil.dp2px(0f)
        val topItemGap = AppUtil.dp2px(12f)
        recyclerView.setClipToPadding(false)
        recyclerView.setPadding(0, topItemGap, 0, 0)
        // Derived from the context's hash code, so the tag is the same for every row of this
        // screen and passed to putStrMultiAte with each row's text.
        val eventType = mContext.hashCode().toString() + ""

        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.main_item_renzheng_rz_list,
            list
        ) {
            override fun getViewHolder(view: View): MainViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // Reads from the captured list, which is the same object as mListRizhi.
                    val bean = list[position]
                    val headerIconImg =
                        itemView.findViewById<CircleImageView>(R.id.header_icon_img_rz)
                    // Shows the admin's avatar when the entry has an admin id, otherwise the
                    // submitting user's avatar.
                    headerIconImg.setCircleImageUrl(
                        if (bean.adminId != 0) bean.adminInfo.headIcon else bean.userInfo.headIcon
                    )

                    val time_text_rz = itemView.findViewById<TextViewApp>(R.id.time_text_rz)
                    time_text_rz.text = bean.createTime.toSumTime3()
                    var oneStr = ""
                    var twoStr = ""
                    var threStr = ""
                    // Both nicknames are passed to putStrMultiAte with main_color, together with
                    // the sentence built below.
                    var userList: Array<String> = arrayOf(
                        bean.adminInfo.nickname ?: "",
                        bean.userInfo.nickname ?: ""
                    )
                    // Builds the row sentence from status: 0 means submitted by the user, 1 means
                    // approved by the admin, and anything else means rejected, with the reason or
                    // "无". threStr always ends up holding the final text.
                    when (bean.status) {


                        0 -> {
                            threStr = "${bean.userInfo.nickname ?: ""} 提交了招聘需求"

                        }

                        1 -> {
                            twoStr =
                                "${bean.adminInfo.nickname ?: ""} 审核通过了 ${bean.userInfo.nickname ?: ""} 提交的招聘需求"

                            threStr = twoStr

                        }
                        else -> {
                           oneStr = "${bean.adminInfo.nickname ?: ""} 审核拒绝了 ${bean.userInfo.nickname ?: ""} 提交的招聘需求\n理由：${if (bean.reason.isNullOrEmpty()) "无" else bean.reason}"

                            threStr = oneStr
                        }

                    }


                    val content_text_rz = itemView.findViewById<TextViewApp>(R.id.content_text_rz)
                    content_text_rz.text = AppUtil.putStrMultiAte(
                        content_text_rz,
                        mContext,
                        userList,
                        null,
                        threStr,
                        eventType,
                        R.color.main_color
                    )

                }
            }
        }
        // The click handler only filters fast repeat clicks and looks up the row; it opens
        // nothing.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {


            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]


            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.getItemAnimator()
        // A zero change duration removes the cross-fade when rows are refreshed; the !! throws if
        // the RecyclerView has no item animator set.
        itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }


}
