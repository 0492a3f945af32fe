package tortatec.hzy.app.chat

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.view.MsgEditText

import tortatec.hzy.app.R

class EmojiButtonClickListener(private val activity: ChatActivity) :
    View.OnClickListener {
    /**
     * Toggles the emoji panel. It mirrors the add button, but opening hides the video layout.
     */
    override fun onClick(v: View) {
        activity.findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
        activity.isShowFasongText()
        activity.findViewById<ImageButton>(R.id.add_img).isSelected = false
        if (activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected) {
            activity.findViewById<ImageButton>(R.id.jianpan_emoji_img)
                .isSelected = false
            activity.setHeightEmoji()
            // flAction stays visible for 300 ms, then turns INVISIBLE and keeps its space while
            // the keyboard returns.
            activity.findViewById<FrameLayout>(R.id.flAction).postDelayed({
                activity.findViewById<FrameLayout>(R.id.flAction).visibility =
                    View.INVISIBLE
            }, 300)
            EditTextUtil.showSoft(activity.mContext, activity.findViewById<MsgEditText>(R.id.chat_edit))
        } else {
            activity.findViewById<ImageButton>(R.id.jianpan_emoji_img)
                .isSelected = true
            activity.setHeightEmoji()
            activity.findViewById<FrameLayout>(R.id.flAction).visibility =
                View.VISIBLE
            AppUtil.hideInput(activity)
            activity.mFragment.setShipinLayoutGone()
        }
    }

}
