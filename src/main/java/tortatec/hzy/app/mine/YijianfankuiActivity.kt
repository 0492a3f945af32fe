/*
 * Activity for a form that sends either a report or plain feedback: a required text plus optional
 * photos. newInstance checks login and passes the mode, target id and type as extras, which
 * onCreate copies into fields. initView sets the labels for the chosen mode and sets up the photo
 * picker. The confirm button starts the photo upload rather than the submission. When the upload
 * layout posts a PhotoSelectEvent, eventInfo sends the text and the returned attachment through
 * requestUpdateData, and the screen closes on success.
 */
package tortatec.hzy.app.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.util.isNoLoginToLogin

/**
 * 意见反馈
 */
class YijianfankuiActivity : AppBaseActivity() {

    companion object {
        const val TYPE_PERSON = 0

        /**
         * Nothing is started when isNoLoginToLogin returns false. The extra keys used here must
         * match the ones onCreate reads back.
         */
        fun newInstance(mContext: BaseActivity, isjubao: Boolean = false, objectId: Int = 0, type: Int = 0) {
            if (!(mContext.isNoLoginToLogin())) return
            mContext.startActivity(Intent(mContext, YijianfankuiActivity::class.java).putExtra("isjubao", isjubao).putExtra("objectId", objectId).putExtra("type", type))
        }
    }

    /**
     * When true, the screen submits a report that uses objectId and type. When false, it sends
     * plain feedback, and those two fields are not used.
     */
    private var isjubao = false
    private var objectId = 0
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are copied before super.onCreate, so the fields already hold their values
        // while the base class runs its setup.
        isjubao = intent.getBooleanExtra("isjubao", false)
        objectId = intent.getIntExtra("objectId", 0)
        type = intent.getIntExtra("type", 0)
        super.onCreate(savedInstanceState)
    }

    override fun getEmptyLayout() = findViewById<LinearLayout>(R.id.root_layout)
    override fun getLayoutId() = R.layout.mine_activity_yijianfankui
    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        // Limits the text to 500 characters and wires up a live counter for it.
        setLengthFilter(findViewById(R.id.yijian_edit_layout), 500, findViewById(R.id.yijian_edit), findViewById(R.id.text_num_tip))
        if (isjubao) {
            findViewById<TextViewApp>(R.id.content_tip_text_yj).text = "*举报原因"
            // Rebuilds the label just set, passing "*" and the red_f0 color resource to
            // putStrSearch so the required-field asterisk is styled.
            findViewById<TextViewApp>(R.id.content_tip_text_yj).text = AppUtil.putStrSearch(getMContext(), "*", findViewById<TextViewApp>(R.id.content_tip_text_yj).text.toString(), R.color.red_f0)
            findViewById<LayoutHeader>(R.id.layout_header).setTitle("举报")
            findViewById<TextViewApp>(R.id.jubao_content_tip_text).text = "举报原因"
            findViewById<EditTextApp>(R.id.yijian_edit).hint = "请输入举报原因"
            findViewById<TextViewApp>(R.id.jubao_photo_tip_text).text = "图片（选填，提供举报截图）"
            findViewById<TextViewApp>(R.id.confirm_text).text = "举报"
        } else {
            findViewById<TextViewApp>(R.id.content_tip_text_yj).text = "*建议与反馈"
            findViewById<TextViewApp>(R.id.content_tip_text_yj).text = AppUtil.putStrSearch(getMContext(), "*", findViewById<TextViewApp>(R.id.content_tip_text_yj).text.toString(), R.color.red_f0)
            findViewById<LayoutHeader>(R.id.layout_header).setTitle("意见反馈")
            findViewById<TextViewApp>(R.id.jubao_content_tip_text).text = "您的建议"
            findViewById<EditTextApp>(R.id.yijian_edit).hint = "请输入您的建议与反馈"
            findViewById<TextViewApp>(R.id.jubao_photo_tip_text).text = "图片（选填，提供问题截图）"
            findViewById<TextViewApp>(R.id.confirm_text).text = "反馈"
        }
        // The value 188 is the request code that onActivityResult and eventInfo both check, so all
        // three places must keep the same number.
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(getMContext(), 9, 188, findViewById(R.id.photo_num_tip_text),
                AppUtil.getDisplayW(), 4)
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // Rapid repeated taps are dropped, which keeps a second upload from starting while the
            // first is pending.
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Only an empty string is rejected, so text made only of spaces passes. The toast
            // reuses the mode-specific hint as its message.
            if (findViewById<EditTextApp>(R.id.yijian_edit).text.toString().isEmpty()) {
                showToast(getMContext(), findViewById<EditTextApp>(R.id.yijian_edit).hint.toString())
                return@setOnClickListener
            }
            // No submission happens here. The upload result comes back later as a PhotoSelectEvent
            // to eventInfo.
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(getMContext())
        }
    }

    private fun setLengthFilter(contentEditLayout: View, length: Int, contentEdit: EditText, textNumTip: TextView) {
        contentEditLayout.setOnClickListener {
            // Clearing focus from the whole window before showing the keyboard makes a tap
            // anywhere on the surrounding layout open input on the edit field.
            getMContext().window.decorView.clearFocus()
            EditTextUtil.showSoft(getMContext(), contentEdit)
        }
        AppUtil.setLengthInputFilter(contentEdit, length)
        textNumTip.text = "0/$length"
        // The counter starts hidden, yet afterTextChanged keeps its text current.
        textNumTip.visibility = View.GONE
        contentEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The count comes from the field's text, not from s. For example, 12 typed
                // characters show "12/500".
                textNumTip.text = "${contentEdit.text.length}/$length"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful picker results for request code 188 that carry data are handled, and the
        // rest are ignored.
        if (data != null && requestCode == 188 && resultCode == Activity.RESULT_OK) {
            // 图片选择
            PictureSelector.obtainMultipleResult(data).map {
                // Each selected item's path is wrapped in a PhotoListBean, so the list keeps the
                // picker's order.
                PhotoListBean().apply { photoPath = it.path }
            }.toMutableList().apply {
                // The picked list is handed to the photo layout, together with the count label
                // that initView also passed to it.
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(getMContext(), this, findViewById(R.id.photo_num_tip_text))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // The event's eventType must equal this context's hash code as a string. This lets events
        // meant for other screens, or for other request codes, pass by without submitting.
        if (getMContext().hashCode().toString() == event.eventType && event.requestCode == 188) {
            // 提交
            requestUpdateData(findViewById<EditTextApp>(R.id.yijian_edit).text.toString(), event.photo)
        }
    }

    /**
     * attachment is the photo string carried by the upload event. The endpoint is chosen by
     * isjubao, and only the report call sends objectId and type.
     */
    private fun requestUpdateData(content: String, attachment: String) {
        // The loading dialog is shown before either request is made.
        getMContext().showDialogLoading(true)
        if (isjubao) {
            // 举报
            BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.jubao(objectId, content, attachment, type), getMContext(), this, object : HttpObserver<String>(getMContext()) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@YijianfankuiActivity, null, 1)
                    showToastCenterText(getMContext(), t.msg)
                    // The screen closes only after success. On error, errorInfoCommon is called
                    // and the activity stays open, so the user can tap confirm again.
                    finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@YijianfankuiActivity, errorInfo, null, 1)
                }
            })
        } else {
            // 反馈
            BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.fankui(content, attachment), getMContext(), this, object : HttpObserver<String>(getMContext()) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@YijianfankuiActivity, null, 1)
                    showToastCenterText(getMContext(), t.msg)
                    finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@YijianfankuiActivity, errorInfo, null, 1)
                }
            })
        }
    }

}
