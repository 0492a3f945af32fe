/*
 * Click handler that calls requestCareMainVod to follow the item's author, passing the item, the
 * author's user id, the row's follow image button and the adapter's event type.
 */
package tortatec.hzy.app.video

import android.view.View
import android.widget.ImageButton

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

import tortatec.hzy.app.R
import tortatec.hzy.app.util.requestCareMainVod

class CareClickListener(private val itemView: View,
                        private val adapter: MainRecyclerAdapter,
                        private val info: DataInfoBean) : View.OnClickListener{

    override fun onClick(v: View?) {
        // If AppUtil.isFastClick reports a repeated tap, the method returns early and nothing is
        // requested for that tap.
        if (AppUtil.isFastClick()) {
            return
        }
        // 关注作者
        requestCareMainVod(adapter.fragment.mContext, adapter.fragment, info, 0,
            info.userInfo.userId, itemView.findViewById<ImageButton>(R.id.guanzhu_img_person), adapter.eventType)
    }
}
