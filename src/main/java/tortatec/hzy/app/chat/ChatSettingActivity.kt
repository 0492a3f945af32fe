/*
 * Shows the settings screen for a one-to-one chat whose conversationId is also used as the other
 * user's numeric id. initView reads the current state from three places: the Hyphenate
 * conversation's extField JSON for the pin flag and alias, a stored comma-separated id list from
 * getGroupMiandarao, and the contact manager's blacklist. It then wires each toggle to write back
 * to the same place. Alias, pin, list and delete changes are posted as MessageEvent on EventBus.
 * The peer's profile is fetched on entry and again on every later resume, and it fills the header
 * card and the follow button.
 */
package tortatec.hzy.app.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation

import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getGroupMiandarao
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setGroupIdMiandarao
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.EventBus

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.common.InputContentDialogFragment
import tortatec.hzy.app.mine.UserInfoActivity
import tortatec.hzy.app.mine.YijianfankuiActivity
import tortatec.hzy.app.util.requestCareUser

/*单聊设置页面*/
class ChatSettingActivity : AppBaseActivity() {

    /**
     * Id of the chat partner, taken from the launching intent; empty if the extra is missing.
     */
    private var conversationId = ""
    /**
     * Lets onResume skip the first resume, because initData already issued the first request.
     */
    private var isFirstResume = true
    /**
     * Looked up once in initView and kept so the alias dialog and the pin toggle can write its
     * extField; stays null if the SDK has no such conversation, and then those writes are skipped.
     */
    private var conversation: EMConversation? = null //单聊的上次聊天消息、未读消息数等

