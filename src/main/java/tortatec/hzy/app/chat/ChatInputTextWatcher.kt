/*
 * Watches the chat input box of a ChatGroupActivity and drives its input bar as the text changes.
 * In a group chat, typing a single '@' opens a contact picker. When the text goes from empty to
 * non-empty, or back, the send text button grows or shrinks while the add-image button fades. The
 * send button's width is measured once and cached in activity.widthText, so both animations run
 * between 0 and that width. Every view is looked up through activity.findViewById on each call, so
 * the activity's layout must already be set when text changes.
 */
package tortatec.hzy.app.chat

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageButton

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator

import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R
import tortatec.hzy.app.sort.SelectPersonListActivity

class ChatInputTextWatcher(private val activity: ChatGroupActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        //群聊@
        if (activity.isGroup && count == 1 && s[activity.findViewById<MsgEditText>(R.id.chat_edit).selectionEnd - 1] == '@') {
            val idList = java.util.ArrayList<String>()
            // The current user's id is the only entry in the list handed to the picker, along with
            // the conversation id.
            idList.add(getUserId(activity.mContext).toString())
            SelectPersonListActivity.newInstance(
                activity.mContext,
                activity.mContext.hashCode().toString(),
                "选择联系人",
                2,
                idList,
                2,
                activity.conversationId
            )
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null) {
            return
        }
        // A widthText of 0 means the width is not cached yet, so it is measured here once and
        // reused by both animations.
        if (activity.widthText == 0) {
            var width = activity.findViewById<TextViewApp>(R.id.fasong_sixin).width
            // The width reads 0 before the button has been laid out, for example while it is GONE,
            // so measure(0, 0) with unspecified specs gives its content width instead.
            if (width == 0) {
                activity.findViewById<TextViewApp>(R.id.fasong_sixin).measure(0, 0)
                width = activity.findViewById<TextViewApp>(R.id.fasong_sixin).measuredWidth
            }
            activity.widthText = width
        }
        if (s.isEmpty()) {
            //发送文字显示与隐藏
            if (activity.findViewById<TextViewApp>(R.id.fasong_sixin).visibility == View.VISIBLE) {
                // Shrinks the send button from the cached width to 0 over 200 ms and hides it only
                // when the animation stops.
                ViewAnimator.animate(activity.findViewById<TextViewApp>(R.id.fasong_sixin))
                    .width(activity.widthText.toFloat(), 0f)
                    .interpolator(LinearInterpolator())
                    .onStop(object : AnimationListener.Stop {
                        override fun onStop() {
                            activity.findViewById<TextViewApp>(R.id.fasong_sixin).visibility =
                                View.GONE
                            activity.findViewById<ImageButton>(R.id.add_img).alpha = 1f
                            val chatEdit = activity.findViewById<MsgEditText>(R.id.chat_edit)
                            // If the user typed again during the shrink, the text is non-empty
                            // here. The button was still VISIBLE at that moment, so the show
                            // branch was skipped; running again now brings it back.
                            if (!chatEdit.text.isNullOrEmpty()) {
                                afterTextChanged(chatEdit.text)
                            }
                        }
                    })
                    .duration(200)
                    .start()
            }
        } else {
            // Shows the button only when it is hidden, so later keystrokes do not restart the grow
            // animation.
            if (activity.findViewById<TextViewApp>(R.id.fasong_sixin).visibility != View.VISIBLE) {
                //显示发送文字
                activity.findViewById<TextViewApp>(R.id.fasong_sixin).visibility = View.VISIBLE
                ViewAnimator.animate(activity.findViewById<ImageButton>(R.id.add_img))
                    .alpha(1f, 0f)
                    .andAnimate(activity.findViewById<TextViewApp>(R.id.fasong_sixin))
                    .width(0f, activity.widthText.toFloat())
                    .interpolator(LinearInterpolator())
                    .duration(200)
                    .start()
            }
        }
        // Only warns on each change once the length reaches 500; nothing here trims the text.
        if (s.length >= 500) {
            showToast(activity, "最多输入500字")
        }
    }
}
