/*
 * Turns a profile response into the chat screen's header, for either a ChatActivity or a
 * ChatGroupActivity, and caches the profile in the local LitePal table. The conversation's ext
 * field may carry a nameAlias, which is applied before the nickname reaches the views, the
 * screen's toUserName and the header title. The view updates run inline in next(), while the
 * database write runs on a fresh executor afterwards. Failed requests change nothing.
 */
package tortatec.hzy.app.chat

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.hyphenate.chat.EMClient
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

/**
 * Holds the screen to fill separately from the BaseActivity handed to HttpObserver, because only
 * this one is checked against the two chat screen types.
 */
class ConversationInfoObserver(private val activity: AppBaseActivity, baseActivity: BaseActivity) :
    HttpObserver<PersonInfoBean?>(baseActivity) {
    override fun next(t: BaseResponse<PersonInfoBean?>) {
        // The screen type picks the branch. Any other AppBaseActivity, or a response with null
        // data, leaves the screen untouched.
        when (activity) {
            is ChatActivity -> {
                val chatActivity = activity
                t.data?.apply {
                    // Reads the locally held conversation for this chat from the Hyphenate chat
                    // client. It is used only for its ext field.
                    val conversation = EMClient.getInstance().chatManager()
                        .getConversation(chatActivity.conversationId)
                    if (conversation != null && !TextUtils.isEmpty(conversation.extField)) {
                        // When the ext field parses to an object with a non-empty nameAlias, the
                        // alias replaces the nickname before the name, title and cache below are
                        // filled.
                        chatActivity.getConversationExt(conversation.extField)
                            ?.apply {
                                if (!nameAlias.isNullOrEmpty()) {
                                    nickname = nameAlias
                                }
                            }
                    }
                    // Joins the company and the job title with " · ". For example, "A" and "B"
                    // give "A · B", and "A" with no title gives "A". With no company the text
                    // would start with " · ", but the next statement hides the view in that case.
                    chatActivity.findViewById<TextViewApp>(R.id.qiye_zhiwei_text).text =
                        (enterpriseName ?: "") + (if (!enterprisePosition.isNullOrEmpty()) (" · $enterprisePosition") else "")
                    chatActivity.findViewById<TextViewApp>(R.id.qiye_zhiwei_text).visibility =
                        if (enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE
                    chatActivity.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(
                        headIcon
                    )
                    // The icon is selected exactly when isOnline equals 0. What the selected state
                    // shows depends on the drawable's selector.
                    chatActivity.findViewById<ImageView>(R.id.online_tip_img).isSelected = isOnline == 0
                    chatActivity.findViewById<TextViewApp>(R.id.name_text).text = nickname
                    // Puts a badge to the right of the name when vipStatus is non-zero, and clears
                    // it when vipStatus is zero.
                    chatActivity.findViewById<TextViewApp>(R.id.name_text).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, if (vipStatus != 0) R.drawable.hybs else 0, 0
                    )
                    chatActivity.findViewById<TextViewApp>(R.id.age_sex_text).text =
                        "$age"
                    // Only the text shows the age. Sex reaches the UI through the selected state,
                    // where any non-zero value counts as selected.
                    chatActivity.findViewById<TextViewApp>(R.id.age_sex_text).isSelected = sex != 0
                    // Prefers localCity, then address, then "--". When both are empty the
                    // following statement hides the view, so "--" is set but not displayed.
                    chatActivity.findViewById<TextViewApp>(R.id.address_text).text =
                        if (localCity.isNullOrEmpty()) if (address.isNullOrEmpty()) "--" else address else localCity
                    chatActivity.findViewById<TextViewApp>(R.id.address_text).visibility =
                        if (localCity.isNullOrEmpty() && address.isNullOrEmpty()) View.GONE else View.VISIBLE
                    // Set after the alias step, so the stored name and the title both carry the
                    // alias when one exists.
                    chatActivity.toUserName = nickname
                    chatActivity.findViewById<LayoutHeader>(R.id.layout_header).setTitle(chatActivity.toUserName)
                    chatActivity.toUserHeadIcon = headIcon
                    // A new executor service is created for each response, so the database write
                    // runs off the calling thread.
                    ExecutorObj.newExecutorService().execute {
                        // Keeps a handle on the profile, because inside the PersonInfoLitePal
                        // apply block the unqualified names headIcon, nickname and vipStatus refer
                        // to the new record.
                        val info = this
                        val personInfoLitePal = PersonInfoLitePal().apply {
                            // The row is keyed by the conversation id, which this branch treats as
                            // the other user's id.
                            userId = chatActivity.conversationId
                            headIcon = info.headIcon
                            nickname = info.nickname
                            vipStatus = info.vipStatus
                        }
                        // Updates the rows whose userId matches, or inserts a new row when none
                        // match. Repeated responses therefore refresh one cached profile instead
                        // of adding copies.
                        personInfoLitePal.saveOrUpdate("userId = ?", personInfoLitePal.userId)
                    }
                }
            }
            is ChatGroupActivity -> {
                // Follows the same steps as the single-chat branch. Here the alias is written to
                // the profile explicitly through this.nickname.
                t.data?.run {
                    // A missing conversation or an empty ext field skips the alias step. The
                    // header is still filled.
                    EMClient.getInstance().chatManager().getConversation(activity.conversationId)?.let {
                        if (!it.extField.isNullOrEmpty())
                            activity.getConversationExt(it.extField)?.let { ext ->
                                if (!ext.nameAlias.isNullOrEmpty()) {
                                    this.nickname = ext.nameAlias
                                }
                            }
                    }
                    // Builds the same company and title text as the single-chat branch. Its
                    // visibility also depends only on enterpriseName.
                    this@ConversationInfoObserver.activity.findViewById<TextViewApp>(R.id.qiye_zhiwei_text).setText("${this.enterpriseName ?: ""}${if (this.enterprisePosition.isNullOrEmpty()) { "" } else (" · ${this.enterprisePosition}")}")
                    this@ConversationInfoObserver.activity.findViewById<TextViewApp>(R.id.qiye_zhiwei_text).visibility = if (this.enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE
                    this@ConversationInfoObserver.activity.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(this.headIcon)
                    // The online, badge-free name, age and sex handling below matches the
                    // single-chat branch, except that no VIP drawable is set on the name.
                    this@ConversationInfoObserver.activity.findViewById<ImageView>(R.id.online_tip_img).isSelected = this.isOnline == 0
                    this@ConversationInfoObserver.activity.findViewById<TextViewApp>(R.id.name_text).setText(this.nickname)
                    this@ConversationInfoObserver.activity.findViewById<TextViewApp>(R.id.age_sex_text).setText("${this.age}")
                    this@ConversationInfoObserver.activity.findViewById<TextViewApp>(R.id.age_sex_text).isSelected = this.sex != 0
                    this@ConversationInfoObserver.activity.findViewById<TextViewApp>(R.id.address_text).setText(if (this.localCity.isNullOrEmpty()) if (this.address.isNullOrEmpty()) "--" else this.address else this.localCity)
                    this@ConversationInfoObserver.activity.findViewById<TextViewApp>(R.id.address_text).visibility = if (this.localCity.isNullOrEmpty() && this.address.isNullOrEmpty()) View.GONE else View.VISIBLE

                    // The title is taken from toUserName after it is assigned, so it shows the
                    // aliased nickname.
                    this@ConversationInfoObserver.activity.toUserName = this.nickname
                    this@ConversationInfoObserver.activity.findViewById<LayoutHeader>(R.id.layout_header).setTitle(this@ConversationInfoObserver.activity.toUserName)
                    this@ConversationInfoObserver.activity.toUserHeadIcon = this.headIcon

                    // Cache the user's profile locally
                    ExecutorObj.newExecutorService().execute {
                        // Inside this apply block, the this@run labels reach the profile.
                        // Unqualified names would resolve to the new record's own fields.
                        PersonInfoLitePal().apply {
                            userId = this@ConversationInfoObserver.activity.conversationId
                            headIcon = this@run.headIcon
                            nickname = this@run.nickname
                            vipStatus = this@run.vipStatus
                            // Uses the same userId condition as the single-chat branch, so each
                            // conversation keeps a single cached row.
                            saveOrUpdate("userId = ?", userId)
                        }
                    }

                }
            }
        }
    }

    /**
     * Failures are ignored, and the header keeps whatever it already showed.
     *
     * Errors are ignored, so the header keeps what it showed before.
     */
    override fun error(errorInfo: String?) {}
}
