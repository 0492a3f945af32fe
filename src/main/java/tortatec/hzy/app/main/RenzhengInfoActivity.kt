/*
 * Shows the review status of one Renzheng record, chosen by objectId, together with its Rizhi
 * history. Launch extras are read in onCreate, then initView builds two RecyclerView adapters over
 * mListInfo and mListRizhi and calls initData, which shows the loading state and fires two
 * requests. The Rizhi request replaces mListRizhi. The info response goes through initViewData,
 * which sets the header title, the status banner, entryType and the rows of mListInfo. The confirm
 * button opens RenzhengTempActivity with whatever entryType holds at click time, and retry repeats
 * the whole load.
 */
package tortatec.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.login.RenzhengTempActivity

/**
 * entryType starts from the launch extra and is replaced by 2 or 3 once the info response has been
 * bound.
 */
class RenzhengInfoActivity : AppBaseActivity() {
    /**
     * Hands the root layout to the base class as this screen's empty-layout view.
     */
    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Comes from the launch extra. initViewData overwrites it with 3 for enterprise and 2
     * otherwise, and the confirm button forwards it.
     */
    private var entryType = 0
    private var title: String = ""
    /**
     * Sent to both the info request and the Rizhi list request. It stays 0 if the extra is absent.
     */
    private var objectId: Int = 0

    private var isFirstResume = true

    companion object {
        /**
         * Starts the screen rather than returning an instance. The three extra keys must match the
         * ones read in onCreate.
         */
        fun newInstance(mContext: Context, entryType: Int, objectId: Int, title: String) {
            mContext.startActivity(Intent(mContext, RenzhengInfoActivity::class.java).apply {
                putExtra("objectId", objectId)
                putExtra("entryType", entryType)
                putExtra("title", title)
            })
        }
    }


