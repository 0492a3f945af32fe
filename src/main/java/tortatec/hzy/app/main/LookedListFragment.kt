/*
 * Shows a paged, pull-to-refresh list of people from the lookedList endpoint, requested with the
 * stored user id and a default page size of 10. The root layout is built lazily: onCreateView and
 * setUserVisibleHint call initRootLayout only once the page is visible and not yet built, and
 * initView then wires the refresh layout's refresh and load-more callbacks to requestData. Each
 * response goes to initViewData, which replaces or extends mList, the same list the adapter binds
 * from, and enables load-more until the last page. Rows show avatar, online state, VIP badge, age,
 * city and distance, and a tap opens that user's profile.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.main_item_friend_list.view.*

import tortatec.hzy.app.R
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.mine.UserInfoActivity

class LookedListFragment : BaseFragment() {

    private var objectId: Int = 0 //id
    private var entryType: Int = 0 //所属的列表
    /**
     * When true, initData skips the first request, so nothing loads until requestSearchData runs
     * and clears this flag.
     */
    private var isSearch: Boolean = false

    /**
     * The refresh layout is handed to the base class as the view used for empty and loading
     * states.
     */
    override fun getEmptyLayout(): View? {
        return mView.srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, as when not built through newInstance, the fields keep their defaults
        // of 0 and false.
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // The bottom-tab tap can arrive before the root layout exists, when mView's children are
        // not there yet.
        if (!isInitRoot()) {
            return
        }
        mView.recycler_view.smoothScrollToPosition(0)
        // The header drag rate is lowered to 1 only around the automatic refresh and then set back
        // to 2.5 for manual pulls.
        mView.srl.setHeaderMaxDragRate(1f)
        mView.srl.autoRefresh(0)
        mView.srl.setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This hint can arrive before the view is created; in that case onCreateView does the
        // visible-page build itself.
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        // isDisAllowRefresh always returns false, so pull-to-refresh is always enabled here.
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isDisAllowRefresh())
        mAdapter = initMainRecyclerAdapter(mView.recycler_view, mList)
        mView.srl.setOnRefreshListener {
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }
    }

    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }


    /**
     * Shows the full-page loading state when the list is empty; otherwise it shows a loading
     * dialog, but only if the page is visible.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    //初始化列表数据
    private fun initViewData(data: BasePageInfoBean<PersonInfoBean>) {
        // isFirst is read from the response's page number, so a response for page 0 or 1 replaces
        // the list and any later page appends.
        val isFirst = data.pageNum <= 1
        // pageNum advances once per successful page, so the next load-more asks for the following
        // page.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is turned off once the server reports the last page and turned back on by any
        // response that is not the last page.
        mView.srl.setEnableLoadmore(!isLastPage) //是否可以上拉加载

        if (isFirst) {
            mList.clear()
        }
        // The start index is taken before addAll so the insert notice is correct, e.g. 10 rows
        // plus 10 new gives notifyItemRangeInserted(10, 10).
        val positionStart = mList.size
        mList.addAll(data.list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(positionStart, data.list.size)
        }
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }


    //请求列表数据
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // A refresh restarts paging at 0; a load-more keeps the current pageNum.
        if (isFirst) {
            pageNum = 0
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi
                .lookedList(pageNum, getUserId(mContext), pageSize),
                mContext, this@LookedListFragment, object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LookedListFragment, mView.srl)
                // A response with null data leaves the list and pageNum untouched.
                if (t.data != null) {
                    initViewData(t.data!!)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LookedListFragment, errorInfo, mView.srl)
            }
        })
    }


    //删除dialog
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val dialog = AppTipDialogFragment.newInstance("确定删除该数据吗?")
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        }
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    //从列表中移除数据
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        // The row is dropped only from the local list; the list is not reloaded.
        BaseRequestUtil.nextInfoCommon(mContext, this@LookedListFragment, null, 1)
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        // After the removal animation, a full rebind 500 ms later refreshes the rows below, whose
        // positions have shifted.
        ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * This list is also the adapter's data, so every change to it must be followed by a notify
     * call.
     */
    private val mList = arrayListOf<PersonInfoBean>()

    //初始化列表
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        val widthHeight = AppUtil.dp2px(6f)

        // Pattern "0" formats with no decimals, e.g. 345.6 becomes "346"; it is used for metre
        // values.
        val df = DecimalFormat("0")
        val adapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.main_item_friend_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val itemBean = list[position]
                    //未读消息
                    itemView.txl_tip_text.visibility = View.GONE
                    itemView.txl_tip_img.visibility = View.GONE
                    itemView.online_tip_img.visibility = View.VISIBLE
                    itemView.age_address_info_layout.visibility = View.VISIBLE
                    itemView.header_icon_img.setCircleImageUrl(itemBean.headIcon)
                    // The online marker is selected when isOnline equals 0.
                    itemView.online_tip_img.isSelected = itemBean.isOnline == 0
                    itemView.name_text.text = itemBean.nickname
                    // Passing 0 clears a badge left on a recycled row when the user has vipStatus
                    // 0.
                    itemView.name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (itemBean.vipStatus != 0) R.drawable.hybs else 0, 0)
                    // The selected state of the age label follows sex, selected for any nonzero
                    // value.
                    itemView.age_sex_text.isSelected = itemBean.sex != 0
                    itemView.age_sex_text.text = itemBean.age.toString()

                    // localCity wins, then address; when both are empty the next line hides the
                    // label, so "--" is not shown.
                    itemView.address_text.text = if (itemBean.localCity.isNullOrEmpty()) if (itemBean.address.isNullOrEmpty()) "--" else itemBean.address else itemBean.localCity
                    itemView.address_text.visibility = if (itemBean.localCity.isNullOrEmpty() && itemBean.address.isNullOrEmpty()) View.GONE else View.VISIBLE

                    val myLat = getLatitude(mContext)
                    val userLat = itemBean.lat
                    // A latitude of 0.0 on either side counts as unknown and gives an empty
                    // distance.
                    val mDis = if (myLat != 0.0 && userLat != 0.0) {
                        // AMap returns metres, so dividing by 1000 gives kilometres.
                        val distance = AMapUtils.calculateLineDistance(LatLng(getLatitude(mContext), getLongitude(mContext)), LatLng(itemBean.lat, itemBean.lon)) / 1000.0
                        // E.g. 2.3 km gives the formatted km value, 0.25 km gives "250m", and
                        // anything up to 0.001 km (1 m) gives "<1m".
                        val newText = if (distance >= 1) {
                            AppUtil.formatPrice(distance.toDouble()) + "km"
                        } else if (distance > 0.001) {
                            AppUtil.formatPrice((distance * 1000).toDouble(), true, df) + "m"
                        } else {
                            "<1m"
                        }
                        newText
                    } else {
                        ""
                    }
                    // A user with isShowDistance 0 gets no distance text even when one was
                    // computed.
                    itemView.distance_time_text.text = if (itemBean.isShowDistance == 0) "" else mDis
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps that come too quickly after the last one are ignored, so the profile opens
                // once.
                if (AppUtil.isFastClick()) {
                    return
                }
                val info = list[position]
                UserInfoActivity.newInstance(mContext, info.userId)
            }
        })
        val lm = LinearLayoutManager(mContext)
        lm.orientation = LinearLayoutManager.VERTICAL
        // Each row gets a divider inset 12dp on both sides, with none after the last row.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false)
                .setColorResource(R.color.gray_e1).build())
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 stops rows from cross-fading on notifyDataSetChanged; the !!
        // throws if the RecyclerView has no item animator.
        itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = lm
        recyclerView.adapter = adapter
        return adapter
    }

    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    companion object {

        const val ENTRY_TYPE_LOOKED_LIST = 0 //看过我的

        /**
         * objectId defaults to 0 and isSearch to false; the values reach the fragment only through
         * the arguments Bundle read in onCreate.
         */
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false): LookedListFragment {
            val fragment = LookedListFragment()
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            args.putBoolean("isSearch", isSearch)
            fragment.arguments = args
            return fragment
        }
    }
}
