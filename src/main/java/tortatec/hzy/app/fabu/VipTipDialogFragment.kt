/*
 * Shows a VIP plan picker as a dialog: a three-column grid of options, a close button and a
 * confirm button that passes the chosen option to mOnDismissListener.onConfirmClick. The option
 * list does not travel in the arguments. newInstance posts it as a sticky VipListEvent, and the
 * sticky subscriber eventInfo stores it in mList. initView builds the grid only if mList is
 * already set by then. The isCancel flag does travel in the arguments and decides whether an
 * outside touch or the back key closes the dialog. onStart clears sticky events and then sizes the
 * dialog to the measured height of the root layout.
 */
package tortatec.hzy.app.fabu

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R

/**
 * 开通VIP弹出框
 */
class VipTipDialogFragment : BaseDialogFragment() {

    /**
     * Kept so item click handlers can refresh the grid; stays null when mList was null during
     * initView.
     */
    private var mAdapter: BaseRecyclerAdapter<KindInfoBean>? = null

    /**
     * The beans are shared with the caller by reference, so the isSelectBase flags set by item
     * taps change the caller's objects as well.
     */
    private var mList: ArrayList<KindInfoBean>? = null
    private var isCancel = true//点击外面是否消失

    /*是否是用户第一次可见*/
    private var isFirstVisible: Boolean = true

