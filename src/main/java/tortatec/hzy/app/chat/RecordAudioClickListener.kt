/*
 * Switches the chat input bar between voice-recording mode and text-typing mode once the
 * record-audio permission is granted. The selected flag on yuyin_img holds the current mode: when
 * it is selected, the AudioRecorderButton is shown in place of chat_edit. Each switch clears the
 * selection on add_img and jianpan_emoji_img, swaps which input view is visible, shows or hides
 * the soft keyboard, and changes flAction's visibility 300 ms later. A denied permission, whether
 * or not it can be asked again, only shows a dialog that points to the app's settings.
 */
package tortatec.hzy.app.chat

import android.Manifest
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

class RecordAudioClickListener(val activity: AppBaseActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // All toggling happens inside grantPermission, so until RECORD_AUDIO is granted the input
        // bar stays as it was.
        StringUtil.requestPermissions(activity.mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                activity.findViewById<ImageButton>(R.id.add_img).isSelected = false
                activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                // A selected button means voice mode is on, so this branch goes back to text input
                // and clears the flag.
                if (activity.findViewById<ImageButton>(R.id.yuyin_img).isSelected) {
                    activity.findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
                    activity.findViewById<AudioRecorderButton>(R.id.voice_text).visibility =
                        View.GONE
                    activity.findViewById<MsgEditText>(R.id.chat_edit).visibility = View.VISIBLE
                    activity.setHeightEmoji()
                    // In this mode flAction becomes INVISIBLE after 300 ms, keeping its layout
                    // space, rather than GONE as in voice mode.
                    activity.findViewById<FrameLayout>(R.id.flAction).postDelayed (object:Runnable{
                        override fun run() {
                            activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
                        }

                    },300)
                    EditTextUtil.showSoft(activity.mContext, activity.findViewById(R.id.chat_edit))
                    activity.isShowFasongText()
                } else {//隐藏EditText
                    // Entering voice mode: the soft keyboard is hidden, and flAction is set to
                    // GONE after 300 ms.
                    activity.findViewById<ImageButton>(R.id.yuyin_img).isSelected = true
                    activity.findViewById<AudioRecorderButton>(R.id.voice_text).visibility =
                        View.VISIBLE

                    activity.findViewById<MsgEditText>(R.id.chat_edit).visibility = View.GONE
                    AppUtil.hideInput(activity)
                    activity.findViewById<FrameLayout>(R.id.flAction).postDelayed (object:Runnable{
                        override fun run() {
                            activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                        }

                    },300)
                    // If the send text is showing, its width is animated from activity.widthText
                    // down to 0 over 200 ms. Only when the animation stops is the view set to GONE
                    // and add_img made fully opaque.
                    if (activity.findViewById<TextViewApp>(R.id.fasong_sixin).visibility == View.VISIBLE) {
                        ViewAnimator.animate(activity.findViewById<TextViewApp>(R.id.fasong_sixin))
                            .width(activity.widthText.toFloat(),0f)
                            .interpolator(LinearInterpolator())
                            .onStop (object : AnimationListener.Stop{
                                override fun onStop() {
                                    activity.findViewById<TextViewApp>(R.id.fasong_sixin).visibility = View.GONE
                                    activity.findViewById<ImageButton>(R.id.add_img).alpha = 1f
                                }

                            })
                            .duration(200)
                            .start()
                    }
                }
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(activity.mContext, "需要访问 \"录音权限\", 请到 \"应用信息 -> 权限\" 中设置！");
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(activity.mContext, "需要访问 \"录音权限\", 请到 \"应用信息 -> 权限\" 中设置！");
            }
        }, Manifest.permission.RECORD_AUDIO)
    }
}
