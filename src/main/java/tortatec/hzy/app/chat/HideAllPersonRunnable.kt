/*
 * Runnable that always sets the activity's all_person_text view to GONE, which also removes it
 * from layout.
 */
package tortatec.hzy.app.chat

import android.view.View
import hzy.app.networklibrary.view.TextViewApp
import tortatec.hzy.app.R

/**
 * 隐藏全部成员入口
 */
class HideAllPersonRunnable(private val activity: ChatGroupSettingActivity) : Runnable {
    override fun run() {
        activity.findViewById<TextViewApp>(R.id.all_person_text).visibility = View.GONE
    }
}
