/*
 * Watches the chat input to open a contact picker when @ is typed in a group chat, and to swap the
 * add button for the send button as the text becomes empty or non-empty. It shares state with
 * ChatActivity: widthText caches the send button's full width, measured once, and both animations
 * run between zero and that width.
 */
package tortatec.hzy.app.chat

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageButton

import com.github.florent37.viewanimator.ViewAnimator

import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R
import tortatec.hzy.app.sort.SelectPersonListActivity

class ChatInputWatcher(private val activity: ChatActivity) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        //是群聊并且输入一个@字符
        if (activity.isGroup && count == 1 && s[activity.findViewById<MsgEditText>(R.id.chat_edit).selectionEnd - 1] == '@') {
            SelectPersonListActivity.newInstance(
                activity.mContext,
                activity.mContext.hashCode().toString(),
                "选择联系人",
                2,
                arrayListOf(getUserId(activity.mContext).toString()),
                2,
                activity.conversationId
            )
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if (null == s) return
        // widthText stays 0 until first measured; measure(0, 0) passes unspecified specs, which
        // gives the natural width when the button hasn't been laid out yet.
        if (activity.widthText == 0) {
            var width = activity.findViewById<TextViewApp>(R.id.fasong_sixin).width
            if (width == 0) {
                activity.findViewById<TextViewApp>(R.id.fasong_sixin)
                    .measure(0, 0)
                width =
                    activity.findViewById<TextViewApp>(R.id.fasong_sixin).measuredWidth
            }
            activity.widthText = width
        }
        if (s.isEmpty()) {
            if (activity.findViewById<TextViewApp>(R.id.fasong_sixin).visibility == View.VISIBLE) {
                ViewAnimator.animate(activity.findViewById<TextViewApp>(R.id.fasong_sixin))
                    .width(activity.widthText.toFloat(), 0f)
                    .interpolator(LinearInterpolator())
                    .onStop {
                        activity.findViewById<TextViewApp>(R.id.fasong_sixin).visibility =
                            View.GONE
                        activity.findViewById<ImageButton>(R.id.add_img).alpha = 1f
                        // Text typed while shrinking brings the send button back.
                        val current = activity.findViewById<MsgEditText>(R.id.chat_edit).text
                        // During the 200 ms shrink the button is still VISIBLE, so the else branch
                        // below skips it; running again here is what restores it.
                        if (!current.isNullOrEmpty()) afterTextChanged(current)
                    }
                    .duration(200)
                    .start()
            }
        } else {
            // The button grows only from a hidden state: typing the first letter into an empty box
            // fades the add button out while the send button widens from 0 to widthText.
            if (activity.findViewById<TextViewApp>(R.id.fasong_sixin).visibility != View.VISIBLE) {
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
        // The toast shows on every change at or above 500 characters; the length itself isn't
        // limited here.
        if (s.length >= 500) {
            activity.showToast("最多输入500字")
        }
    }
}
