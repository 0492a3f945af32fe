/*
 * Click listener that checks AppUtil.isFastClick on each click and does nothing else.
 */
package tortatec.hzy.app.chat

import android.view.View
import hzy.app.networklibrary.util.AppUtil

object FastClickListener8 : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()){
        }
    }

}
