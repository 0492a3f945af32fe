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

class ConversationInfoObserver(private val chatActivity: ChatActivity, activity: BaseActivity) :
    HttpObserver<PersonInfoBean?>(activity) {
    override fun next(t: BaseResponse<PersonInfoBean?>) {
        t.data?.apply {
            val conversation = EMClient.getInstance().chatManager()
                .getConversation(chatActivity.conversationId)
            // An alias stored in the conversation's ext field replaces the server nickname. The
            // header, toUserName and the cached record then all use the alias.
            if (conversation != null && !TextUtils.isEmpty(conversation.extField)) {
                chatActivity.getConversationExt(conversation.extField)
                    ?.apply {
                        if (!nameAlias.isNullOrEmpty()) {
                            nickname = nameAlias
                        }
                    }
            }
            // For example, enterpriseName "A" with position "B" shows "A · B", and with no
            // position it shows just "A". The view is hidden when there is no enterprise name.
            chatActivity.findViewById<TextViewApp>(R.id.qiye_zhiwei_text).text =
                (enterpriseName ?: "") + (if (!enterprisePosition.isNullOrEmpty()) (" · $enterprisePosition") else "")
            chatActivity.findViewById<TextViewApp>(R.id.qiye_zhiwei_text).visibility =
                if (enterpriseName.isNullOrEmpty()) View.GONE else View.VISIBLE
            chatActivity.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(
                headIcon
            )
            chatActivity.findViewById<ImageView>(R.id.online_tip_img).isSelected = isOnline == 0
            chatActivity.findViewById<TextViewApp>(R.id.name_text).text = nickname
            chatActivity.findViewById<TextViewApp>(R.id.name_text).setCompoundDrawablesWithIntrinsicBounds(
                0, 0, if (vipStatus != 0) R.drawable.hybs else 0, 0
            )
            chatActivity.findViewById<TextViewApp>(R.id.age_sex_text).text =
                "$age"
            chatActivity.findViewById<TextViewApp>(R.id.age_sex_text).isSelected = sex != 0
            // localCity takes priority and address is the fallback. When both are empty the view
            // is hidden.
            chatActivity.findViewById<TextViewApp>(R.id.address_text).text =
                if (localCity.isNullOrEmpty()) if (address.isNullOrEmpty()) "--" else address else localCity
            chatActivity.findViewById<TextViewApp>(R.id.address_text).visibility =
                if (localCity.isNullOrEmpty() && address.isNullOrEmpty()) View.GONE else View.VISIBLE
            chatActivity.toUserName = nickname
            chatActivity.findViewById<LayoutHeader>(R.id.layout_header).setTitle(chatActivity.toUserName)
            chatActivity.toUserHeadIcon = headIcon
            // The database write runs off the main thread. It is keyed by conversationId, which is
            // the id MessageUserInfoTask looks up senders by.
            ExecutorObj.newExecutorService().execute {
                // The bean is captured first because, inside PersonInfoLitePal.apply, headIcon and
                // nickname resolve to the new record's own fields.
                val info = this
                val personInfoLitePal = PersonInfoLitePal().apply {
                    userId = chatActivity.conversationId
                    headIcon = info.headIcon
                    nickname = info.nickname
                    vipStatus = info.vipStatus
                }
                personInfoLitePal.saveOrUpdate()
            }
        }
    }

    /**
     * Failures are ignored, and the header keeps whatever it already showed.
     */
    override fun error(errorInfo: String?) {}
}
