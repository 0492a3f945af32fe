/*
 * Runnable that shows or hides the all_person_text entry on the group settings activity by
 * comparing the sizes of its two member lists.
 */
package tortatec.hzy.app.chat

import android.view.View
import hzy.app.networklibrary.view.TextViewApp
import tortatec.hzy.app.R

/**
 * 两个成员列表数量相同时隐藏全部成员入口，否则显示
 */
class AllPersonVisibilityRunnable(private val activity: ChatGroupSettingActivity) : Runnable {
    override fun run() {
        // Equal sizes, such as 5 and 5, give GONE; any difference, such as 4 and 5, gives VISIBLE.
        if (activity.mListMemberTemp.size == activity.mListMember.size) {
            activity.findViewById<TextViewApp>(R.id.all_person_text).visibility = View.GONE
        } else {
            activity.findViewById<TextViewApp>(R.id.all_person_text).visibility = View.VISIBLE
        }
    }
}
