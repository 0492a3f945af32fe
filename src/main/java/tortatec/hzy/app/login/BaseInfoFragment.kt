/*
 * Collects a user's basic profile: avatar, nickname, gender and birthday. The current user record
 * is loaded and used to prefill the form, and the avatar can be replaced through a
 * gallery-and-crop picker. On confirm, the input is validated, uploadPhoto sends a local image to
 * OSS first, and requestUpdateData then submits the form. A successful update posts an event,
 * records that base info exists and opens MainActivity. headIcon is the shared state: it holds
 * either a local file path or a stored name or URL, and uploadPhoto must run before
 * requestUpdateData so the request carries the uploaded name rather than a device path.
 */
package tortatec.hzy.app.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.requestUserInfo
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setHasBaseInfo
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import tortatec.hzy.app.MainActivity
import tortatec.hzy.app.R
import tortatec.hzy.app.mine.UpdateUserInfoActivity

class BaseInfoFragment : BaseFragment() {

    companion object {
        /**
         * Passes the title through the arguments bundle under the "title" key, which onCreate
         * reads back into the title field.
         */
        fun newInstance(title: String): BaseInfoFragment {
            val baseInfoFragment = BaseInfoFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            baseInfoFragment.arguments = bundle
            return baseInfoFragment
        }
    }

