/*
 * Shows a payment screen for a membership order. newInstance opens it with the order id, price and
 * entry type in the Intent, and posts a sticky PayInfoEvent when vip info is given. initView
 * starts a countdown and lets the user pick WeChat or Alipay, and the confirm button requests an
 * order from the server with objectId and paymentType. dealPay passes the returned string to the
 * chosen payment SDK: Alipay's result comes back from a worker thread, while WeChat's arrives
 * later as a WxPayEvent matched by the activity's hash code, and either success ends in
 * paySuccess.
 */
package tortatec.hzy.app.fabu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.fabu_activity_pay_vip.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.util.isNoLoginToLogin

class PayVipActivity : AppBaseActivity() {

    /**
     * 0 支付会员
     */
    private var entryType = 0

    /**
     * Order object id sent to chongzhiVip; it stays 0 when the Intent carries no objectId extra.
     */
    private var objectId = 0

    /**
     * Used only for the price shown in price_tip_text; the order request does not send it.
     */
    private var price = 0.0
    override fun getEmptyLayout(): View = root_layout

    /** 支付间隔 */
    private val requestPayDuration = 1000L
    /**
     * Created in initView and started in initData, then cancelled in onDestroy so ticks stop
     * updating views after the activity is gone.
     */
    private var timerUtilPay: TimerUtil? = null
    private var vipInfo: KindInfoBean? = null

    /**
     * Posted sticky by newInstance before this activity exists, so it can still be received once
     * the activity subscribes.
     */
    class PayInfoEvent {
        var vipInfo: KindInfoBean? = null
        var entryType = 0
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event, including a PayInfoEvent from newInstance, so it is not
        // delivered again to later subscribers.
        EventBusUtil.removeAllSticky()
    }

    /**
     * Only stores vipInfo; the event's entryType is not read here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PayInfoEvent) {
        vipInfo = event.vipInfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, and a missing extra leaves the field's default.
        entryType = intent.getIntExtra("entryType", entryType)
        price = intent.getDoubleExtra("price", price)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.fabu_activity_pay_vip

    override fun initView() {
        // Seconds left, starting at 1800. Each tick at the 1000 ms requestPayDuration period
        // lowers it by one, so reaching 0 takes 1800 ticks.
        var secondCount = 1800
        //倒计时
        order_pay_time_text.text =
            "支付剩余时间 ${FormatTimeUtil.formatTimeMinuteAndSecond(secondCount)}"
        timerUtilPay = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                secondCount--
                order_pay_time_text.text =
                    "支付剩余时间 ${FormatTimeUtil.formatTimeMinuteAndSecond(secondCount)}"
            }
        })
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        layout_header.setTitle("支付")
        money_tip_text.text = AppUtil.getRMBTip()

        // WeChat is preselected. The two click listeners keep exactly one option selected and keep
        // paymentType in step: 1 for WeChat, 0 for Alipay.
        paymentType = 1
        weixin_zhifu.isSelected = true
        weixin_zhifu.setOnClickListener {
            weixin_zhifu.isSelected = true
            zhifubao_zhifu.isSelected = false
            paymentType = 1
        }
        zhifubao_zhifu.setOnClickListener {
            weixin_zhifu.isSelected = false
            zhifubao_zhifu.isSelected = true
            paymentType = 0
        }
        confirm_text.setOnClickListener {
            // Taps that AppUtil.isFastClick reports as too quick are dropped, so one tap creates
            // one order.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            requestCreateOrder()
        }
        initData()
    }

    private fun initData() {
        price_tip_text.text = AppUtil.formatPrice(price)
        // The initial delay and the period both equal requestPayDuration, so the first decrement
        // comes one second after start.
        timerUtilPay?.startTimer(mContext as Activity, requestPayDuration, requestPayDuration)
    }

    override fun onDestroy() {
        super.onDestroy()
        timerUtilPay?.cancelTime()
    }

    companion object {

        /**
         * 0 支付会员
         */
        fun newInstance(
            mContext: BaseActivity,
            entryType: Int,
            objectId: Int,
            price: Double,
            vipInfo: KindInfoBean? = null
        ) {
            // Nothing is posted or started when isNoLoginToLogin returns false.
            if (mContext.isNoLoginToLogin()) {
                // The sticky event is posted only when vipInfo is given, and before startActivity,
                // so it is already waiting when the new screen subscribes.
                if (vipInfo != null) {
                    val event = PayInfoEvent()
                    event.vipInfo = vipInfo
                    event.entryType = entryType
                    EventBusUtil.postSticky(event)
                }
                mContext.startActivity(
                    Intent(mContext, PayVipActivity::class.java)
                        .putExtra("objectId", objectId)
                        .putExtra("price", price)
                        .putExtra("entryType", entryType)
                )
            }
        }

