package tortatec.hzy.app.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import com.google.gson.Gson
import com.hyphenate.chat.EMMessage
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.RedPacketInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.setVipStatus
import hzy.app.networklibrary.util.showToast
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.base.AppBaseApp
import tortatec.hzy.app.util.isNoLoginToLogin

// This file holds one part of the class ChatActivity: the gallery and permission setup,
// the vip list, payment and chat-related requests, and the nested event and listener types.
// Members declared in other parts and used here:
// private fun stopPlay()
// fun getData(isFirst: Boolean)
// fun requestSendImg(imgPath: String, flag: Boolean) (flag has a default value)
// private fun requestSendVideo(videoPath: String, imgPath: String?, videoLength: Int)

/**
 * 用于聊天界面,不同类型入口的展示
 */
class ChatActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    class ChexianInfoEvent {
        var chexianInfo: DataInfoBean? = null
        var chexianType = 0
    }

    //刷新聊天列表
    class RefreshChatEvent {
        var dataInfoBean: DataInfoBean? = null
        var lastMessage: String? = null
        var emMessage: EMMessage? = null
        var toId: String? = null
    }

    //发送红包
    class SendHongbaoEvent {
        var type = 0
        var evenType = ""
        var info: RedPacketInfo? = null
    }

    private var chexianInfo: DataInfoBean? = null
    private var chexianType = 0

    /**
     * 聊天对象的姓名
     */
    internal var toUserName = ""
    internal var conversationId = ""
    private var conversationType: String = "c_"

    /**
     * 是否第一次请求消息数据
     */
    private var isFirstRequestData = false

    // region ================ 图片/视频保存==================

    // 0: 支付宝, 1: 微信
    internal var paymentType = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val resultTag = 188
            if (requestCode == resultTag && resultCode == Activity.RESULT_OK) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                for (item in selectList) {
                    if (item.pictureType.contains("image", true)) {
                        requestSendImg(if (item.isCompressed) item.compressPath else item.path)
                    } else if (item.pictureType.contains("video", true)) {
                        val path = if (item.isCompressed) item.compressPath else item.path
                        val videoDuration = AppUtil.getLocalVideoDuration(path)
                        requestSendVideo(path, null, videoDuration)
                    }
                }


            }
        }

    }

    /**
     * 视频选择器
     */
    private fun initVodSelector() {
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext as Activity)
                    .openGallery(PictureMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)//主题样式(支持:R.style.picture.white.style、R.style.picture.default.style)
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(true)// 是否可预览视频 true or false
                    .minSelectNum(1)// 最小选择数量 int(默认)
                    .imageSpanCount(3)// 每行显示个数 int
                    .selectionMode(1)// 多选 or 单选
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isGif(true)// 是否显示gif
                    .isZoomAnim(true)// 图片选择缩放效果 true or false
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(false)// 是否压缩 true or false
                    .synOrAsy(true)// 同步true或异步false 压缩图片
                    .videoMaxSize(10)// 视频最大录制时长
                    .minimumCompressSize(100)// 小于多少kb的图片不压缩
                    .forResult(188)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * 图片选择器
     */
    private fun initPictureSelector() {
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext as Activity)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)//主题样式(支持:R.style.picture.white.style、R.style.picture.default.style)
                    .maxSelectNum(9)// 最大图片选择数量 int(默认)
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(true)// 是否可预览视频 true or false
                    .minSelectNum(1)// 最小选择数量 int(默认)
                    .imageSpanCount(3)// 每行显示个数 int
                    .selectionMode(2)// 多选 or 单选
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isGif(true)// 是否显示gif
                    .isZoomAnim(true)// 图片选择缩放效果 true or false
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(false)// 是否压缩 true or false
                    .synOrAsy(true)// 同步true或异步false 压缩图片
                    .videoMaxSize(10)// 视频最大录制时长
                    .minimumCompressSize(100)// 小于多少kb的图片不压缩
                    .forResult(188)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)

    }

    /**
     * 图片&视频选择器
     */
    private fun initBothSelector() {
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext as Activity)
                    .openGallery(PictureMimeType.ofAll())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)//主题样式(支持:R.style.picture.white.style、R.style.picture.default.style)
                    .maxSelectNum(9)// 最大图片选择数量 int(默认)
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(true)// 是否可预览视频 true or false
                    .minSelectNum(1)// 最小选择数量 int(默认)
                    .imageSpanCount(3)// 每行显示个数 int
                    .selectionMode(2)// 多选 or 单选
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isGif(true)// 是否显示gif
                    .isZoomAnim(true)// 图片选择缩放效果 true or false
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(false)// 是否压缩 true or false
                    .synOrAsy(true)// 同步true或异步false 压缩图片
                    .videoMaxSize(10)// 视频最大录制时长
                    .minimumCompressSize(100)// 小于多少kb的图片不压缩
                    .forResult(188)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    // endregion


    /**
     * 请求消息数据
     */
    private fun initRequestData(info: List<MessageBean>) {

        if (info.isEmpty()) {
            return
        }
        if (!isFirstRequestData) {
            return
        }
        isFirstRequestData = false
        val list = ArrayList<String>()
        for (model in info) {
            list.add(model.fromId)
        }
        val gson = Gson()
        val jsonStr = gson.toJson(list)
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.httpApi.getMessageUserInfo(jsonStr), mContext, this,
            object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                    val data = t.data
                    if (data != null) {
                        ExecutorObj.newExecutorService().execute {
                            for (model in data) {
                                (WeakReference(AppBaseApp.dbHelper)).get()?.addContactInfo(
                                    model.username,
                                    model.picture, model.nickname
                                )
                            }
                        }
                    }
                }

                override fun error(errorInfo: String) {

                }
            }
        )
    }

    // region ================ vip相关 ================
    private fun requestVipList() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.vipList(),
            mContext, this, VipListObserver(this, mContext)
        )
    }

    internal fun requestPay(vipId: Int) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.chongzhiVip(vipId, paymentType),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatActivity, null, 1)
                    val payInfo = t.data
                    dealPay(payInfo)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@ChatActivity,
                        errorInfo, null, 1
                    )
                }

            })
    }

    private fun dealPay(payInfo: String?) {
        if (payInfo.isNullOrEmpty()) {
            paySuccess()
            return
        }
        when (paymentType) {
            0 -> {
                if (AppUtilJava.checkAliPayInstalled(mContext)) {
                    val thread = Thread(AliPayRunnable((this), payInfo))
                    thread.start()
                } else {
                    mContext.showToast("需要安装支付宝应用")
                }
            }
            1 -> {
                val wxPayApi =
                    WXAPIFactory.createWXAPI(
                        mContext.applicationContext,
                        "YOUR_WX_APP_ID",
                        true
                    )
                if (wxPayApi.isWXAppInstalled) {
                    val thread = Thread {
                        wxPayApi
                            .registerApp("YOUR_WX_APP_ID")
                        val req = PayReq()
                        val wechatPay = JSONObject(payInfo)
                        req.appId = "YOUR_WX_APP_ID"
                        req.partnerId = wechatPay.getString("partnerId")
                        req.prepayId = wechatPay.getString("prepayId")
                        req.nonceStr = wechatPay.getString("nonceStr")
                        req.timeStamp = wechatPay.getString("timeStamp")
                        req.packageValue = wechatPay.getString("packageValue")
                        req.sign = wechatPay.getString("sign")
                        req.extData = mContext.hashCode().toString()
                        LogUtil.show("==req.extData:" + req.extData, "WxPayEvent")
                        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                        wxPayApi.sendReq(req)
                    }
                    thread.start()
                } else {
                    mContext.showToast("需要安装微信应用")
                }
            }
            else -> {
            }
        }
    }

    internal fun paySuccess() {
        mContext.showToast("支付成功")
        mContext.setVipStatus(1)
        EventBusUtil.post(PaySuccessEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        if (eventBus.extData != mContext.hashCode().toString()) {
            return
        }
        if (eventBus.type == 1) {
            if (eventBus.errCode == 0) {
                paySuccess()
            } else if (eventBus.errCode == -2) {
                mContext.showToast("取消支付")
            } else {
                mContext.showToast("支付失败")
            }
        }
    }
    // endregion

    private fun deleteMessage(msgId: String) {

    }

    private fun requestCollect(content: String,url: String,duration: Int?,targetUserName: String,targetUserId: Int,type: Int) {

    }

    private fun requestImportMessage(message: EMMessage) {

    }

    private fun requestGetHongbao(info: RedPacketInfo) {

    }

    private fun requestUpdateHongbaoStatus(info: RedPacketInfo, isDelete: Boolean) {

    }

    private fun requestGetZhuanzhang(info: RedPacketInfo) {

    }

    private fun requestUpdateZhuanzhangStatus(info: RedPacketInfo, isDelete: Boolean) {

    }

    companion object {
        private var conversationId_obj = ""
        fun getConversationId(): String {
            return conversationId_obj
        }

        /**
         * 检查登录并申请存储权限后打开聊天
         *
         * @param toUserName     聊天对象
         * @param conversationId 会话id
         */
        fun newInstance(
            mContext: BaseActivity,
            toUserName: String?,
            conversationId: String?,
            conversationType: String = "c_",
            chexianInfo: DataInfoBean? = null,
            chexianType: Int = 0
        ) {
            if (!mContext.isNoLoginToLogin()) {
                return
            }

            StringUtil.requestPermissions(mContext, ChatPermissionCallback(chexianInfo,chexianType,conversationId,mContext,toUserName,conversationType), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_activity_chat
    }


    private class CompletionListener(activity: ChatActivity) : MediaPlayer.OnCompletionListener {
        private val weakReference = WeakReference(activity)
        override fun onCompletion(mp: MediaPlayer?) {
            val activity = weakReference.get()
            if (activity != null) {
                activity.stopPlay()
            }
        }
    }


}
