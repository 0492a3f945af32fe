package tortatec.hzy.app.chat

import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.record.AudioModeManager
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.LayoutHeader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

class ChatGroupActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver  {

    var isGroup: Boolean = false//是否是群聊
    var toUserHeadIcon = ""
    var toUserName = ""

    var conversationId = ""

    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    private var isFirstResume = true

    private var audioModeManager: AudioModeManager? = null
    private var manager: MediaManager? = null

    class ChexianInfoEvent {
        var chexianInfo: DataInfoBean? = null
        var chexianType = 0
    }

    private var chexianInfo: DataInfoBean? = null
    private var chexianType = 0


    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    private fun requestConversationInfo() {
        ExecutorObj.newExecutorService().execute(object : Runnable{
            override fun run() {
                // Fills the name and icon from the local cache when a row exists; this runs off
                // the main thread.
                var pal = LitePal.where("userId=?", conversationId).findFirst(PersonInfoLitePal::class.java)
                if (pal != null) {
                    toUserHeadIcon = pal.headIcon
                    toUserName = pal.nickname
                }
            }
        })
        if (!isGroup) {
            // Private chats need a numeric conversationId, since Integer.parseInt throws
            // NumberFormatException on anything else.
            BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.getHttpApi()
                    .userInfo(Integer.parseInt(conversationId)), mContext, this,
                ConversationInfoObserver(this, mContext)
            )
        } else {
            //群聊
            requestGroupMemberSize()
            BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.getHttpApi()
                    .groupInfo(conversationId), mContext, this,
                object : HttpObserver<PersonInfoBean>(mContext) {
                    // Errors are ignored, so the header keeps its current title.
                    override fun error(errorInfo: String?) {
                    }

                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        var bean = t.data
                        if (bean != null) {
                            toUserName = bean.name
                            findViewById<LayoutHeader>(R.id.layout_header).setTitle(toUserName)
                            requestGroupMemberSize()
                        }
                    }
                }
            )
        }
    }

    private fun requestGroupMemberSize() {
        ExecutorObj.newExecutorService().execute (GroupMemberSizeTask(this))
    }

    private fun cancelNotify() {
        var notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels only the notification whose id is conversationId.hashCode().
        notificationManager.cancel(conversationId.hashCode())
        val conversation = EMClient.getInstance().chatManager()
            .getConversation(conversationId)
        if (conversation != null) {
            conversation.markAllMessagesAsRead()
            if (isGroup) {
                var ext: ConversationExtBean?
                if (TextUtils.isEmpty(conversation!!.extField)) {
                    ext = ConversationExtBean()
                    ext.setLooked(true)
                    ext.setAte(false)
                    ext.lookedTime = System.currentTimeMillis()
                    conversation!!.extField = Gson().toJson(ext)
                } else {
                    // An existing ext is parsed and updated in place, so its other fields are
                    // written back unchanged.
                    ext = getConversationExt(conversation!!.extField)
                    if (ext != null) {
                        ext.setLooked(true)
                        ext.setAte(false)
                        ext.lookedTime = System.currentTimeMillis()
                    }
                    conversation!!.extField = Gson().toJson(ext)
                }
            }
        }
        // Posted even when no conversation exists, so listeners always get a refresh signal.
        EventBus.getDefault().post(MessageEvent())
    }

    override fun onDestroy() {
        super.onDestroy()
        if (manager != null) {
            manager!!.release()
        }
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider!!.close()
        }
        if (audioModeManager != null) {
            // The speaker is switched off before the manager is unregistered.
            audioModeManager!!.setSpeakerPhoneOn(false)
        }
        if (audioModeManager != null) {
            audioModeManager!!.unregister()
        }
        ExecutorObj.destroy()
    }

    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * Sticky, so an event posted before registration is still delivered on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChexianInfoEvent) {
        // Only copies the event while isFirstResume is true; events arriving after the flag is
        // cleared leave chexianInfo and chexianType unchanged.
        if (isFirstResume) {
            this.chexianInfo = event.chexianInfo
            this.chexianType = event.chexianType
        }
    }

}
