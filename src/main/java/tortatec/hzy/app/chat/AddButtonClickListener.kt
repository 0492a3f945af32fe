/*
 * Handles taps on the add button of both chat screens, toggling the shared flAction panel between
 * the add state and text input. The activity is checked against ChatActivity and
 * ChatGroupActivity, and each branch reads and writes the selected state of the add, voice and
 * emoji buttons, so the add button's isSelected flag is the only record of whether the panel is
 * open. Opening hides the keyboard and makes the fragment's video layout visible; closing shows
 * the keyboard and hides the panel after a delay. Any other activity type falls through the when
 * with no effect.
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
 * 添加按钮的点击事件
 */
class AddButtonClickListener(private val activity: AppBaseActivity) :
    View.OnClickListener {
    /**
     * Toggles the "more" panel. Either way, voice and emoji selection are cleared first.
     *
     * Toggles the add panel: if it was selected, flAction is hidden and the keyboard shown;
     * otherwise flAction is shown and the keyboard hidden.
     */
    override fun onClick(v: View) {
        // The smart cast from AppBaseActivity is what gives access to the chat screens' own
        // members, such as mFragment and setHeightEmoji.
        when (activity) {
            is ChatActivity -> {
                activity.findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
                activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                activity.isShowFasongText()
                // The current selection decides the direction: on a fresh screen the button is
                // unselected, so the first tap opens the panel and the second tap closes it.
                if (activity.findViewById<ImageButton>(R.id.add_img).isSelected) {
                    activity.findViewById<ImageButton>(R.id.add_img)
                        .isSelected = false
                    activity.setHeightEmoji()
                    // The panel goes INVISIBLE rather than GONE, so it keeps its space, and only
                    // 300 ms later; showSoft below is called at once, before the panel hides.
                    activity.findViewById<FrameLayout>(R.id.flAction).postDelayed(
                        {
                            activity.findViewById<FrameLayout>(R.id.flAction).visibility =
                                View.INVISIBLE
                        }, 300
                    )
                    EditTextUtil.showSoft(activity.mContext, activity.findViewById<MsgEditText>(R.id.chat_edit))
                } else {
                    activity.findViewById<ImageButton>(R.id.add_img).isSelected =
                        true
                    activity.setHeightEmoji()
                    activity.findViewById<FrameLayout>(R.id.flAction).visibility =
                        View.VISIBLE
                    AppUtil.hideInput(activity)

                    // setShiPinLayoutVisible is only called when the layout isn't already visible,
                    // so repeated opens skip it.
                    if (activity.mFragment.shipinVisibility != View.VISIBLE) {
                        activity.mFragment.setShiPinLayoutVisible()
                    }
                }
            }
            is ChatGroupActivity -> {
                //切换到添加选择,则切换到文字编辑状态
                activity.findViewById<ImageButton>(R.id.yuyin_img).isSelected = false;
                activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false;
                activity.isShowFasongText()
                // Same toggle as the ChatActivity branch, step for step.
                if (activity.findViewById<ImageButton>(R.id.add_img).isSelected) {
                    //设置点击状态
                    activity.findViewById<ImageButton>(R.id.add_img).isSelected = false

                    //设置表情键盘高度
                    activity!!.setHeightEmoji()
                    //表情键盘隐藏
                    activity.findViewById<FrameLayout>(R.id.flAction).postDelayed(object :
                        Runnable {
                        override fun run() {
                            activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
                        }
                    }, 300)
                    //文字编辑框获取焦点
                    EditTextUtil.showSoft(activity.mContext, activity.findViewById<MsgEditText>(R.id.chat_edit))

                } else {
                    //设置点击状态
                    activity.findViewById<ImageButton>(R.id.add_img).isSelected = true

                    //设置表情键盘高度
                    activity!!.setHeightEmoji()
                    //表情键盘显示
                    activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.VISIBLE
                    //文字编辑框失去焦点
                    AppUtil.hideInput(activity)
                    //摄像布局显示
                    if (activity.mFragment.shipinVisibility != View.VISIBLE) {
                        activity.mFragment.setShiPinLayoutVisible()
                    }

                }
            }
        }
    }
}