    /**
     * The extras are read before super.onCreate, so the fields hold launch values before the base
     * class's creation work runs. A missing int extra keeps the field's current value of 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title")
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_renzheng_info
    }

    /**
     * The launch title is shown first and replaced once the info arrives. Both adapters are
     * created before initData, so the responses always find a list and an adapter to update.
     */
    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)

        mAdapterInfo = initMainInfoRecyclerAdapter(findViewById<RecyclerView>(R.id.recycler_view_info), mListInfo)
        mAdapterRizhi = initMainRizhiRecyclerAdapter(findViewById<RecyclerView>(R.id.recycler_view_rizhi), mListRizhi)


        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // Drops rapid repeated taps, so a burst of clicks starts at most one
            // RenzhengTempActivity.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Before the info loads, this is the launch value. Afterwards it is 2 or 3, depending
            // on isEnterprise.
            RenzhengTempActivity.newInstance(mContext, entryType)
        }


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


    /**
     * The loading state is shown before the requests, and retry follows the same sequence.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()


    }

    /**
     * Repeats the initial load: loading state first, then both requests again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Starts the Rizhi list and the info request one after the other. Each response only touches
     * its own list and adapter, so neither depends on the other finishing first.
     */
    private fun requestData() {
        requestRizhiList()
        //认证信息
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.renzhengInfo(objectId),
            mContext,
            this,
            object :
                HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    // The common success handling runs first. A response whose data is null leaves
                    // every view as it was.
                    BaseRequestUtil.nextInfoCommon(mContext, this@RenzhengInfoActivity, null)
                    t.data?.let {
                        initViewData(it)
                    }

                }

                // Failures of the info request go to the shared error handler with this activity
                // as the target.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@RenzhengInfoActivity, errorInfo, null)
                }
            })
    }


    /**
     * Asks for the Rizhi list of objectId, with the other two arguments fixed at 0. The result
     * replaces mListRizhi wholesale.
     */
    private fun requestRizhiList() {
        BaseRequestUtil.requestApiPageList(
                BaseRequestUtil.httpApi.rizhiList(0, objectId, 0),
                mContext,
                this,
                object :
                        HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        t.data?.let {
                            // Clearing first means a reload through retry replaces the entries
                            // instead of appending duplicates.
                            mListRizhi.clear()
                            mListRizhi.addAll(it.list)
                            mAdapterRizhi?.notifyDataSetChanged()

                        }
                    }


                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@RenzhengInfoActivity, errorInfo, null)
                    }
                })
    }


    /**
     * Derives all visible state from one response: the title and entryType from isEnterprise, the
     * banner from status, and the rows of mListInfo from three 13-element arrays indexed alike.
     */
    private fun initViewData(info: DataInfoBean) {
        // Any non-zero isEnterprise counts as enterprise, and that decides both the header title
        // and the banner wording.
        val isEnterprise = info.isEnterprise != 0
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(
                if (isEnterprise) "企业认证" else "个人认证"
        )
        if (isEnterprise) {
            entryType = 3
        } else {
            entryType = 2
        }
        // Status 0 (pending) and 1 (approved) hide the confirm button. Every other value is
        // treated as a rejection: it shows the button and appends the reason, or a placeholder
        // when the reason is null or empty.
        when (info.status) {
            0 -> {
                findViewById<TextViewApp>(R.id.confirm_text).visibility = View.GONE
                findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.sfrz_dsh)
                findViewById<TextViewApp>(R.id.status_tip_text).text = "待审核"
                findViewById<TextViewApp>(R.id.status_content_text).text =
                        "您提交的${if (isEnterprise) "企业认证" else "个人认证"}申请，正在审核中，请耐心等待！"
            }
            1 -> {
                findViewById<TextViewApp>(R.id.confirm_text).visibility = View.GONE
                findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.sfrz_shtg)
                findViewById<TextViewApp>(R.id.status_tip_text).text = "审核通过"
                findViewById<TextViewApp>(R.id.status_content_text).text =
                        "恭喜，您提交的${if (isEnterprise) "企业认证" else "个人认证"}申请已通过审核！"
            }
            else -> {
                findViewById<TextViewApp>(R.id.confirm_text).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.sfrz_shjj)
                findViewById<TextViewApp>(R.id.status_tip_text).text = "审核拒绝"
                findViewById<TextViewApp>(R.id.status_content_text).text =
                        "抱歉，您提交的${if (isEnterprise) "企业认证" else "个人认证"}申请未通过审核！\n理由：${if (info.reason.isNullOrEmpty()) "无" else
                            info.reason}"
            }
        }

        // Cleared before rebuilding, so a second response replaces the rows rather than adding to
        // them.
        mListInfo.clear()

        val serviceTag = info.serviceParentCategoryList
        //标签-----
        var tag = ""
        // Joins the category names with commas and no leading comma, so names A, B and C give
        // "A,B,C". An empty list leaves tag empty, and it is later shown as "--".
        serviceTag.forEach { infoBean ->
            if (tag.isEmpty()) {
                tag = infoBean.name
            } else {
                tag += ",${infoBean.name}"
            }
        }

        // Two titles switch with isEnterprise: index 1 is company name or personal name, and index
        // 10 is company intro or experience. With the show flags below, a non-enterprise record of
        // type 1 keeps indexes 0,1,3,4,5,8,9, which is seven rows.
        val infoTitles = arrayOf("身份类型", if (isEnterprise) "公司名称" else "姓名", "联系人", "联系电话", "所在地区", "联系地址",
                "队伍规模", "服务范围", "服务分类", "服务地区", if (isEnterprise) "公司简介" else "经验描述", "LOGO", "营业执照")
        //  是否显示
        val infoIsShow = arrayOf(true, true, isEnterprise, true, true, true, info.type == 2, info.type == 2,
                info.type == 1, info.type == 1, isEnterprise || info.type == 3, isEnterprise, isEnterprise)

        // Each entry aligns with the title at the same index. An unknown type falls back to the
        // type-0 label, and null or empty text becomes "--". The region joins province, city and
        // county, dropping the missing parts. The last two entries hold the raw logo and license
        // strings, which are empty when null.
        val infoContents = arrayOf(
                when (info.type) {
                    0 -> "建设方"
                    1 -> "供应商"
                    2 -> "劳务服务商"
                    3 -> "投拓合伙人"
                    else -> "建设方"
                }
                , if(info.name.isNullOrEmpty())"--" else
            info.name,
                if (info.linkman.isNullOrEmpty()) "--" else
                    info.linkman,
                if (info.linkmanPhone.isNullOrEmpty()) "--" else
                    info.linkmanPhone,
                if (info.province.isNullOrEmpty() && info.city.isNullOrEmpty() && info.county.isNullOrEmpty())
                    "--" else
                    "${info.province ?: ""}${info.city ?: ""}${info.county ?: ""}",

                if (info.address.isNullOrEmpty()) "--" else
                    info.address,
                if (info.teamSize.isNullOrEmpty()) "--" else
                    info.teamSize,
                if (info.serviceRange.isNullOrEmpty()) "--" else
                    info.serviceRange,
                if (tag.isEmpty()) "--" else tag,
                if (info.serviceArea.isNullOrEmpty()) "--" else
                    info.serviceArea,
                if (info.intro.isNullOrEmpty()) "--" else
                    info.intro

                , info.logo ?: "", info.businessPhoto ?: ""
        )

        // 0 marks a text row. 2 (index 11, the logo) uses the single logo image view, and 1 (index
        // 12, the license) uses the other image view.
        val infoContentsType = arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 1)


        // Only flagged indexes become rows, so a row's adapter position can differ from its array
        // index. Image rows keep the raw string in photo and "--" as content; the adapter shows
        // that text when no photo can be parsed.
        infoIsShow.forEachIndexed { index, b ->
            if (b) {

                val infoBean = DataInfoBean()
                infoBean.title = infoTitles[index]
                infoBean.type = infoContentsType[index]
                if (infoBean.type == 2) {
                    infoBean.photo = infoContents[index]
                    infoBean.content = "--"
                } else if (infoBean.type == 1) {
                    infoBean.photo = infoContents[index]
                    infoBean.content = "--"
                } else {
                    infoBean.content = infoContents[index]
                }
                mListInfo.add(infoBean)
            }
        }


        mAdapterInfo?.notifyDataSetChanged()

    }


    /**
     * Stays null until initView, which is why the response handlers use ?. on it.
     */
    private var mAdapterInfo: BaseRecyclerAdapter<DataInfoBean>? = null
    private val mListInfo = ArrayList<DataInfoBean>()

    /**
     * Builds a vertical list with nested scrolling off and a 12dp top padding that is not clipped.
     * Each row is bound according to its type: 0, 1 or 2.
     */
    private fun initMainInfoRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {

        recyclerView.isNestedScrollingEnabled = false
        val dp0 = AppUtil.dp2px(0f)

        val dp12 = AppUtil.dp2px(12f)

        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, dp12, 0, 0)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_xuqiu_info_tip_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {

                return MainViewHolder(
                        view
                )
            }

            // Every visibility is set explicitly on each bind. A recycled holder that last showed
            // an image therefore cannot leak that state into a text row.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) return
                val view = holder.itemView
                val infoBean = list[position]
                view.findViewById<LinearLayout>(R.id.content_layout_xqinfo).setPadding(dp12, 0, dp12, dp12)

                view.findViewById<TextViewApp>(R.id.title_text_xqinfo).setTextColor(view.resources.getColor(R.color.gray_3))
                view.findViewById<TextViewApp>(R.id.title_text_xqinfo).text = infoBean.title

                view.findViewById<TextViewApp>(R.id.content_text_xuqiu_info)
                        .text = infoBean.content

                if (infoBean.type == 0) {
                    view.findViewById<TextViewApp>(R.id.content_text_xuqiu_info).visibility = View.VISIBLE

                    view.findViewById<ImageView>(R.id.img_tip_xuqiu_info).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.img_tip_logo_xuqiu_info).visibility = View.GONE
                } else {
                    view.findViewById<TextViewApp>(R.id.content_text_xuqiu_info).visibility = View.GONE


                    if (infoBean.type == 1) {//多张
                        view.findViewById<ImageView>(R.id.img_tip_xuqiu_info).visibility = View.VISIBLE
                        view.findViewById<ImageView>(R.id.img_tip_logo_xuqiu_info).visibility = View.GONE
                        // getPhotoRealList splits the photo string into a list, and only its first
                        // entry is shown. An empty list hides the image and shows the text view
                        // instead, which holds "--".
                        val list = AppUtil.getPhotoRealList(infoBean.photo)
                        if (list.isNotEmpty()) {
                            view.findViewById<ImageView>(R.id.img_tip_xuqiu_info).setImageURLRound(list[0], dp0)
                        } else {
                            view.findViewById<TextViewApp>(R.id.content_text_xuqiu_info).visibility = View.VISIBLE
                            view.findViewById<ImageView>(R.id.img_tip_xuqiu_info).visibility = View.GONE
                        }

                    } else {//单张
                        view.findViewById<ImageView>(R.id.img_tip_xuqiu_info).visibility = View.GONE
                        view.findViewById<ImageView>(R.id.img_tip_logo_xuqiu_info).visibility = View.VISIBLE
                        // Same fallback as the type-1 branch, but applied to the logo image view.
                        val list = AppUtil.getPhotoRealList(infoBean.photo)
                        if (list.isNotEmpty()) {
                            view.findViewById<ImageView>(R.id.img_tip_logo_xuqiu_info).setImageURLRound(list[0], dp0)
                        } else {
                            view.findViewById<TextViewApp>(R.id.content_text_xuqiu_info).visibility = View.VISIBLE
                            view.findViewById<ImageView>(R.id.img_tip_logo_xuqiu_info).visibility = View.GONE
                        }
                    }

                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val info = list[position]
            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        return adapter

    }

    /**
     * Filled only by requestRizhiList, always by replacing its whole contents.
     */
    private var mAdapterRizhi: BaseRecyclerAdapter<DataInfoBean>? = null
    private var mListRizhi = ArrayList<DataInfoBean>()

    /**
     * Same list setup as the info adapter. Each row shows an avatar, a formatted time and a
     * sentence built from the entry's status.
     */
    private fun initMainRizhiRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val dp0 = AppUtil.dp2px(0f)

        val dp12 = AppUtil.dp2px(12f)

        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, dp12, 0, 0)


        // A tag made from the context's hash code. Every row of this screen passes the same value
        // to putStrMultiAte.
        val eventType = "${mContext.hashCode()}"


        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_renzheng_rz_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {

                return MainViewHolder(
                        view
                )
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) return

                val view = holder.itemView
                val infoBean = list[position]
                // The enterprise flag is read from the entry's own informationInfo, not from the
                // record loaded by initViewData.
                val isEnterprise = infoBean.informationInfo.isEnterprise != 0


                // The avatar comes from adminInfo when adminId is non-zero, and from userInfo
                // otherwise.
                view.findViewById<CircleImageView>(R.id.header_icon_img_rz).setCircleImageUrl(
                        (if (infoBean.adminId != 0) {
                            infoBean.adminInfo
                        } else {
                            infoBean.userInfo
                        })
                                .headIcon


                )


                // createTime is formatted with toSumTime3 before display.
                view.findViewById<TextViewApp>(R.id.time_text_rz).text = infoBean.createTime.toSumTime3()


                // Both nicknames, blank when null, are given to putStrMultiAte together with the
                // sentence that contains them, using main_color.
                val ateList =
                        arrayOf(
                                infoBean.adminInfo.nickname ?: "",
                                infoBean.userInfo.nickname ?: ""
                        )



                // Status 1 reads "admin approved user's application" and 0 reads "user submitted
                // an application". Any other value gives the rejection sentence plus the reason,
                // or a placeholder. For example, status 0 for a personal record with user nickname
                // N yields N followed by the submitted-personal text.
                val content =
                        when (infoBean.status) {
                            1 -> "${infoBean.adminInfo.nickname
                                    ?: ""} 审核通过了 ${infoBean.userInfo.nickname ?: ""} 提交的${if (isEnterprise) "企业认证" else "个人认证"}申请"
                            0 -> "${infoBean.userInfo.nickname ?: ""} 提交了${if (isEnterprise) "企业认证" else "个人认证"}申请"
                            else -> "${infoBean.adminInfo.nickname
                                    ?: ""} 审核拒绝了 ${infoBean.userInfo.nickname ?: ""} 提交的${if (isEnterprise) "企业认证" else "个人认证"}申请" +
                                    "\n理由：${if (infoBean.reason.isNullOrEmpty()) "无" else
                                        infoBean.reason}"
                        }


                // The sentence, the nicknames, the tag and the color all go through
                // putStrMultiAte, and its result becomes the row's text.
                view.findViewById<TextViewApp>(R.id.content_text_rz).text = AppUtil.putStrMultiAte(
                        view.findViewById<TextViewApp>(R.id.content_text_rz),
                        this@RenzhengInfoActivity.mContext,
                        ateList,
                        null,
                        content,
                        eventType,
                        R.color.main_color
                )
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val info = list[position]
            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        return adapter

    }


}
