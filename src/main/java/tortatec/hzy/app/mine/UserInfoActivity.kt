/*
 * Shows one user's profile page: a collapsing header whose banner holds the user's head icon and
 * gallery photos, a four-row info list, follow and chat buttons, and a pager with one feed
 * fragment for that user. The target id and entry type are read from the launch intent before the
 * base onCreate is called. initView sizes the banner, wires the header and list, and starts the
 * first load. requestData fetches the profile, and on success initViewData fills every view from
 * it. The banner's runnable is cancelled in onPause and onDestroy and restarted in onResume,
 * except on the first resume.
 */
package tortatec.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.toBirthday
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.LayoutBanner

import kotlinx.android.synthetic.main.mine_activity_user_info.*
import kotlinx.android.synthetic.main.mine_item_user_info_tip_list.view.*

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.chat.ChatActivity
import tortatec.hzy.app.common.WebViewActivity
import tortatec.hzy.app.main.FaxianListFragment
import tortatec.hzy.app.util.requestCareUser

/**
 * 个人详情
 */
class UserInfoActivity  : AppBaseActivity() {


    override fun getEmptyLayout(): View {
        return root_layout
    }

    private var entryType = 0//进入页面的类型

    companion object {
        /**
         * Launch helper. The extra keys must match the ones read back in onCreate; entryType
         * defaults to 0.
         */
        fun newInstance(mContext: Context, objectId: Int, entryType: Int = 0) {
            mContext.startActivity(Intent(mContext, UserInfoActivity::class.java).putExtra("objectId", objectId)
                    .putExtra("entryType", entryType))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If an extra is missing, the field keeps its current value, which is 0 for both.
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)

    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_user_info
    }

    override fun initView() {
        layout_header.setTitle("")
        //immersionBar
        val immersionBar = immersionBar()
        val mContext = getMContext()!!
        val headerViewTemp = layout_header_view_temp
        AppUtil.setFullScreenAndMarginImmersion(immersionBar, mContext, headerViewTemp, true, false, 0, false)
        layout_header.getBackImg().setImageResource(R.drawable.dhl_fh_2)
        layout_header.getMoreImg().setImageResource(R.drawable.dhl_gd_2)
        layout_header.getMoreImg().visibility = View.VISIBLE
        layout_header.getMoreImg().setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
        }
        toolbar.setTouchEnable(false)
        appBarLayout.addOnOffsetChangedListener { appBarLayout, offset ->
            //offset 范围是0~-maxDistance
            LogUtil.show("=======verticalOffset=====$offset=======appBarLayout.totalScrollRange:${appBarLayout.totalScrollRange}", "offset")
            // offset runs from 0 down to a negative maximum while collapsing. The header counts as
            // collapsed once the banner has scrolled up to the bottom of the header bar. For
            // example, a banner 900 px high under a 200 px header is collapsed at |offset| >= 700.
            // The isExpand flag makes the title and colours change only when this state flips, not
            // on every scroll callback.
            if (Math.abs(offset) >= heightBanner - header_parent_layout.height) { //完全折叠数据
                if (isExpand) {
                    isExpand = false
                    LogUtil.show("完全折叠", "expand")
                    layout_header.setTitle("详情")
                    layout_header.getTitle().setTextColor(resources.getColor(R.color.white))
                    header_parent_layout.setBackgroundColor(resources.getColor(R.color.main_color))
                }
            } else {
                if (!isExpand) {
                    isExpand = true
                    LogUtil.show("展开", "expand")
                    layout_header.setTitle("")
                    layout_header.getTitle().setTextColor(resources.getColor(R.color.black))
                    // A fully transparent background, so the banner shows through the expanded
                    // header.
                    header_parent_layout.setBackgroundColor(0x00000000)
                }
            }
        }
        ViewUtil.initCoordinatorRecycler(srl, appBarLayout, false, false)
        // Pull-to-refresh reloads without the full-screen loader that initData and retry show
        // first.
        srl.setOnRefreshListener { requestData() }
        initViewpager()

