/*
 * Chooser screen for what to publish. Each of its four options opens the matching publish screen
 * and then closes this chooser.
 */
package tortatec.hzy.app.main

import android.content.Intent
import android.view.View
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.fabu.FabuFaxianActivity
import tortatec.hzy.app.fabu.FabuLaowuXuqiuActivity
import tortatec.hzy.app.fabu.FabuTongyongxuqActivity
import tortatec.hzy.app.fabu.FabuZhaopinXuqiuActivity
import kotlinx.android.synthetic.main.main_activity_fabu_temp.*

/**
 * 发布入口: 选择要发布的内容
 */
class FabuTempActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity) {
            mContext.startActivity(Intent(mContext, FabuTempActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.main_activity_fabu_temp

    override fun getEmptyLayout(): View = root_layout

    override fun initView() {
        layout_header.setTitle("发布")
        open(faxian_text_fabu) { FabuFaxianActivity.newInstance(mContext) }
        open(tongyong_text_fabu) { FabuTongyongxuqActivity.newInstance(mContext) }
        open(laowu_text_fabu) { FabuLaowuXuqiuActivity.newInstance(mContext) }
        open(zhaopin_text_fabu) { FabuZhaopinXuqiuActivity.newInstance(mContext) }
    }

    // Wraps an option so fast repeat taps are ignored. On a tap it starts the target screen and
    // then calls finish(). Leaving the publish screen therefore returns to whatever was under the
    // chooser, not to the chooser itself.
    private fun open(view: View, action: () -> Unit) {
        view.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            action()
            finish()
        }
    }
}
