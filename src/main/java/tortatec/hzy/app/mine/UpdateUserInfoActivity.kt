/*
 * Lets a logged-in user edit their profile: on start it loads the user's info from the server into
 * the form, and pickers, dialogs and the gallery then rewrite the form and the fields held here.
 * Saving is a chain of steps. A local avatar path is first uploaded to OSS and replaced by the
 * returned file name, and then the photo grid is asked to upload its pictures. Only a
 * PhotoSelectEvent tagged with this screen's hashCode and requestTypeLogo triggers the update
 * request, which posts an UpdateUserInfoEvent and closes the screen when it succeeds. Area indices
 * and ids are shared between a background lookup by city name and the area picker.
 */
package tortatec.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import cn.luck.picture.lib.entity.LocalMedia

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.basbean.Area
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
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
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.InputContentDialogFragment
import tortatec.hzy.app.util.isNoLoginToLogin

/**
 * Both the form's views and the fields below are read when the update request is built, so each
 * editor must write its result back into one of them.
 */
class UpdateUserInfoActivity : AppBaseActivity() {

    /**
     * Indices for the province, city and district wheels, used to preselect the area picker; they
     * are set by initAddressOption and by each confirmed pick.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    /**
     * 0 is shown as the first sex label and any other value as the second, matching the order in
     * which mListSex is filled.
     */
    private var optionSex = 0
    private var mListSex = ArrayList<String>()
    /**
     * Area ids that go with option1..option3.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    /**
     * Holds the remote avatar URL after loading, a local file path after picking, or the OSS file
     * name after upload; uploadPhoto decides which of these it is by its prefix.
     */
    private var headIcon = ""
    /**
     * Request code shared by the photo grid, onActivityResult and eventInfo; an event or result
     * carrying any other code does not lead to the update request.
     */
    private var requestTypeLogo = 0x21


