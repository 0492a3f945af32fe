/*
 * Click handler that opens the author's profile screen from the adapter's activity with the item's
 * author user id, ignoring taps that AppUtil.isFastClick flags.
 */
package tortatec.hzy.app.video

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

import tortatec.hzy.app.mine.UserInfoActivity

class FollowClickListener(private val adapter: MainRecyclerAdapter, private val info: DataInfoBean) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        // 打开作者主页
        UserInfoActivity.newInstance(adapter.baseActivity, info.userInfo.userId)
    }
}
