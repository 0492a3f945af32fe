/*
 * Shows one circle's header (logo, name, member count, description and a join/leave button) above
 * a ViewPager that holds one CircleListFragment, created with type 3 and the circle's objectId.
 * onCreate reads the arguments from newInstance. The root layout is built in onCreateView only if
 * the fragment is already visible, and otherwise on a later setUserVisibleHint or onHiddenChanged.
 * initView sets up pull-to-refresh and the pager, while initData and retry show the loading state
 * and call requestData, whose success callback fills the header through initViewData.
 * Pull-to-refresh reloads both the header and the list page.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import tortatec.hzy.app.R
import tortatec.hzy.app.fabu.FabuDongtaiActivity
import tortatec.hzy.app.fabu.ViewPagerListActivity
import tortatec.hzy.app.util.requestCareUser

class CircleInfoParentFragment : BaseFragment() {

    private val mList = ArrayList<CircleListFragment>()
    private lateinit var mAdapter: FragmentAdapter
    /**
     * Circle id: it is sent to quanziInfo and passed on to the child list and to
     * FabuDongtaiActivity.
     */
    private var objectId = 0
    private var entryType = 0

    override fun getEmptyLayout(): View? {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    companion object {
        const val ENTRY_TYPE_CIRCLE_INFO = 0
        fun newInstance(entryType: Int, objectId: Int): CircleInfoParentFragment {
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            val fragment = CircleInfoParentFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            entryType = it.getInt("entryType")
            objectId = it.getInt("objectId")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // There is no delayed-load switch here, so building the root always waits until the
        // fragment is visible.
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }

    /**
     * Once the root exists, every later visible hint calls requestData, so the header is fetched
     * again each time the page is shown.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isUserVisible) {
            if (!isInitRoot) {
                initRootLayout()
            } else {
                requestData()
            }

        }
    }

    /**
     * Show/hide done through a fragment transaction does not call setUserVisibleHint, so this path
     * also builds the root; unlike the hint, it never refetches data.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isInitView) {
            return
        }
        if (isUserVisible) {
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_circle_info_parent_list
    }

    override fun initView(mView: View) {
        ViewUtil.initCoordinatorRecycler(
            mView.findViewById<SmartRefreshLayout>(R.id.srl),
            mView.findViewById<AppBarLayout>(R.id.appBarLayout),
            true,
            false)
        // Refreshing reloads the header and tells the only list page (index 0) to reload too.
        // initViewpager, called right after, fills mList before the user can pull to refresh.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData()
            mList[0].requestData(true)
        }
        initViewpager()
    }

    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Fetches the circle by objectId. Both callbacks hand the fragment and the refresh layout to
     * the shared helpers, so loading and refresh state are settled on success and on failure
     * alike.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.quanziInfo(objectId),
            mContext,
            this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@CircleInfoParentFragment,
                        mView.findViewById<SmartRefreshLayout>(R.id.srl))
                    // If the response has null data, the header keeps its previous content.
                    t.data?.also {
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@CircleInfoParentFragment, errorInfo,
                        mView.findViewById<SmartRefreshLayout>(R.id.srl))
                }
            }
        )
    }

    private fun initViewData(info: DataInfoBean) {

        // Only the first photo in the logo list is shown, with a 6dp rounded radius; an empty list
        // falls back to the placeholder drawable.
        val radius = AppUtil.dp2px(6f)
        val list = AppUtil.getPhotoRealList(info.logo)
        if (list.isNotEmpty()) {
            mView.findViewById<ImageView>(R.id.tip_img_qudao)
                .setImageURLRound(list[0], radius)
        } else {
            mView.findViewById<ImageView>(R.id.tip_img_qudao).setImageURLRound(
                R.drawable.default_placeholder, radius)
        }
        mView.findViewById<TextViewApp>(R.id.title_text_qudao).text = info.name
        // For example, memberNum 12 gives "12位成员".
        mView.findViewById<TextViewApp>(R.id.person_num_qudao).text = info.memberNum.toString()+"位成员"
        mView.findViewById<TextViewApp>(R.id.desc_text_qudao).text = info.description
        // The owner of the circle cannot join or leave it
        mView.findViewById<TextViewApp>(R.id.quanzi_add_tuichu_text).visibility =
            if (getUserId(mContext) == info.userInfo.userId) View.GONE else View.VISIBLE
        //是否关注 0 未关注 1 已关注
        mView.findViewById<TextViewApp>(R.id.quanzi_add_tuichu_text).text =
            if (info.isCare != 0) "退出" else "+ 加入"
        mView.findViewById<TextViewApp>(R.id.quanzi_add_tuichu_text)
            .setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // requestCareUser gets the same info object and the button. The label is then
                // recomputed from info.isCare, so it changes here only if isCare has been updated
                // by the time that call returns.
                requestCareUser(mContext,
                    this,
                    info,
                    2,
                    info.id,
                    mView.findViewById<TextViewApp>(R.id.quanzi_add_tuichu_text),
                    "")
                mView.findViewById<TextViewApp>(R.id.quanzi_add_tuichu_text).text =
                    if (info.isCare != 0) "退出" else "+ 加入"
            }
        mView.findViewById<ImageView>(R.id.img_delete_qudao).visibility = View.GONE
        mView.findViewById<ImageView>(R.id.select_tip_img_qudao).visibility = View.GONE

        // Only the circle's owner gets the extra icon, and only when the host is
        // ViewPagerListActivity, which the cast requires.
        if (getUserId(mContext) == info.userInfo.userId && mContext is ViewPagerListActivity) {
            (mContext as ViewPagerListActivity).showMoreImg(0)
        }

        mView.findViewById<ImageView>(R.id.fabu_dongtai_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Opens the publishing screen with this circle's objectId.
            FabuDongtaiActivity.newInstance(mContext, 0, objectId, 1)
        }
    }

    private fun initViewpager() {

        // Clearing stops a second initView from stacking a duplicate page, which would shift what
        // mList[0] refers to.
        mList.clear()
        mList.add(
            CircleListFragment.newInstance(
                3,
                objectId)
        )
        // With a single page the limit is 1.
        mView.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        // No title list is passed here, unlike the tabbed fragment, because this pager has no tab
        // strip.
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }
}
