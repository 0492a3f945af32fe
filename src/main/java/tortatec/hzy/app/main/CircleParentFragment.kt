/*
 * Shows a horizontal strip of recommended groups loaded from the server, above a ViewPager that
 * holds a single CircleListFragment. Root setup is lazy: onCreateView, setUserVisibleHint and
 * onHiddenChanged each call initRootLayout only once the fragment is visible, and later visibility
 * changes either re-request the strip or do nothing. initView wires pull-to-refresh, the
 * all-groups link, the strip adapter and the pager, while initData and retry show the loading
 * state and fetch the strip. A pull-to-refresh reloads both the strip and the first pager page.
 * Each strip item binds its own nested horizontal photo list built by
 * initMainPhotoRecyclerAdapter.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R
import tortatec.hzy.app.fabu.ViewPagerListActivity

class CircleParentFragment : BaseFragment() {


    /**
     * Pages of the ViewPager; the refresh listener reads index 0, so this list must hold at least
     * one page before a refresh can fire.
     */
    private val mList = ArrayList<CircleListFragment>()


    companion object {
        const val ENTRY_TYPE_NORMAL = 0

        // Stores entryType in the fragment arguments, which Android keeps when it recreates the
        // fragment; onCreate reads it back.
        fun newInstance(entryType: Int = 0): CircleParentFragment {
            val fragment = CircleParentFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Stays ENTRY_TYPE_NORMAL when the fragment is created without arguments.
     */
    private var entryType = ENTRY_TYPE_NORMAL


    private lateinit var mAdapter: FragmentAdapter


    /**
     * Hands the base class root_layout as the view it uses for its loading and empty states.
     */
    override fun getEmptyLayout(): View? = mView.findViewById<LinearLayout>(R.id.root_layout)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // When the fragment is not yet visible, root setup waits until setUserVisibleHint or
        // onHiddenChanged reports it visible.
        if (isUserVisible) {
            initRootLayout()
        }

        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // setUserVisibleHint can be called before the view exists, so nothing is touched until the
        // view is ready.
        if (!isInitView()) {
            return
        }

        // The first time the fragment becomes visible the root is built; after that, each return
        // to visibility re-fetches only the group strip, not the pager page.
        if (isUserVisible) {
            if (!isInitRoot()) {
                initRootLayout()
            } else {
                requestData()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!isInitView()) {
            return
        }

        // Unlike setUserVisibleHint, showing the fragment again here never re-requests data; it
        // only builds the root when that has not happened yet.
        if (isUserVisible) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }


    override fun initView(mView: View) {
        ViewUtil.initCoordinatorRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<AppBarLayout>(R.id.appBarLayout), true, false)

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                requestData()
                // Reloads the first pager page along with the strip; this throws if mList is
                // empty.
                mList[0].requestData(true)
            }
        })

        mView.findViewById<TextViewApp>(R.id.quanzi_all_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Ignores repeated taps that AppUtil.isFastClick treats as too quick.
                if (AppUtil.isFastClick()) return

                ViewPagerListActivity.newInstance(mContext, 10, 0, "搜索", "全部圈子")
            }
        })


        // The adapter holds mListTj by reference, so requestData only has to change that list and
        // call notifyDataSetChanged.
        mAdapterTj = initMainTjRecyclerAdapter(mView.findViewById(R.id.recycler_view), mListTj)


        initViewpager()

    }

    private var mAdapterTj: BaseRecyclerAdapter<DataInfoBean>? = null
    private var mListTj: ArrayList<DataInfoBean> = ArrayList()


    /**
     * Fills seven placeholder beans (0..6 inclusive), each with three photo entries equal to its
     * index, so item 2 gets three entries of 2.
     */
    private fun initListData() {

        mListTj.clear()
        for (i in 0..6) {
            val bean = DataInfoBean()
            bean.photoList.add(i.toString())
            bean.photoList.add(i.toString())
            bean.photoList.add(i.toString())

            mListTj.add(bean)
        }
        mAdapterTj?.notifyDataSetChanged()
    }

    override fun initData() {

        // initData and retry take the same path: show the loading state, then fetch.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // The call uses the same fixed arguments every time, so each result replaces the strip
        // rather than adding a page to it.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.quanziList(0, 10, null, null, null, null, 1), mContext, this,
                object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        // Runs the shared success handling on this fragment and its refresh layout
                        // before the data is applied.
                        BaseRequestUtil.nextInfoCommon(mContext, this@CircleParentFragment, mView.findViewById(R.id.srl))

                        // A response with null data leaves the current strip unchanged; otherwise
                        // the strip is replaced entirely by the returned list.
                        t.data?.let {
                            mListTj.clear()
                            mListTj.addAll(it.list)
                            mAdapterTj?.notifyDataSetChanged()
                        }

                    }

                    override fun error(errorInfo: String?) {
                        // On error the strip keeps whatever it showed before.
                        BaseRequestUtil.errorInfoCommon(mContext, this@CircleParentFragment, errorInfo, mView.findViewById(R.id.srl))
                    }
                })
    }


    private fun initViewpager() {
        // Clearing first stops a second initViewpager call from adding duplicate pages.
        mList.clear()
        mList.add(CircleListFragment.newInstance(1))

        // Set to the page count (1 here), so every page stays alive when off screen.
        mView.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size

        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }




    private fun initMainTjRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Stops the horizontal strip from passing nested scroll events to the coordinator layout
        // around it.
        recyclerView.isNestedScrollingEnabled = false

        AppUtil.dp2px(6f)

        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_circle_tj_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView


                    // list is the same mListTj the adapter was built on.
                    val bean = list[position]
                    view.findViewById<TextViewApp>(R.id.title_text_circle_tj).text = bean.name

                    // Because item views are reused, all three avatars are hidden first and then
                    // only the needed ones are shown; with 5 members the else branch shows the
                    // first three, and with 2 members the second branch shows two.
                    if (bean.memberList.isNotEmpty()) {
                        view.findViewById<FrameLayout>(R.id.header_info_layout).visibility = View.VISIBLE
                        view.findViewById<CircleImageView>(R.id.header_icon_img_circle_tj1).visibility = View.GONE
                        view.findViewById<CircleImageView>(R.id.header_icon_img_circle_tj2).visibility = View.GONE
                        view.findViewById<CircleImageView>(R.id.header_icon_img_circle_tj3).visibility = View.GONE


                        when (bean.memberList.size) {
                            1 -> {
                                view.findViewById<CircleImageView>(R.id.header_icon_img_circle_tj1).visibility = View.VISIBLE
                                view.findViewById<CircleImageView>(R.id.header_icon_img_circle_tj1).setCircleImageUrl(bean.memberList[0].headIcon)

                            }
                            2 -> {

                                view.findViewById<CircleImageView>(R.id.header_icon_img_circle_tj1).visibility = View.VISIBLE
                                view.findViewById<CircleImageView>(R.id.header_icon_img_circle_tj2).visibility = View.VISIBLE


                                view.findViewById<CircleImageView>(R.id.header_icon_img_circle_tj1).setCircleImageUrl(bean.memberList[0].headIcon)
                                view.findViewById<CircleImageView>(R.id.header_icon_img_circle_tj2).setCircleImageUrl(bean.memberList[1].headIcon)
                            }
                            else -> {
                                view.findViewById<CircleImageView>(R.id.header_icon_img_circle_tj1).visibility = View.VISIBLE
                                view.findViewById<CircleImageView>(R.id.header_icon_img_circle_tj2).visibility = View.VISIBLE
                                view.findViewById<CircleImageView>(R.id.header_icon_img_circle_tj3).visibility = View.VISIBLE

                                view.findViewById<CircleImageView>(R.id.header_icon_img_circle_tj1).setCircleImageUrl(bean.memberList[0].headIcon)
                                view.findViewById<CircleImageView>(R.id.header_icon_img_circle_tj2).setCircleImageUrl(bean.memberList[1].headIcon)
                                view.findViewById<CircleImageView>(R.id.header_icon_img_circle_tj3).setCircleImageUrl(bean.memberList[2].headIcon)
                            }
                        }

                    } else {
                        view.findViewById<FrameLayout>(R.id.header_info_layout).visibility = View.GONE

                    }


                    // Shows memberNum from the server, which can differ from the number of avatars
                    // drawn from memberList.
                    view.findViewById<TextViewApp>(R.id.person_num_text_circle_tj).text = "${bean.memberNum}成员"

                    // The add icon appears only when isCare is exactly 0.
                    view.findViewById<ImageView>(R.id.add_img_circle_tj).visibility = if (bean.isCare == 0) View.VISIBLE else View.GONE


                    // Every bind creates a new photo adapter over this bean's trendList, and the
                    // list is hidden when trendList is empty.
                    initMainPhotoRecyclerAdapter(view.findViewById(R.id.recycler_view_photo_circle_tj), bean.trendList, bean)
                    view.findViewById<RecyclerView>(R.id.recycler_view_photo_circle_tj).visibility = if (bean.trendList.isNotEmpty()) View.VISIBLE else View.GONE
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return

                val bean = list[position]

                // Opens the detail screen for the tapped group, passing its id.
                ViewPagerListActivity.newInstance(mContext, 11, 0, "搜索", "圈子详情", null, bean.id)
            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // Turns off the change animation so notifyDataSetChanged redraws items without a fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        return adapter
    }

    /**
     * Binds a group's trend items as fixed-size thumbnails; outInfo is the group that owns them
     * and supplies the id used on click.
     */
    fun initMainPhotoRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>, outInfo: DataInfoBean): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView.isNestedScrollingEnabled = false

        val decorationDp = 0
        // Every thumbnail cell is sized to a 48dp square.
        val androidSize = AppUtil.dp2px(48f)

        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_zixun_photo_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView


                    val bean = list[position]
                    view.findViewById<FrameLayout>(R.id.content_layout_zx_photo).viewSetLayoutParamsWh(androidSize, androidSize)

                    // photoList is cleared and rebuilt on each bind, which changes the bean itself
                    // and keeps repeated binds from adding entries; a bean with a url gets exactly
                    // that one entry and shows the video tip, otherwise its photo field is split
                    // by getPhotoRealList.
                    bean.photoList.clear()

                    if (bean.url?.isNotEmpty() == true) {
                        bean.photoList.add(bean.url!!)

                        view.findViewById<ImageView>(R.id.vod_tip_img_zx_photo).visibility = View.VISIBLE
                    } else {
                       bean.photoList.addAll(AppUtil.getPhotoRealList(bean.photo))

                        // INVISIBLE rather than GONE keeps the tip's space in the layout.
                        view.findViewById<ImageView>(R.id.vod_tip_img_zx_photo).visibility = View.INVISIBLE
                    }


                    if (bean.photoList.isNotEmpty()) {
                        // Only the first entry is shown; with no entries the placeholder drawable
                        // is used instead.
                        view.findViewById<ImageView>(R.id.tip_img_zx_photo).setImageURLRound(bean.photoList[0], decorationDp)
                    } else {
                        view.findViewById<ImageView>(R.id.tip_img_zx_photo).setImageURLRound(R.drawable.default_placeholder, decorationDp)
                    }
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return

                // Tapping any thumbnail opens the owning group's detail through outInfo.id, not
                // the tapped trend item.
                ViewPagerListActivity.newInstance(mContext, 11, 0, "搜索", "圈子详情", null, outInfo.id)

            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        return adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_circle_parent_list
    }

}
