/*
 * Shows an about screen with the launcher icon rounded at 8dp, the installed version name, two
 * rows that open agreement pages and a row that checks for an app update. Each row's listener
 * first drops taps that AppUtil.isFastClick() flags, then acts. The update check runs through
 * requestUpgrade: it shows a loading dialog, sends the getXieyi(-10) request, parses the reply's
 * content text with getUpgradeExt and hands a parsed result to UpdateAppUtil.checkAndroidO. A
 * RESULT_OK result for request code 10012 runs the same check again.
 */
package tortatec.hzy.app.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.download.UpdateAppUtil
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp
import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.XieyiActivity

class AboutUsActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View? = findViewById(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.mine_activity_about_us

    companion object {
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, AboutUsActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("关于")

        findViewById<ImageView>(R.id.logo_img).setImageURLRound(R.drawable.ic_launcher,
            AppUtil.dp2px(8F))
        // The label is built from the installed package's versionName, read once at view setup
        // rather than taken from the server.
        findViewById<TextViewApp>(R.id.banben_tip_text).setText("版本" + packageManager.getPackageInfo(
            packageName, 0).versionName)
        findViewById<LayoutTextWithContent>(R.id.banben_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            requestUpgrade()
        }

        findViewById<LayoutTextWithContent>(R.id.yonghuxieyi).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Both agreement rows open XieyiActivity, and only the integer (0 here, 1 below) and
            // the title differ.
            XieyiActivity.newInstance(
                mContext,
                0,
                "用户协议"
            )
        }
        findViewById<LayoutTextWithContent>(R.id.yingsixieyi).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(
                mContext,
                1,
                "隐私协议"
            )
        }

    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Returns null for null or empty text, for text that does not start with "{" (an array such as
     * "[1]" is rejected without parsing), and for any Gson error, which is printed and swallowed.
     */
    private fun getUpgradeExt(json: String?): UpgradeInfoBean? {
        if (json != null && !json.isEmpty()) {
            if (json.startsWith("{")) {
                try {
                    return Gson().fromJson<UpgradeInfoBean>(json,
                        object : TypeToken<UpgradeInfoBean>() {}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    private fun requestUpgrade() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getXieyi(-10), mContext, this,
            object : HttpObserver<XieyiBean>(mContext) {
                override fun next(t: BaseResponse<XieyiBean>) {
                    // Common success handling runs first on every reply, even when data or content
                    // is missing and nothing else follows.
                    BaseRequestUtil.nextInfoCommon(mContext, this@AboutUsActivity, null, 1)
                    if (t.data != null) {
                        if (t.data!!.content != null && !t.data!!.content!!.isEmpty()) {
                            // This try also covers checkAndroidO, so an exception raised while
                            // handling the update is printed instead of escaping the callback.
                            try {
                                val upgradeBean = getUpgradeExt(t.data!!.content)
                                if (upgradeBean != null) {
                                    // Only a parsed bean reaches the updater, so a null result
                                    // from getUpgradeExt ends the check without any message.
                                    UpdateAppUtil.checkAndroidO(mContext, upgradeBean, true)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                override fun error(errorInfo: String?) {
                    // Failures go to the shared error handler with the error text and the same
                    // trailing 1 as the success path.
                    BaseRequestUtil.errorInfoCommon(mContext,
                        this@AboutUsActivity,
                        errorInfo,
                        null,
                        1)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled: code 10012 repeats requestUpgrade, and any other
        // code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10012 -> {
                    requestUpgrade()
                }
            }
        }
    }

}