    companion object {
        /**
         * Returns without opening the screen unless mContext.isNoLoginToLogin() is true.
         */
        fun newInstance(mContext: BaseActivity) {
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            val intent = Intent(mContext, UpdateUserInfoActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_userinfo_update
    }

    override fun getEmptyLayout(): View {
        // The root scroll view is handed to the base class as its empty layout.
        return findViewById<NestedScrollView>(R.id.root_layout)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Opens a text input dialog seeded with the view's hint and current text; confirming writes
     * the new content straight back into the same view.
     */
    private fun openInputContentDialog(
        textView: TextView,
        maxLength:Int = 60,
        isInputNumber:Boolean = false,
        isInputFloat:Boolean = false
    ) {
        if (AppUtil.isFastClick()) {
            return
        }
        val inputConetntDialogFragment = InputContentDialogFragment.newInstance(
            mContext.hashCode().toString(),
            textView.hint.toString(),
            textView.text.toString(),
            maxLength,
            isInputNumber,
            isInputFloat
        )
        inputConetntDialogFragment.mOnDismissListener = object :
            BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                textView.text = content
            }
        }
        inputConetntDialogFragment.show(
            supportFragmentManager, InputContentDialogFragment::
            class.java.name
        )
    }

    override fun onResume() {
        super.onResume()
    }


    override fun initView() {

        // Makes the header sit below the status bar in full-screen immersion mode.
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            findViewById(R.id.layout_header),
            true,
            true
        )

        findViewById<LayoutHeader>(R.id.layout_header).setTitle("编辑资料")

        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.text = "保存"

        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setTextColor(
            resources.getColor(
                R.color.main_color
            )
        )

        val fphand: TextPaint = findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.paint
        fphand.setFakeBoldText(true)
        // The header's save text is styled but hidden, so confirm_text is the only save button.
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.visibility = View.GONE

        // Looks up the province and city indices of the current location in the background, so the
        // area picker opens on them.
        initAddressOption(this.getCityLocation())

        // Save: requires a non-empty avatar and nickname, then starts the upload chain in
        // uploadPhoto; the other fields are sent as they are, even when empty.
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (headIcon.isEmpty()) {
                    this@UpdateUserInfoActivity.showToast("请上传头像")
                    return
                }
                if (findViewById<LayoutTextWithContent>(R.id.nicheng).contentTextStr.isEmpty()) {
                    mContext.showToast("请输入昵称")
                    return
                }
                AppUtil.hideInput(this@UpdateUserInfoActivity)
                uploadPhoto(headIcon)
            }
        })

        findViewById<LayoutTextWithContent>(R.id.birthday).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                changeDate(findViewById<LayoutTextWithContent>(R.id.birthday).contentText)
            }
        })
        findViewById<LayoutTextWithContent>(R.id.sex_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Sex is shown read-only; tapping the row only shows a toast.
                mContext.showToast("性别不可修改")
            }
        })
        findViewById<LayoutTextWithContent>(R.id.address_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                showChoose(findViewById<LayoutTextWithContent>(R.id.address_text).contentText)
            }
        })
        // The photo grid is registered with requestTypeLogo, which is the code its gallery result
        // comes back with in onActivityResult.
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(
            mContext,
            9,
            requestTypeLogo,
            null,
            AppUtil.displayW,
            4,
            R.drawable.default_add_img_photo
        )
        initClickPhoto()

        // Must run after the listeners are set up; it shows the loading state and fetches the
        // user's info.
        initData()


    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Builds the two sex labels on first use, preselects optionSex, and stores the chosen index
     * back into optionSex along with the label.
     */
    private fun changeSex(textView:TextView) {
        AppUtil.hideInput(mContext)
        if (mListSex.isEmpty()) {
            mListSex.add("男")
            mListSex.add("女")
        }
        val pickerManger = PickerDialogUtil.initStringPickerView(
            mContext,
            optionSex,
            mListSex,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, optionCount:Int, v: View?) {
                    textView.text = mListSex.get(options1)
                    optionSex = options1
                }
            },
            "选择性别",
            R.color.black
        )
        pickerManger.show()
    }

    /**
     * 出生日期
     */
    private fun changeDate(textView: TextView) {
        AppUtil.hideInput(mContext)
        val startTiem = textView.text.toString()
        var startDate = Calendar.getInstance()
        startDate.add(Calendar.YEAR, -16)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (!TextUtils.isEmpty(startTiem)) {
            val date = sdf.parse(startTiem)
            startDate.time = date
        }
        val startI = Calendar.getInstance()
        startI.set(1900, 0, 1)
        val endI = Calendar.getInstance()
        val pvTime = PickerDialogUtil.initTimePickView(
            mContext,
            object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    val time = sdf.format(date)
                    textView.text = time
                }
            },
            startDate,
            startI,
            endI,
            "选择出生日期"
        )
        pvTime.show()

    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Reload used by the base class's retry action; it follows the same path as the first load.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun initViewData(info: PersonInfoBean) {
        // A null avatar becomes "", so the save check asks for a new avatar.
        headIcon = if (info.headIcon != null) {
            info.headIcon
        } else {
            ""
        }
        findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(headIcon)
        findViewById<LayoutTextWithContent>(R.id.nicheng).contentStr = info.nickname
        // The loaded sex is kept in optionSex because the update request sends this field, not the
        // label text.
        optionSex = info.sex

        findViewById<LayoutTextWithContent>(R.id.sex_text).contentStr = if (optionSex != 0) {
            "女"
        } else {
            "男"
        }
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (info.birthday != null && !info.birthday.isEmpty()) {
            // The server birthday is a millisecond timestamp string: "631152000000" is 1990-01-01
            // 00:00 UTC and is formatted in the device's time zone, so it may show the day before
            // west of UTC.
            val date = Date(info.birthday.toLong())
            findViewById<LayoutTextWithContent>(R.id.birthday).contentStr = format.format(date)
        } else {
            findViewById<LayoutTextWithContent>(R.id.birthday).contentStr = ""
        }

        findViewById<LayoutTextWithContent>(R.id.address_text).contentStr = info.address
        findViewById<LayoutTextWithContent>(R.id.sign_text).contentStr = info.sign

        // Each gallery path becomes a PhotoListBean, and the list replaces the grid's content.
        val listBean = ArrayList<PhotoListBean>()
        AppUtil.getPhotoRealList(info.gallery)
            .forEach {
                val bean = PhotoListBean()
                bean.photoPath = it
                listBean.add(bean)
            }
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext, listBean)

    }

    /**
     * Searches provinces in order for the first city whose name equals city and records both
     * indices and ids. For example, a match at child 3 of province 5 gives option1 = 5 and option2
     * = 3. An empty city, or one with no match, leaves the defaults at 0. The flag stops the outer
     * loop once the inner loop has matched.
     */
    private fun initAddressOption(city: String) {
        if (city.length > 0) {
            // Loads the area lists into OptionData before the loops read areaList1.
            OptionData.getAreaList(mContext)
            ExecutorObj.newExecutorService().execute(object : Runnable {
                override fun run() {
                    // 按城市名查找省、市的下标和 id
                    var isSelect2 = false
                    val size = OptionData.areaList1.size
                    for (j in 0 until size) {
                        if (isSelect2) {
                            break
                        }
                        val area1 = OptionData.areaList1[j] as Area
                        for (i in 0 until area1.child.size) {
                            val area2 = area1.child[i] as Area
                            if (area2.name == city) {
                                isSelect2 = true
                                option1 = j
                                option1Id = area1.id
                                option2 = i
                                option2Id = area2.id
                                break
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Opens the area picker on the saved indices; a pick writes "province city" separated by a
     * space into the view and stores the three indices and ids.
     */
    private fun showChoose(textView: TextView) {

        AppUtil.hideInput(this)

        OptionData.getAreaList(mContext)
        val pickerView = PickerDialogUtil.initCityPickView(
            mContext,
            option1,
            option2,
            option3,
            OptionData.areaList1,
            OptionData.areaList2,
            null,
            object : OptionsPickerView.OnOptionsSelectListener {
                // The parameter option2 hides the field of the same name, which is why the field
                // is assigned through this@UpdateUserInfoActivity below.
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, optionCount:Int, v: View?) {
                    var tx = "${OptionData.areaList1[options1].name} ${
                        OptionData.areaList2[options1][option2].name}"
                    option1Id = OptionData.areaList1[options1].id
                    option2Id = OptionData.areaList2[options1][option2].id
                    option3Id = OptionData.areaList3[options1][option2][options3].id
                    textView.text = tx
                    option1 = options1
                    this@UpdateUserInfoActivity.option2 = option2
                    option3 = options3
                }
            },
            "选择所在地",
            R.color.black
        )
        pickerView.show()

    }

    /**
     * 获取用户信息
     */
    private fun requestData() {

        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(getUserId(mContext)),
            mContext,
            this@UpdateUserInfoActivity,
            object :
                HttpObserver<PersonInfoBean>(mContext) {
                override fun next(model: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@UpdateUserInfoActivity, null)

                    model.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@UpdateUserInfoActivity, errorInfo, null)
                }

            })
    }

    /**
     * Sends every editable field, taking the avatar from headIcon, the sex from optionSex and the
     * gallery from the photo grid. On success it shows the server message, tells listeners of the
     * change and finishes the activity.
     */
    private fun requestUpdateData() {

        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.updateUserInfo(
                getUserId(mContext),
                headIcon,
                findViewById<LayoutTextWithContent>(R.id.nicheng).contentTextStr,
                optionSex,
                findViewById<LayoutTextWithContent>(R.id.birthday).contentTextStr,
                findViewById<LayoutTextWithContent>(R.id.address_text).contentTextStr,
                findViewById<LayoutTextWithContent>(R.id.sign_text).contentTextStr,
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getPhoto()
            ),
            mContext,
            this@UpdateUserInfoActivity,
            object :
                HttpObserver<String>(mContext) {
                override fun next(model: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@UpdateUserInfoActivity, null, 1)
                    mContext.showToastCenterText(model.msg)
                    val event = UpdateUserInfoEvent()
                    // Tags the event with this class name so subscribers can tell where the update
                    // came from.
                    event.eventType = UpdateUserInfoActivity::class.java.name
                    EventBusUtil.post(event)
                    finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@UpdateUserInfoActivity, errorInfo, null, 1)
                }

            })
    }

    /**
     * Tapping the avatar opens the gallery with request code 188, which onActivityResult handles
     * as the avatar result.
     */
    private fun initClickPhoto() {
        findViewById<LinearLayout>(R.id.header_icon_layout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                initPictureSelector(188)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results without data are ignored.
        if (data == null || resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            188 -> {
                val selectList: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
                selectList?.forEach {
                    // Only image items are used; a cropped image gives its crop path, and if
                    // several are returned the last one becomes the avatar.
                    if (it.pictureType.contains("image", true)) {

                        val cutPath = if (it.isCut) {
                            it.cutPath
                        } else {
                            it.path
                        }

                        headIcon = cutPath
                        findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(
                            headIcon)
                    }
                }
            }
            // Replaces the grid's pictures with the selected items' original paths; crop paths are
            // not used here.
            requestTypeLogo -> {
                val selectList: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
                val listBean = ArrayList<PhotoListBean>()
                selectList?.forEach {

                    val bean = PhotoListBean()
                    bean.photoPath = it.path
                    listBean.add(bean)
                }
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext, listBean)

            }
        }
    }

    /**
     * The argument is passed to forResult as the request code. The gallery only opens after both
     * storage permissions are granted, and each denial path shows the same permission dialog.
     */
    private fun initPictureSelector(imagesMax:Int) {
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(permission: String) {
                PictureSelector.create(mContext as Activity)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_QQ_style)
                    .selectionMode(1)
                    .previewImage(true)
                    .imageSpanCount(3)
                    .isCamera(true)
                    .isGif(false)
                    .isZoomAnim(true) // 图片列表点击 缩放效果
                    .enableCrop(true)// 是否裁剪
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .showCropFrame(true)// 是否显示裁剪矩形边框
                    .showCropGrid(false)// 是否显示裁剪矩形网格
                    .compress(false)// 是否压缩
                    .synOrAsy(true)//同步压缩
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(imagesMax)
            }

            override fun deniedAskPermission(permission: String) {
                PermissionUtil.showPermissionDialog((mContext as Activity) , getString(R.string
                    .duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(permission: String) {
                PermissionUtil.showPermissionDialog((mContext as Activity), getString(R.string
                    .duxie_quxian_jujue_tip_text))
            }

        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * 上传图片
     */
    private fun uploadPhoto(imageUrl: String) {

        // The loading dialog is hidden here only in onFail.
        showDialogLoading(true)
        if (imageUrl.isEmpty()) {

            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext)

        } else if (imageUrl.startsWith("http", true)) {
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext)
        } else {
            OSSUploadUtil.uploadOss(
                mContext as Activity, imageUrl, Constant.DIR_IMG,
                object : OSSUploadProgressCallback {

                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show("=======current=======${current}===========currentSize======${currentSize}" +
                                "==========totalSize=======${totalSize}========${Thread.currentThread().name}", this@UpdateUserInfoActivity)
                    }

                    override fun onSuccess(fileName: String, filePath: String) {

                        LogUtil.show("====fileName=====${fileName}" +
                                "=======filePath=======${filePath}========${Thread.currentThread().name}", this@UpdateUserInfoActivity)

                        // From here on, the OSS file name is what requestUpdateData sends as the
                        // avatar.
                        headIcon = fileName

                        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext)


                    }

                    override fun onFail() {

                        LogUtil.show("========${Thread.currentThread().name}", this@UpdateUserInfoActivity)
                        showDialogLoading(false)
                        this@UpdateUserInfoActivity.showToast("上传图片失败")

                    }

                })
        }
    }

    /**
     * 上传成功通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        if (!event.eventType.equals(mContext.hashCode().toString())) {
            return
        }

        when (event.requestCode) {
            requestTypeLogo -> {
                requestUpdateData()
            }
        }
    }
}
