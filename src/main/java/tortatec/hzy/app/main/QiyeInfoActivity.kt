/*
 * Shows a company's profile page. A header with the logo, name, city, category chips and a follow
 * button is filled from one request keyed by objectId, and six tab fragments for the same objectId
 * sit below it in a ViewPager. initView wires the share button, pull-to-refresh and the pager,
 * then initData shows the loading state and fires requestData. Pull-to-refresh reloads both the
 * header and every tab fragment. entryType decides whether the project and product tabs use their
 * owner or visitor variants, and whether the publish button can appear.
 */
package tortatec.hzy.app.main

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import kotlinx.android.synthetic.main.main_activity_qiye_info.*

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.AppShareDialogFragment
import tortatec.hzy.app.mine.ChanpinListMineFragment
import tortatec.hzy.app.util.requestCareUser

class QiyeInfoActivity : AppBaseActivity() {
    companion object {
        const val ENTRY_TYPE_NORMAL = 0
        const val ENTRY_TYPE_FROM_MINE = 1

        /**
         * Starts the screen with the company id and entry mode as Intent extras. Only equality
         * with ENTRY_TYPE_FROM_MINE is checked, so any entryType other than 1 behaves like
         * ENTRY_TYPE_NORMAL.
         */
        fun newInstance(mContext: BaseActivity, objectId: Int, entryType: Int) {
            mContext.startActivity(
                Intent(mContext, QiyeInfoActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("entryType", entryType)
            )
        }
    }

    private var objectId = 0
    /**
     * Gives the base class the root FrameLayout as the container for its empty and loading states.
     */
    override fun getEmptyLayout(): View? {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    private var lastPosition = 0

    private var entryType = ENTRY_TYPE_NORMAL
    private fun isFromMine() = entryType == ENTRY_TYPE_FROM_MINE
    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields already hold the launch values
        // during anything the base onCreate runs. A missing extra keeps the field's default: 0 for
        // objectId and ENTRY_TYPE_NORMAL for entryType.
        objectId = intent.getIntExtra("objectId", objectId)
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("企业名片")
        findViewById<LayoutHeader>(R.id.layout_header).moreImg.setImageResource(R.drawable.dhl_fx_2)
        findViewById<LayoutHeader>(R.id.layout_header).moreImg.visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).moreImg.setOnClickListener {
            // Ignores rapid repeat taps, so the share dialog cannot be stacked twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            val fragment = AppShareDialogFragment.newInstance(3, null)
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(type: Int, info: BaseDataBean) {
                    if (info is DataInfoBean) {
                    }
                }
            }
            fragment.show(
                supportFragmentManager,
                AppShareDialogFragment::class.java.name
            )
        }
        // Sets up the refresh layout with refresh enabled and load-more disabled.
        ViewUtil.initCoordinatorRecycler(
            srl,
            appBarLayout,
            isRefresh = true,
            isLoad = false
        )
        // A single pull reloads the header and calls requestSearchData(true) on each of the six
        // fragments in mList.
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
                for (fragment in mList) {
                    fragment.requestSearchData(true)
                }
            }
        })
        srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
            }
        })
        initViewpager()
        initData()

    }

    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<BaseFragment>()
    private fun initViewpager() {
        // The publish button starts hidden. Only onPageSelected in from-mine mode ever shows it.
        findViewById<ImageView>(R.id.fabu_xm_img).visibility = View.GONE
        findViewById<ImageView>(R.id.fabu_xm_img).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Index 1 opens project publishing and index 2 opens product publishing, both with 0
            // and the company id. These indexes rely on the tab order built below.
            if (viewpager.currentItem == 1) {
                FabuXiangmuInfoActivity.newInstance(mContext, 0, objectId)
            } else if (viewpager.currentItem == 2) {
                FabuChanpinInfoActivity.newInstance(mContext, 0, objectId)
            }
        }
        // mList is cleared so that a second call does not append a duplicate set of fragments.
        mList.clear()
        // mTitle and mList go to FragmentAdapter together, so keep both lists at the same length
        // and in the same order. The publish-button code also depends on position 1 being projects
        // and position 2 being products.
        val mTitle = ArrayList<String>()
        mTitle.add("简介")
        mTitle.add("项目")
        mTitle.add("产品")
        mTitle.add("需求")
        mTitle.add("职位")
        mTitle.add("动态")

        val fragment = QiyeInfoListFragment.newInstance(0, 0, objectId)
        mList.add(fragment)
        // The first argument is 1 in from-mine mode and 0 otherwise. The product tab below
        // switches class for the same mode.
        val fragment1 = XiangmuListFragment.newInstance(if (isFromMine()) 1 else 0, 0, objectId)
        mList.add(fragment1)
        if (isFromMine()) {
            val fragment2 = ChanpinListMineFragment.newInstance(0, objectId)
            mList.add(fragment2)
        } else {
            val fragment2 = ChanpinListFragment.newInstance(1, 0, objectId)
            mList.add(fragment2)
        }
        val fragment2 = ShejiXuqiuBotFragment.newInstance(11, 0, objectId)
        mList.add(fragment2)
        val fragment3 = PersonZhiwListFragment.newInstance(1, objectId)
        mList.add(fragment3)
        val fragment4 = CircleListFragment.newInstance(2, objectId)
        mList.add(fragment4)
        // The limit equals the page count (6), so every page stays alive once created. This keeps
        // each fragment available when a pull-to-refresh reaches it.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, mTitle)
        viewpager.adapter = mAdapter
        // Jumps to the first tab without animation before the tab layout is attached.
        viewpager.setCurrentItem(0, false)
        lastPosition = 0
        // The tab layout takes its labels from the adapter's title list.
        tab_layout.setupWithViewPager(viewpager)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Only from-mine mode reacts to page changes. For example, position 1 or 2 shows the
            // button, and position 3 hides it. In normal mode it stays hidden from initViewpager.
            override fun onPageSelected(position: Int) {
                if (isFromMine()) {
                    findViewById<ImageView>(R.id.fabu_xm_img).visibility =
                        if (position == 1 || position == 2) View.VISIBLE else View.GONE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Retry repeats the initial load: loading state first, then the same header request.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * 获取企业认证信息
     */
    private fun requestData() {
        // Both success and error run the shared completion handling with the srl refresh layout. A
        // response whose data is null leaves the header as it was.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.renzhengInfo(objectId), mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
            override fun next(t: BaseResponse<DataInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@QiyeInfoActivity, findViewById(R.id.srl))
                t.data?.let { info ->
                    initViewData(info)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@QiyeInfoActivity, errorInfo, findViewById(R.id.srl))
            }
        })
    }

    /**
     * Fills the header from one DataInfoBean. It runs again on every refresh, so each step
     * overwrites what the previous run left behind.
     */
    private fun initViewData(info: DataInfoBean) {
        findViewById<TextViewApp>(R.id.city_text_rmtj).visibility = View.VISIBLE
        // Uses the first URL from the parsed logo list, rounded by 6dp. An empty list shows the
        // default placeholder with the same rounding.
        AppUtil.getPhotoRealList(info.logo).let { list ->
            if (list.isNotEmpty()) {
                findViewById<ImageView>(R.id.tip_img_rmtj).setImageURLRound(
                    list[0],
                    AppUtil.dp2px(6f)
                )
            } else {
                findViewById<ImageView>(R.id.tip_img_rmtj).setImageURLRound(
                    R.drawable.default_placeholder,
                    AppUtil.dp2px(6f)
                )
            }
        }
        findViewById<TextViewApp>(R.id.title_text_rmtj).text = info.name ?: ""
        findViewById<TextViewApp>(R.id.city_text_rmtj).text = info.city ?: ""
        // Old chips are removed first; otherwise each refresh would stack another set.
        findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).removeAllViews()
        for (bean in info.serviceParentCategoryList) {
            val autoLayout = KindAutoLayout(mContext)
            autoLayout.getTextItem().text = bean.name
            findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).addView(autoLayout)
        }
        // Falls back to one chip built from info.type when no category chips were added. Types 1,
        // 2 and 3 have their own labels, and any other value, including 0, gets the last label.
        if (findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).childCount <= 0) {
            val autoLayout = KindAutoLayout(mContext)
            autoLayout.getTextItem().text = when (info.type) {
                1 -> "供应商"
                2 -> "劳务服务商"
                3 -> "合伙人"
                else -> "建设方"
            }
            findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).addView(autoLayout)
        }
        // Because of the fallback above, childCount is at least 1 here, so this branch leaves the
        // layout visible.
        findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).visibility =
            if (findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).childCount > 0) View.VISIBLE else View.GONE
        // Hides the follow button when the signed-in user owns this company, by comparing
        // getUserId with info.userInfo.userId.
        findViewById<TextViewApp>(R.id.guanzhu_text_rmtj).visibility =
            if (getUserId(mContext) == info.userInfo.userId) View.GONE else View.VISIBLE
        // A non-zero isCare means already followed and shows the cancel label. Zero shows the
        // follow label.
        findViewById<TextViewApp>(R.id.guanzhu_text_rmtj).text =
            if (info.isCare != 0) "取消关注" else "+ 关注"

        // Passes the bean, 1, the company id and this button to requestCareUser, then relabels the
        // button from info.isCare.
        findViewById<TextViewApp>(R.id.guanzhu_text_rmtj).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            requestCareUser( mContext,this,  info, 1, info.id,
                findViewById<TextViewApp>(R.id.guanzhu_text_rmtj),"")
            findViewById<TextViewApp>(R.id.guanzhu_text_rmtj).text =
                if (info.isCare != 0) "取消关注" else "+ 关注"
        }
    }

    /**
     * Supplies the layout whose synthetic views (srl, appBarLayout, viewpager, tab_layout) are
     * used above.
     */
    override fun getLayoutId(): Int {
        return R.layout.main_activity_qiye_info
    }
}