    private var title = ""
    private var headIcon = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString("title")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if(!isInitRoot()) {
            return
        }
    }

    /**
     * Builds the root layout lazily the first time the page becomes visible. The isInitRoot check
     * stops a second build, and the isInitView check skips the call when the view does not exist
     * yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(!isInitView()) {
            return
        }
        if(isVisibleToUser) {
            if(!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Covers the case where the fragment is already visible when its view is created, since
        // setUserVisibleHint returned early before the view existed.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun getEmptyLayout() = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_base_info
    }

    /**
     * Gender is shown as two mutually exclusive selectable rows, and the male row starts selected.
     * requestUpdateData turns this selection into 0 for the male row and 1 otherwise.
     */
    override fun initView(mView: View) {
        initClickPhoto()
        mView.findViewById<LinearLayout>(R.id.nan_tip_layout).isSelected = true
        mView.findViewById<TextViewApp>(R.id.nan_tip_text).isSelected = true
        mView.findViewById<LinearLayout>(R.id.nv_tip_layout).isSelected = false
        mView.findViewById<TextViewApp>(R.id.nv_tip_text).isSelected = false
        mView.findViewById<LinearLayout>(R.id.nan_tip_layout).setOnClickListener {
            mView.findViewById<LinearLayout>(R.id.nan_tip_layout).isSelected = true
            mView.findViewById<TextViewApp>(R.id.nan_tip_text).isSelected = true
            mView.findViewById<LinearLayout>(R.id.nv_tip_layout).isSelected = false
            mView.findViewById<TextViewApp>(R.id.nv_tip_text).isSelected = false
        }
        mView.findViewById<LinearLayout>(R.id.nv_tip_layout).setOnClickListener {
            mView.findViewById<LinearLayout>(R.id.nan_tip_layout).isSelected = false
            mView.findViewById<TextViewApp>(R.id.nan_tip_text).isSelected = false
            mView.findViewById<LinearLayout>(R.id.nv_tip_layout).isSelected = true
            mView.findViewById<TextViewApp>(R.id.nv_tip_text).isSelected = true
        }
        mView.findViewById<TextViewApp>(R.id.birthday_text).setOnClickListener {
            if(AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeDate(mView.findViewById<TextViewApp>(R.id.birthday_text))
        }

        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if(AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The avatar is required only while its row is visible, so a hidden avatar row lets
            // the form submit with an empty headIcon.
            if((mView.findViewById<LinearLayout>(R.id.header_icon_layout).visibility == View.VISIBLE)
                && headIcon.isEmpty()) {
                showToast(mContext, "请上传头像")
                return@setOnClickListener
            }
            val nickName = mView.findViewById<EditTextApp>(R.id.nicheng_edit).text
            if(nickName.isNullOrEmpty()) {
                showToast(mContext, "请输入昵称")
                return@setOnClickListener
            }
            val birthDay = mView.findViewById<TextViewApp>(R.id.birthday_text).text
            if(birthDay.isNullOrEmpty()) {
                showToast(mContext, "请选择生日")
                return@setOnClickListener
            }
            // Validation passes here, and the submit goes through uploadPhoto so that any local
            // image is uploaded before the profile request is sent.
            uploadPhoto(headIcon)
        }
    }

    /**
     * Opens a date wheel that runs from 1900-01-01 (Calendar months are zero-based, so 0 is
     * January) up to the current moment. The selected date is written back as yyyy-MM-dd, the same
     * pattern used to parse any text already in the field, so reopening the picker starts on the
     * saved date.
     */
    fun changeDate(birthdayText: TextView) {
        AppUtil.hideInput(mContext as Activity)
        val s = birthdayText.getText().toString()
        val calendar = Calendar.getInstance()
        // With no birthday entered yet, the wheel starts sixteen years back: a picker opened in
        // year N begins at year N-16 on today's month and day.
        calendar.add(Calendar.YEAR, -16)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (!TextUtils.isEmpty(s)) {
            calendar.setTime(sdf.parse(s))
        }
        val startDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()
        PickerDialogUtil.initTimePickView(mContext, TimePickerView.OnTimeSelectListener { date, v ->
            birthdayText.setText(sdf.format(date))
        }, calendar, startDate, endDate, "选择出生日期").show()
    }

    /**
     * Sends the profile with the current headIcon, nickname, gender code and birthday text. On
     * success, the event is tagged with UpdateUserInfoActivity's class name so subscribers can
     * tell which kind of update it is. It then stores the base-info flag as 1 and launches
     * MainActivity.
     */
    private fun requestUpdateData() {
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateUserInfoBase(getUserId(mContext),
                headIcon,
                mView.findViewById<EditTextApp>(R.id.nicheng_edit).text.toString(),
                if(mView.findViewById<LinearLayout>(R.id.nan_tip_layout).isSelected) 0 else 1,
                mView.findViewById<TextViewApp>(R.id.birthday_text).text.toString()
                ),
                mContext,
                this,
                object : HttpObserver<String>(mContext) {

                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@BaseInfoFragment, null, 1)
                        showToastCenterText(mContext, t.msg)
                        val updateUserInfoEvent = UpdateUserInfoEvent()
                        updateUserInfoEvent.eventType = UpdateUserInfoActivity::class.java.name
                        EventBusUtil.post(updateUserInfoEvent)
                        setHasBaseInfo(mContext, 1)
                        MainActivity.newInstance(mContext)
                    }

                    // Failures are passed to the shared error handler with the same trailing 1
                    // that the success path uses.
                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@BaseInfoFragment, errorInfo, null, 1)
                    }
                })
    }

    /**
     * initData and retry both show the loading state and then repeat the same user-info request,
     * whose result arrives in getUserInfo.
     */
    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        requestUserInfo(mContext, this, getUserId(mContext))
    }

    /**
     * Receives the callback from requestUserInfo. A null response marks failure, with errorInfo
     * carrying the reason. A response whose data is null still clears the loading state but leaves
     * the form empty.
     */
    override fun getUserInfo(t: BaseResponse<PersonInfoBean>?, errorInfo: String?) {
        if (t != null) {
            BaseRequestUtil.nextInfoCommon(mContext, this, null)
            t.data?.let {
                initViewData(it)
            }
        } else {
            BaseRequestUtil.errorInfoCommon(mContext, this, errorInfo, null)
        }
    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot()) {
            return
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The stored avatar is copied into headIcon first. The nickname and the saved user info are
     * applied only when that avatar is non-empty, so a user without an avatar sees an empty
     * nickname field.
     */
    private fun initViewData(info: PersonInfoBean) {
        headIcon = info.headIcon?: ""
        if(headIcon.isNotEmpty()) {
            mView.findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(headIcon)
            mView.findViewById<EditTextApp>(R.id.nicheng_edit).setText(info.nickname?: "")
            // Puts the cursor after the prefilled nickname, or at position 0 when the nickname is
            // null.
            mView.findViewById<EditTextApp>(R.id.nicheng_edit).setSelection(info.nickname?.length?: "".length)
            setUserInfo(mContext, info)
        }
    }

    private fun initClickPhoto() {
        mView.findViewById<LinearLayout>(R.id.header_icon_layout).setOnClickListener {
            if(AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Request code 188 ties this picker launch to the matching branch in onActivityResult.
            initPictureSelector(188)
        }
    }

    /**
     * Handles results only when data is non-null and the code is 188 with RESULT_OK. Each returned
     * item whose type contains "image" (case-insensitive) overwrites headIcon, preferring the
     * cropped path when the item was cut. With single selection, at most one item is expected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            when (requestCode) {
                188 -> if (resultCode == Activity.RESULT_OK) {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    selectList.forEach{
                        val pictureType = it.pictureType
                        if (pictureType.contains("image", true)) {
                            headIcon = if (it.isCut) {
                                it.cutPath
                            }
                            else {
                                it.path
                            }
                            mView.findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(headIcon)
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for external storage read and write access before opening the picker. On grant, it
     * opens an image-only gallery with a camera entry, single selection, no GIFs, free-style
     * cropping and compression off. Both kinds of denial show the same explanatory dialog.
     */
    private fun initPictureSelector(requestCode: Int) {
        StringUtil.requestPermissions(mContext,
                object : BasePermission {
                    override fun grantPermission(name: String) {
                        PictureSelector.create(this@BaseInfoFragment)
                                .openGallery(PictureMimeType.ofImage())
                                .theme(R.style.picture_QQ_style)
                                .selectionMode(1)
                                .previewImage(true)
                                .imageSpanCount(3)
                                .isCamera(true)
                                .isGif(false)
                                .isZoomAnim(true)
                                .enableCrop(true)
                                .freeStyleCropEnabled(true)
                                .showCropFrame(true)
                                .showCropGrid(false)
                                .compress(false)
                                .synOrAsy(true)
                                .minimumCompressSize(100)
                                .forResult(requestCode)
                    }

                    override fun deniedAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(mContext as Activity, getString(R.string.duxie_quxian_jujue_tip_text))
                    }

                    override fun deniedNoAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(mContext as Activity, getString(R.string.duxie_quxian_jujue_tip_text))
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    fun uploadPhoto(imageUrl: String) {
        mContext.showDialogLoading(true)
        if(imageUrl.isEmpty()) {
            requestUpdateData()
            return
        }
        if(imageUrl.startsWith("http", true)) {
            requestUpdateData()
            return
        }
        OSSUploadUtil.uploadOss(mContext as Activity,
                imageUrl,
                Constant.DIR_IMG,
                object : OSSUploadProgressCallback {
                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====$fileName=======filePath=======${filePath}========${Thread.currentThread().name}", this@BaseInfoFragment)
                        // Replaces the local path with the uploaded file name so the profile
                        // request stores the remote reference. A later retry then skips the upload
                        // only if this name starts with "http".
                        headIcon = fileName
                        requestUpdateData()
                    }

                    // Only this failure path hides the loading dialog here, and it shows a toast
                    // instead of sending the profile.
                    override fun onFail() {
                        LogUtil.show("========${Thread.currentThread().name}", this@BaseInfoFragment)
                        mContext.showDialogLoading(false)
                        showToast(mContext, "上传图片失败")
                    }

                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    }
                })
    }
}
