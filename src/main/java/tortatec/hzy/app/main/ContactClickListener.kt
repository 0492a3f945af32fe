package tortatec.hzy.app.main

import android.view.View

import hzy.app.networklibrary.util.AppUtil

/**
 * 简历页"立即沟通"; 与职位、需求详情页的同名按钮一样, 目前不做别的
 */
object ContactClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
    }
}
