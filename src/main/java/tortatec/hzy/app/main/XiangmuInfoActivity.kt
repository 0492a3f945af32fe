/*
 * Shows the detail screen for one project, found by the id passed in the launching intent. The
 * flow runs from initView to initData to requestData, and a successful response reaches
 * initViewData. initViewData fills an image banner from the project's photos, sets the title and
 * rebuilds a four-row label/value list. That list is the same object the adapter reads. The
 * banner's auto-scroll runnable is cancelled in onPause and onDestroy and restarted on every
 * resume except the first.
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
import hzy.app.networklibrary.base.BaseView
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
 * 项目详情
 */
class XiangmuInfoActivity : AppBaseActivity() {

    /**
     * Read from the launch intent; nothing else in this class reads it.
     */
    private var entryType: Int = 0
    private var heightBanner: Int = 0
    private var mAdapterInfo: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Id sent to the detail request; stays 0 when the launching intent carries no such extra.
     */
    private var objectId: Int = 0
    private var widthBanner: Int = 0
    private val mListBanner = ArrayList<KindInfoBean>() // banner
    private var isFirstResume = true
    /**
     * Shared by reference with mAdapterInfo, so it must be cleared and refilled, never reassigned,
     * or the adapter keeps showing the old list.
     */
    private var mListInfo = ArrayList<DataInfoBean>()
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so the fields are already set for anything the
        // base class runs during creation.
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        layout_header.setTitle("项目详情")
        widthBanner = AppUtil.displayW
        // The banner keeps a fixed 2.1:1 ratio; for example, a screen width of 1080 gives 1080 /
        // 2.1 = 514.28, truncated to 514.
        heightBanner = (widthBanner / 2.1f).toInt()
        layout_banner.viewSetLayoutParamsWh(widthBanner, heightBanner)

        recycler_view_info.run {
            mAdapterInfo = initMainInfoRecyclerAdapter(this, mListInfo)
        }
        initData()
    }


    override fun onResume() {
        super.onResume()
        //首次进入不刷新
        if (!isFirstResume) {
            layout_banner.postRunnable()
        }
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        layout_banner.cancelRunnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled again here in case the activity is destroyed without the runnable already
        // stopped.
        layout_banner.cancelRunnable()
    }


    override fun getLayoutId(): Int {
        return R.layout.main_activity_xiangmu_info
    }


    private fun initViewBannerData(list: List<KindInfoBean>) {
        // An empty photo list hides the banner entirely, but the banner is still initialised with
        // the empty list below.
        if (!list.isEmpty()) {
            layout_banner.visibility = View.VISIBLE
        } else {
            layout_banner.visibility = View.GONE
        }
        mListBanner.clear()
        mListBanner.addAll(list)
        layout_banner.initViewTop(mContext, mListBanner, widthBanner, heightBanner, object :
                LayoutBanner.BannerClickListener {
            override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                // Only banners with a non-empty link open the web page; taps on any other banner
                // do nothing.
                if (!info.skipHtml.isNullOrEmpty()) {
                    WebViewActivity.newInstance(mContext, info.skipHtml!!)
                }
            }
        }, true, 0, true, true, true, false, false, true)
    }


    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Does the same as initData: the loading overlay is shown again before the request is
     * repeated.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    private fun requestData() {

        /**
         * 数据请求
         */
        BaseRequestUtil.requestApiEntity<DataInfoBean>(
                BaseRequestUtil.getHttpApi().xiangmuInfo(objectId),
                mContext as Context, this as BaseView, object :
                        HttpObserver<DataInfoBean>(mContext) {
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        // The common success handling runs first, and the views are filled only
                        // when the response carries data; a null payload leaves the screen
                        // unchanged.
                        BaseRequestUtil.nextInfoCommon(mContext, this@XiangmuInfoActivity, null)
                        t.data?.let { initViewData(it) }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@XiangmuInfoActivity, errorInfo, null)
                    }

                }
        )
    }

    private fun initViewData(info: DataInfoBean) {
        val list = ArrayList<KindInfoBean>()
        // Each real photo path becomes one banner entry that carries only its url.
        for (i in AppUtil.getPhotoRealList(info.photo)) {
            val bean = KindInfoBean()
            bean.url = i
            list.add(bean)
        }
        initViewBannerData(list)

        title_text_chanpin.text = info.name

        mListInfo.clear()
        val nameList = arrayOf("项目类型", "项目地点", "建筑面积", "项目描述")
        val valueList = arrayOfNulls<String>(4)
        // Types 1, 2 and 3 map to commercial, hotel and villa; every other value, 0 included, is
        // shown as residential.
        valueList[0] = when (info.type) {
            1 -> {
                "商业"
            }
            2 -> {
                "酒店"
            }
            3 -> {
                "别墅"
            }
            else -> {
                "住宅"
            }
        }
        // A missing or empty address and description both show "--", so no row is left blank.
        valueList[1] = if (info.address.isNullOrEmpty()) {
            "--"
        } else {
            info.address
        }
        valueList[2] = "${AppUtil.formatPrice(info.acreage)}㎡"
        valueList[3] = if (info.description.isNullOrEmpty()) {
            "--"
        } else {
            info.description
        }

        // Names and values are paired by index, so both arrays must stay the same length and in
        // the same order.
        for (index in nameList.indices) {
            val bean = DataInfoBean()
            bean.title = nameList[index]
            bean.content = valueList[index]
            mListInfo.add(bean)
        }
        // A full refresh is used because the entire list was rebuilt.
        mAdapterInfo?.notifyDataSetChanged()
    }

    private fun initMainInfoRecyclerAdapter(
            recyclerView: RecyclerView,
            list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // Turning off nested scrolling stops this list from running its own nested scroll, so it
        // moves with the rest of the page.
        recyclerView.isNestedScrollingEnabled = false
        AppUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(
                R.layout.main_item_xuqiu_info_tip_list,
                list
        ) {
            // 根据自己页面实际添加holder，继承baseholder或者直接使用viewHolder
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // Reads from the list passed in, which is mListInfo, so rows follow whatever
                    // initViewData last put there.
                    val bean = list[position]
                    itemView.title_text_xqinfo.setTextColor(itemView.resources.getColor(R.color.gray_3))
                    itemView.title_text_xqinfo.text = bean.title
                    itemView.content_text_xuqiu_info.text = bean.content
                }
            }
        }
        //item点击
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // A second tap that comes too soon is ignored.
                if (AppUtil.isFastClick()) {//防重复点击
                    return
                }
                val bean = list[position]
            }
        })

        //设置managker
        val mManager = LinearLayoutManager(mContext)
        mManager.orientation = RecyclerView.VERTICAL
        // 设置动画效果
        val itemAnimator = recyclerView.itemAnimator!!
        // 重写取消动画
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = mManager
        recyclerView.adapter = adapter
        return adapter
    }


    companion object {
        /**
         * 标准跳转
         */
        fun newInstance(mContext: Context, entryType: Int, objectId: Int) {
            // The extra keys must match the ones onCreate reads, or the activity falls back to 0
            // for both.
            mContext.startActivity(Intent(mContext, XiangmuInfoActivity::class.java).also {
                it.putExtra("objectId", objectId)
                it.putExtra("entryType", entryType)
            })
        }
    }

}
