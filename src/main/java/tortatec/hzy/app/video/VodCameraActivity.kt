/*
 * newInstance starts the screen with the caller's eventType as an intent extra. initView only
 * wires the close text to finish(), and root_layout serves as the base activity's empty layout.
 */
package tortatec.hzy.app.video

import android.content.Intent
import android.view.View

import hzy.app.networklibrary.base.BaseActivity

import kotlinx.android.synthetic.main.video_activity_vod_camera.*

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

/**
 * 拍摄短视频. 相机是设备, 这里是无相机时的界面: 只提示并可关闭, 不回传结果
 * (拍到的视频原本以 VideoEventBean 带 eventType 交回发起的界面)
 */
class VodCameraActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity, eventType: String) {
            mContext.startActivity(Intent(mContext, VodCameraActivity::class.java).putExtra("eventType", eventType))
        }
    }

    override fun getLayoutId(): Int = R.layout.video_activity_vod_camera

    override fun getEmptyLayout(): View = root_layout

    override fun initView() {
        close_text_camera.setOnClickListener { finish() }
    }
}