    companion object {
        /**
         * The extra key "conversationId" must match the key read in onCreate.
         */
        fun newInstance(mContext: Context, conversationId: String) {
            mContext.startActivity(
                Intent(mContext, ChatSettingActivity::class.java)
                    .putExtra("conversationId", conversationId)
            )
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * 打开备注输入对话框
     */
    private fun openInputContentDialog(
        textView: TextView, maxLength: Int = 60, hint: String = "请输入备注",
        isInputNumber: Boolean = false, isInputFloat: Boolean = false
    ) {
        // Edits the text of the given view through InputContentDialogFragment; the current text is
        // passed in as the starting content, and on confirm a non-empty value replaces it.
        if (AppUtil.isFastClick()) return
        InputContentDialogFragment.newInstance(
            mContext.hashCode().toString(), hint, textView.text.toString(), maxLength
            , isInputNumber, isInputFloat
        ).also {
            it.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    // An empty confirmation leaves the old alias and extField untouched and only
                    // shows a toast.
                    if (content.isNotEmpty()) {
                        conversation?.let {
                            // A fresh bean replaces the whole extField, so isTop is copied from
                            // the pin image's current selection to keep it from being lost.
                            ConversationExtBean().let { bean ->
                                val zhidingImg = findViewById<ImageView>(R.id.zhiding_tip_img)
                                bean.isTop = zhidingImg.isSelected
                                bean.nameAlias = content
                                it.extField = (Gson().toJson(bean))
                                // The event carries the new alias so listeners can update the
                                // displayed name.
                                MessageEvent().let { event ->
                                    event.nameAlias = content
                                    EventBus.getDefault().post(event)
                                }
                            }
                        }
                        textView.text = content
                    } else {
                        mContext.showToast("备注不能为空")
                    }

                }
            }
            it.show(
                supportFragmentManager
                , InputContentDialogFragment::class.java.name
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so the id is already set if anything run from super.onCreate
        // reads it.
        conversationId = intent.getStringExtra("conversationId") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("聊天设置")
        // The dialog is capped at 60 characters and edits the alias row's content text view in
        // place.
        findViewById<LayoutTextWithContent>(R.id.beizhu).setOnClickListener {
            openInputContentDialog(findViewById<LayoutTextWithContent>(R.id.beizhu).getContentText(), 60)
        }

        // The stored value is a comma-separated list of ids; the row is selected only when
        // conversationId is one whole element, e.g. "7,42" selects for "42" but not for "4".
        val conversationIdBlock = getGroupMiandarao(mContext)
        LogUtil.show("==conversationIdBlock:${conversationIdBlock}", "message")
        if (conversationIdBlock.isNotEmpty()) {
            val list = conversationIdBlock.split(",")
            findViewById<ImageView>(R.id.miandarao_tip_img).isSelected = list.contains(conversationId)
        } else {
            findViewById<ImageView>(R.id.miandarao_tip_img).isSelected = false
        }
        findViewById<LinearLayout>(R.id.miandarao_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The selection is flipped first, and the branch below acts on the new state.
            findViewById<ImageView>(R.id.miandarao_tip_img).let { img ->
                img.isSelected = !img.isSelected
                if (img.isSelected) {
                    val groupIdBlock = getGroupMiandarao(mContext)
                    LogUtil.show("==开启免打扰=====groupIdBlock:${groupIdBlock}", "message")
                    // Appends this id, e.g. stored "" gives "42" and stored "7,9" gives "7,9,42".
                    val groupIds = if (groupIdBlock.isEmpty()) conversationId else ("${groupIdBlock}," +
                            conversationId)
                    LogUtil.show("==开启免打扰====groupIdBlock:${groupIds}", "message")
                    setGroupIdMiandarao(mContext, groupIds)
                } else {
                    val groupIdBlock = getGroupMiandarao(mContext)
                    LogUtil.show("=关闭免打扰之前====groupIdBlock:${groupIdBlock}", "message")
                    if (groupIdBlock.isNotEmpty()) {
                        // Rebuilds the list without this id, e.g. "7,42,9" with id "42" becomes
                        // "7,9"; ArrayList.remove drops only the first matching entry, and an
                        // empty stored value leaves nothing to write.
                        val list = ArrayList<String>()
                        list.addAll(groupIdBlock.split(","))
                        list.remove(conversationId)
                        var groupIds = ""
                        for (i in list.indices) {
                            groupIds = if (groupIds.isEmpty()) {
                                "${groupIds}${list[i]}"
                            } else {
                                "${groupIds},${list[i]}"
                            }
                        }
                        LogUtil.show(
                            "==关闭免打扰之后===${Thread.currentThread().name}===groupIds:${groupIds}",
                            "message"
                        )
                        setGroupIdMiandarao(mContext, groupIds)
                    }
                }
                // A bare event with no fields set, posted after either branch so listeners can
                // re-read the stored list.
                EventBus.getDefault().post(MessageEvent())
            }
        }
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId)
        // With no conversation, or an empty extField, the pin stays unselected and the alias row
        // keeps its layout default.
        if (conversation != null) {
            if (TextUtils.isEmpty(conversation!!.extField)) {
                findViewById<ImageView>(R.id.zhiding_tip_img).isSelected = false

            } else {
                // extField holds the JSON written by this screen's alias and pin handlers.
                val bean = Gson().fromJson<ConversationExtBean>(
                    conversation!!.extField,
                    object : TypeToken<ConversationExtBean>() {}.type
                )
                findViewById<ImageView>(R.id.zhiding_tip_img).isSelected = bean.isTop
                if (TextUtils.isEmpty(bean.nameAlias)) {
                    findViewById<LayoutTextWithContent>(R.id.beizhu).setContentStr("")
                } else {
                    findViewById<LayoutTextWithContent>(R.id.beizhu).setContentStr(bean.nameAlias)
                }
            }
        }
        findViewById<ImageView>(R.id.zhiding_tip_img).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Both branches rebuild the bean with the alias taken from the alias row's text, so
            // pinning keeps the current alias and only isTop differs.
            if (findViewById<ImageView>(R.id.zhiding_tip_img).isSelected) {
                findViewById<ImageView>(R.id.zhiding_tip_img).isSelected = false
                ConversationExtBean().let { bean ->
                    bean.isTop = false
                    bean.nameAlias = findViewById<LayoutTextWithContent>(R.id.beizhu).getContentTextStr()
                    val json = Gson().toJson(bean)
                    conversation?.extField = json
                    EventBus.getDefault().post(MessageEvent())
                }

            } else {
                findViewById<ImageView>(R.id.zhiding_tip_img).isSelected = true
                ConversationExtBean().let { bean ->
                    bean.isTop = true
                    bean.nameAlias = findViewById<LayoutTextWithContent>(R.id.beizhu).getContentTextStr()
                    val json = Gson().toJson(bean)
                    conversation?.extField = json
                }
                EventBus.getDefault().post(MessageEvent())
            }

        }
        findViewById<LayoutTextWithContent>(R.id.jubao).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // conversationId must be a numeric string here, as in every other toInt() call on this
            // screen; a non-numeric id throws NumberFormatException.
            YijianfankuiActivity.newInstance(mContext, true, conversationId.toInt())
        }
        // Initial blacklist state comes from the SDK's local blacklist names, matched against the
        // raw conversationId.
        findViewById<ImageView>(R.id.lahei_tip_img).isSelected =
            conversationId in EMClient.getInstance().contactManager().blackListUsernames
        findViewById<LinearLayout>(R.id.lahei_tip_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Removing from the blacklist happens at once, while adding asks for confirmation
            // first; either way the image is set before requestLahei, which reads it as the target
            // state.
            if (findViewById<ImageView>(R.id.lahei_tip_img).isSelected) {
                findViewById<ImageView>(R.id.lahei_tip_img).isSelected = false

                requestLahei()
            } else {
                AppTipDialogFragment.newInstance(
                    "确定加入黑名单吗？"
                ).run {
                    mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            findViewById<ImageView>(R.id.lahei_tip_img).isSelected = true

                            requestLahei()
                        }
                    }

                    show(
                        supportFragmentManager
                        , AppTipDialogFragment::class.java.name
                    )
                }
            }

        }
        findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Both the header card and the profile row open the same user page.
            UserInfoActivity.newInstance(mContext, conversationId.toInt())

        }
        findViewById<LayoutTextWithContent>(R.id.chakanziliao).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            UserInfoActivity.newInstance(mContext, conversationId.toInt())
        }
        findViewById<TextViewApp>(R.id.delete_conversation).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            AppTipDialogFragment.newInstance("确定删除对话和聊天记录吗？")
                .also {
                    it.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            // The true argument also clears the stored messages; the event's
                            // delete flag tells listeners the conversation is gone, and the screen
                            // closes because there is nothing left to configure.
                            EMClient.getInstance().chatManager().deleteConversation(conversationId, true)
                            EventBus.getDefault().post(MessageEvent().apply { this.delete = true })
                            finish()
                        }
                    }
                    it.show(
                        supportFragmentManager
                        , AppTipDialogFragment::class.java.name
                    )
                }
        }
        // Starts the first profile request with the loading view shown.
        initData()
    }

    fun requestLahei() {
        // 拉黑后对方的消息不再送达; 开关的选中状态就是要存的状态
        val img = findViewById<ImageView>(R.id.lahei_tip_img)
        // Captured on the main thread before the work is handed to the executor, so a later tap
        // cannot change which call this request makes.
        val add = img.isSelected
        ExecutorObj.newExecutorService().execute {
            try {
                if (add) {
                    // The false argument is the SDK's both-directions flag for addUserToBlackList.
                    EMClient.getInstance().contactManager().addUserToBlackList(conversationId, false)
                } else {
                    EMClient.getInstance().contactManager().removeUserFromBlackList(conversationId)
                }
            } catch (e: Exception) {
                // On failure the image is set back to the opposite of the requested state,
                // matching what the SDK still holds, and a toast is shown.
                runOnUiThread {
                    img.isSelected = !add
                    mContext.showToast("操作失败")
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.chat_activity_chat_setting

    /**
     * This is the view that the base class's loading and empty states use.
     */
    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen refreshes the profile, for example after following from
        // UserInfoActivity, but without the loading overlay that initData and retry show.
        if (!isFirstResume) {
            requestData()
        }
        isFirstResume = false
    }

    /**
     * Called by the base class after a failed load; it shows the loading overlay again and repeats
     * the request.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(conversationId.toInt()), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                // nextInfoCommon runs before the views are filled; a response with null data
                // leaves the previous values in place.
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatSettingActivity, null)
                    t.data?.let { initViewData(it) }
                }

                // Error handling, including the empty or retry state, is left to errorInfoCommon.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatSettingActivity, errorInfo, null)
                }
            })
    }

    private fun initViewData(info: PersonInfoBean) {
        findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(info.headIcon)
        findViewById<TextViewApp>(R.id.name_text).text = info.nickname
        findViewById<TextViewApp>(R.id.name_text)
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, if (info.vipStatus != 0) R.drawable.hybs else 0, 0)
        findViewById<TextViewApp>(R.id.age_sex_text).isSelected = info.sex != 0
        findViewById<TextViewApp>(R.id.age_sex_text).text = info.age.toString()
        findViewById<TextViewApp>(R.id.address_text).text =
            if (info.localCity.isNullOrEmpty()) if (info.address.isNullOrEmpty()) "--" else info.address else info.localCity
        findViewById<TextViewApp>(R.id.address_text).visibility =
            if (info.localCity.isNullOrEmpty()) if (info.address.isNullOrEmpty()) View.GONE else View.VISIBLE else View.VISIBLE
        findViewById<TextViewApp>(R.id.jianjie_text).text = info.sign
        findViewById<TextViewApp>(R.id.jianjie_text).visibility = if (info.sign.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Hides the follow and chat actions when the profile is the current user's own.
        findViewById<LinearLayout>(R.id.gaunzhu_chat_layout).visibility =
            if (getUserId(mContext) == info.userId) View.GONE else View.VISIBLE
        findViewById<TextViewApp>(R.id.guanzhu_text).setCompoundDrawablesWithIntrinsicBounds(
            if (info.isFriend == 0 && info.isCare == 0) R.drawable.ckzl_gz else R.drawable.ckzl_gz_1, 0, 0, 0
        )
        // Mutual follow ("互相关注") takes priority over a one-way follow ("已关注"), and the icon and
        // selected state count either one as followed.
        findViewById<TextViewApp>(R.id.guanzhu_text).text = if (info.isFriend != 0) "互相关注" else if (info.isCare != 0)
            "已关注" else "关注"
        findViewById<FrameLayout>(R.id.guanzhu_layout).isSelected = info.isFriend != 0||info.isCare != 0
        findViewById<FrameLayout>(R.id.guanzhu_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // requestCareUser gets the info object and the follow container; the lines after it
            // recompute the label, icon and selection from info.isCare alone, right after the call
            // returns.
            requestCareUser(mContext,this, info,0, info.userId, findViewById(R.id.guanzhu_layout), "")


            findViewById<TextViewApp>(R.id.guanzhu_text).setCompoundDrawablesWithIntrinsicBounds(
                if (info.isCare == 0) R.drawable.ckzl_gz else R.drawable.ckzl_gz_1, 0, 0, 0
            )
            findViewById<TextViewApp>(R.id.guanzhu_text).text = if (info.isCare != 0) "已关注" else "关注"
            findViewById<FrameLayout>(R.id.guanzhu_layout).isSelected = info.isCare != 0

        }
        findViewById<FrameLayout>(R.id.chat_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Opens the chat with the profile's nickname as the title and its userId as a string
            // conversation id.
            ChatActivity.newInstance(mContext, info.nickname, info.userId.toString())
        }
    }

}
