/*
 * Edits a circle's avatar, name and description. initView loads the current values with quanziInfo
 * and fills the form, and a newly picked image comes back through onActivityResult into
 * layout_photo_select_logo. Saving happens in two steps. The confirm button validates the form and
 * starts the photo upload. Only when a PhotoSelectEvent tagged with this activity's hashCode and
 * requestCodeLogo arrives does requestUpdateData send the photo value with the trimmed texts, then
 * close the screen.
 */
package tortatec.hzy.app.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.main_activity_circle_set_info.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

/**
 * 圈子设置: 修改圈子的头像、名称和简介
 */
class CircleSetInfoActivity : AppBaseActivity() {

    private var objectId = 0
    /**
     * The same code tags both the picker result and the upload event, so both checks must compare
     * against this value.
     */
    private val requestCodeLogo = 0x11

    companion object {
        fun newInstance(mContext: Context, objectId: Int) {
            mContext.startActivity(Intent(mContext, CircleSetInfoActivity::class.java).putExtra("objectId", objectId))
        }
    }

    override fun getLayoutId(): Int = R.layout.main_activity_circle_set_info

    override fun getEmptyLayout(): View = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so the id is set before any setup the base class runs.
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        layout_header.setTitle("圈子设置")
        layout_photo_select_logo.initData(mContext, 1, requestCodeLogo, null, AppUtil.displayW, 4)
        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // An avatar and a non-blank name are required; the description may be empty.
            if (layout_photo_select_logo.currentRealImgListSize <= 0) {
                mContext.showToast("请上传圈子头像")
                return@setOnClickListener
            }
            if (name_edit_circle.text.toString().trim().isEmpty()) {
                mContext.showToast("请输入圈子名称")
                return@setOnClickListener
            }
            // The loading dialog covers both the upload and the save request that follows it.
            mContext.showDialogLoading(true)
            // 头像传完后经 PhotoSelectEvent 回来再保存
            layout_photo_select_logo.requestUploadPhoto(mContext)
        }
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().quanziInfo(objectId), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@CircleSetInfoActivity, null)
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@CircleSetInfoActivity, errorInfo, null)
                }
            })
    }

    private fun initViewData(info: DataInfoBean) {
        // The stored logo string is turned into photo entries, so the current avatar is shown as
        // already selected.
        val list = AppUtil.getPhotoRealList(info.logo).map { PhotoListBean().also { bean -> bean.photoPath = it } }
        layout_photo_select_logo.setData(mContext, list, null)
        name_edit_circle.setText(info.name)
        desc_edit_circle.setText(info.description)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a successful result for the logo request that carries data.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == requestCodeLogo) {
            // The picked file paths replace the shown logo entries; the upload later sends them.
            val list = PictureSelector.obtainMultipleResult(data).map { PhotoListBean().also { bean -> bean.photoPath = it.path } }
            layout_photo_select_logo.setData(mContext, list, null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // Only events carrying this activity's hashCode string and requestCodeLogo trigger the
        // save, so uploads from other screens are ignored.
        if (mContext.hashCode().toString() == event.eventType && event.requestCode == requestCodeLogo) {
            requestUpdateData()
        }
    }

    private fun requestUpdateData() {
        // layout_photo_select_logo.photo is read after the upload finished; the name and
        // description are trimmed.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().quanziUpdate(objectId, layout_photo_select_logo.photo,
            name_edit_circle.text.toString().trim(), desc_edit_circle.text.toString().trim()), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@CircleSetInfoActivity, null, 1)
                    mContext.showToast("保存成功")
                    // The screen closes only after a successful save. On error it stays open with
                    // the entered values.
                    finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@CircleSetInfoActivity, errorInfo, null, 1)
                }
            })
    }
}
