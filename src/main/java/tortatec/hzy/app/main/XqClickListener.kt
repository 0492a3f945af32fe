package tortatec.hzy.app.main

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

/**
 * Holds the adapter only to reach its fragment for calling or opening details.
 */
class XqClickListener(private var adapter: MainXqAdapter, private var info: DataInfoBean) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Rapid repeat taps are ignored so the action runs once.
        if (AppUtil.isFastClick()) {
            return
        }
        // Vague entries hide details; the user is sent to customer service instead
        if (info.isVague != 0) {
            adapter.mainFragment.requestCallKefuPhone()
        } else {
            XuqiuInfoActivity.newInstance(adapter.mainFragment.mContext,0,info.id)
        }
    }

}