        widthBanner = AppUtil.getDisplayW()
        // The banner is kept at a 1.2:1 aspect ratio, truncated to whole pixels. For example, a
        // width of 1080 gives a height of 900. The collapse test above reads heightBanner, which
        // is set here, after the listener is registered but before any scroll can happen.
        heightBanner = (widthBanner / 1.2F).toInt()
        val viewBanner = layout_banner
        viewSetLayoutParamsWh(viewBanner, widthBanner, heightBanner)
        //信息列表
        mAdapterInfo = initMainInfoRecyclerAdapter(recycler_view_info, mListInfo)
        initData()
    }


    override fun onResume() {
        super.onResume()
        // The first resume is skipped, since the banner has not been given any data yet. Later
        // resumes restart the runnable that onPause cancels.
        if (!isFirstResume) layout_banner.postRunnable()
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        layout_banner.cancelRunnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        layout_banner.cancelRunnable()
        ExecutorObj.destroy() //释放
    }


    /**
     * banner数据
     */
    private fun initViewBannerData(list: List<KindInfoBean>) {
        // An empty list hides the banner, but initViewTop below is still called with it.
        if (list.isNotEmpty()) {
            layout_banner.visibility = View.VISIBLE
        } else {
            layout_banner.visibility = View.GONE
        }
        // The list is replaced in place on each load, so a refresh does not add duplicates.
        mListBanner.clear()
        mListBanner.addAll(list)
        layout_banner.initViewTop(getMContext(), mListBanner, widthBanner, heightBanner, object : LayoutBanner.BannerClickListener {
            override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                // Items without a link do nothing on click. Items with a link open it in
                // WebViewActivity.
                if (info.skipHtml.isNullOrEmpty())return
                WebViewActivity.newInstance(getMContext()!!, info.skipHtml)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }

            override fun addVodLayout(info: KindInfoBean, parentLayout: FrameLayout) {
                super.addVodLayout(info, parentLayout)

            }
        }, true, 0, true, true, true, false, false, true)
    }
    private val mListBanner = ArrayList<KindInfoBean>()

    private var heightBanner = 0
    private var widthBanner = 0

    private var mListInfo = ArrayList<DataInfoBean>()
    private var mAdapterInfo: BaseRecyclerAdapter<DataInfoBean>? = null

    private var objectId = 0  //该人员的id

    private fun initData() { //展示的是用户的信息
        showEmptyLoading()//转圈
        requestData()

    }

    override fun retry() {
        showEmptyLoading()//转圈
        requestData()
    }


    private fun requestData() {
        // On success, the shared success handler runs first, and the views are filled only when
        // data is present. A response with null data leaves the previous contents showing. Errors
        // go to the shared error handler, and retry sends the user back here.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(objectId), getMContext()!!, this@UserInfoActivity, object : HttpObserver<PersonInfoBean>(getMContext()!!) {

            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(getMContext()!!, this@UserInfoActivity, null)
                //设置该用户的数据信息
                if (t.data != null) initViewData(t.data!!)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(getMContext()!!, this@UserInfoActivity, errorInfo, null)
            }
        })

    }

    /*
   *viewpager
   */
    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<FaxianListFragment>()
    /**
     * This pager holds a single fragment of type 2 for objectId, so objectId must already be set
     * from the intent. offscreenPageLimit equals the list size, which is 1 here, so every page
     * stays loaded.
     */
    private fun initViewpager() {
        mList.clear()
        mFragment = FaxianListFragment.newInstance(2, objectId)
        mList.add(mFragment!!)

        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    private var mFragment: FaxianListFragment? = null

    /**
     * Public so the count can be set from outside. It shows the label, a space, then the number,
     * so 12 gives "动态 12".
     */
    fun setDongtaiNum(dongtaiNum: Int) {
        dongtai_tip_text.text = "动态" + " " + dongtaiNum
    }

    //设置控件数据
    private fun initViewData(info: PersonInfoBean) {
        // The banner shows the head icon photos first, then the gallery photos, in their original
        // order. Each one is wrapped as a KindInfoBean that has only its url set.
        val iconList = ArrayList<KindInfoBean>()
        val iconArrayList = AppUtil.getPhotoRealList(info.headIcon)
        for (it in iconArrayList) {
            val iconInfo = KindInfoBean()
            iconInfo.url = it
            iconList.add(iconInfo)
        }
        val galleryList = AppUtil.getPhotoRealList(info.gallery)
        for (it in galleryList) {
            val imgInfo = KindInfoBean()
            imgInfo.url = it
            iconList.add(imgInfo)
        }
        initViewBannerData(iconList)
        name_text.text = info!!.nickname
        // The VIP badge goes on the right of the name whenever vipStatus is not 0.
        name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (info!!.vipStatus == 0) 0 else R.drawable.hybs, 0)
        age_sex_text.text = info.age.toString()
        age_sex_text.isSelected = info.sex != 0
        // The shown location prefers localCity, then address. The visibility rule below hides the
        // view when both are empty, so the "--" fallback is never visible. For example, an empty
        // localCity and an address of "X" shows "X".
        address_text.text = if (info.localCity.isNullOrEmpty()) {
            if (info.address.isNullOrEmpty()) {
                "--"
            } else {
                info.address
            }
        } else {
            info.localCity
        }
        address_text.visibility = if (info.localCity.isNullOrEmpty())
            if (info.address.isNullOrEmpty()) { View.GONE } else View.VISIBLE
        else
            View.VISIBLE
        mListInfo.clear()
        //info
        val arrayListOf = arrayOf("ID号：", "注册日期：", "家乡：", "个人签名：")
        val arrayListOfValue = arrayOf(if (info!!.username.isNullOrEmpty()) "--" else info.username, toBirthday(info.createTime), if (info.address.isNullOrEmpty()) "--" else info!!.address, if (info!!.sign.isNullOrEmpty()) "--" else info.sign)
        for (index in arrayListOf.indices) {
            val dataInfoBean = DataInfoBean()
            dataInfoBean.title = arrayListOf[index]
            dataInfoBean.content = arrayListOfValue[index]
            mListInfo.add(dataInfoBean)
        }
        mAdapterInfo?.run {
            notifyDataSetChanged()
        }

        // On your own profile, the follow and chat buttons are hidden.
        val isSelf = getUserId(getMContext()!!) == info?.userId//是否是自己
        gaunzhu_chat_layout.visibility = if (isSelf) View.GONE else View.VISIBLE

        //互关
        guanzhu_text.setCompoundDrawablesWithIntrinsicBounds(if (info?.isFriend == 0 && info?.isCare == 0) R.drawable.ckzl_gz else R.drawable.ckzl_gz_1, 0, 0, 0)
        guanzhu_text.text = if (info?.isFriend != 0) "互相关注" else if (info?.isCare != 0) "已关注" else "关注"
        guanzhu_layout.isSelected = info?.isFriend != 0 || info?.isCare != 0
        guanzhu_layout.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The care request gets the same info object. The button is then redrawn right away
            // from info.isCare alone.
            requestCareUser(getMContext()!!, this@UserInfoActivity, info, 0, info.userId, guanzhu_layout, "")
            guanzhu_text.setCompoundDrawablesWithIntrinsicBounds(if (info?.isCare != 0) R.drawable.ckzl_gz_1 else R.drawable.ckzl_gz, 0, 0, 0)
            guanzhu_text.text = if (info?.isCare != 0) "已关注" else "关注"
            guanzhu_layout.isSelected = info?.isCare != 0
        }

        chat_layout.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Opens a chat with this user, passing the nickname and the user id as a string.
            ChatActivity.newInstance(getMContext()!!, info.nickname, info.userId.toString())
        }

    }

    private fun initMainInfoRecyclerAdapter(recyclerView: RecyclerView, list: java.util.ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val margin = AppUtil.dp2px(6f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_user_info_tip_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                when (holder) {
                    is MainViewHolder -> {
                        val item = holder.itemView
                        // Rows are bound from the same list instance that the adapter was built
                        // with, which is mListInfo.
                        val bean = list[position]
                        item.title_text_tip_info.text = bean.title
                        item.content_text_tip_info.text = bean.content
                    }
                }
            }

        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
            }

        })
        val layoutManager = LinearLayoutManager(getMContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator: RecyclerView.ItemAnimator = recyclerView.itemAnimator
        // A zero change duration makes a notifyDataSetChanged refresh redraw rows without the
        // change animation.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Starts as true to match the initial empty title and transparent header, so the first full
     * collapse triggers the switch.
     */
    private var isExpand = true
    private var isFirstResume = true

}
