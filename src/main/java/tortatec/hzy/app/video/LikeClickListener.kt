/*
 * Click handler that passes the item's type and id, the row's like count text view and the
 * adapter's event type to requestLike.
 */
package tortatec.hzy.app.video

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R
import tortatec.hzy.app.util.requestLike

class LikeClickListener(private val itemView: View,
                        private val adapter: MainRecyclerAdapter,
                        private val info: DataInfoBean): View.OnClickListener{
    override fun onClick(v: View?) {
        // Repeated taps flagged by AppUtil.isFastClick return here without sending a request.
        if (AppUtil.isFastClick()) {
            return
        }
        requestLike(adapter.fragment.mContext, adapter.fragment, info, info.type, info.id, itemView.findViewById<TextViewApp>(R.id.dianzan_text_part), adapter.eventType)
    }
}
