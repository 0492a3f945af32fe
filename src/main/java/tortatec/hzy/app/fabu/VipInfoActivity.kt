/*
 * Shows the VIP membership screen: it loads the VIP plans into a three-column, single-select grid,
 * loads the user's profile, and lets the user pay for the selected plan. initData and retry show
 * the loading view and call requestData, which starts the plan request and the profile request
 * independently. Either open button shows ZhifuDialogFragment with the selected plan's price. The
 * payment type chosen there is stored in paymentType, and requestPay then asks the server for an
 * order string that dealPay hands to Alipay or WeChat. A successful payment ends in paySuccess,
 * which posts PaySuccessEvent; eventInfo takes that event and reloads the profile, while WeChat
 * results come back through eventPay.
 */
package tortatec.hzy.app.fabu

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setVipStatus
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.ZhifuDialogFragment
import tortatec.hzy.app.util.isNoLoginToLogin

/**
 * 会员信息
 */
class VipInfoActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the activity only when isNoLoginToLogin returns true for this context; otherwise
         * nothing is started here.
         */
        fun newInstance(mContext: Context) {
            if (isNoLoginToLogin(mContext)) {
                mContext.startActivity(Intent(mContext, VipInfoActivity::class.java))
            }
        }
    }

    /**
     * 内容
     */
    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * The same instance is handed to the adapter, so it is changed in place. requestVipList
     * refills it, the item click handler rewrites the isSelectBase flags, and openPayDialog reads
     * them.
     */
    private val mListKind: ArrayList<KindInfoBean> = ArrayList()

    /**
     * 支付方式0支付宝，1微信
     */
    private var paymentType: Int = 1

    /*******************************************基类内容 开始***************************************************************/
    override fun getLayoutId(): Int {
        return R.layout.fabu_activity_vip_info
    }

    /**
     * Hands root_layout to the base class as the view it uses for the empty and loading states
     * that showEmptyLoading controls.
     */
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }
    /*******************************************基类内容 结束***************************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("会员中心")
        /**
         * 内容列表
         */
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter is created before initData runs, because the plan response refreshes through
        // mAdapterKind. If it were still null, the safe call would skip the refresh.
        mAdapterKind = initMainRecyclerAdapter(recyclerView, mListKind)

        /**
         * 点击立即开通
         */
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Both buttons behave the same way; a tap is dropped whenever AppUtil.isFastClick
                // returns true, so a quick double tap doesn't open the dialog twice.
                if (AppUtil.isFastClick()){
                    return
                }
                openPayDialog()
            }
        })
        findViewById<TextViewApp>(R.id.confirm_text2).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()){
                    return
                }
                openPayDialog()
            }
        })

        // Called last, after the adapter and both listeners are in place, so a fast response finds
        // everything ready.
        initData()
    }

    /**
     * 开通
     */
    private fun openPayDialog() {
        // Keeps the last element whose isSelectBase is set. The click handler clears every other
        // flag and requestVipList preselects the first plan, so normally exactly one element
        // matches.
        var info: KindInfoBean? = null
        for (element in mListKind) {
            if (element.isSelectBase) {
                info = element
            }
        }
        // With an empty list or no selection, no dialog is shown.
        info ?: return
        // The dialog only gets the price to display; the server later receives the plan id, not
        // this price.
        var dialogPay: ZhifuDialogFragment = ZhifuDialogFragment.newInstance(info.price)
        dialogPay.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int) {
                // Stored before requestPay because both the order request and dealPay read
                // paymentType. For example, type 0 takes the Alipay branch and type 1 the WeChat
                // branch.
                paymentType = type
                // info cannot be null here because of the early return. The captured plan is the
                // one selected when the dialog opened, even if the selection changes before
                // confirmation.
                requestPay(info!!.id)
            }
        })
        dialogPay.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
    }

    /****************************************生命周期 开始*********************************************************************************************/
    override fun onResume() {
        super.onResume()
    }

    /****************************************生命周期 结束**********************************************************************************************/
    /****************************************************************逻辑代码*******************************************************************************/
    /**
     * 加载数据
     */
    private fun initData() {
        super.showEmptyLoading()
        requestData()
    }

    /**
     * Repeats initData's steps: show the loading view, then start both requests again.
     */
    override fun retry() {
        super.showEmptyLoading()
        requestData()
    }

    /**
     * 请求用户信息
     */
    private fun requestUserInfo() {
        // Requests the profile for the current user id. On success, nextInfoCommon runs first,
        // then a non-null body fills the header through initViewData; a null body leaves the views
        // unchanged.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(mContext.getUserId()),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@VipInfoActivity, null)
                    val data = t.data
                    data ?: return
                    initViewData(data)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@VipInfoActivity, errorInfo, null)
                }
            })
    }

    /**
     * 支付成功后刷新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        // Also runs for the event that paySuccess itself posts, so the header and button labels
        // change to the renewal state after a purchase.
        requestUserInfo()
    }

    /**
     * 加载数据
     */
    private fun requestData() {
        // The two requests don't wait on each other; their callbacks may arrive in either order,
        // and each calls nextInfoCommon on its own.
        requestVipList()
        requestUserInfo()
    }

    /**
     * 加载用户信息
     */
    @SuppressLint("SetTextI18n")
    private fun initViewData(info: PersonInfoBean) {

        findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(info.headIcon)
        findViewById<TextViewApp>(R.id.name_text).setText(info.nickname)
        /**
         * 这个是设置图片的，这里的位置是right
         */
        findViewById<TextViewApp>(R.id.name_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, if (info.vipStatus != 0) R.drawable.hybs else 0, 0)

        // Any non-zero vipStatus counts as VIP. In that case the expiry shown is vipInfo.endTime
        // formatted by toSumTime3; otherwise a not-opened message is shown. The same test switches
        // both buttons between renew and open labels.
        findViewById<TextViewApp>(R.id.vip_time_tip_text).setText(if (info.vipStatus != 0) "VIP到期：" + toSumTime3(info.vipInfo.endTime, true) else "VIP权限未开通")
        findViewById<TextViewApp>(R.id.confirm_text2).setText(if (info.vipStatus != 0) "立即续费" else "立即开通")
        findViewById<TextViewApp>(R.id.confirm_text).setText(if (info.vipStatus != 0) "立即续费" else "立即开通")
    }

    /**
     * 加载套餐信息
     */
    private fun requestVipList() {
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.vipList(),
            mContext,
            this,
            object : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@VipInfoActivity, null)
                    val data = t.data
                    // A null body keeps the previous list. Otherwise the list is cleared and
                    // refilled, so a repeat request replaces plans instead of appending them.
                    if (data != null) {
                        mListKind.clear()
                        if (data.list.size > 0) {
                            // The first plan is flagged before it is added, so openPayDialog has a
                            // selection whenever at least one plan exists. With an empty list
                            // nothing is selected and the open buttons do nothing.
                            data.list[0].isSelectBase = true
                        }
                        mListKind.addAll(data.list)
                        mAdapterKind?.notifyDataSetChanged()
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@VipInfoActivity, errorInfo, null)
                }
            })
    }

    /**
     * 套餐列表，单选
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        // lateinit lets the click handler inside the anonymous adapter refer to the adapter
        // itself, which is assigned on the next line.
        lateinit var mAdapter: BaseRecyclerAdapter<KindInfoBean>
        mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_vip_select_info, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = list[position]
                    // isSelected mirrors isSelectBase on each of these views, so their selected
                    // styling follows the plan's flag every time the item is bound.
                    itemView.findViewById<LinearLayout>(R.id.vip_select_root_layout).isSelected = info.isSelectBase
                    itemView.findViewById<TextViewApp>(R.id.time_tip_text).isSelected = info.isSelectBase
                    itemView.findViewById<LinearLayout>(R.id.vip_info_layout).isSelected = info.isSelectBase
                    itemView.findViewById<TextViewApp>(R.id.total_money_tip_text).isSelected = info.isSelectBase
                    itemView.findViewById<TextViewApp>(R.id.total_money_tip_text_cost).isSelected = info.isSelectBase
                    itemView.findViewById<TextViewApp>(R.id.total_money_tip_text_day).isSelected = info.isSelectBase
                    itemView.findViewById<TextViewApp>(R.id.time_tip_text).text = info.name
                    itemView.findViewById<TextViewApp>(R.id.total_money_tip_text).text = AppUtil.formatPriceWithRmb(info.price)
                    itemView.findViewById<TextViewApp>(R.id.total_money_tip_text_cost).text = AppUtil.formatPriceWithRmb(info.cost)
                    /**
                     * 原价加删除线
                     */
                    itemView.findViewById<TextViewApp>(R.id.total_money_tip_text_cost).paint.isStrikeThruText = true
                    // The per-day figure comes from dayPrice as sent by the server; it is not
                    // computed from price here.
                    itemView.findViewById<TextViewApp>(R.id.total_money_tip_text_day).text = "每天" + AppUtil.formatPriceWithRmb(info.dayPrice) + "元"
                    itemView.findViewById<LinearLayout>(R.id.vip_select_root_layout).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // Tapping the already selected plan does nothing. Otherwise every flag
                            // is cleared, only this plan is set, and the whole list is rebound,
                            // which keeps the selection single.
                            if (info.isSelectBase) {
                                return
                            }
                            for (bean in list) {
                                bean.isSelectBase = false
                            }
                            info.isSelectBase = true
                            mAdapter.notifyDataSetChanged()
                        }
                    })
                }
            }
        }
        // Three plans per row, laid out vertically.
        val manager = GridLayoutManager(mContext, 3)
        manager.orientation = GridLayoutManager.VERTICAL
        // A zero change duration makes the full rebind after a selection switch the item styles
        // instantly instead of animating them.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * 支付
     */
    private fun requestPay(vipId: Int) {
        // The loading dialog is shown before the order request. Unlike the other requests, this
        // one passes an extra argument 1 to nextInfoCommon and errorInfoCommon.
        mContext.showDialogLoading(true)
        // Sends the plan id and the current paymentType. The string in the response is an order
        // string for Alipay or a JSON object for WeChat, depending on the branch dealPay takes.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.chongzhiVip(vipId, paymentType),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@VipInfoActivity, null,1)
                    val data = t.data
                    dealPay(data)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@VipInfoActivity, errorInfo, null,1)
                }
            })
    }

    /**
     * 处理支付
     */
    private fun dealPay(data: String?) {
        if (data == null || data.isEmpty()) {
            //会默认返回空数据，这种情况我们也让他支付成功
            paySuccess()
        } else if (paymentType == 0) {
            // PayTask.payV2 blocks, so it runs on a new thread. Only a resultStatus of 9000 counts
            // as success, and the outcome goes back to the UI thread for paySuccess or a failure
            // toast.
            if (AppUtilJava.checkAliPayInstalled(mContext)) {
                val thread = Thread(object : Runnable {
                    override fun run() {
                        val isSuccess = PayTask(mContext).payV2(data, true)["resultStatus"] == "9000"
                        mContext.runOnUiThread {
                            if (isSuccess) {
                                paySuccess()
                            } else {
                                mContext.showToast("支付失败")
                            }
                        }
                    }
                })
                thread.start()
            } else {
                mContext.showToast("需要安装支付宝应用")
            }
        } else if (paymentType == 1) {
            // The WeChat API is created from the application context and is checked for an
            // installed client before any work starts.
            val api = WXAPIFactory.createWXAPI(mContext.applicationContext, "wx_app_id_placeholder", true)
            val wXAppInstalled = api.isWXAppInstalled
            if (wXAppInstalled) {
                val thread = Thread(object : Runnable {
                    override fun run() {
                        api.registerApp("wx_app_id_placeholder")
                        val req = PayReq()
                        // The server string is parsed as JSON, and six fields are copied by
                        // getString, which throws JSONException if any of those keys is missing.
                        val obj = JSONObject(data)
                        req.appId = "wx_app_id_placeholder"
                        req.partnerId = obj.getString("partnerId")
                        req.prepayId = obj.getString("prepayId")
                        req.nonceStr = obj.getString("nonceStr")
                        req.timeStamp = obj.getString("timeStamp")
                        req.packageValue = obj.getString("packageValue")
                        req.sign = obj.getString("sign")
                        // The activity's hashCode is put into extData so eventPay can tell that a
                        // returning WxPayEvent belongs to this instance. The result arrives later
                        // through that event, not from sendReq.
                        req.extData = mContext.hashCode().toString()
                        LogUtil.show("==req.extData:" + req.extData, "WxPayEvent")
                        api.sendReq(req)
                    }
                })
                thread.start()
            } else {
                mContext.showToast("需要安装微信应用")
            }
        }
    }

    /**
     * 支付成功
     */
    fun paySuccess() {
        // Shows a toast, sets the local VIP status to 1, and posts PaySuccessEvent, which
        // eventInfo turns into a fresh profile request.
        mContext.showToast("支付成功")
        mContext.setVipStatus(1)
        EventBusUtil.post(PaySuccessEvent())
    }

    /**
     * 微信支付回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        // Reacts only when extData matches this instance's hashCode and type is 1. Then errCode 0
        // means success and -2 means cancelled; any other value, for example -1, shows the failure
        // toast.
        if (eventBus.extData.equals(mContext.hashCode().toString()) && eventBus.type == 1) {
            if (eventBus.errCode == 0) {
                //支付成功
                paySuccess()
            } else if (eventBus.errCode == -2) {
                //取消支付
                mContext.showToast("取消支付")
            } else {
                //支付失败
                mContext.showToast("支付失败")
            }
        }
    }
    /****************************************************************逻辑代码*******************************************************************************/
}
