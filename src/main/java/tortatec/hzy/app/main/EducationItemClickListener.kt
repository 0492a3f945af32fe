/*
 * Opens UpdateJiaoyujlActivity with the adapter activity's mContext, the bound JianliJsonBean and
 * the adapter's list, unless AppUtil.isFastClick flags the click.
 */
package tortatec.hzy.app.main

import android.view.View

import hzy.app.networklibrary.bean.JianliJsonBean
import hzy.app.networklibrary.util.AppUtil

import tortatec.hzy.app.mine.UpdateJiaoyujlActivity

class EducationItemClickListener(private val adapter: EducationAdapter, private val position: Int, private val info: JianliJsonBean) : View.OnClickListener {
    override fun onClick(view: View) {
        if (AppUtil.isFastClick())
            return
        UpdateJiaoyujlActivity.newInstance(adapter.activity.mContext,info,adapter.list)
    }

}