        /**
         * 0 支付会员
         */
        const val ENTRY_TYPE_PAY_VIP = 0
    }

    private fun requestCreateOrder() {
        // The loading dialog is shown before the request; nextInfoCommon or errorInfoCommon then
        // runs with this activity on each outcome.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().chongzhiVip(
                objectId, paymentType
            )
            , mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@PayVipActivity, null, 1)
                    val data = t.data
                    // t.data holds the payment parameters for the SDK selected by paymentType.
                    dealPay(data)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@PayVipActivity, errorInfo, null, 1)
                }
            })
    }

    /**
     * Read by requestCreateOrder and again by dealPay: 1 selects WeChat, 0 selects Alipay.
     */
    private var paymentType = 1

    /**
     * 0 支付宝 1 微信
     */
    private fun dealPay(data: String?) {
        // A null or empty data string is treated as paid at once, and no payment app is opened.
        if (data.isNullOrEmpty()) {
            paySuccess()
            return
        }
        when (paymentType) {
            0 -> {
                val pay = AppUtilJava.checkAliPayInstalled(mContext)
                if (pay) {
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread and the
                    // outcome is posted back with runOnUiThread.
                    Thread {
                        val aliPay = PayTask(mContext as Activity)
                        val payV2 = aliPay.payV2(data, true)
                        // Only resultStatus "9000" counts as success; every other status shows the
                        // failure toast.
                        val isSuccess = payV2["resultStatus"] == "9000"
                        mContext.runOnUiThread {
                            if (isSuccess) {
                                paySuccess()
                            } else {
                                mContext.showToast("支付失败")
                            }
                        }
                    }.start()
                } else {
                    mContext.showToast("需要安装支付宝应用")
                }
            }
            1 -> {
                val wxApi = WXAPIFactory.createWXAPI(
                    mContext.applicationContext,
                    "YOUR_WX_APP_ID",
                    true
                )
                val installed = wxApi.isWXAppInstalled
                if (installed) {
                    Thread {
                        wxApi.registerApp("YOUR_WX_APP_ID")
                        val req = PayReq()
                        // data must be a JSON object with partnerId, prepayId, nonceStr,
                        // timeStamp, packageValue and sign, because getString throws if any of
                        // them is missing.
                        val obj = JSONObject(data)
                        req.appId = "YOUR_WX_APP_ID"
                        req.partnerId = obj.getString("partnerId")
                        req.prepayId = obj.getString("prepayId")
                        req.nonceStr = obj.getString("nonceStr")
                        req.timeStamp = obj.getString("timeStamp")
                        req.packageValue = obj.getString("packageValue")
                        req.sign = obj.getString("sign")
                        //发送标识
                        req.extData = mContext.hashCode().toString()
                        LogUtil.show("==req.extData:${req.extData}", "WxPayEvent")
                        // sendReq only launches WeChat; the outcome is not returned here but
                        // arrives later through eventPay.
                        wxApi.sendReq(req)
                    }.start()
                } else {
                    mContext.showToast("需要安装微信应用")
                }
            }
        }
    }

    internal fun paySuccess() {
        mContext.showToast("支付成功")
        // Posted for other subscribers before finish closes this screen.
        EventBusUtil.post(PaySuccessEvent())
        finish()
    }

    /**
     * 微信支付
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:${eventBus.extData}", "WxPayEvent")
        // Ignores events unless extData matches this activity's hash code and type is 1. errCode 0
        // counts as success, -2 shows the cancel toast, and any other value shows the failure
        // toast.
        if (eventBus.extData == mContext.hashCode().toString() && eventBus.type == 1) {
            when (eventBus.errCode) {
                0 -> {
                    paySuccess()
                }
                -2 -> {
                    mContext.showToast("取消支付")
                }
                else -> {
                    mContext.showToast("支付失败")
                }
            }
        }
    }
}
