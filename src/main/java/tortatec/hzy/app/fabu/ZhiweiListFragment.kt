/*
 * Shows a three-level selectable category tree as three side-by-side vertical lists,
 * recycler_view, recycler_view2 and recycler_view3. newInstance posts the list as a sticky event
 * and puts the other options in the arguments bundle, which onCreate reads back. eventInfo stores
 * the delivered list in mList. initView builds only the first-level list. After that, binding a
 * selected row at level 0 or 1 rebuilds the next column from that row's children, so one click
 * cascades through all three lists. getSelectList then reports which first-level entries are
 * selected.
 */
package tortatec.hzy.app.fabu

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R

class ZhiweiListFragment : BaseFragment() {
    private var isSearch: Boolean = false
    private var objectId: Int = 0
    private var entryType: Int = 0
    /**
     * First-level list from the sticky event. While it is null, initView builds no adapter and
     * getSelectList returns an empty list.
     */
    private var mList: ArrayList<KindInfoBean>? = null
    /**
     * Carrier for the list between newInstance and eventInfo, since the list is not put into the
     * bundle.
     */
    class ZhiweiInfoEvent{
        var list: ArrayList<KindInfoBean>? = null
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: ZhiweiInfoEvent) {
        this.mList = event.list
    }

    override fun onStart() {
        super.onStart()
        // removeAllSticky drops every sticky event, not only ZhiweiInfoEvent, so a list posted for
        // this fragment is not handed again to later subscribers.
        EventBusUtil.removeAllSticky()
    }

    override fun initData() {

    }

    override fun clickBottomRefresh() {
        if (!isInitRoot()) {

        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Root layout is built lazily. It is built here only once the view exists and the page turns
     * visible, while onCreateView covers a page that is already visible when created.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    companion object {

        // The list is handed over as a sticky event rather than through the arguments bundle
        fun newInstance(list: ArrayList<KindInfoBean>? = null, entryType: Int = 0, objectId: Int = 0, isSearch: Boolean = false): ZhiweiListFragment {
            // With a null list no event is posted at all.
            if(list!=null){
                EventBusUtil.postSticky(ZhiweiInfoEvent().also { it.list = list })
            }
            val fragment = ZhiweiListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mListTemp = ArrayList<KindInfoBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            this.objectId = arguments.getInt("objectId")
            this.entryType = arguments.getInt("entryType")
            this.isSearch = arguments.getBoolean("isSearch")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        if (this.isUserVisible) {
            initRootLayout()
        }

        return mView
    }

    override fun requestSearchData(isFirst: Boolean) {
        // The search flag is cleared before the root check, so it is reset even when no request
        // follows.
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        requestData()
    }

    override fun retry() {
        requestData()
    }

    override fun initView(mView: View) {
        // Only the first column is wired here. The second and third are filled while the first
        // column's selected row is bound.
        if(mList!=null){
            initMainRecyclerAdapter(mContext, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList!!, 0)
        }
    }



    private fun requestData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Scans the first level only, so selected children are not returned. With first-level beans A,
     * B, C and only B selected, the result is [B].
     */
    fun getSelectList(): ArrayList<KindInfoBean>{
        val list = ArrayList<KindInfoBean>()
        if(mList!=null){
            for (kindTypeBean in mList!!) {
                if (kindTypeBean.isSelectBase())
                    list.add(kindTypeBean)
            }
        }
        return list
    }

    override fun getLayoutId(): Int {
        return R.layout.fabu_fragment_zhiwei_list
    }


    // index is the level of the list: 0 = first, 1 = second, 2 = third
    fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView,
                                list: ArrayList<KindInfoBean>, index: Int): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.clipToPadding = false
        AppUtil.dp2px(6f)

        // Every column uses this same adapter type, and index decides how far binding cascades.
        // Level 2 rows never rebuild anything.
        val mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.fabu_item_zhiwei_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val bean = list[position]

                    // INVISIBLE rather than GONE keeps the marker's space, so row text does not
                    // shift when selection moves.
                    view.findViewById<View>(R.id.tip_view_zhiwei).visibility = if (bean.isSelectBase()) View.VISIBLE else View.INVISIBLE

                    view.findViewById<TextViewApp>(R.id.title_text_zhiwei).isSelected = bean.isSelectBase()

                    view.findViewById<TextViewApp>(R.id.title_text_zhiwei).text = bean.name
                    when (index) {
                        0 -> if (bean.isSelectBase()) {
                            // A selected first-level row fills column two with its children.
                            // Column three gets the children of the first selected child. If no
                            // child is selected, column three is left unchanged.
                            initMainRecyclerAdapter(mContext, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view2),
                                    bean.items, 1)
                            if (!bean.getItems().isEmpty()) {
                                for (bean1 in bean.getItems()) {
                                    if (bean1.isSelectBase()) {
                                        initMainRecyclerAdapter(mContext, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view3),
                                                bean1.getItems(), 2)
                                        break
                                    }
                                }
                            } else {

                                // Children are empty on this branch, so column three is rebound to
                                // an empty list, which clears it.
                                initMainRecyclerAdapter(mContext, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view3),
                                        bean.items, 2)
                            }
                        }
                        1 -> if (bean.isSelectBase()) {
                            initMainRecyclerAdapter(mContext, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view3),
                                    bean.items, 2)
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean = list[position]

                // Clicking the row that is already selected changes nothing and skips the refresh.
                if (bean.isSelectBase()) {

                    return
                }
                // Keeps single selection within this level by clearing all siblings first.
                for (bean1 in list) {
                    bean1.setSelectBase(false)
                }
                bean.setSelectBase(true)

                // Selection cascades to defaults. Clicking B with children [B1, B2], where B1 has
                // children [X, Y], marks B, B1 and X. Any other children at those levels are
                // cleared.
                if (!bean.getItems().isEmpty()) {
                    for (bean1 in bean.getItems()) {
                        bean1.setSelectBase(false)
                    }
                    bean.getItems()[0].setSelectBase(true)

                    if (!bean.getItems()[0].getItems().isEmpty()) {
                        for (bean1 in bean.getItems()[0].getItems()) {
                            bean1.setSelectBase(false)
                        }
                        bean.getItems()[0].getItems()[0].setSelectBase(true)

                    }

                }
                // Rebinding this column lets initView see the new selected row, which rebuilds the
                // deeper columns from it.
                mAdapter.notifyDataSetChanged()
            }
        })
        val manager = ScrollLinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.itemAnimator
        // A change duration of zero removes the fade on changed rows, so full refreshes after each
        // click redraw at once.
        animator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter

        return mAdapter
    }


}
