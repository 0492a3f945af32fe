/*
 * Lets a logged-in user edit and save the basic fields of their resume: photo, name, sex,
 * birthday, education, work start month, intro, WeChat number and address. initView sets up the
 * header and the click handlers, starts a background lookup of the saved city, and then loads the
 * current profile, which initViewData copies into the fields. Pickers and the photo selector write
 * their results straight back into the fields and into shared state: headIcon, optionSex and the
 * area indices and ids. Saving first checks the required fields, then uploadPhoto sends a local
 * photo to OSS if needed. requestUpdateData then posts every field, broadcasts an update event and
 * closes the screen.
 */
package tortatec.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.mine_activity_jianli_info_update.*

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.InputContentDialogFragment
import tortatec.hzy.app.fabu.KindData
import tortatec.hzy.app.util.isNoLoginToLogin

class UpdateJianliInfoActivity : AppBaseActivity() {

    /**
     * The root_layout view found by id is what this activity hands the base class, which
     * showEmptyLoading in initData and retry then uses.
     */
    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    companion object {
        // Starts the screen only when isNoLoginToLogin returns true; when it returns false,
        // nothing is launched from here.
        fun newInstance(mContext: BaseActivity) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, UpdateJianliInfoActivity::class.java))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_jianli_info_update
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun openInputContentDialog(
        mEditText: TextView,
        maxLength: Int = 60,
        isInputNumber: Boolean = false,
        isInputFloat: Boolean = false
    ) {
        if (AppUtil.isFastClick()) {
            return
        }
        val mContentDialog = InputContentDialogFragment.newInstance(
            mContext.hashCode().toString(),
            mEditText.hint.toString(),
            mEditText.text.toString(), maxLength, isInputNumber, isInputFloat
        )
        mContentDialog.mOnDismissListener = object :
            BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                mEditText.text = content
            }
        }
        mContentDialog.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
    }


    override fun onResume() {
        super.onResume()
    }


    /**
     * Order matters here: kindData must be assigned before the education click handler can run,
     * because it is lateinit. The area lookup is started before any address picker can open.
     */
    override fun initView() {

        kindData = KindData()
        // Fills kindData with the education entries that the 选择学历 picker below reads through
        // mListJiaoyujl and optionJiaoyujl.
        kindData.initJiaoyjlXueliData()
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, true)
        layout_header.setTitle("编辑基本信息")
        layout_header.fabiaoText.text = "保存"
        layout_header.fabiaoText.setTextColor(resources.getColor(R.color.main_color))
        val textPaint: TextPaint = layout_header.fabiaoText.paint
        textPaint.isFakeBoldText = true
        // The header's 保存 text is styled but then hidden, so confirm_text is the only way this
        // screen starts a save.
        layout_header.fabiaoText.visibility = View.GONE
        // Resolves the stored city name into picker indices in the background, so the address
        // picker can open on that city instead of the first entry.
        val mLocation = getCityLocation(this)
        initAddressOption(mLocation)
        // Required fields are checked top to bottom. The first empty one shows its toast and stops
        // the save. WeChat number and address are not checked, so they can be sent empty.
        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // headIcon holds either a remote address from the loaded profile or a local file path
            // from the photo selector; uploadPhoto tells the two apart.
            val headUrl = headIcon
            if (headUrl.isEmpty()) {
                showToast("请上传头像")
                return@setOnClickListener
            }
            val mNickName = nicheng.getContentTextStr()
            if (mNickName.isEmpty()) {
                showToast("请输入姓名")
                return@setOnClickListener
            }
            val mSex = sex_text.getContentTextStr()
            if (mSex.isEmpty()) {
                showToast("请选择性别")
                return@setOnClickListener
            }
            val mBirthday = birthday.getContentTextStr()
            if (mBirthday.isEmpty()) {
                showToast("请选择出生年月")
                return@setOnClickListener
            }
            val mXueli = xueli_text.getContentTextStr()
            if (mXueli.isEmpty()) {
                showToast("请选择学历")
                return@setOnClickListener
            }
            val mRiqi = gongzuo_riqi_start.getContentTextStr()
            if (mRiqi.isEmpty()) {
                showToast("请选择参加工作时间")
                return@setOnClickListener
            }

            val mSign = sign_text.getContentTextStr()
            if (mSign.isEmpty()) {
                showToast("请输入简介")
                return@setOnClickListener
            }
            AppUtil.hideInput(this)
            uploadPhoto(headUrl)
        }
        birthday.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The field's inner TextView is passed on so the picker can read its current text as
            // the preselected date and write the chosen date back into it.
            val time = birthday.getContentText()
            changeDate(time)
        }
        sex_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val start = sex_text.getContentText()
            changeSex(start)
        }
        address_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val address = address_text.getContentText()
            showChoose(address)
        }
        xueli_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            kindData.changeKindData(
                mContext,
                xueli_text.getContentText(),
                kindData.mListJiaoyujl,
                kindData.optionJiaoyujl,
                "选择学历"
            )
        }
        gongzuo_riqi_start.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val time = gongzuo_riqi_start.getContentText()
            changeDateOnlyYearMonth(time)
        }
        // The photo click handler is attached before the profile request starts, and data loading
        // comes last, once every view is wired.
        initClickPhoto()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Indices into the first, second and third area levels, used to preselect the address picker.
     * initAddressOption sets only the first two; the picker callback sets all three.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    /**
     * Sent as the sex value in fabuJianli. Any value other than 0 coming from the server is shown
     * as 女.
     */
    private var optionSex = 0 // 0男，1女
    /**
     * Filled lazily on the first sex pick; the isEmpty check keeps later opens from adding the two
     * entries again.
     */
    private val mListSex = ArrayList<String>()
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""

    private lateinit var kindData: KindData

    /**
     * Opens a two-item picker preselected at optionSex. The chosen text goes into the field and
     * its index into optionSex, so the next open and the save both see the choice.
     */
    private fun changeSex(time: TextView) {
        AppUtil.hideInput(mContext as Activity)
        if (mListSex.isEmpty()) {
            mListSex.add("男")
            mListSex.add("女")
        }
        PickerDialogUtil.initStringPickerView(
            mContext,
            optionSex,
            mListSex,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options4: Int, v: View?) {
                    time.text = mListSex[options1]
                    optionSex = options1
                }
            },
            "选择性别",
            R.color.black
        ).show()
    }

    /**
     * The picker opens on today minus 16 years, unless the field already holds a date in
     * yyyy-MM-dd form, which is then parsed and used instead. For example, "1990-05-20" preselects
     * 20 May 1990. Selection is limited to the range from 1 January 1900 to now.
     */
    private fun changeDate(time: TextView) {
        AppUtil.hideInput(mContext as Activity)
        val startTime = time.text.toString()
        val startDate = Calendar.getInstance()
        startDate.add(Calendar.YEAR, -16)
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (!TextUtils.isEmpty(startTime)) {
            startDate.time = format.parse(startTime)
        }
        val start = Calendar.getInstance()
        // Calendar months are zero-based, so 0 is January; only the date part is set here, and the
        // time of day stays as it was at creation.
        start.set(1900, 0, 1)
        val end = Calendar.getInstance()
        PickerDialogUtil.initTimePickView(
            mContext,
            object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    val time1 = format.format(date)
                    time.text = time1
                }
            },
            startDate,
            start,
            end,
            "选择出生日期"
        ).show()
    }

    /**
     * Same as changeDate, but the picker shows year and month only and the format is yyyy-MM. An
     * existing "2015-07" parses to 1 July 2015, and a pick is written back as year and month only.
     */
    private fun changeDateOnlyYearMonth(time: TextView) {
        AppUtil.hideInput(mContext as Activity)
        val startTime = time.text.toString()
        val startDate = Calendar.getInstance()
        startDate.add(Calendar.YEAR, -16)
        val format = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        if (!TextUtils.isEmpty(startTime)) {
            startDate.time = format.parse(startTime)
        }
        val start = Calendar.getInstance()
        start.set(1900, 0, 1)
        val end = Calendar.getInstance()
        PickerDialogUtil.initTimePickViewOnlyYearMonth(
            mContext,
            object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    val time1 = format.format(date)
                    time.text = time1
                }
            },
            startDate,
            start,
            end,
            "选择参加工作时间"
        ).show()
    }

    /**
     * Shares its steps with retry: the loading state is shown before the request, and the
     * request's callbacks then settle the screen through the common next and error handlers.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Fills the form from resumeInfo when it has a nonzero id and a nonempty name, and otherwise
     * from the account profile, using nickname, headIcon and sign in place of the resume's name,
     * photo and intro. Birthday and work start arrive as strings of epoch milliseconds and are
     * formatted in the device's time zone. For example, "946684800000" shows as 2000-01-01 where
     * the offset is zero.
     */
    private fun initViewData(data: PersonInfoBean) {
        val mResumeInfo = data.resumeInfo
        if (mResumeInfo.id != 0 && !mResumeInfo.name.isNullOrEmpty()) {
            // A missing photo becomes an empty string, so saving is blocked with 请上传头像 until a
            // picture is chosen.
            headIcon = mResumeInfo.photo ?: ""
            header_icon.setCircleImageUrl(headIcon)
            nicheng.setContentStr(mResumeInfo.name)
            optionSex = mResumeInfo.sex
            sex_text.setContentStr(if (optionSex == 0) "男" else "女")
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            if (!mResumeInfo.birthday.isNullOrEmpty()) {
                birthday.setContentStr(
                    sdf.format(
                        Date(
                            mResumeInfo.birthday.toLong()
                        )
                    )
                )
            } else {
                birthday.setContentStr("")
            }
            weixinhao_text.setContentStr(mResumeInfo.wxNo)
            address_text.setContentStr(mResumeInfo.address)
            xueli_text.setContentStr(mResumeInfo.education)
            val sdf1 = SimpleDateFormat("yyyy-MM", Locale.getDefault())
            if (!mResumeInfo.participateWorkTime.isNullOrEmpty()) {
                gongzuo_riqi_start.setContentStr(
                    sdf1.format(
                        Date(
                            mResumeInfo.participateWorkTime.toLong()
                        )
                    )
                )
            } else {
                gongzuo_riqi_start.setContentStr("")
            }
            sign_text.setContentStr(mResumeInfo.intro)
        } else { //  userInfo 数据
            headIcon = data.headIcon ?: ""
            header_icon.setCircleImageUrl(headIcon)
            nicheng.setContentStr(data.nickname)
            optionSex = data.sex
            sex_text.setContentStr(if (optionSex == 0) "男" else "女")
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            if (!data.birthday.isNullOrEmpty()) {
                birthday.setContentStr(sdf.format(Date(data.birthday.toLong())))
            } else {
                birthday.setContentStr("")
            }
            weixinhao_text.setContentStr(data.wxNo)
            address_text.setContentStr(data.address)
            xueli_text.setContentStr(data.education)
            val sdf1 = SimpleDateFormat("yyyy-MM", Locale.getDefault())
            if (!data.participateWorkTime.isNullOrEmpty()) {
                gongzuo_riqi_start.setContentStr(sdf1.format(Date(data.participateWorkTime.toLong())))
            } else {
                gongzuo_riqi_start.setContentStr("")
            }
            sign_text.setContentStr(data.sign)
        }
    }

    /**
     * Searches only the second area level for an exact name match with the located city. The isOk
     * flag makes the remaining iterations skip, so the first match wins. With no match, or an
     * empty address, the indices and ids stay at their initial 0 and "". The area list is loaded
     * on the calling thread, and the scan then runs on an executor thread.
     */
    private fun initAddressOption(address: String) {
        if (address.isNotEmpty()) {
            OptionData.getAreaList(mContext)
            val mNewExecutorService = ExecutorObj.newExecutorService()
            mNewExecutorService.execute(object : Runnable {
                override fun run() {
                    var isOk = false
                    for (optionIndex1 in OptionData.areaList1.indices) {
                        if (isOk) {
                            continue
                        }
                        val area1 = OptionData.areaList1[optionIndex1]
                        for (optionIndex2 in area1.child.indices) {
                            if (isOk) {
                                continue
                            }
                            val area2 = area1.child[optionIndex2]
                            if (area2.name == address) {
                                option1 = optionIndex1
                                option1Id = area1.id
                                option2 = optionIndex2
                                option2Id = area2.id
                                isOk = true
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Reloads the area data and opens a three-level picker at the stored indices. The text written
     * to the field is the first-level and second-level names joined by a space, for example "广东省
     * 深圳市"; the third level is recorded only as an index and id.
     */
    private fun showChoose(time: TextView) {
        AppUtil.hideInput(this)
        OptionData.getAreaList(mContext)
        PickerDialogUtil.initCityPickView(
            mContext,
            option1,
            option2,
            option3,
            OptionData.areaList1,
            OptionData.areaList2,
            null,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options4: Int, v: View?) {
                    val tx = "${OptionData.areaList1[options1].name} ${OptionData.areaList2[options1][option2].name}"
                    option1Id = OptionData.areaList1[options1].id
                    option2Id = OptionData.areaList2[options1][option2].id
                    option3Id = OptionData.areaList3[options1][option2][options3].id
                    time.text = tx
                    option1 = options1
                    // The callback parameter option2 shadows the field of the same name, so the
                    // field has to be qualified with the activity receiver.
                    this@UpdateJianliInfoActivity.option2 = option2
                    option3 = options3
                }
            },
            "选择所在地",
            R.color.black
        ).show()
    }

    // 我的详细信息
    private fun requestData() {
        // Requests the current user's profile by id. The view is filled only when the response
        // carries data; a null payload leaves the fields as laid out.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(getUserId(mContext)),
            mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@UpdateJianliInfoActivity, null)
                    t.data?.let {
                        initViewData(it)
                    }
                }

                override fun error(errorStr: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@UpdateJianliInfoActivity, errorStr, null)
                }

            })
    }

    /**
     * Sent as the photo in fabuJianli. After a successful OSS upload it holds the returned
     * fileName rather than the local path.
     */
    private var headIcon = ""
    /**
     * Every field is read at send time, so the values are exactly what the views show. Birthday
     * goes as yyyy-MM-dd text, work start as yyyy-MM text and sex as the optionSex number.
     */
    private fun requestUpdateData() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.fabuJianli(
                getUserId(mContext), headIcon,
                nicheng.getContentTextStr(), optionSex,
                birthday.getContentTextStr(), weixinhao_text.getContentTextStr(),
                address_text.getContentTextStr(), gongzuo_riqi_start.getContentTextStr(),
                xueli_text.getContentTextStr(), sign_text.getContentTextStr()
            ),
            mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    // On success the update event is broadcast first and the activity then
                    // finishes, so subscribers learn about the change only after the server
                    // accepts it.
                    BaseRequestUtil.nextInfoCommon(mContext, this@UpdateJianliInfoActivity, null, 1)
                    // 更新简历
                    val mUpdateUserInfoEvent = UpdateUserInfoEvent()
                    EventBusUtil.post(mUpdateUserInfoEvent)
                    finish()
                }

                override fun error(errorStr: String?) {
                    // On failure the screen stays open with the user's input intact, so the save
                    // can be tried again.
                    BaseRequestUtil.errorInfoCommon(mContext, this@UpdateJianliInfoActivity, errorStr, null, 1)
                }

            })
    }

    private fun initClickPhoto() {
        header_icon_layout.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            initPictureSelector(PictureConfig.CHOOSE_REQUEST)
        }
    }

    /**
     * Only a successful CHOOSE_REQUEST result is handled. Each image item replaces headIcon, using
     * the cropped path when cropping happened, so with several items the last one wins. The
     * picture is only shown here; uploading waits until save.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) { // 图片选择结果回调
                PictureSelector.obtainMultipleResult(data).forEach {
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    if (it.pictureType.contains("image", true)) {
                        val path = if (it.isCut) it.cutPath else it.path
                        headIcon = path
                        header_icon.setCircleImageUrl(headIcon)
                    }
                }
            }
        }
    }

    /**
     * The gallery opens only after both storage permissions are granted. Either kind of denial
     * shows the same explanation dialog, and nothing is picked.
     */
    private fun initPictureSelector(requestCode: Int) {
        StringUtil.requestPermissions(
            mContext,
            object : BasePermission {
                override fun grantPermission(permission: String) {
                    // Single selection with cropping enabled and compression off means the result
                    // is normally one cropped, uncompressed image, which onActivityResult reads
                    // under the same request code.
                    PictureSelector.create(mContext as Activity)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 values/styles
                        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                        .previewImage(true)// 是否可预览图片 true or false
                        .imageSpanCount(3)// 每行显示个数 int
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .isGif(false)// 是否显示gif图片 true or false
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(true)// 是否裁剪
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(requestCode)
                }

                override fun deniedAskPermission(permission: String) {
                    PermissionUtil.showPermissionDialog(
                        mContext as Activity,
                        getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

                override fun deniedNoAskPermission(permission: String) {
                    PermissionUtil.showPermissionDialog(
                        mContext as Activity,
                        getString(R.string.duxie_quxian_jujue_tip_text)
                    )
                }

            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * The loading dialog is shown first. An empty value or one starting with http, in any letter
     * case (which also covers https), goes straight to the update request. Any other value is
     * treated as a local file and uploaded to OSS under the image directory before the update is
     * sent.
     */
    private fun uploadPhoto(photo: String) {
        showDialogLoading(true)
        if (photo.isEmpty()) {
            requestUpdateData()
        } else {
            if (photo.startsWith("http", true)) { // 已经是网络地址
                requestUpdateData()
            } else {
                OSSUploadUtil.uploadOss(
                    mContext as Activity,
                    photo,
                    Constant.DIR_IMG,
                    object : OSSUploadProgressCallback {
                        override fun onUploading(
                            current: Int,
                            currentSize: String,
                            totalSize: String
                        ) {
                            LogUtil.show(
                                "=======current=======" + current + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize + "========" + Thread.currentThread().name,
                                this@UpdateJianliInfoActivity
                            )
                        }

                        override fun onSuccess(
                            fileName: String,
                            filePath: String
                        ) {
                            LogUtil.show(
                                "====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name,
                                this@UpdateJianliInfoActivity
                            )
                            // The update request is sent only from this success callback, so it
                            // carries the uploaded name and never the local path.
                            headIcon = fileName
                            requestUpdateData()
                        }

                        override fun onFail() {
                            LogUtil.show(
                                "========" + Thread.currentThread().name,
                                this@UpdateJianliInfoActivity
                            )
                            // The update request never runs on this path, so the loading dialog
                            // has to be hidden here. headIcon still holds the local path, so
                            // pressing save again retries the upload.
                            showDialogLoading(false)
                            showToast("上传图片失败")
                        }
                    })
            }
        }
    }
}
