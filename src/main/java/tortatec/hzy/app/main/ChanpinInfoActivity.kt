/*
 * Shows one product's detail page: an image banner built from the product's photo field, the
 * product name, and a fixed seven-row attribute table. The objectId from the launching intent is
 * requested in initView and again on retry. initViewData then rebuilds mListBanner and mListInfo
 * from the response. The banner's auto-scroll stops in onPause and restarts in onResume, except on
 * the first resume, which follows creation.
 */
package tortatec.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.LayoutBanner

import kotlinx.android.synthetic.main.main_activity_xiangmu_info.*
import kotlinx.android.synthetic.main.main_item_xuqiu_info_tip_list.view.*

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.WebViewActivity

/**
 * 产品详情: 产品图片轮播, 名称, 各项参数
 */
class ChanpinInfoActivity : AppBaseActivity() {

    private var entryType = 0
    private var objectId = 0
    private var widthBanner = 0
    private var heightBanner = 0
    private var isFirstResume = true
    /**
     * Banner items. Only url is filled from the photo list, and skipHtml is read on tap.
     */
    private val mListBanner = ArrayList<KindInfoBean>()
    /**
     * Seven title and content rows, rebuilt on every response.
     */
    private val mListInfo = ArrayList<DataInfoBean>()
    private var mAdapterInfo: BaseRecyclerAdapter<DataInfoBean>? = null

    companion object {
        fun newInstance(mContext: Context, entryType: Int, objectId: Int) {
            mContext.startActivity(Intent(mContext, ChanpinInfoActivity::class.java)
                .putExtra("objectId", objectId)
                .putExtra("entryType", entryType))
        }
    }

    override fun getLayoutId(): Int = R.layout.main_activity_xiangmu_info

    override fun getEmptyLayout(): View = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so objectId is already set if the base class runs initView
        // and the request during its own onCreate.
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        layout_header.setTitle("产品详情")
        widthBanner = AppUtil.displayW
        // Keeps the banner at a 2.1:1 ratio to screen width. For example, a width of 1080 px gives
        // 1080 / 2.1 = 514.28, truncated to 514 px.
        heightBanner = (widthBanner / 2.1f).toInt()
        layout_banner.viewSetLayoutParamsWh(widthBanner, heightBanner)
        mAdapterInfo = initMainInfoRecyclerAdapter(recycler_view_info, mListInfo)
        showEmptyLoading()
        requestData()
    }

    override fun onResume() {
        super.onResume()
        // Restarts auto-scroll only when coming back from a pause, since onPause cancelled it.
        if (!isFirstResume) layout_banner.postRunnable()
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        // Stops the banner's scheduled scrolling while the screen is not in front.
        layout_banner.cancelRunnable()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().chanpinInfo(objectId), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChanpinInfoActivity, null)
                    // A null body leaves the loading state handled by nextInfoCommon and fills
                    // nothing.
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChanpinInfoActivity, errorInfo, null)
                }
            })
    }

    private fun initViewData(info: DataInfoBean) {
        // Cleared first, so a retry replaces the banner rather than adding to it.
        mListBanner.clear()
        // Each real photo path becomes a KindInfoBean carrying only its url, the type LayoutBanner
        // takes.
        AppUtil.getPhotoRealList(info.photo).forEach { url -> mListBanner.add(KindInfoBean().also { it.url = url }) }
        // With no photos the banner is hidden entirely.
        layout_banner.visibility = if (mListBanner.isEmpty()) View.GONE else View.VISIBLE
        layout_banner.initViewTop(mContext, mListBanner, widthBanner, heightBanner, object : LayoutBanner.BannerClickListener {
            override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                // Only items with a non-empty skipHtml open a web page; other taps do nothing.
                if (!info.skipHtml.isNullOrEmpty()) WebViewActivity.newInstance(mContext, info.skipHtml!!)
            }
        }, true, 0, true, true, true, false, false, true)

        title_text_chanpin.text = info.name
        mListInfo.clear()
        // names and values are paired by index, so both arrays must keep the same order and the
        // same length of seven.
        val names = arrayOf("所属企业", "品牌", "分类", "规格参数", "适用范围", "产品特点", "产品简介")
        val values = arrayOf(info.enterpriseInfo?.name, info.brand, info.categoryInfo?.name, info.spec, info.applyRange, info.features, info.intro)
        names.forEachIndexed { index, name ->
            mListInfo.add(DataInfoBean().also {
                it.title = name
                // A null or empty value shows as -- so every row has content.
                it.content = if (values[index].isNullOrEmpty()) "--" else values[index]
            })
        }
        mAdapterInfo?.notifyDataSetChanged()
    }

    private fun initMainInfoRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Stops the list from scrolling on its own, so it scrolls together with its parent.
        recyclerView.isNestedScrollingEnabled = false
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_xuqiu_info_tip_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val itemView = holder.itemView
                val bean = list[position]
                // The title colour is set on every bind because the shared item layout is also
                // used elsewhere.
                itemView.title_text_xqinfo.setTextColor(itemView.resources.getColor(R.color.gray_3))
                itemView.title_text_xqinfo.text = bean.title
                itemView.content_text_xuqiu_info.text = bean.content
            }
        }
        val manager = LinearLayoutManager(mContext)
        manager.orientation = RecyclerView.VERTICAL
        // A change duration of 0 removes the change animation when the table is refreshed.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
