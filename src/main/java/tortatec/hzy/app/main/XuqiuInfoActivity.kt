/*
 * Shows the detail page of one demand record, loaded by its id, in one of two layouts chosen by
 * the launch entryType. The flow starts in onCreate, which reads the extras. initView then lays
 * out the header, sizes the banner and builds three lists, and requestData fetches the record,
 * which initViewData spreads over the banner, tag chips, info rows, interested-people row,
 * enterprise card, chat button and review status. In the publisher layouts (entryType 13 or 14) a
 * fixed top header and the status and rizhi sections replace the collapsing header. In the other
 * layout, the scroll listener toggles the header style, using isDefaultTop to remember which style
 * is showing.
 */
package tortatec.hzy.app.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutBanner
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import java.util.ArrayList

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.chat.ChatActivity
import tortatec.hzy.app.common.AppShareDialogFragment
import tortatec.hzy.app.common.WebViewActivity
import tortatec.hzy.app.mine.UserInfoActivity
import tortatec.hzy.app.util.requestCollectContent
import tortatec.hzy.app.util.showToastCenterImgCancel
import tortatec.hzy.app.util.showToastCenterImgSuccess

/**
 * 需求详情
 */
class XuqiuInfoActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts this activity from any Context; the "objectId" and "entryType" extra keys must
         * match the ones read back in onCreate.
         */
        fun newInstance(mContext: Context, entryType: Int, objectId: Int) {
            mContext.startActivity(
                Intent(
                    mContext,
                    XuqiuInfoActivity::class.java
                ).putExtra(
                    "objectId",
                    objectId
                ).putExtra(
                    "entryType",
                    entryType
                )
            )
        }
    }

    /**
     * Launch mode from the intent; 0 when the extra is absent, which selects the collapsing-header
     * layout.
     */
    private var entryType = 0

    /**
     * True only for entryType 13; besides switching the layout, it picks "劳务" instead of "通用" in
     * the review status text.
     */
    internal fun isFromFabuLaowu(): Boolean {
        return entryType == 13
    }

    /**
     * True only for entryType 14; it shares the publisher layout with 13, but its status text says
     * "通用".
     */
    private fun isFromFabuTongyong(): Boolean {
        return entryType == 14
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_xuqiu_info
    }

    /**
     * The root layout is handed to the base class as the view it uses for the loading and empty
     * states.
     */
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Id of the record to show; it is used both for the detail request and for the rizhi list
     * request.
     */
    private var objectId = 0

    /**
     * The extras are read before super.onCreate, so any code that super.onCreate runs already sees
     * the final entryType and objectId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    private var widthBanner = 0
    private var heightBanner = 0
    private var topHeight = 0
    /**
     * Picks one of two header setups, then sizes the banner, wires the three lists and starts the
     * first load; the adapters exist before initData, so the responses always find them.
     */
    override fun initView() {
        // Publisher layout: it shows the status and rizhi sections, hides the author card,
        // interest row and floating header, and uses the fixed top header with an opaque
        // status-bar margin.
        if (isFromFabuLaowu() || isFromFabuTongyong()) {
            findViewById<LinearLayout>(R.id.status_info_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.rizhi_info_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.user_info_layout).visibility = View.GONE
            findViewById<View>(R.id.user_info_view_temp).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ganxingqu_info_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.header_parent_layout).visibility = View.GONE
            AppUtil.setFullScreenAndMarginImmersion(
                immersionBar(),
                mContext,
                findViewById(R.id.layout_header_view_temp_top),
                true,
                true
            )
            findViewById<View>(R.id.layout_header_view_temp_top).visibility = View.VISIBLE
            findViewById<LayoutHeader>(R.id.layout_header_top).visibility = View.VISIBLE
            findViewById<LayoutHeader>(R.id.layout_header_top).setTitle("详情")
        } else {
            // Collapsing layout: the header starts transparent over the banner, with white icons
            // and an empty title, and the scroll listener later turns it opaque.
            findViewById<LayoutHeader>(R.id.layout_header).setTitle("")
            AppUtil.setFullScreenAndMarginImmersion(
                immersionBar(),
                mContext,
                findViewById(R.id.layout_header_view_temp),
                true,
                false
            )
            findViewById<LayoutHeader>(R.id.layout_header).backImg.setImageResource(R.drawable.ic_back_white)
            findViewById<LayoutHeader>(R.id.layout_header).moreImg.setImageResource(R.drawable.dhl_fx)
            findViewById<LayoutHeader>(R.id.layout_header).moreImg.visibility = View.VISIBLE
            findViewById<LayoutHeader>(R.id.layout_header).bianjiImg.setImageResource(R.drawable.collect_selector_white)
            findViewById<LayoutHeader>(R.id.layout_header).bianjiImg.visibility = View.VISIBLE

            // The header height is only known after layout, so it is read in a posted runnable;
            // until that runs, topHeight stays 0 and the switch point equals the full banner
            // height.
            findViewById<LinearLayout>(R.id.header_parent_layout).post(object : Runnable {
                override fun run() {
                    topHeight = findViewById<LinearLayout>(R.id.header_parent_layout).height
                    LogUtil.show(
                        "topHeight：" + topHeight + "\n" + "layout_header.height：" + findViewById<LayoutHeader>(
                            R.id.layout_header
                        ).height,
                        "请求topHeight"
                    )
                }
            })
            // Swaps the header between its transparent and white styles once the banner has
            // scrolled under the header.
            findViewById<NestedScrollView>(R.id.nest_scroll_view).setOnScrollChangeListener(object :
                NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    LogUtil.show(
                        "scrollX：" + scrollX + "\n"
                                + "scrollY：" + scrollY + "\n"
                                + "oldScrollX：" + oldScrollX + "\n"
                                + "oldScrollY：" + oldScrollY + "\n"
                                + "heightBanner：" + heightBanner + "\n"
                                + "topHeight：" + topHeight + "\n",
                        "请求onScrollChange"
                    )
                    // Worked example: with a 1080 px wide screen, the banner is 600 px tall; a 150
                    // px header gives a threshold of 450, so scrollY 450 or more shows the white
                    // header with the "详情" title and dark icons.
                    if (scrollY >= (heightBanner - topHeight)) {
                        // isDefaultTop makes each style change run only once per crossing, not on
                        // every scroll event.
                        if (isDefaultTop) {
                            isDefaultTop = false
                            findViewById<LayoutHeader>(R.id.layout_header).setTitle("详情")
                            findViewById<LinearLayout>(R.id.header_parent_layout).setBackgroundColor(
                                resources.getColor(
                                    R.color.white
                                )
                            )
                            findViewById<LayoutHeader>(R.id.layout_header).backImg.setImageResource(R.drawable.ic_back)
                            findViewById<LayoutHeader>(R.id.layout_header).bianjiImg.setImageResource(R.drawable.collect_selector_black)
                            findViewById<LayoutHeader>(R.id.layout_header).moreImg.setImageResource(R.drawable.dhl_fx_2)
                            AppUtil.setFullScreenAndMarginImmersion(
                                immersionBar(),
                                mContext,
                                findViewById(R.id.layout_header_view_temp),
                                true,
                                true
                            )
                        }
                    } else {
                        // Scrolling back above the threshold restores the transparent header, the
                        // white icons and the non-opaque status-bar margin.
                        if (!isDefaultTop) {
                            isDefaultTop = true
                            findViewById<LayoutHeader>(R.id.layout_header).setTitle("")
                            findViewById<LinearLayout>(R.id.header_parent_layout).setBackgroundColor(
                                Color.TRANSPARENT
                            )
                            findViewById<LayoutHeader>(R.id.layout_header).backImg.setImageResource(R.drawable.ic_back_white)
                            findViewById<LayoutHeader>(R.id.layout_header).bianjiImg.setImageResource(R.drawable.collect_selector_white)
                            findViewById<LayoutHeader>(R.id.layout_header).moreImg.setImageResource(R.drawable.dhl_fx)
                            AppUtil.setFullScreenAndMarginImmersion(
                                immersionBar(),
                                mContext,
                                findViewById(R.id.layout_header_view_temp),
                                true,
                                false
                            )
                        }
                    }
                }
            })
        }
        // The banner fills the screen width at an aspect of 1.8:1, for example 1080 × 600; the
        // result is truncated to an int.
        widthBanner = AppUtil.getDisplayW()
        heightBanner = (widthBanner / 1.8f).toInt()
        viewSetLayoutParamsWh(findViewById<LayoutBanner>(R.id.layout_banner), widthBanner, heightBanner)

        mAdapterPerson = initMainPersonRecyclerAdapter(
            findViewById<RecyclerView>(R.id.recycler_view_person),
            mListPerson
        )
        mAdapterInfo = initMainInfoRecyclerAdapter(
            findViewById<RecyclerView>(R.id.recycler_view_info),
            mListInfo
        )
        mAdapterRizhi = initMainRizhiRecyclerAdapter(
            findViewById<RecyclerView>(R.id.recycler_view_rizhi),
            mListRizhi
        )
        initData()
    }

    /**
     * Banner items kept by the activity; they are cleared and refilled on each load, so a retry
     * does not duplicate pictures.
     */
    private val mListBanner: ArrayList<KindInfoBean> = ArrayList()
    /**
     * True while the transparent header style is showing; only the scroll listener changes it.
     */
    private var isDefaultTop = true
    /**
     * Fills the banner from the photo list; an empty list hides the banner and falls back to the
     * fixed top header, the same header the publisher layout uses.
     */
    private fun initViewBannerData(list: List<KindInfoBean>) {
        // With no photos, the collapsing header has nothing to overlay, so it is hidden as well.
        if (list.isEmpty()) {
            findViewById<LayoutBanner>(R.id.layout_banner).visibility = View.GONE
            findViewById<LinearLayout>(R.id.header_parent_layout).visibility = View.GONE
            AppUtil.setFullScreenAndMarginImmersion(
                immersionBar(),
                mContext,
                findViewById(R.id.layout_header_view_temp_top),
                true,
                true
            )
            findViewById<View>(R.id.layout_header_view_temp_top).visibility = View.VISIBLE
            findViewById<LayoutHeader>(R.id.layout_header_top).visibility = View.VISIBLE
            findViewById<LayoutHeader>(R.id.layout_header_top).setTitle("详情")
        } else {
            findViewById<LayoutBanner>(R.id.layout_banner).visibility = View.VISIBLE
        }
        mListBanner.clear()
        mListBanner.addAll(list)
        findViewById<LayoutBanner>(R.id.layout_banner).initViewTop(
            mContext,
            mListBanner,
            widthBanner,
            heightBanner,
            object : LayoutBanner.BannerClickListener {
                // Banner taps open a web page only when the item has a skipHtml value; items built
                // from photos here set only a URL.
                override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                    if (!info.skipHtml.isNullOrEmpty()) {
                        WebViewActivity.newInstance(mContext, info.skipHtml)
                    }
                }
            },
            true,
            0,
            true,
            true,
            true,
            false,
            false,
            true
        )
    }

    /**
     * Restarts the banner's runnable on later resumes, undoing the cancel in onPause; the first
     * resume is skipped because nothing has been cancelled yet.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirstResume) {
            findViewById<LayoutBanner>(R.id.layout_banner).postRunnable()
        }
        isFirstResume = false
    }

    private var isFirstResume = true
    override fun onPause() {
        super.onPause()
        findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
    }

    /**
     * Cancels the banner runnable again and calls ExecutorObj.destroy when the page goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
        ExecutorObj.destroy()
    }

    /**
     * Shows the loading state and then fetches; retry follows the same steps, so a failed first
     * load can be repeated.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * In the publisher layouts, the rizhi list is requested alongside the detail; the two requests
     * are independent, and either may finish first.
     */
    private fun requestData() {
        if (isFromFabuLaowu() || isFromFabuTongyong()) {
            requestRizhiList()
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.xuqiuInfo(objectId),
            mContext,
            this,
            object : HttpObserver<DataInfoBean>(mContext) {
                // A response with null data leaves the page unchanged after the common success
                // handling.
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@XuqiuInfoActivity, null)
                    val data = t.data
                    if (data != null) {
                        initViewData(data)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@XuqiuInfoActivity,
                        errorInfo,
                        null
                    )
                }
            })
    }

    /**
     * Loads the rizhi entries for this record and replaces the whole list, so a retry does not
     * append duplicates.
     */
    private fun requestRizhiList() {
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.rizhiList(
                0, objectId, 1
            ),
            mContext, this,
            object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    val data = t.data
                    if (data != null) {
                        mListRizhi.clear()
                        mListRizhi.addAll(data.list)
                        mAdapterRizhi?.notifyDataSetChanged()
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@XuqiuInfoActivity, errorInfo, null)
                }
            })
    }

    /**
     * Parses a JSON array of strings; it returns null for null or empty input and also when Gson
     * throws, for example on "[1," or on a plain word. A valid input such as ["a","b"] gives a
     * two-item list.
     */
    private fun getTagListFromJson(json: String?): ArrayList<String>? {
        var list: ArrayList<String>? = null
        if (!json.isNullOrEmpty()) {
            try {
                val gson = Gson()
                list = gson.fromJson<ArrayList<String>>(json, object : TypeToken<ArrayList<String>>() {}.type)
            } catch (e: java.lang.Exception) {
                LogUtil.show("json解析异常", "请求日志")
                e.printStackTrace()
            }
        }
        return list
    }

    /**
     * Binds the whole detail record to the views; it clears every list and chip container it fills
     * first, so calling it again after a retry redraws the page rather than adding to it.
     */
    private fun initViewData(info: DataInfoBean) {
        // The viewer is the author when the author's user id equals the logged-in id; the chat
        // button is hidden in that case.
        val isSelf = info.userInfo.userId == getUserId(mContext)

        // The share button is wired only after data arrives; before that, tapping it does nothing
        // from this code.
        findViewById<LayoutHeader>(R.id.layout_header).moreImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val dialog = AppShareDialogFragment.newInstance(3, null)
                dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {})
                dialog.show(supportFragmentManager, AppShareDialogFragment::class.java.getName())
            }
        })

        // Any non-zero isCollect shows the collect icon as selected.
        findViewById<LayoutHeader>(R.id.layout_header).bianjiImg.isSelected = (info.isCollect != 0)
        findViewById<LayoutHeader>(R.id.layout_header).bianjiImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // requestCollectContent receives the icon view itself; the toast that follows
                // chooses between success and cancel from that icon's isSelected state at this
                // moment.
                requestCollectContent(
                    mContext, this@XuqiuInfoActivity, info,
                    0, info.id, null, "", null,
                    findViewById<LayoutHeader>(R.id.layout_header).bianjiImg
                )
                if (findViewById<LayoutHeader>(R.id.layout_header).bianjiImg.isSelected) {
                    mContext.showToastCenterImgSuccess()
                } else {
                    mContext.showToastCenterImgCancel()
                }
            }
        })
        // Each photo address becomes a banner item that carries only a URL.
        val listPhoto = AppUtil.getPhotoRealList(info.photo)
        val list2: ArrayList<KindInfoBean> = ArrayList()
        for (item in listPhoto) {
            val bean = KindInfoBean()
            bean.setUrl(item)
            list2.add(bean)
        }
        initViewBannerData(list2)
        findViewById<TextViewApp>(R.id.title_text_xq).setText(info.title)
        val list = getTagListFromJson(info.tags)
        findViewById<AutoLineLayout>(R.id.auto_layout_xq).removeAllViews()
        // The category chip is shown only when the tag list is null or empty. For example, tags
        // ["a","b"] give chips a and b and no category chip, while tags null with the category "X"
        // give the single chip X.
        if (!info.categoryInfo.name.isNullOrEmpty() && list.isNullOrEmpty()) {
            val autoLayout = KindAutoLayout(mContext)
            autoLayout.textItem.text = info.categoryInfo.name
            autoLayout.textItem.setTextColor(resources.getColor(R.color.main_color))
            autoLayout.textLayout.setBackgroundResource(R.drawable.stroke_main_color)
            findViewById<AutoLineLayout>(R.id.auto_layout_xq).addView(autoLayout)
        }
        if (list != null) {
            for (item in list) {
                val autoLayout = KindAutoLayout(mContext)
                autoLayout.textItem.text = item
                autoLayout.textItem.setTextColor(resources.getColor(R.color.main_color))
                autoLayout.textLayout.setBackgroundResource(R.drawable.stroke_main_color)
                findViewById<AutoLineLayout>(R.id.auto_layout_xq).addView(autoLayout)
            }
        }
        // Any non-zero isUrgent adds a red "紧急" chip after the other chips.
        if (info.isUrgent != 0) {
            val autoLayout = KindAutoLayout(mContext)
            autoLayout.textItem.text = "紧急"
            autoLayout.textItem.setTextColor(resources.getColor(R.color.red_ff4457))
            autoLayout.textLayout.setBackgroundResource(R.drawable.stroke_red_color)
            findViewById<AutoLineLayout>(R.id.auto_layout_xq).addView(autoLayout)
        }
        // The chip row is hidden when no chip was added.
        findViewById<AutoLineLayout>(R.id.auto_layout_xq).visibility =
            if (findViewById<AutoLineLayout>(R.id.auto_layout_xq).childCount > 0) View.VISIBLE else View.GONE

        mListInfo.clear()
        // Row labels and row values are paired by index; list4 shows "--" for a missing value, and
        // also when demandPeopleNum is "0".
        val list3 = arrayOf("截止日期：", "需求人数：", "需求分类：", "需求地区：", "需求工种：", "结算方式：")
        val list4 = arrayOf(
            if (AppUtil.getTimeStr(info.endTime).isEmpty()) "--" else AppUtil.getTimeStr(info.endTime),
            if (info.demandPeopleNum.isNullOrEmpty() || info.demandPeopleNum == "0") "--" else info.demandPeopleNum,
            if (info.categoryInfo.name.isNullOrEmpty()) "--" else info.categoryInfo.name,
            if (info.demandArea.isNullOrEmpty()) "--" else info.demandArea,
            if (info.workType.isNullOrEmpty()) "--" else info.workType,
            if (info.salarySettlementMode.isNullOrEmpty()) "--" else info.salarySettlementMode
        )
        // Row visibility depends on info.type. For type 0, rows 0, 1, 3, 4 and 5 are shown and the
        // category row is hidden; for any other type, only the date row and the category row are
        // shown.
        val shenhe = (info.type == 0)
        val list5 = arrayOf(
            true, shenhe, !shenhe, shenhe, shenhe, shenhe
        )
        for (i in list5.indices) {
            if (list5[i]) {
                val bean = DataInfoBean()
                bean.setTitle(list3[i])
                bean.setContent(list4[i])
                mListInfo.add(bean)
            }
        }
        mAdapterInfo?.notifyDataSetChanged()

        // Author card: the avatar opens the author's profile, and the subtitle puts the position
        // before the enterprise name, separated by " · ".
        findViewById<CircleImageView>(R.id.header_icon_img_xq).setCircleImageUrl(info.userInfo.headIcon)
        findViewById<CircleImageView>(R.id.header_icon_img_xq).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                UserInfoActivity.newInstance(mContext, info.userInfo.userId, 0)
            }
        })
        findViewById<TextViewApp>(R.id.name_text_xq).setText(info.userInfo.nickname)
        findViewById<TextViewApp>(R.id.time_text_xq).setText("发布于 " + info.createTime.toSumTime3())
        findViewById<TextViewApp>(R.id.zhiwu_qiye_text_xuqiu).setText(
            (if (info.userInfo.enterprisePosition.isNullOrEmpty()) "" else info.userInfo.enterprisePosition + " · ")
                    + info.userInfo.enterpriseName
        )

        findViewById<TextViewApp>(R.id.content_text_xuqiu).setText(info.content)
        // The content text is hidden when the record has no content.
        findViewById<TextViewApp>(R.id.content_text_xuqiu).visibility = if (info.content.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // The count comes from praiseNum, while the avatars come from praiseList; the two are set
        // separately.
        findViewById<TextViewApp>(R.id.ganxingqu_tip_text).setText(info.praiseNum.toString() + "人感兴趣")
        mListPerson.clear()
        val praiseList = info.praiseList
        mListPerson.addAll(praiseList)
        mAdapterPerson?.notifyDataSetChanged()

        // With no interested people, the whole interest row is hidden, including the count text
        // set above.
        if (mListPerson.isEmpty()) {
            findViewById<TextViewApp>(R.id.ganxingqu_tip_text).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_view_person).visibility = View.GONE
            findViewById<View>(R.id.ganxingqu_tip_view_temp).visibility = View.GONE
        }

        val qiyeInfo = info.enterpriseInfo
        // An enterprise id of 0 means the record has no linked enterprise, so the card is hidden.
        if (qiyeInfo.id != 0) {
            findViewById<LinearLayout>(R.id.content_layout_rmtj).visibility = View.VISIBLE
            val logoList = AppUtil.getPhotoRealList(qiyeInfo.logo)
            // The card image is the first logo photo with 6 dp corners, or the default placeholder
            // when there is none.
            if (logoList.isNotEmpty()) {
                findViewById<ImageView>(R.id.tip_img_rmtj).setImageURLRound(
                    logoList[0],
                    AppUtil.dp2px(6.0f)
                )
            } else {
                findViewById<ImageView>(R.id.tip_img_rmtj).setImageURLRound(
                    R.drawable.default_placeholder,
                    AppUtil.dp2px(6.0f)
                )
            }
            findViewById<TextViewApp>(R.id.title_text_rmtj).setText(qiyeInfo.name ?: "")
            findViewById<TextViewApp>(R.id.city_text_rmtj).setText(qiyeInfo.city ?: "")
            findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).removeAllViews()
            val serviceParentCategoryList = qiyeInfo.serviceParentCategoryList
            // One chip is added for each service category of the enterprise.
            for (item in serviceParentCategoryList) {
                val autoLayout = KindAutoLayout(mContext)
                autoLayout.textItem.text = item.name
                findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).addView(autoLayout)
            }
            // With no service categories, a single chip is chosen from info.type: 1, 2 and 3 each
            // have their own label, and 0 or any other value gives "建设方".
            if (findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).childCount <= 0) {
                val autoLayout = KindAutoLayout(mContext)
                autoLayout.textItem.text = when (info.type) {
                    0 -> {
                        "建设方"
                    }
                    1 -> {
                        "供应商"
                    }
                    2 -> {
                        "劳务服务商"
                    }
                    3 -> {
                        "合伙人"
                    }
                    else -> {
                        "建设方"
                    }
                }
                findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).addView(autoLayout)
            }
            findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).visibility =
                if (findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).childCount > 0) View.VISIBLE else View.GONE


            // Tapping the card opens the enterprise page for the same id that was checked above.
            findViewById<LinearLayout>(R.id.content_layout_rmtj)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (AppUtil.isFastClick()) {
                            return
                        }
                        QiyeInfoActivity.newInstance(mContext, qiyeInfo.id, 0)
                    }
                })
        } else {
            findViewById<LinearLayout>(R.id.content_layout_rmtj).visibility = View.GONE
        }

        findViewById<TextViewApp>(R.id.confirm_text).visibility =
            if (isSelf) View.GONE else View.VISIBLE
        findViewById<TextViewApp>(R.id.confirm_text).setText("立即沟通")
        // Opens a chat with the author and passes the whole record along with the author's id as a
        // string.
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ChatActivity.newInstance(mContext, info.userInfo.nickname, info.userInfo.userId.toString(), "c_", info, 0)
        }

        // Review status: 0 means pending, 1 means approved, and any other value shows the
        // rejection with its reason, or "无" when there is none.
        when (info.status) {
            0 -> {
                findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.sfrz_dsh)
                findViewById<TextViewApp>(R.id.status_tip_text).setText("待审核")
                findViewById<TextViewApp>(R.id.status_content_text).setText(
                    "您提交的"
                            + (if (isFromFabuLaowu()) "劳务" else "通用")
                            + "需求，正在审核中，请耐心等待！"
                )
            }
            1 -> {
                findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.sfrz_shtg)
                findViewById<TextViewApp>(R.id.status_tip_text).setText("审核通过")
                findViewById<TextViewApp>(R.id.status_content_text).setText(
                    "恭喜，您提交的"
                            + (if (isFromFabuLaowu()) "劳务" else "通用")
                            + "需求已通过审核！"
                )
            }
            else -> {
                findViewById<ImageView>(R.id.status_tip_img).setImageResource(R.drawable.sfrz_shjj)
                findViewById<TextViewApp>(R.id.status_tip_text).setText("审核拒绝")
                findViewById<TextViewApp>(R.id.status_content_text).setText(
                    "抱歉，您提交的"
                            + (if (isFromFabuLaowu()) "劳务" else "通用")
                            + "需求未通过审核！\n"
                            + "理由：" + (if (info.reason.isNullOrEmpty()) "无" else info.reason)
                )
            }
        }
    }

    /**
     * Backing list for the interest row; initViewData replaces its contents.
     */
    private val mListPerson: ArrayList<PersonInfoBean> = ArrayList()
    private var mAdapterPerson: BaseRecyclerAdapter<PersonInfoBean>? = null

    /**
     * Builds the horizontal avatar row; a tap opens that person's profile.
     */
    private fun initMainPersonRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>,
    ): BaseRecyclerAdapter<PersonInfoBean> {
        // Nested scrolling is turned off on each list, so the outer NestedScrollView scrolls the
        // whole page as one.
        recyclerView.setNestedScrollingEnabled(false)
        val pad = AppUtil.dp2px(6.0f)
        val adapter: BaseRecyclerAdapter<PersonInfoBean> = object : BaseRecyclerAdapter<PersonInfoBean>(
            R.layout.main_item_ganxq_person_list, list
        ) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val info = list[position]
                holder.itemView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(info.headIcon)
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
                UserInfoActivity.newInstance(mContext, bean.userId)
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }
        })
        val layoutManager: LinearLayoutManager = LinearLayoutManager(mContext)
        layoutManager.setOrientation(RecyclerView.HORIZONTAL)
        // Adds 6 dp of space to the right of every avatar, including the last one.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.right = AppUtil.dp2px(6.0f)
            }
        })
        // A change duration of 0 makes notifyDataSetChanged redraw rows without a fade.
        recyclerView.getItemAnimator().setChangeDuration(0)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(adapter)
        return adapter
    }

    /**
     * Key–value rows built in initViewData from list3, list4 and list5.
     */
    private val mListInfo: ArrayList<DataInfoBean> = ArrayList()
    private var mAdapterInfo: BaseRecyclerAdapter<DataInfoBean>? = null

    /**
     * Builds the vertical info list; each row shows a label and its value, and taps only pass
     * through the fast-click check.
     */
    private fun initMainInfoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>,
    ): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView.setNestedScrollingEnabled(false)
        val pad = AppUtil.dp2px(6.0f)
        val adapter: BaseRecyclerAdapter<DataInfoBean> = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.main_item_xuqiu_info_tip_list, list
        ) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val info = list[position]
                holder.itemView.findViewById<TextView>(R.id.title_text).text = info.title
                holder.itemView.findViewById<TextView>(R.id.content_text).text = info.content
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
            }
        })
        val layoutManager: LinearLayoutManager = LinearLayoutManager(mContext)
        layoutManager.setOrientation(RecyclerView.VERTICAL)
        recyclerView.getItemAnimator().setChangeDuration(0)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(adapter)
        return adapter
    }

    /**
     * Rizhi entries filled only by requestRizhiList, so the list stays empty outside the publisher
     * layouts.
     */
    private var mListRizhi: ArrayList<DataInfoBean> = ArrayList()
    private var mAdapterRizhi: BaseRecyclerAdapter<DataInfoBean>? = null

    /**
     * Builds the vertical rizhi list; each row shows only the entry's content.
     */
    private fun initMainRizhiRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>,
    ): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView.setNestedScrollingEnabled(false)
        val pad = AppUtil.dp2px(0.0f)
        val padV = AppUtil.dp2px(12.0f)
        // With clipToPadding off, the 12 dp top padding scrolls away with the items instead of
        // staying as a fixed gap.
        recyclerView.setClipToPadding(false)
        recyclerView.setPadding(0, padV, 0, 0)
        val tag = mContext.hashCode().toString()
        val adapter: BaseRecyclerAdapter<DataInfoBean> = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.main_item_renzheng_rz_list, list
        ) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val info = list[position]
                holder.itemView.findViewById<TextView>(R.id.content_text_rz).text = info.content
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
            }
        })
        val layoutManager: LinearLayoutManager = LinearLayoutManager(mContext)
        layoutManager.setOrientation(RecyclerView.VERTICAL)
        recyclerView.getItemAnimator().setChangeDuration(0)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(adapter)
        return adapter
    }

}
