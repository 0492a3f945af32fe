/*
 * Handles taps on the emoji button of both chat screens, toggling the same flAction panel that the
 * add button uses. Each branch clears the voice and add selections, then uses the emoji button's
 * isSelected flag to decide whether to open or close. Opening hides the keyboard and always hides
 * the fragment's video layout; closing shows the keyboard and hides the panel 300 ms later.
 * Activities of other types are ignored.
 */
package tortatec.hzy.app.chat

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.view.MsgEditText
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

/**
 * 表情按钮的点击事件
 */
class EmojiButtonClickListener(private val activity: AppBaseActivity) :
    View.OnClickListener {
    /**
     * Toggles the emoji panel. It mirrors the add button, but opening hides the video layout.
     *
     * Toggles the emoji panel the same way as the add button, but hides the camera layout when the
     * panel opens.
     */
    override fun onClick(v: View) {
        when (activity) {
            is ChatActivity -> {
                activity.findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
                activity.isShowFasongText()
                // Clearing add first means that switching from the add panel to emoji (add
                // selected, emoji not) takes the open path while flAction is already visible, so
                // only the video layout is switched off.
                activity.findViewById<ImageButton>(R.id.add_img).isSelected = false
                // A selected emoji button means the panel is open, so this tap closes it and
                // returns to the keyboard.
                if (activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected) {
                    activity.findViewById<ImageButton>(R.id.jianpan_emoji_img)
                        .isSelected = false
                    activity.setHeightEmoji()
                    // INVISIBLE keeps the panel's space in the layout, and the keyboard is
                    // requested before the delayed hide runs.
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
                    // Called unconditionally, unlike the add button, which checks shipinVisibility
                    // before showing it.
                    activity.mFragment.setShipinLayoutGone()
                }
            }
            is ChatGroupActivity -> {
                // Mirrors the ChatActivity branch step for step.
                activity.findViewById<ImageButton>(R.id.yuyin_img).isSelected = false;
                //切换到表情选择,则切换到文字编辑状态
                activity.isShowFasongText()
                activity.findViewById<ImageButton>(R.id.add_img).isSelected = false;
                //消息状态切换
                if (activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected) {
                    //设置点击状态
                    activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                    //设置表情键盘高度
                    activity!!.setHeightEmoji()
                    //表情键盘隐藏
                    activity.findViewById<FrameLayout>(R.id.flAction).postDelayed(object : Runnable {
                        override fun run() {
                            activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
                        }
                    }, 300)
                    //文字编辑框获取焦点
                    EditTextUtil.showSoft(activity.mContext, activity.findViewById<MsgEditText>(R.id.chat_edit))
                } else {
                    //设置点击状态
                    activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = true

                    //设置表情键盘高度
                    activity!!.setHeightEmoji()
                    //表情键盘显示
                    activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.VISIBLE
                    //文字编辑框失去焦点
                    AppUtil.hideInput(activity)
                    //摄像布局隐藏
                    activity.mFragment.setShipinLayoutGone()
                }

            }
        }
    }
}