    //获取展位图对象
    override fun getEmptyLayout(): View? {
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // newInstance always puts this key; without arguments the default true is kept.
            isCancel = bundle.getBoolean("isCancel")
        }
    }

    /**
     * Being sticky, an event posted before registration is still delivered, which lets newInstance
     * publish the list before the fragment exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: VipListEvent) {//订阅的方法
        mList = event.list
    }

    /**
     * Fragment是否可见
     *
     * @param isVisibleToUser true不可见 -> 可见
     * false可见  -> 不可见
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && isFirstVisible) {
            //第一次可见
            isFirstVisible = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        //填充你所要展示的布局并初始化管理View和变量
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key, so back does nothing when isCancel is false; returning
        // false leaves the default handling, which closes the dialog.
        dialog.setOnKeyListener { di, i, event ->
            // 不可取消时拦截返回键
            if (i == KeyEvent.KEYCODE_BACK && !isCancel) {
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        // If no list arrived before this point, no adapter is attached and the grid stays empty.
        if (mList != null) {
            val recyclerViewInfo = mView.findViewById<RecyclerView>(R.id.recycler_view_info)
            val adapter= initMainRecyclerAdapter(recyclerViewInfo, mList!!)
            mAdapter= adapter

        }
        mView.findViewById<ImageView>(R.id.close_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // isFastClick drops rapid repeat taps so dismiss is not triggered twice.
                if (AppUtil.isFastClick()) return
                dismiss()
            }
        })
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) return
                // The loop keeps the last selected bean; item taps leave at most one bean
                // selected.
                var selectBase:KindInfoBean?=null
                if (mList!=null) {
                    for (bean in mList!!) {
                        if (bean.isSelectBase) {
                            selectBase=bean
                        }
                    }
                }
                // With no option selected, confirm only dismisses and no callback fires.
                if (selectBase!=null) {
                    if (mOnDismissListener != null) {
                        mOnDismissListener!!.onConfirmClick(selectBase)
                    }
                }
                dismiss()
            }
        })
    }


    //固定dialog的宽、高
    override fun onStart() {
        super.onStart()
        // Removes every sticky event on the default bus, not only VipListEvent, so a later
        // instance created with a null list will not receive this list.
        EventBus.getDefault().removeAllStickyEvents()
        //获取根部局大小
        mView!!.findViewById<View>(R.id.root_layout).measure(0, 0)
        //获取根布局的高度
        val height = mView!!.findViewById<View>(R.id.root_layout).measuredHeight
        setDialogHeight(height, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun onPause() {
        super.onPause()
    }


    override fun getLayoutId(): Int {
        //获取填充xml对象
        return R.layout.fragment_dialog_tip_vip
    }


    override fun retry() {
        super.retry()
    }

    /**
     * 初始化主列表
     * @param recyclerView
     * @param lastBeanList
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, lastBeanList:ArrayList<KindInfoBean>):BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val mBaseAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_vip_select, lastBeanList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) {
                    return
                }
                val contentView = holder.itemView
                // Reads from lastBeanList, the same list the adapter was built with, so position
                // indexes match.
                val bean = lastBeanList[position]
                // isSelected switches each view to its selected-state appearance.
                contentView.findViewById<LinearLayout>(R.id.vip_select_root_layout).isSelected=bean.isSelectBase//选中颜色
                contentView.findViewById<TextViewApp>(R.id.time_tip_text).isSelected=bean.isSelectBase//选中颜色
                contentView.findViewById<LinearLayout>(R.id.vip_info_layout).isSelected=bean.isSelectBase//选中颜色
                contentView.findViewById<TextViewApp>(R.id.total_money_tip_text).isSelected=bean.isSelectBase//选中颜色
                contentView.findViewById<TextViewApp>(R.id.total_money_tip_text_cost).isSelected=bean.isSelectBase//选中颜色
                contentView.findViewById<TextViewApp>(R.id.total_money_tip_text_day).isSelected=bean.isSelectBase//选中颜色
                contentView.findViewById<TextViewApp>(R.id.time_tip_text).text=bean?.name
                contentView.findViewById<TextViewApp>(R.id.total_money_tip_text).text=AppUtil.formatPriceWithRmb(bean.price)
                contentView.findViewById<TextViewApp>(R.id.total_money_tip_text_cost).text=AppUtil.formatPriceWithRmb(bean.cost)
                contentView.findViewById<TextViewApp>(R.id.total_money_tip_text_cost).paint.isStrikeThruText=true//删除线
                contentView.findViewById<TextViewApp>(R.id.total_money_tip_text_day).text="每天"+AppUtil.formatPriceWithRmb(bean.dayPrice)+"元"

                contentView.findViewById<LinearLayout>(R.id.vip_select_root_layout).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Single selection: tapping the selected item does nothing. Otherwise all
                        // beans are cleared and this one is set. For example, with item 0
                        // selected, tapping item 2 clears 0, sets 2, and redraws every row.
                        if (bean.isSelectBase) {
                            return
                        }
                        for (info in lastBeanList) {
                            info.isSelectBase = false
                        }
                        bean.isSelectBase = true
                        // mAdapter is assigned only after this method returns, but that happens
                        // before any tap can occur.
                        mAdapter?.notifyDataSetChanged()
                    }
                })

            }

        }
        // Three spans in a vertical layout put the options in rows of three.
        val mStaggeredGridLayoutManager = GridLayoutManager(mContext!!, 3)
        mStaggeredGridLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val anim = recyclerView.itemAnimator
        // A zero change duration makes selection updates appear at once instead of cross-fading.
        anim.changeDuration = 0
        recyclerView.layoutManager = mStaggeredGridLayoutManager
        recyclerView.adapter = mBaseAdapter
        return  mBaseAdapter
    }

    private fun initData() {

    }

    companion object {

        /**
         * A null list posts nothing, so the dialog shows whatever sticky VipListEvent is still on
         * the bus, if there is one; isCancel defaults to true.
         */
        fun newInstance(list: ArrayList<KindInfoBean>?,isCancel:Boolean=true): VipTipDialogFragment {
            //创建参数
            if (list!=null) {
                val event = VipListEvent()
                event.list=list
                EventBusUtil.postSticky(event)
            }
            val fragment = VipTipDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel",isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Wraps the list so it can be posted on the event bus; the list reference itself is passed,
     * not a copy.
     */
    class VipListEvent {
        var list:ArrayList<KindInfoBean>?=null
    }

}
