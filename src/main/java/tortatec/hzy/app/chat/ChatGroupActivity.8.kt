package tortatec.hzy.app.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.hyphenate.chat.EMMessage
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PageInfoBean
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
import tortatec.hzy.app.util.isNoLoginToLogin

/**
 * 群聊界面
 */
class ChatGroupActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    private var chexianInfo: DataInfoBean? = null
    private var chexianType = 0

    var toUserName = ""
    var conversationId = ""

    private var conversationType = "c_"

    private var isFirstRequestData = false

    private fun error(message: String): Throwable {
        throw Exception(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (requestCode == 188) {
            if (resultCode == RESULT_OK) {
                for (localMedia in PictureSelector.obtainMultipleResult(data)) {
                    if (localMedia.pictureType.contains("image", true)) {
                        val img = if (localMedia.isCompressed) {
                            localMedia.compressPath
                        } else {
                            localMedia.path
                        }

                        requestSendImg(img)
                    } else if (localMedia.pictureType.contains("video", true)) {
                        val video = if (localMedia.isCompressed) {
                            localMedia.compressPath
                        } else {
                            localMedia.path
                        }
                        val duration = AppUtil.getLocalVideoDuration(video)

                        requestSendVideo(video, null, duration)
                    }
                }
            }
        }
    }

    /**
     * 视频选择器
     */
    private fun initVodSelector() {
        StringUtil.requestPermissions(getMContext(),
            object : BasePermission {
                override fun grantPermission(name: String) {
                    PictureSelector.create(getMContext() as Activity)
                        .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)// 主题样式
                        .previewImage(true)// 是否可预览图片 true or false
                        .previewVideo(true)// 是否可预览视频 true or false
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步 or 异步 压缩图片
                        .videoMaxSize(10)
                        .minimumCompressSize(100)
                        .forResult(188)//结果回调onActivityResult code
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getMContext().getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getMContext().getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * 图片选择器
     */
    private fun initPictureSelector() {
        StringUtil.requestPermissions(getMContext(),
            object : BasePermission {
                override fun grantPermission(name: String) {
                    PictureSelector.create(getMContext() as Activity)
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)// 主题样式
                        .maxSelectNum(9)// 最大图片选择数量
                        .previewImage(true)// 是否可预览图片 true or false
                        .previewVideo(true)// 是否可预览视频 true or false
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步 or 异步 压缩图片
                        .videoMaxSize(10)
                        .minimumCompressSize(100)
                        .forResult(188)//结果回调onActivityResult code
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getMContext().getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getMContext().getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * 图片和视频选择器
     */
    private fun initBothSelector() {
        StringUtil.requestPermissions(getMContext(),
            object : BasePermission {
                override fun grantPermission(name: String) {
                    PictureSelector.create(getMContext() as Activity)
                        .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)// 主题样式
                        .maxSelectNum(9)// 最大图片选择数量
                        .previewImage(true)// 是否可预览图片 true or false
                        .previewVideo(true)// 是否可预览视频 true or false
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步 or 异步 压缩图片
                        .videoMaxSize(10)
                        .minimumCompressSize(100)
                        .forResult(188)//结果回调onActivityResult code
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getMContext().getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        getMContext() as Activity,
                        getMContext().getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    private fun initRequestData(info: List<MessageBean>) {
        if (info.isEmpty()) {
            return
        }
        if (!isFirstRequestData) {
            return
        }
        isFirstRequestData = false
        val mUserIdInfoList = ArrayList<String>()
        for (item in info) {
            mUserIdInfoList.add(item.fromId)
        }
        val userIdList = Gson().toJson(mUserIdInfoList)
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.httpApi.getMessageUserInfo(userIdList),
            getMContext(), this,
            object : HttpObserver<ArrayList<PersonInfoBean>>(getMContext()) {
                override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                    val data = t.data
                    data?.let { list ->
                        // 在后台保存消息发送者的用户信息
                        ExecutorObj.newExecutorService().execute {
                            for (person in list) {
                                person.save()
                            }
                        }
                    }
                }

                override fun error(errorInfo: String?) {

                }
            }
        )
    }

    private fun requestVipList() {
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.httpApi.vipList(),
            getMContext(), this,
            object : HttpObserver<PageInfoBean<DataInfoBean>>(getMContext()) {
                override fun next(t: BaseResponse<PageInfoBean<DataInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@ChatGroupActivity, null, 1)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@ChatGroupActivity,
                        errorInfo,
                        null,
                        1
                    )
                }
            }
        )
    }

    var paymentType = 0

    fun requestPay(vipId: Int) {
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.chongzhiVip(vipId, paymentType), getMContext(), this,
            object : HttpObserver<String>(getMContext()) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@ChatGroupActivity, null, 1)
                    dealPay(t.data)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@ChatGroupActivity,
                        errorInfo,
                        null,
                        1
                    )
                }
            }
        )
    }

    private fun dealPay(data: String?) {
        data?.let {
            if (it.isNotEmpty()) {
                when (paymentType) {
                    0 -> {//支付宝

                        if (AppUtilJava.checkAliPayInstalled(getMContext())) {
                            Thread(Runnable {
                                val result = PayTask(this@ChatGroupActivity).payV2(it, true)
                                runOnUiThread {
                                    when (result["resultStatus"]) {
                                        "9000" -> paySuccess()
                                        "6001" -> getMContext().showToast("取消支付")
                                        else -> getMContext().showToast("支付失败")
                                    }
                                }
                            }).start()
                        } else {
                            getMContext().showToast("需要安装支付宝应用")
                        }

                    }
                    1 -> {//微信

                        val api = WXAPIFactory.createWXAPI(
                            getMContext().applicationContext,
                            "YOUR_WECHAT_APP_ID", true
                        )

                        if (api.isWXAppInstalled) {
                            Thread(object : Runnable {
                                override fun run() {
                                    api.registerApp("YOUR_WECHAT_APP_ID")

                                    val req = PayReq()
                                    val obj = JSONObject(it)
                                    req.appId = "YOUR_WECHAT_APP_ID"
                                    req.partnerId = obj.getString("partnerId")
                                    req.prepayId = obj.getString("prepayId")
                                    req.nonceStr = obj.getString("nonceStr")
                                    req.timeStamp = obj.getString("timeStamp")
                                    req.packageValue = obj.getString("packageValue")
                                    req.sign = obj.getString("sign")
                                    req.extData = "${getMContext().hashCode()}"

                                    LogUtil.show("==req.extData:${req.extData}", "WxPayEvent")

                                    api.sendReq(req)
                                }
                            }).start()

                        } else {
                            getMContext().showToast("需要安装微信应用")
                        }

                    }
                }
            } else {
                paySuccess()
            }
        } ?: paySuccess()
    }

    fun paySuccess() {
        getMContext().showToast("支付成功")
        getMContext().setVipStatus(1)
        EventBusUtil.post(PaySuccessEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:${eventBus.extData}", "WxPayEvent")
        if (eventBus.extData == "${getMContext().hashCode()}") {
            if (eventBus.type == 1) {
                when (eventBus.errCode) {
                    0 -> {//成功
                        paySuccess()
                    }
                    -2 -> {//取消
                        getMContext().showToast("取消支付")
                    }
                    else -> {//失败
                        getMContext().showToast("支付失败")
                    }
                }
            }
        }
    }

    private fun deleteMessage(msgId: String) {
    }

    private fun requestCollect(
        content: String,
        url: String,
        duration: Int?,
        targetUserName: String,
        targetUserId: Int,
        type: Int
    ) {
    }

    private fun requestGetHongbao(info: RedPacketInfo) {
    }

    private fun requestGetZhuanzhang(info: RedPacketInfo) {
    }

    private fun requestUpdateHongbaoStatus(info: RedPacketInfo, isDelete: Boolean) {
    }

    private fun requestUpdateZhuanzhangStatus(info: RedPacketInfo, isDelete: Boolean) {
    }

    private class CompletionListener(activity: ChatGroupActivity) :
        MediaPlayer.OnCompletionListener {
        private val weakReference: WeakReference<ChatGroupActivity>

        init {
            weakReference = WeakReference<ChatGroupActivity>(activity)
        }

        override fun onCompletion(mp: MediaPlayer?) {
            val activity = weakReference.get()
            if (activity != null) {
                activity.stopPlay()
            }
        }
    }

    class SendHongbaoEvent {
        var type = 0
        var evenType = ""
        var info: RedPacketInfo? = null
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_activity_chat
    }

    //刷新聊天窗口

    class RefreshChatEvent {
        var toId: String? = null
        var emMessage: EMMessage? = null
        var lastMessage: String? = null
        var dataInfoBean: DataInfoBean? = null
    }

    //车险相关
    class ChexianInfoEvent {
        var chexianType = 0
        var chexianInfo: DataInfoBean? = null//车险

    }

    companion object {
        //群id
        var conversationId_obj = ""

        fun getConversationId(): String {
            return conversationId_obj
        }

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


            StringUtil.requestPermissions(mContext, object : BasePermission {
                override fun grantPermission(name: String) {
                    //已有权限
                    val intent = Intent(mContext, ChatGroupActivity::class.java)
                    intent.putExtra(PARAM_NAME, toUserName)
                    intent.putExtra(PARAM_ID, conversationId)

                    intent.putExtra(PARAM_CONVERSATION_TYPE, conversationType)
                    intent.putExtra(PARAM_CHEXIAN_DATA, chexianInfo)
                    intent.putExtra(PARAM_CHEXIAN_TYPE, chexianType)

                    mContext.startActivity(intent)
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(
                        mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }
}
