/*
 * A shared click listener whose handler does nothing at all.
 */
package hzy.app.chatlibrary.chat

import android.view.View

//空点击事件
object EmptyMessageStatusClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }

}
