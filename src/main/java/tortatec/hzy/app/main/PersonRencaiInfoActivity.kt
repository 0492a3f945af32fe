/*
 * Shows one person's resume screen in one of two modes, chosen by the launch extra entryType: the
 * value 2 loads the resume for mContext.getUserId() and allows editing, and any other value loads
 * the resume for objectId, with share, collect and contact actions. initView sets up the
 * mode-specific header and the main RecyclerView, then starts the first fetch. requestData picks
 * the endpoint, and a non-null response goes to initViewData, which fills the top card and
 * rebuilds mListInfo into three section rows. changeJianliXinzi edits one of those rows in place
 * and then sends the new value with requestUpdateJianliXinzi. An UpdateUserInfoEvent received on
 * the main thread triggers requestData again.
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

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.JianliJsonBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.jvm.internal.Ref

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.AppShareDialogFragment
import tortatec.hzy.app.fabu.KindData
import tortatec.hzy.app.mine.UpdateJianliInfoActivity
import tortatec.hzy.app.util.requestCollectContent
import tortatec.hzy.app.util.showToastCenterImgCancel
import tortatec.hzy.app.util.showToastCenterImgSuccess

class PersonRencaiInfoActivity : AppBaseActivity() {
    /**
     * Hands root_layout to AppBaseActivity through getEmptyLayout. showEmptyLoading, called in
     * initData and retry, belongs to that base class.
     */
    override fun getEmptyLayout(): View? = findViewById(R.id.root_layout)

    //进入类型
    private var entryType = 0

    //数据
    private var objectId = 0

    /**
     * Set to false on the first onResume and never read back in this class.
     */
    private var isFirstResume = true
    /**
     * lateinit: it is assigned in initView, so changeJianliXinzi throws if it runs before
     * initView.
     */
    private lateinit var kindData: KindData


    companion object {
        /**
         * entryType 2 opens the user's own resume, and objectId is then ignored. Any other
         * entryType shows the resume for objectId. A missing extra falls back to the field default
         * of 0.
         */
        fun newInstance(mContext: Context, entryType: Int, objectId: Int) {
            mContext.startActivity(
                Intent(mContext, PersonRencaiInfoActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("entryType", entryType)
            )

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate. This way entryType and objectId are already
        // set if AppBaseActivity calls getLayoutId or initView during its own onCreate.
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)

        super.onCreate(savedInstanceState)
    }

    //是否是我的简历
    internal fun isWodeJianli(): Boolean {
        // The single mode switch used by initView, requestData and initViewData. For example,
        // newInstance(ctx, 2, 0) returns true and newInstance(ctx, 1, 57) returns false.
        return entryType == 2
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_person_rc_info
    }

    override fun initView() {
        // Builds the salary option data here so the picker in changeJianliXinzi has its list ready
        // before any row can be tapped.
        kindData = KindData()
        kindData.initQiwangXinziData()
        // Own-resume mode hides confirm_text and shows the edit icon. Tapping the base info block
        // opens UpdateJianliInfoActivity, and AppUtil.isFastClick drops rapid repeat taps.
        if (isWodeJianli()) {
            findViewById<LayoutHeader>(R.id.layout_header).setTitle("我的简历")
            findViewById<TextViewApp>(R.id.confirm_text).visibility = View.GONE
            findViewById<ImageView>(R.id.update_base_info_img).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.base_info_layout).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    UpdateJianliInfoActivity.newInstance(mContext)
                }
            })

        } else {
            // Other-person mode has a blank title and shows two header icons. moreImg becomes the
            // share button and bianjiImg the collect toggle, and initViewData attaches their click
            // handlers once data arrives.
            findViewById<ImageView>(R.id.update_base_info_img).visibility = View.GONE
            findViewById<LayoutHeader>(R.id.layout_header).setTitle("")


            findViewById<LayoutHeader>(R.id.layout_header).moreImg.setImageResource(R.drawable.dhl_fx_2)
            findViewById<LayoutHeader>(R.id.layout_header).moreImg.visibility = View.VISIBLE
            findViewById<LayoutHeader>(R.id.layout_header).bianjiImg.setImageResource(R.drawable.collect_selector_black)
            findViewById<LayoutHeader>(R.id.layout_header).bianjiImg.visibility = View.VISIBLE
        }

        // The adapter is built over mListInfo while that list is still empty. initViewData later
        // fills the same list object and calls notifyDataSetChanged, so the list must never be
        // replaced by a new one.
        mAdapterInfo = initMainInfoRecyclerAdapter(
            findViewById<RecyclerView>(R.id.recycler_view_info),
            mListInfo
        )
        // Runs after the adapter exists, so a response cannot arrive while mAdapterInfo is still
        // null.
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

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        requestData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Same steps as initData: show the loading state again, then issue the request.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // Own-resume mode asks userInfoForJianli with the current user id, and other modes ask
        // jianliInfo with objectId. Both results arrive as DataInfoBean through the same observer.
        BaseRequestUtil.requestApiEntity(
            if (isWodeJianli()) {
                //我的简历
                BaseRequestUtil.getHttpApi().userInfoForJianli(mContext.getUserId())
            } else {
                //别人的简历
                BaseRequestUtil.getHttpApi().jianliInfo(objectId)
            },
            mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@PersonRencaiInfoActivity, null)
                    // When the response has no data, nextInfoCommon still runs but the views keep
                    // their previous contents.
                    t.data?.let {
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@PersonRencaiInfoActivity, errorInfo, null)

                }
            }
        )
    }

    private val mListInfo: ArrayList<DataInfoBean> = ArrayList()
    private var mAdapterInfo: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Fills the top card and the three section rows from one DataInfoBean. In own-resume mode it
     * reads resumeInfo, and falls back to the profile fields when that resume is blank. Otherwise
     * it reads the top-level fields, plus userInfo for the company line.
     */
    private fun initViewData(info: DataInfoBean) {

        val userIddd = info.userInfo.userId
        val userId = mContext.getUserId()
        // 1 when the record's userInfo.userId equals the current user id, otherwise 0. Its only
        // use is hiding the contact button for one's own record.
        val isSelf = if (userIddd == userId)  1 else 0


        //头部更多
        findViewById<LayoutHeader>(R.id.layout_header).moreImg.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                //分享
                AppShareDialogFragment.newInstance(
                    3,
                    null
                ).apply {
                    // The share dialog is created with type 3 and a null second argument, and
                    // ShareDismissListener is attached before show.
                    setMOnDismissListener(ShareDismissListener())
                }.show(
                    supportFragmentManager, AppShareDialogFragment::class.java.name
                )
            }
        }
        )

        //头部收藏
        findViewById<LayoutHeader>(R.id.layout_header).bianjiImg.isSelected =
            info.isCollect != 0
        // The selected state of bianjiImg shows the collect status: it starts as isCollect != 0,
        // and the image view is also passed to requestCollectContent.
        findViewById<LayoutHeader>(R.id.layout_header).bianjiImg.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                //收藏
                requestCollectContent(
                    mContext,
                    this@PersonRencaiInfoActivity,
                    info,
                    2,
                    info.id, null, "", null,
                    findViewById<LayoutHeader>(R.id.layout_header).bianjiImg
                )
                // Which toast appears depends on bianjiImg.isSelected as read right after
                // requestCollectContent returns.
                if (findViewById<LayoutHeader>(R.id.layout_header).bianjiImg.isSelected) {
                    mContext.showToastCenterImgSuccess()
                } else {
                    mContext.showToastCenterImgCancel()
                }

            }
        }
        )

        if (isWodeJianli()) {
                    //我的简历
            info.resumeInfo.let { resume ->
                if (resume.id != 0 && !resume.name.isNullOrEmpty()) {
                    findViewById<TextViewApp>(R.id.title_text_person).text = resume.name
                    findViewById<CircleImageView>(R.id.header_icon_img_person).setCircleImageUrl(resume.photo)
                    // Joins the position and company with " · " and drops the separator when the
                    // position is empty. For example, "Manager" and "Acme" give "Manager · Acme",
                    // and an empty position with "Acme" gives "Acme".
                    findViewById<TextViewApp>(R.id.content_text_person).text =
                        (if (info.enterprisePosition.isNullOrEmpty()) "" else {
                            "${info.enterprisePosition} · "
                        }) + (info.enterpriseName ?: "")

                    findViewById<TextViewApp>(R.id.content_text_person).visibility =
                        if (info.enterprisePosition.isNullOrEmpty() && info.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE


                    // Any non-zero sex value picks tx_xb_v, and 0 picks tx_xb_n.
                    findViewById<ImageView>(R.id.sex_tip_img_person).setImageResource(
                        if (resume.sex != 0) R.drawable.tx_xb_v else R.drawable.tx_xb_n
                    )
                    findViewById<TextViewApp>(R.id.gongling_text).text = "${resume.workYears}年"
                    // workYears is a String, so the value "0" is hidden as well as null or empty.
                    // For example, "3" shows "3年".
                    findViewById<TextViewApp>(R.id.gongling_text).visibility = if(resume.workYears.isNullOrEmpty() || resume.workYears == "0") View.GONE else View.VISIBLE
                    findViewById<TextViewApp>(R.id.xueli_text).text = resume.education
                    findViewById<TextViewApp>(R.id.xueli_text).visibility =
                        if (resume.education.isNullOrEmpty()) View.GONE else View.VISIBLE
                    findViewById<TextViewApp>(R.id.nianling_text).text = "${resume.age}岁"
                    findViewById<TextViewApp>(R.id.nianling_text).visibility =
                        if (resume.age <= 0) View.GONE else View.VISIBLE

                    // This must run after the three children have their visibility set above,
                    // because it reads their results. For example, workYears "0", education empty
                    // and age 25 leave only the age visible, so the row stays VISIBLE.
                    findViewById<LinearLayout>(R.id.gongling_info_layout).visibility =
                        if (findViewById<TextViewApp>(R.id.gongling_text).visibility == View.GONE
                            && findViewById<TextViewApp>(R.id.xueli_text).visibility == View.GONE
                            && findViewById<TextViewApp>(R.id.nianling_text).visibility == View.GONE
                        ) View.GONE else View.VISIBLE
                    findViewById<TextViewApp>(R.id.description_text_person).text =
                        resume.intro
                    findViewById<TextViewApp>(R.id.description_text_person).visibility =
                        if (resume.intro.isNullOrEmpty()) View.GONE else View.VISIBLE


                    // The spacer view hides only when both the stats row and the description are
                    // hidden, so it depends on the two visibility results set just above.
                    findViewById<View>(R.id.description_text_person_view_temp).visibility = if (
                        findViewById<LinearLayout>(R.id.gongling_info_layout).visibility == View.GONE
                        && findViewById<TextViewApp>(R.id.description_text_person).visibility == View.GONE
                    ) View.GONE else View.VISIBLE
                    // This returns only from the let lambda. It skips the profile fallback, but
                    // the section rows below are still rebuilt.
                    return@let
                }
                findViewById<TextViewApp>(R.id.title_text_person).text = info.nickname
                findViewById<CircleImageView>(R.id.header_icon_img_person).setCircleImageUrl(info.headIcon)

                findViewById<TextViewApp>(R.id.content_text_person).text =
                    (if (info.enterprisePosition.isNullOrEmpty()) "" else {
                        "${info.enterprisePosition} · "
                    }) + (info.enterpriseName ?: "")
                findViewById<TextViewApp>(R.id.content_text_person).visibility =
                    if (info.enterprisePosition.isNullOrEmpty() && info.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE


                findViewById<ImageView>(R.id.sex_tip_img_person).setImageResource(
                    if (info.sex != 0) R.drawable.tx_xb_v else R.drawable.tx_xb_n
                )
                findViewById<TextViewApp>(R.id.gongling_text).text = "${info.workYears}年"
                findViewById<TextViewApp>(R.id.gongling_text).visibility = if(info.workYears.isNullOrEmpty() || info.workYears == "0") View.GONE else View.VISIBLE
                findViewById<TextViewApp>(R.id.xueli_text).text = info.education
                findViewById<TextViewApp>(R.id.xueli_text).visibility =
                    if (info.education.isNullOrEmpty()) View.GONE else View.VISIBLE
                findViewById<TextViewApp>(R.id.nianling_text).text = "${info.age}岁"
                findViewById<TextViewApp>(R.id.nianling_text).visibility =
                    if (info.age <= 0) View.GONE else View.VISIBLE

                findViewById<LinearLayout>(R.id.gongling_info_layout).visibility =
                    if (findViewById<TextViewApp>(R.id.gongling_text).visibility == View.GONE
                        && findViewById<TextViewApp>(R.id.xueli_text).visibility == View.GONE
                        && findViewById<TextViewApp>(R.id.nianling_text).visibility == View.GONE
                    ) View.GONE else View.VISIBLE
                findViewById<TextViewApp>(R.id.description_text_person).text = info.sign
                findViewById<TextViewApp>(R.id.description_text_person).visibility =
                    if (info.sign.isNullOrEmpty()) View.GONE else View.VISIBLE

                findViewById<View>(R.id.description_text_person_view_temp).visibility = if (
                    findViewById<LinearLayout>(R.id.gongling_info_layout).visibility == View.GONE
                    && findViewById<TextViewApp>(R.id.description_text_person).visibility == View.GONE
                ) View.GONE else View.VISIBLE
            }

            //职业描述
            mListInfo.clear()
            // Three rows in fixed order with types 0, 1 and 2. Every row gets resumeInfo.salary as
            // its content, type 1 also takes the work entries, and type 2 takes the education
            // entries. The titles and types are matched by index, so both arrays must stay the
            // same length as the 0..2 loop.
            val titleInfo = arrayOf("期望薪资", "工作经历", "教育经历")
            val typeInfo = arrayOf(0, 1, 2)
            for (i in 0..2) {
                DataInfoBean().apply {
                    title = titleInfo[i]
                    content = info.resumeInfo.salary
                    type = typeInfo[i]
                    if (type == 1) {
                        workList.addAll(info.resumeInfo.workExperienceInfo)
                    } else if (type == 2) {
                        educationList.addAll(info.resumeInfo.educationExperienceInfo)
                    }
                }.let {
                    mListInfo.add(it)
                }
            }
            // A safe call, so nothing happens if the adapter was not created. After initView it
            // always exists.
            mAdapterInfo?.notifyDataSetChanged()
        } else {

            // In other-person mode the name, photo and personal stats come from the top-level
            // fields of info. The company line comes from info.userInfo instead.
            findViewById<TextViewApp>(R.id.title_text_person).text = info.name
            findViewById<CircleImageView>(R.id.header_icon_img_person).setCircleImageUrl(info.photo)

            findViewById<TextViewApp>(R.id.content_text_person).text =
                (if (info.userInfo.enterprisePosition.isNullOrEmpty()) "" else {
                    "${info.userInfo.enterprisePosition} · "
                }) + (info.userInfo.enterpriseName ?: "")
            findViewById<TextViewApp>(R.id.content_text_person).visibility =
                if (info.userInfo.enterprisePosition.isNullOrEmpty() && info.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE


            findViewById<ImageView>(R.id.sex_tip_img_person).setImageResource(
                if (info.sex != 0) R.drawable.tx_xb_v else R.drawable.tx_xb_n
            )
            findViewById<TextViewApp>(R.id.gongling_text).text = "${info.workYears}年"
            findViewById<TextViewApp>(R.id.gongling_text).visibility = if(info.workYears.isNullOrEmpty() || info.workYears == "0") View.GONE else View.VISIBLE
            findViewById<TextViewApp>(R.id.xueli_text).text = info.education
            findViewById<TextViewApp>(R.id.xueli_text).visibility =
                if (info.education.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<TextViewApp>(R.id.nianling_text).text = "${info.age}岁"
            findViewById<TextViewApp>(R.id.nianling_text).visibility =
                if (info.age <= 0) View.GONE else View.VISIBLE

            // Same rule as in own-resume mode: the row hides only when age, education and work
            // years are all hidden.
            findViewById<LinearLayout>(R.id.gongling_info_layout).visibility =
                if (findViewById<TextViewApp>(R.id.gongling_text).visibility == View.GONE
                    && findViewById<TextViewApp>(R.id.xueli_text).visibility == View.GONE
                    && findViewById<TextViewApp>(R.id.nianling_text).visibility == View.GONE
                ) View.GONE else View.VISIBLE

            findViewById<TextViewApp>(R.id.description_text_person).text =
                info.intro
            findViewById<TextViewApp>(R.id.description_text_person).visibility =
                if (info.intro.isNullOrEmpty()) View.GONE else View.VISIBLE


            findViewById<View>(R.id.description_text_person_view_temp).visibility = if (
                findViewById<LinearLayout>(R.id.gongling_info_layout).visibility == View.GONE
                && findViewById<TextViewApp>(R.id.description_text_person).visibility == View.GONE
            ) View.GONE else View.VISIBLE


            //职业描述
            mListInfo.clear()
            val titleInfo = arrayOf("期望薪资", "工作经历", "教育经历")
            val typeInfo = arrayOf(0, 1, 2)
            // Builds the same three-row layout from the top-level salary, workExperienceInfo and
            // educationExperienceInfo.
            for (i in 0..2) {
                DataInfoBean().apply {
                    title = titleInfo[i]
                    content = info.salary
                    type = typeInfo[i]
                    if (type == 1) {
                        workList.addAll(info.workExperienceInfo)
                    } else if (type == 2) {
                        educationList.addAll(info.educationExperienceInfo)
                    }
                }.let {
                    mListInfo.add(it)
                }
            }
            mAdapterInfo?.notifyDataSetChanged()

            //立即沟通
            findViewById<TextViewApp>(R.id.confirm_text).visibility = if (isSelf == 1) View.GONE else View.VISIBLE
            findViewById<TextViewApp>(R.id.confirm_text).text = "立即沟通"
            // A new ContactClickListener holding this response's info replaces the previous one on
            // each refresh.
            findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(ContactClickListener(mContext, info))
        }
    }

    /**
     * json中遍历工作经历
     */
    private fun getWorkListFromJson(json: String?): ArrayList<JianliJsonBean>? {
        // Null or empty input returns null without trying to parse.
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            // The anonymous TypeToken subclass keeps the generic ArrayList<JianliJsonBean> type so
            // Gson can build the element objects. Malformed JSON goes to the catch and also yields
            // null.
            Gson().fromJson(json, object : TypeToken<ArrayList<JianliJsonBean>>() {}.type)
        } catch (e: Exception) {
            LogUtil.show("json解析异常", "请求日志")
            e.printStackTrace()
            null
        }

    }


    /**
     * 初始化列表数据
     */
    private fun initMainInfoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // Nested scrolling is turned off on the list.
        recyclerView.isNestedScrollingEnabled = false
        var itemVerticalSpace: Int = AppUtil.dp2px(6f)
        // The holder is created empty and filled only after MainInfoAdapter is built, so the
        // adapter receives a reference to itself. That reference is still null during its
        // constructor.
        val adapterRef = Ref.ObjectRef<BaseRecyclerAdapter<*>?>()
        val mAdapter: BaseRecyclerAdapter<DataInfoBean> = MainInfoAdapter(
            this, list, adapterRef, R.layout.main_item_person_rc_info_list, list
        )
        adapterRef.element = mAdapter

        mAdapter.setOnItemClickListener(MainInfoItemClickListener(list))
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL

        // The dividers inset by dp_12 on each side and leave out the divider after the last item.
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        )

        //局部刷新
        recyclerView.itemAnimator?.changeDuration = 0
        // Setting changeDuration to 0 makes change animations instant, so refreshed rows redraw
        // without a fade.
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    //修改期望薪资
    internal fun changeJianliXinzi(info: DataInfoBean) {
        // The fast-click guard stops a double tap from opening two pickers.
        if (AppUtil.isFastClick()) {
            return
        }
        val mListQiwangXinZi = kindData.mListQiwangXinZi
        // KindData shows the salary options with the current selection. Its listener runs only
        // when a value is chosen.
        kindData.changeKindData(
            mContext, null,
            mListQiwangXinZi, kindData.optionQiwangXinzi,
            object : KindData.SelectInfoListener {
                override fun selectInfo(selectStr: String) {
                    // The row is updated locally and redrawn before the request is sent, so the
                    // new salary shows even while the request is still running.
                    info.content = selectStr
                    mAdapterInfo?.notifyDataSetChanged()
                    requestUpdateJianliXinzi(info.content)
                }

            },
            "期望薪资"
        )
    }




    /**
     * 初始化列表数据
     */
    internal fun initMainItemGzjlRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<JianliJsonBean>
    ): BaseRecyclerAdapter<JianliJsonBean> {
        // Same setup as initMainInfoRecyclerAdapter, except it has no self-reference holder and
        // passes a 12dp horizontal spacing into WorkAdapter.
        recyclerView.isNestedScrollingEnabled = false
        val itemVerticalSpace: Int = AppUtil.dp2px(6f)
        val itemHorizontalSpace: Int = AppUtil.dp2px(12f)
        val mAdapter: BaseRecyclerAdapter<JianliJsonBean> =
            WorkAdapter(this, list, itemHorizontalSpace, R.layout.main_item_person_rc_gzjl_list, list)

        // WorkItemClickListener receives the same list object the adapter shows.
        mAdapter.setOnItemClickListener(WorkItemClickListener(list))
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL

        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        )

        //局部刷新
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    /**
     * 初始化列表数据
     */
    internal fun initMainItemJyjlRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<JianliJsonBean>
    ): BaseRecyclerAdapter<JianliJsonBean> {
        // Same setup as the work-entry list, except it uses EducationAdapter with its own item
        // layout.
        recyclerView.isNestedScrollingEnabled = false
        val itemVerticalSpace: Int = AppUtil.dp2px(6f)
        val itemHorizontalSpace: Int = AppUtil.dp2px(12f)
        val mAdapter: BaseRecyclerAdapter<JianliJsonBean> =
            EducationAdapter(this, list, itemHorizontalSpace, R.layout.main_item_person_rc_jyjl_list, list)

        // It reuses WorkItemClickListener, passing the education list.
        mAdapter.setOnItemClickListener(WorkItemClickListener(list))
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL

        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        )

        //局部刷新
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    //修改期望薪资
    private fun requestUpdateJianliXinzi(salary: String?) {
        // A loading dialog is shown first, and nextInfoCommon or errorInfoCommon handle the
        // finish, each with the extra argument 1.
        mContext.showDialogLoading(true)
        // A null salary is sent as an empty string, together with the current user id.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().fabuJianliXinzi(mContext.getUserId(), salary ?: ""),
            mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@PersonRencaiInfoActivity, null, 1)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@PersonRencaiInfoActivity, errorInfo, null, 1)
                }
            }
        )
    }
}
