package tortatec.hzy.app.chat

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import hzy.app.chatlibrary.chat.ChatRecyclerAdapter
import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getVipStatus
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import java.util.ArrayList
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.main.KindAutoLayout

class ChatGroupActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {
    internal var conversationId = ""
    internal var isGroup = false//false-单聊  true-群聊
    internal var toUserName = ""
    internal var toUserHeadIcon: String? = ""
    private var messageChatType = EMMessage.ChatType.Chat
    internal val mList = ArrayList<MessageBean>()
    internal var mAdapter: ChatRecyclerAdapter? = null
    private var chexianInfo: DataInfoBean? = null
    private var chexianType = 0//信息卡片类型：0-需求，1-职位信息，2-人才信息
    private var isLimitChat = 0//是否限制聊天  0-不限制  1-限制


    /**
     * 消息 --START--
     */
    private fun showChexianInfoView() {
        if (chexianInfo == null) return
        // The card hides itself 6000 ms after being shown unless it is closed first.
        ExecutorObj.delayInvoke(mContext, 6000, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                hideChexianInfoView()
            }
        })
        // This is non-null because of the early return above.
        val info = chexianInfo!!
        // This default label is kept only when chexianType is not 0, 1 or 2. In that case the card
        // root is never made visible.
        var typeStr = "[信息]"
        when (chexianType) {
            0 -> {
                findViewById<FrameLayout>(R.id.root_layout_chexian_info).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.content_layout_xq).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.content_layout_person).visibility = View.GONE
                findViewById<LinearLayout>(R.id.content_layout_person_zhiwei).visibility = View.GONE
                //
                findViewById<TextViewApp>(R.id.title_text_xq).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                findViewById<TextViewApp>(R.id.title_text_xq).text = info.title
                findViewById<TextViewApp>(R.id.content_text_xq).text = info.content
                findViewById<TextViewApp>(R.id.content_text_xq).visibility = if (info.content.isNullOrEmpty()) View.GONE else View.VISIBLE
                // type 0 is a general demand, and any other value is a labour demand.
                typeStr = if (info.type == 0) "[通用需求]" else "[劳务需求]"
            }
            1 -> {
                findViewById<FrameLayout>(R.id.root_layout_chexian_info).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.content_layout_xq).visibility = View.GONE
                findViewById<LinearLayout>(R.id.content_layout_person).visibility = View.GONE
                findViewById<LinearLayout>(R.id.content_layout_person_zhiwei).visibility = View.VISIBLE
                //
                findViewById<TextViewApp>(R.id.title_text_person_zhiwei).text = info.categoryInfo.name
                findViewById<TextViewApp>(R.id.money_text_person_zhiwei).text = info.salary
                findViewById<TextViewApp>(R.id.content_text_person_zhiwei).text = info.userInfo.enterpriseName
                findViewById<TextViewApp>(R.id.content_text_person_zhiwei).visibility = if (info.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE
                //
                val enterpriseLabels = arrayOf(info.workYears ?: "", info.education ?: "")
                findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).removeAllViews()
                enterpriseLabels.forEach {
                    if (!it.isNullOrEmpty()) {
                        val autoItem = KindAutoLayout(mContext)
                        autoItem.textItem.text = it
                        autoItem.textItem.setTextColor(resources.getColor(R.color.gray_82))
                        autoItem.textLayout.setBackgroundResource(R.drawable.corner_dp2_gray_f5)
                        findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).addView(autoItem)
                    }
                }
                // The tag row is hidden when neither work years nor education produced a tag.
                findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).visibility = if (findViewById<AutoLineLayout>(R.id.auto_layout_person_zhiwei).childCount > 0) View.VISIBLE else View.GONE
                typeStr = "[职位信息]"
            }
            2 -> {
                findViewById<FrameLayout>(R.id.root_layout_chexian_info).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.content_layout_xq).visibility = View.GONE
                findViewById<LinearLayout>(R.id.content_layout_person).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.content_layout_person_zhiwei).visibility = View.GONE
                //
                findViewById<TextViewApp>(R.id.title_text_person).text = info.name
                // For example "公司 · 职位"; the separator and position are dropped when the position
                // is empty.
                findViewById<TextViewApp>(R.id.content_text_person).text = "${info.userInfo.enterpriseName}${if (info.userInfo.enterprisePosition.isNullOrEmpty()) "" else " · ${info.userInfo.enterprisePosition}"}"
                findViewById<TextViewApp>(R.id.content_text_person).visibility = if (info.userInfo.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE
                //
                var enterpriseLabelsStr = ""
                // "0" years is treated like empty. For example workYears "3", education "本科",
                // salary "8k" gives "3年  |  本科  |  8k". With workYears "0" it gives "本科  |  8k".
                enterpriseLabelsStr += if (info.workYears.isNullOrEmpty() || info.workYears == "0") "" else "${info.workYears}年"
                // The separator is added only when something already precedes this part.
                enterpriseLabelsStr += if (info.education.isNullOrEmpty()) "" else "${if (enterpriseLabelsStr.isEmpty()) "" else "  |  "}${info.education}"
                enterpriseLabelsStr += if (info.salary.isNullOrEmpty()) "" else "${if (enterpriseLabelsStr.isEmpty()) "" else "  |  "}${info.salary}"
                findViewById<TextViewApp>(R.id.tip_text_person).text = enterpriseLabelsStr
                typeStr = "[人才信息]"
            }
        }
        findViewById<ImageView>(R.id.close_img_chexian_info).setOnClickListener {
            // Fast repeated taps are ignored so the card is not closed or sent twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            hideChexianInfoView()
            ExecutorObj.destroy()
        }
        findViewById<TextViewApp>(R.id.zixun_text_chexian_info).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // typeStr holds the label chosen by the branch above for this card type.
            requestSendDataInfo(info, chexianType, typeStr)
            hideChexianInfoView()
            ExecutorObj.destroy()
        }
    }

    private fun hideChexianInfoView() {
        findViewById<FrameLayout>(R.id.root_layout_chexian_info).visibility = View.GONE
    }

    /**
     * 获取用户信息
     */
    internal fun requestUserInfoMine(isWeixin: Boolean) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(mContext.getUserId()), mContext, this, UserInfoMineObserver(this, isWeixin, mContext))
    }

    /**
     * 获取简历信息
     */
    internal fun requestJianliInfo() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().jianliInfoByUserId(mContext.getUserId()), mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
            override fun next(t: BaseResponse<DataInfoBean>) {
                // The loading dialog is dismissed on both the data and no-data paths.
                mContext.showDialogLoading(false)
                if (t.data != null) {
                    // -1 marks the resume card in requestSendDataInfo.
                    requestSendDataInfo(t.data!!, -1, "[简历]")
                } else {
                    mContext.showToast("您还没有简历，请先完善简历")
                }
            }

            override fun error(errorInfo: String?) {
                mContext.showDialogLoading(false)
                mContext.showToast("获取简历失败，请重试")
            }
        })
    }

    /**
     * entryType 0, 1 and 2 match chexianType, -1 is a resume card, and -2/-3 serialise personInfo
     * instead of info. Any other value sends only the plain tip text with no card.
     */
    internal fun requestSendDataInfo(info: DataInfoBean, entryType: Int, msgTipText: String, personInfo: PersonInfoBean? = null) {
        // When sending is not allowed, this returns before anything is added to the list or sent.
        if (!isAllowSendMessage()) return
        showEmptyContentView()
        // The text body is only the encoded tip label, for example "[简历]". The card data travels
        // in the ext attributes set below.
        val message = EMMessage.createTxtSendMessage(StringUtil.encode(msgTipText), conversationId)
        //
        val messageExtBean = MessageExtBean()
        messageExtBean.userName = getName()
        messageExtBean.userHeadIcon = getUrl()
        // Group messages carry the group's name and icon. Single chats carry the peer's name and
        // icon.
        if (isGroup) {
            messageExtBean.groupHeadIcon = toUserHeadIcon
            messageExtBean.groupName = toUserName
        } else {
            messageExtBean.toUserHeadIcon = toUserHeadIcon
            messageExtBean.toUserName = toUserName
        }
        when(entryType) {
            0 -> messageExtBean.xuqiuInfo = Gson().toJson(info)
            1 -> messageExtBean.zhiweiInfo = Gson().toJson(info)
            2 -> messageExtBean.rencaiInfo = Gson().toJson(info)
            -1 -> messageExtBean.jianliInfo = Gson().toJson(info)
            -2 -> messageExtBean.weixinInfo = Gson().toJson(personInfo)
            -3 -> messageExtBean.dianhuaInfo = Gson().toJson(personInfo)
        }
        //
        val json = toJsonMessageExt(messageExtBean)
        LogUtil.show("================$json", "环信")
        messageSetAttr(message, json)
        // The chat type is set before sending, so group conversations are not sent as single
        // chats.
        message.chatType = messageChatType
        // The status callback gets mList.size before the add below, which is the index the new
        // item will hold once appended. Moving this after mList.add would point it one slot too
        // far.
        message.messageStatusCallback = SendDataInfoCallBack(this, mList.size)
        //
        val item = MessageBean()
        item.emMessage = message
        item.fromId = mContext.getUserId().toString()
        item.fromHeadIcon = getUrl()
        item.fromName = getName()
        item.lastMessage = StringUtil.encode(msgTipText)
        item.lastTime = message.msgTime
        when(entryType) {
            0 -> item.xuqiuInfo = info
            1 -> item.zhiweiInfo = info
            2 -> item.rencaiInfo = info
            -1 -> item.jianliInfo = info
            -2 -> item.weixinInfo = personInfo
            -3 -> item.dianhuaInfo = personInfo
        }
        mList.add(item)
        //
        notifyDataSetChanged()
        // Scrolls to the last adapter position so the newly appended card is visible.
        if (mAdapter != null) findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        // The message is sent only after its item is in mList and the list is refreshed, so status
        // updates always find the item in place.
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * 单聊时根据会员状态设置是否限制聊天
     */
    private fun requestIsMoshengren() {
        // The limit applies only to single chats, so a group chat leaves isLimitChat unchanged.
        // Any non-zero VIP status removes the limit.
        if (!isGroup) {
            if (mContext.getVipStatus() != 0) {
                isLimitChat = 0
            } else {
                isLimitChat = 1
            }
        }
    }
    /**
     * 消息 -END--
     */
}
