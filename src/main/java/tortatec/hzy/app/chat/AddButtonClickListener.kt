package tortatec.hzy.app.chat

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.view.MsgEditText

import tortatec.hzy.app.R

class AddButtonClickListener(private val activity: ChatActivity) :
    View.OnClickListener {
    /**
     * Toggles the "more" panel. Either way, voice and emoji selection are cleared first.
     */
    override fun onClick(v: View) {
        activity.findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
        activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
        activity.isShowFasongText()
        if (activity.findViewById<ImageButton>(R.id.add_img).isSelected) {
            activity.findViewById<ImageButton>(R.id.add_img)
                .isSelected = false
            activity.setHeightEmoji()
            // flAction stays visible for 300 ms, then turns INVISIBLE, not GONE, so it keeps its
            // layout space.
            activity.findViewById<FrameLayout>(R.id.flAction).postDelayed(
                {
                    activity.findViewById<FrameLayout>(R.id.flAction).visibility =
                        View.INVISIBLE
                }, 300
            )
            EditTextUtil.showSoft(activity.mContext, activity.findViewById<MsgEditText>(R.id.chat_edit))
        } else {
            // When opening, the panel shows at once and the keyboard is hidden.
            activity.findViewById<ImageButton>(R.id.add_img).isSelected =
                true
            activity.setHeightEmoji()
            activity.findViewById<FrameLayout>(R.id.flAction).visibility =
                View.VISIBLE
            AppUtil.hideInput(activity)

            // The video layout is only switched on if it isn't already visible.
            if (activity.mFragment.shipinVisibility != View.VISIBLE) {
                activity.mFragment.setShiPinLayoutVisible()
            }
        }
    }

}
