/*
 * Shows a verification form and submits it as either a new record or an update. The form's fields
 * change with entryType and parentEntryType, and any matching existing record is used to pre-fill
 * them. When the view is ready, the fragment loads the user's info and a service-category list,
 * and starts a background lookup that pre-positions the area picker. Pickers for date, sex, area,
 * category and photos write into shared fields such as province/city/county, the photo paths and
 * the option indexes. On submit, uploadInfo checks only the visible fields, then starts a chain of
 * photo uploads. Each completed step arrives as a PhotoSelectEvent in eventInfo, which starts the
 * next upload or, at the end of the chain, calls requestUpdateInfo.
 */
package tortatec.hzy.app.mine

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

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.YyzzDataInfo
import hzy.app.networklibrary.toggle.ToggleButton
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.view.HeaderWithViewLayout
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.LayoutPhotoUpload
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.MainActivity
import tortatec.hzy.app.R
import tortatec.hzy.app.fabu.KindData

/**
 * Root layout setup is lazy: it runs from onCreateView or setUserVisibleHint, whichever finds the
 * fragment visible first, and both are guarded by isInitRoot.
 */
class UploadInfoFragment : BaseFragment() {

    /**
     * Read from the arguments in onCreate. It picks the branch in initViewType, decides
     * isQiyeRenzheng, must match the loaded record's getType() for pre-filling, and is sent as the
     * last API argument.
     */
    private var entryType = 0//0=建设方认证；1=供应商认证；2=劳务服务者认证；3=合伙人认证
    /**
     * Decides which record initViewData reads (enterprise when 3, individual when 2, none when 1)
     * and where requestUpdateInfo navigates after a successful submit.
     */
    private var parentEntryType = 0//1=登录；2=个人中心；3=企业中心
    /**
     * Indexes into the OptionData area tree, passed to the city picker as its start position. They
     * are written both by initAddressOption's background search and by showChoose's selection
     * callback.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    /**
     * Index into mListSex that the sex picker opens on. It starts at 0, so the first entry is
     * preselected until the user picks something.
     */
    private var optionSex = 0
    /**
     * Set to true only when new photos for layout_photo_select arrive under request code 188. The
     * next code-188 upload event then goes to requestGetYyzzInfo instead of continuing the submit
     * chain, and is reset there.
     */
    private var isUploadYyzzOnly = false
    /**
     * Only read, through disallowEdit(). When true, it blocks the head-icon picker with a toast.
     */
    private var isDisallowEdit = false
    /**
     * Taken from the loaded record in initViewData, and only when that record's id is non-zero.
     */
    private var renzhengId = 0//非零则更新、零则添加

    /**
     * Filled only by initListKindData; requestFuwuKind works through kindData's own lists instead.
     */
    private val mListKind = ArrayList<KindInfoBean>()
    /**
     * Local path of the first image returned for request code 1 (and, next field, request code 2).
     * While shenfenzheng_layout is visible, uploadInfo requires both to be non-empty.
     */
    private var headIconJust = ""
    private var headIconBack = ""
    /**
     * Paths for the second LayoutPhotoUpload, set from request codes requestTypeJustJsz and
     * requestTypeBackJsz. uploadInfo checks only the first of the two.
     */
    private var headIconJustJsz = ""
    private var headIconBackJsz = ""
    /**
     * Starts as a local path picked under requestTypeHeadIcon. After a successful OSS upload in
     * uploadPhoto it is replaced by the returned fileName.
     */
    private var headIcon = ""
    /**
     * Request codes 30 to 33 are kept apart from 1, 2 and 188. This lets onActivityResult and
     * eventInfo tell each picker and each upload step apart by code alone.
     */
    private var requestTypeJustJsz = 30
    private var requestTypeBackJsz = 31
    private var requestTypeHeadIcon = 32
    private var requestTypeLogo = 33
    /**
     * Pre-filled from the existing record. While non-empty, getFuwuFenleiId returns it as is
     * instead of building ids from the current selection; the parent id below works the same way.
     */
    internal var serviceCategoryId = ""
    internal var serviceParentCategoryId = ""


    /**
     * Filled lazily with two entries the first time changeSex runs.
     */
    private val mListSex = ArrayList<String>()
    /**
     * Area record ids that match option1..option3. They are set by initAddressOption and
     * showChoose.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    /**
     * Area names sent to the add and update APIs. showChoose, initViewData and requestGetYyzzInfo
     * all overwrite them, so the last writer wins.
     */
    private var province = ""
    private var city = ""
    private var county = ""

    internal var isConfirmUpdate = false

    companion object {

        /**
         * 建设方认证
         */
        const val ENTRY_TYPE_JIANSHEFANG_RENZHENG = 0
        /**
         * 供应商认证
         */
        const val ENTRY_TYPE_GONGYINGS_RENZHENG = 1
        /**
         * 劳务服务者认证
         */
        const val ENTRY_TYPE_LAOWFUW_RENZHENG = 2
        /**
         * 合伙人认证
         */
        const val ENTRY_TYPE_HEHUOREN_RENZHENG = 3


        /**
         * Puts both ints into the arguments Bundle, which onCreate reads back. Storing them as
         * arguments lets them survive the fragment being re-created by the system.
         */
        fun newInstance(parentEntryType: Int, entryType: Int): UploadInfoFragment {

            val fragment = UploadInfoFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("parentEntryType", parentEntryType)
            fragment.arguments = bundle
            return fragment
        }

    }


    /**
     * Created in initView. requestFuwuKind, getFuwuFenleiId and getFuwuFenleiParentId all read it,
     * so they may only run after initView.
     */
    internal lateinit var kindData: KindData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no arguments are set, both values stay 0. A parentEntryType of 0 matches none of
        // isFromLogin, isFromQiye or isFromGeren.
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")
            parentEntryType = arguments!!.getInt("parentEntryType")
        }
    }


    /**
     * Maps parentEntryType 1, 3 and 2 to login, enterprise centre and personal centre, as the
     * field's comment lists.
     */
    private fun isFromLogin(): Boolean {
        return parentEntryType == 1
    }

    private fun isFromQiye(): Boolean {
        return parentEntryType == 3
    }

    private fun isFromGeren(): Boolean {
        return parentEntryType == 2
    }

    override fun getLayoutId(): Int {

        return R.layout.mine_fragment_upload_info
    }

    override fun getEmptyLayout(): View? {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {

        }
    }


    /**
     * The fragment does nothing until its view exists (isInitView). After that, becoming visible
     * builds the root layout once, guarded by isInitRoot. This covers a fragment that becomes
     * visible after its view was created.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isVisibleToUser) {
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    /**
     * Covers the other order: if the fragment is already visible when its view is created, the
     * root layout is built here instead of waiting for setUserVisibleHint.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }

    /**
     * Wires every widget once. kindData is created first because later handlers use it.
     * initClickPhoto runs before initViewType, and initViewType sets which sections are visible,
     * which later decides what uploadInfo validates.
     */
    override fun initView(mView: View) {
        kindData = KindData()
        kindData.initAddressDataHasCurrent(mContext)
        // Starts a background search for the current district name, so the area picker can open on
        // the user's own location.
        initAddressOption(getDistrictLocation(mContext!!))

        // With the header section hidden, uploadInfo skips the head-icon check, and uploadPhoto
        // normally gets an empty headIcon.
        mView.findViewById<LinearLayout>(R.id.header_view_layout_parent).visibility = View.GONE

        mView.findViewById<TextViewApp>(R.id.yyzz_tip_text).text = "*营业执照"
        // Replaces the plain text with the result of putStrSearch, passing "*" and R.color.red_f0,
        // so the star is drawn in that colour.
        mView.findViewById<TextViewApp>(R.id.yyzz_tip_text).text = AppUtil.putStrSearch(mContext!!, "*", mView.findViewById<TextViewApp>(R.id.yyzz_tip_text).text.toString(), R.color.red_f0)
        mView.findViewById<TextViewApp>(R.id.logo_tip_text).text = "*公司LOGO"
        mView.findViewById<TextViewApp>(R.id.logo_tip_text).text = AppUtil.putStrSearch(mContext!!, "*", mView.findViewById<TextViewApp>(R.id.logo_tip_text).text.toString(), R.color.red_f0)
        // This LayoutPhotoUpload is set up without explicit request codes. onActivityResult
        // handles its results under codes 1 and 2.
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).initData(mContext!!, R.drawable.sfrz_zm, R.drawable.sfrz_fm, this)
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).renxiangmianTipText.text = "上传身份证人像面"
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).guohuimianTipText.text = "上传身份证国徽面"
        AppUtil.setDigitsNumberEditText(mView.findViewById<LayoutTextWithContent>(R.id.lianxidianhua_text).contentEdit, "0123456789-", 13)
        AppUtil.setFloatPriceEdit(mContext!!, mView.findViewById<LayoutTextWithContent>(R.id.duiwuguimo).contentEdit, 1, -1, 3, 8, true)

        //营业执照和承诺授权书
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).initData(mContext!!, R.drawable.rz_yyzz, R.drawable.rz_yyzz, this, requestTypeJustJsz, requestTypeBackJsz)
        mView.findViewById<TextViewApp>(R.id.jsz_tip_text).text = "营业执照和承诺授权书"
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).renxiangmianTipText.text = "上传营业执照"
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).guohuimianTipText.text = "上传承诺授权书"


        // layout_photo_select uses request code 188 and layout_photo_select_logo uses
        // requestTypeLogo. Both onActivityResult and eventInfo branch on these two codes.
        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(mContext!!, 1, 188, null, AppUtil.getDisplayW(), 4, R.drawable.default_add_img_photo, this)
        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).initData(mContext!!, 1, requestTypeLogo, null, AppUtil.getDisplayW(), 4, R.drawable.default_add_img_photo, this)


        initClickPhoto()
        initViewType()


        // Each field listener below first drops rapid repeat taps with isFastClick, then opens a
        // picker that writes straight into the field's contentText.
        mView.findViewById<LayoutTextWithContent>(R.id.chushengnianyue).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                changeDate(mView.findViewById<LayoutTextWithContent>(R.id.chushengnianyue).contentText)
            }
        })
        mView.findViewById<LayoutTextWithContent>(R.id.xingbie).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                changeSex(mView.findViewById<LayoutTextWithContent>(R.id.xingbie).contentText)
            }
        })
        mView.findViewById<LayoutTextWithContent>(R.id.address_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The address field and the service-area field both use showChoose. A choice made
                // in either one overwrites the shared province, city, county and option indexes.
                showChoose(mView.findViewById<LayoutTextWithContent>(R.id.address_text).contentText)
            }
        })
        mView.findViewById<LayoutTextWithContent>(R.id.fuwu_diqu_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                showChoose(mView.findViewById<LayoutTextWithContent>(R.id.fuwu_diqu_text).contentText)
            }
        })
        mView.findViewById<LayoutTextWithContent>(R.id.fuwu_fenlei_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Passing true twice shows a loading dialog and copies the chosen category name
                // into fuwu_fenlei_text; initData calls the same method with false twice.
                requestFuwuKind(true, true)
            }
        })
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = "提交审核"
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                uploadInfo()
            }
        })

    }

    /**
     * Types 0 and 1 always count as enterprise and type 2 follows the toggle; any other value
     * counts as not enterprise. requestUpdateInfo sends the result as 1 or 0.
     */
    private fun isQiyeRenzheng():Boolean{
        return when(entryType){
            0,1->true
            2->mView.findViewById<ToggleButton>(R.id.shifouqiye_tb).isChecked
            else->false
        }
    }


    /**
     * Hides the sections each type does not use. Type 0 also hides the category and service-area
     * fields, type 1 keeps them, and type 3 renames the name and intro fields and hides the
     * contact, team and photo sections.
     */
    private fun initViewType() {
        var mView = this.mView

        when (entryType) {
            ENTRY_TYPE_JIANSHEFANG_RENZHENG -> {
                mView.findViewById<LinearLayout>(R.id.shifouqiye_layout).visibility = View.GONE
                mView.findViewById<View>(R.id.shifouqiye_view_temp).visibility = View.GONE
                mView.findViewById<LayoutTextWithContent>(R.id.fuwu_fenlei_text).visibility = View.GONE
                mView.findViewById<LayoutTextWithContent>(R.id.fuwu_diqu_text).visibility = View.GONE
                mView.findViewById<LayoutTextWithContent>(R.id.duiwuguimo).visibility = View.GONE
                mView.findViewById<LayoutTextWithContent>(R.id.fuwufanwei).visibility = View.GONE

            }
            ENTRY_TYPE_GONGYINGS_RENZHENG -> {
                mView.findViewById<LinearLayout>(R.id.shifouqiye_layout).visibility = View.GONE
                mView.findViewById<View>(R.id.shifouqiye_view_temp).visibility = View.GONE

                mView.findViewById<LayoutTextWithContent>(R.id.duiwuguimo).visibility = View.GONE
                mView.findViewById<LayoutTextWithContent>(R.id.fuwufanwei).visibility = View.GONE
            }
            ENTRY_TYPE_LAOWFUW_RENZHENG -> {
                mView.findViewById<LinearLayout>(R.id.shifouqiye_layout).visibility = View.VISIBLE
                mView.findViewById<View>(R.id.shifouqiye_view_temp).visibility = View.VISIBLE
                mView.findViewById<LayoutTextWithContent>(R.id.fuwu_fenlei_text).visibility = View.GONE
                mView.findViewById<LayoutTextWithContent>(R.id.fuwu_diqu_text).visibility = View.GONE
                // Only the login entry lets the user flip the toggle. The enterprise centre forces
                // it on and the personal centre forces it off, with the toggle hidden in both
                // cases. Each branch then applies initViewTypeLwfw once for the starting state.
                if (isFromLogin()) {
                    mView.findViewById<LinearLayout>(R.id.shifouqiye_layout).visibility = View.VISIBLE
                    mView.findViewById<View>(R.id.shifouqiye_view_temp).visibility = View.VISIBLE
                    mView.findViewById<ToggleButton>(R.id.shifouqiye_tb).isChecked = false
                    initViewTypeLwfw(mView.findViewById<ToggleButton>(R.id.shifouqiye_tb).isChecked)

                    // Every toggle change reapplies the layout, so the fields uploadInfo validates
                    // always follow the current toggle state.
                    mView.findViewById<ToggleButton>(R.id.shifouqiye_tb).setOnToggleChanged(object : ToggleButton.OnToggleChanged {
                        override fun onToggle(on: Boolean) {

                            initViewTypeLwfw(on)
                        }
                    })

                } else {
                    mView.findViewById<LinearLayout>(R.id.shifouqiye_layout).visibility = View.GONE
                    mView.findViewById<View>(R.id.shifouqiye_view_temp).visibility = View.GONE
                    if (isFromQiye()) {
                        mView.findViewById<ToggleButton>(R.id.shifouqiye_tb).isChecked = true
                        initViewTypeLwfw(mView.findViewById<ToggleButton>(R.id.shifouqiye_tb).isChecked)
                    } else {
                        mView.findViewById<ToggleButton>(R.id.shifouqiye_tb).isChecked = false
                        initViewTypeLwfw(mView.findViewById<ToggleButton>(R.id.shifouqiye_tb).isChecked)
                    }

                }
            }
            ENTRY_TYPE_HEHUOREN_RENZHENG -> {
                mView.findViewById<LinearLayout>(R.id.shifouqiye_layout).visibility = View.GONE
                mView.findViewById<View>(R.id.shifouqiye_view_temp).visibility = View.GONE
                mView.findViewById<LayoutTextWithContent>(R.id.fuwu_fenlei_text).visibility = View.GONE
                mView.findViewById<LayoutTextWithContent>(R.id.fuwu_diqu_text).visibility = View.GONE
                mView.findViewById<LayoutTextWithContent>(R.id.xingming_text).setTitleStr("*姓名")
                mView.findViewById<LayoutTextWithContent>(R.id.xingming_text).setContentHint("请输入姓名")

                mView.findViewById<LayoutTextWithContent>(R.id.lianxiren_text).visibility = View.GONE
                mView.findViewById<LayoutTextWithContent>(R.id.gongsijianjie).setTitleStr("*经验描述")
                mView.findViewById<LayoutTextWithContent>(R.id.gongsijianjie).setContentHint("请输入经验描述")

                mView.findViewById<LayoutTextWithContent>(R.id.duiwuguimo).visibility = View.GONE
                mView.findViewById<LayoutTextWithContent>(R.id.fuwufanwei).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.logo_layout).visibility = View.GONE
            }
        }

    }

    /**
     * Enterprise mode shows the contact, intro, yyzz and logo sections and titles the name field
     * as a company name; personal mode hides those sections and titles it as a person's name.
     */
    private fun initViewTypeLwfw(isQiye: Boolean) {
        var mView = this.mView
        if (isQiye) {
            mView.findViewById<LayoutTextWithContent>(R.id.xingming_text).setTitleStr("*公司名称")
            mView.findViewById<LayoutTextWithContent>(R.id.xingming_text).setContentHint("请输入公司名称")

            mView.findViewById<LayoutTextWithContent>(R.id.lianxiren_text).visibility = View.VISIBLE
            mView.findViewById<LayoutTextWithContent>(R.id.gongsijianjie).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.logo_layout).visibility = View.VISIBLE
        } else {
            mView.findViewById<LayoutTextWithContent>(R.id.xingming_text).setTitleStr("*姓名")
            mView.findViewById<LayoutTextWithContent>(R.id.xingming_text).setContentHint("请输入姓名")

            mView.findViewById<LayoutTextWithContent>(R.id.lianxiren_text).visibility = View.GONE
            mView.findViewById<LayoutTextWithContent>(R.id.gongsijianjie).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.logo_layout).visibility = View.GONE
        }


    }

    /**
     * Checks fields in a fixed order and stops at the first one that fails, with a toast. Only
     * visible views are checked, so fields hidden by initViewType or initViewTypeLwfw are never
     * required. When all checks pass, it starts the upload chain through uploadPhoto(headIcon).
     */
    internal fun uploadInfo() {
        var mView: View = this.mView
        if (mView.findViewById<LayoutTextWithContent>(R.id.xingming_text).visibility == View.VISIBLE) {

            if (mView.findViewById<LayoutTextWithContent>(R.id.xingming_text).contentTextStr.length == 0) {

                // The message is built from the field's current title, so it follows renames made
                // by initViewType and initViewTypeLwfw.
                showToast(mContext!!, "请输入${mView.findViewById<LayoutTextWithContent>(R.id.xingming_text).titleTextStr}")
                return
            }
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.lianxiren_text).visibility == View.VISIBLE) {

            if (mView.findViewById<LayoutTextWithContent>(R.id.lianxiren_text).contentTextStr.length == 0) {

                showToast(mContext!!, "请输入${mView.findViewById<LayoutTextWithContent>(R.id.lianxiren_text).titleTextStr}")
                return
            }
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.lianxidianhua_text).visibility == View.VISIBLE) {

            if (mView.findViewById<LayoutTextWithContent>(R.id.lianxidianhua_text).contentTextStr.length == 0) {

                showToast(mContext!!, "请输入${mView.findViewById<LayoutTextWithContent>(R.id.lianxidianhua_text).titleTextStr}")
                return
            }
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.address_text).visibility == View.VISIBLE) {

            if (mView.findViewById<LayoutTextWithContent>(R.id.address_text).contentTextStr.length == 0) {

                showToast(mContext!!, "请选择${mView.findViewById<LayoutTextWithContent>(R.id.address_text).titleTextStr}")
                return
            }
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.duiwuguimo).visibility == View.VISIBLE) {

            if (mView.findViewById<LayoutTextWithContent>(R.id.duiwuguimo).contentTextStr.length == 0) {

                showToast(mContext!!, "请输入${mView.findViewById<LayoutTextWithContent>(R.id.duiwuguimo).titleTextStr}")
                return
            }
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.fuwu_fenlei_text).visibility == View.VISIBLE) {

            if (mView.findViewById<LayoutTextWithContent>(R.id.fuwu_fenlei_text).contentTextStr.length == 0) {

                showToast(mContext!!, "请选择${mView.findViewById<LayoutTextWithContent>(R.id.fuwu_fenlei_text).titleTextStr}")
                return
            }
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.fuwu_diqu_text).visibility == View.VISIBLE) {

            if (mView.findViewById<LayoutTextWithContent>(R.id.fuwu_diqu_text).contentTextStr.length == 0) {

                showToast(mContext!!, "请选择${mView.findViewById<LayoutTextWithContent>(R.id.fuwu_diqu_text).titleTextStr}")
                return
            }
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.gongsijianjie).visibility == View.VISIBLE) {

            if (mView.findViewById<LayoutTextWithContent>(R.id.gongsijianjie).contentTextStr.length == 0) {

                showToast(mContext!!, "请输入${mView.findViewById<LayoutTextWithContent>(R.id.gongsijianjie).titleTextStr}")
                return
            }
        }
        if (mView.findViewById<LayoutTextWithContent>(R.id.fuwufanwei).visibility == View.VISIBLE) {

            if (mView.findViewById<LayoutTextWithContent>(R.id.fuwufanwei).contentTextStr.length == 0) {

                showToast(mContext!!, "请输入${mView.findViewById<LayoutTextWithContent>(R.id.fuwufanwei).titleTextStr}")
                return
            }
        }
        if (mView.findViewById<LinearLayout>(R.id.header_view_layout_parent).visibility == View.VISIBLE) {


            if (headIcon.length == 0) {
                showToast(mContext!!, "请上传头像")
                return
            }
        }
        // The same visibility test is run twice: the portrait side is checked before the emblem
        // side, so a user missing both sees the first message.
        if (mView.findViewById<LinearLayout>(R.id.shenfenzheng_layout).visibility == View.VISIBLE) {


            if (headIconJust.length == 0) {
                showToast(mContext!!, "请上传身份证人像面")
                return
            }

        }
        if (mView.findViewById<LinearLayout>(R.id.shenfenzheng_layout).visibility == View.VISIBLE) {


            if (headIconBack.length == 0) {
                showToast(mContext!!, "请上传身份证国徽面")
                return
            }

        }


        if (mView.findViewById<LinearLayout>(R.id.jsz_layout).visibility == View.VISIBLE) {
            if (headIconJustJsz.length == 0) {
                showToast(mContext!!, "请上传营业执照")
                return
            }
        }


        // Counts actual images through getCurrentRealImgListSize, so a list that only holds the
        // add placeholder does not count as uploaded.
        if (mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility == View.VISIBLE) {
            if (mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getCurrentRealImgListSize() <= 0) {
                showToast(mContext!!, "请上传营业执照")
                return
            }

        }
        if (mView.findViewById<LinearLayout>(R.id.logo_layout).visibility == View.VISIBLE) {
            if (mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).getCurrentRealImgListSize() <= 0) {
                showToast(mContext!!, "请上传公司LOGO")
                return
            }

        }

        // Validation ends here; every later step runs asynchronously through uploadPhoto and
        // eventInfo.
        uploadPhoto(headIcon)

    }


    /**
     * Builds 6 parents with 9 children each, 54 children in total. Each child's name gets its
     * parent's zero-based index appended, for example "车库设计0" under the first parent, and takes
     * its parent's id i + 1.
     */
    private fun initListKindData() {
        mListKind.clear()
        val array = arrayOf(
                "设计",
                "材料供应",
                "施工",
                "监理",
                "咨询",
                "其他")

        val array1 = arrayOf(
                "车库设计",
                "户型优化",
                "智能化设计",
                "软装设计",
                "规划设计",
                "方案设计",
                "初步设计",
                "施工图设计",
                "景观设计")

        for (i in 0 until array.size) {
            val kind = KindInfoBean()
            kind.id = (i + 1)
            kind.name = array[i]

            for (j in 0 until array1.size) {
                val item = KindInfoBean()
                item.name = array1[j] + i.toString()
                item.id = (i + 1)
                kind.items.add(item)
            }
            mListKind.add(kind)
        }
    }


    /**
     * When isClick is false, the list is loaded but the field text is left unchanged, so the
     * initData call only prepares kindData.
     */
    private fun requestFuwuKind(isShowDialog: Boolean, isClick: Boolean) {
        kindData.requestKindList(mContext!!, isShowDialog, isClick, 0, object : KindData.KindListListener {
            override fun onSelectKind(kindName: String) {
                if (isClick) {
                    mView.findViewById<LayoutTextWithContent>(R.id.fuwu_fenlei_text).setContentStr(kindName)
                }
            }
        })
    }

    /**
     * When the field is empty, the picker opens 16 years before today; otherwise it opens on the
     * field's date parsed as yyyy-MM-dd, the same format the callback writes. The selectable range
     * runs from the start of 1900 to 10 years before today.
     */
    internal fun changeDate(textView: TextView) {
        AppUtil.hideInput(mContext)
        val date = textView.text.toString()
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -16)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (!TextUtils.isEmpty(date)) {
            calendar.time = simpleDateFormat.parse(date)
        }

        val startDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)

        val endDate = Calendar.getInstance()
        endDate.add(Calendar.YEAR, -10)
        PickerDialogUtil.initTimePickView(mContext!!, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                textView.text = simpleDateFormat.format(date)
            }
        }, calendar, startDate, endDate, "选择出生年月").show()
    }


    /**
     * Shows the loading state, fetches the user info, and quietly preloads the category list so
     * that a later tap can open it.
     */
    override fun initData() {
        showEmptyLoading()
        requestData()
        requestFuwuKind(false, false)
    }

    /**
     * Retry reloads only the user info; the category list loaded by initData is not requested
     * again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    /**
     * On success, the common handler runs first, then the view is filled only when data is
     * present. On error, the common error handler decides what to show.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext!!)), mContext!!, this, object : HttpObserver<PersonInfoBean>(mContext!!) {

            override fun next(data: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext!!, this@UploadInfoFragment, null)
                if (data.data != null) {
                    initViewData(data.data!!)
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext!!, this@UploadInfoFragment, errorInfo, null)
            }
        })
    }

    /**
     * Returns true after showing a toast when editing is locked; callers return early when it
     * does.
     */
    private fun disallowEdit(): Boolean {
        if (isDisallowEdit) {
            showToast(mContext!!, "信息已审核通过，不可修改")
            return true
        }
        return false
    }


    /**
     * Picks the enterprise or the individual record by parentEntryType and drops it when its type
     * differs from entryType. From login no record is chosen, so nothing is pre-filled. Fields are
     * filled only when the record id is non-zero, and that id becomes renzhengId, which turns a
     * later submit into an update.
     */
    private fun initViewData(data: PersonInfoBean) {
        var myRenzhengInfo: PersonInfoBean? = null
        if (isFromQiye()) {
            myRenzhengInfo = data.getEnterpriseAuthInfo()
            if (entryType != myRenzhengInfo?.getType()) {
                myRenzhengInfo = null
            }

        } else if (isFromGeren()) {
            myRenzhengInfo = data.getIndividualAuthInfo()
            if (entryType != myRenzhengInfo?.getType()) {
                myRenzhengInfo = null
            }

        }

        if (myRenzhengInfo != null) {
            if (myRenzhengInfo!!.getId() != 0) {
                renzhengId = myRenzhengInfo.getId()

                // Status values other than 1 and 0 reset the button text to the submit label.
                if (myRenzhengInfo.getStatus() == 1) {
                    //1=审核通过；0=等待审核
                    mView.findViewById<TextViewApp>(R.id.confirm_text).text = "审核已通过"
                } else if (myRenzhengInfo.getStatus() == 0) {
                    //1=审核通过；0=等待审核
                    mView.findViewById<TextViewApp>(R.id.confirm_text).text = "等待审核中"
                } else {
                    mView.findViewById<TextViewApp>(R.id.confirm_text).text = "提交审核"
                }

                mView.findViewById<LayoutTextWithContent>(R.id.xingming_text).setContentStr(myRenzhengInfo.getName())
                mView.findViewById<LayoutTextWithContent>(R.id.lianxiren_text).setContentStr(myRenzhengInfo.getLinkman())
                mView.findViewById<LayoutTextWithContent>(R.id.lianxidianhua_text).setContentStr(myRenzhengInfo.getLinkmanPhone())
                province = myRenzhengInfo.getProvince() ?: ""
                city = myRenzhengInfo.getCity() ?: ""
                county = myRenzhengInfo.getCounty() ?: ""
                // Province, city and county names are joined with no separator, and any missing
                // part becomes an empty string.
                var address = "${myRenzhengInfo.getProvince() ?: ""}${myRenzhengInfo.getCity() ?: ""}${myRenzhengInfo.getCounty() ?: ""}"
                mView.findViewById<LayoutTextWithContent>(R.id.address_text).setContentStr(address)
                mView.findViewById<LayoutTextWithContent>(R.id.address_xiangxi_text).setContentStr(myRenzhengInfo.getAddress() ?: "")
                mView.findViewById<LayoutTextWithContent>(R.id.gongsijianjie).setContentStr(myRenzhengInfo.getIntro())

                // Each path from getPhotoRealList is wrapped as a PhotoListBean, so the saved
                // photos show in the picker and count in uploadInfo's size check.
                val mListPhoto = ArrayList<PhotoListBean>()
                val array = AppUtil.getPhotoRealList(myRenzhengInfo.getBusinessPhoto())
                for (string in array) {
                    val photo = PhotoListBean()
                    photo.setPhotoPath(string)
                    mListPhoto.add(photo)
                }
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext!!, mListPhoto, null, false, this)


                val mListLogo = ArrayList<PhotoListBean>()
                val arrayLogo = AppUtil.getPhotoRealList(myRenzhengInfo.getLogo())
                for (string in arrayLogo) {
                    val photo = PhotoListBean()
                    photo.setPhotoPath(string)
                    mListLogo.add(photo)
                }
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).setData(mContext!!, mListLogo, null, false, this)

                // Parent category names are joined with commas, for example two parents A and B
                // give "A,B"; an empty list leaves the field blank.
                var fuwufenlei = ""
                val items = myRenzhengInfo.getServiceParentCategoryList()
                for (item in items) {
                    if (fuwufenlei.isEmpty()) {
                        fuwufenlei = item.getName()

                    } else {
                        fuwufenlei += ",${item.getName()}"

                    }
                }

                serviceCategoryId = myRenzhengInfo.getServiceCategoryId() ?: ""
                serviceParentCategoryId = myRenzhengInfo.getServiceParentCategoryId() ?: ""
                mView.findViewById<LayoutTextWithContent>(R.id.fuwu_fenlei_text).setContentStr(fuwufenlei)
                mView.findViewById<LayoutTextWithContent>(R.id.fuwu_diqu_text).setContentStr(myRenzhengInfo.getServiceArea() ?: "")
                mView.findViewById<LayoutTextWithContent>(R.id.duiwuguimo).setContentStr(myRenzhengInfo.getTeamSize())
                mView.findViewById<LayoutTextWithContent>(R.id.fuwufanwei).setContentStr(myRenzhengInfo.getServiceRange())

            }

        }

    }


    /**
     * Only successful results that carry data are handled. Single-photo codes take images[0]
     * because the gallery is opened in single-selection mode. Code 188 replaces the list and
     * uploads it at once so its details can be read. Logo photos are only shown here and are
     * uploaded later in the submit chain.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {

            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 188) {
                    val images = PictureSelector.obtainMultipleResult(data)
                    val photoList = ArrayList<PhotoListBean>()
                    for (media in images) {

                        val photo = PhotoListBean()
                        photo.setPhotoPath(media.path)
                        photoList.add(photo)

                    }

                    // The list is replaced rather than appended to, so a new pick discards any
                    // previously loaded yyzz photos.
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext!!, photoList, null, false, this)
                    isUploadYyzzOnly = true
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext!!, this)
                } else if (requestCode == requestTypeLogo) {
                    val images = PictureSelector.obtainMultipleResult(data)
                    val photoList = ArrayList<PhotoListBean>()
                    for (media in images) {

                        val photo = PhotoListBean()
                        photo.setPhotoPath(media.path)
                        photoList.add(photo)

                    }

                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).setData(mContext!!, photoList, null, false, this)
                } else if (requestCode == 1) {
                    val images = PictureSelector.obtainMultipleResult(data)
                    headIconJust = images[0].path
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(headIconJust, headIconBack)
                } else if (requestCode == 2) {
                    val images = PictureSelector.obtainMultipleResult(data)
                    headIconBack = images[0].path

                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(headIconJust, headIconBack)
                } else if (requestCode == requestTypeJustJsz) {
                    val images = PictureSelector.obtainMultipleResult(data)
                    headIconJustJsz = images[0].path

                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).setData(headIconJustJsz, headIconBackJsz)
                } else if (requestCode == requestTypeBackJsz) {
                    val images = PictureSelector.obtainMultipleResult(data)
                    headIconBackJsz = images[0].path

                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).setData(headIconJustJsz, headIconBackJsz)
                } else if (requestCode == requestTypeHeadIcon) {
                    val images = PictureSelector.obtainMultipleResult(data)
                    headIcon = images[0].path

                    mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).setHeadIcon(headIcon)
                }
            }
        }

    }

    /**
     * Shows the default icon, then opens the picker under requestTypeHeadIcon unless the tap is
     * too fast or editing is locked.
     */
    private fun initClickPhoto() {
        mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).setHeadIcon(R.drawable.morentouxiang_logo)
        mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (disallowEdit()) {
                    return
                }

                initPictureSelector(requestTypeHeadIcon)
            }
        })


    }


    /**
     * Asks for storage read and write permissions. When granted, it opens a single-image gallery
     * with a camera option, no crop and no compression, and returns under the given requestCode.
     * If denied, with or without asking again, it shows the same permission dialog.
     */
    private fun initPictureSelector(requestCode: Int) {
        StringUtil.requestPermissions(mContext!!, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(this@UploadInfoFragment)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)// 主题样式设置 参考 values/styles   用法：R.style.picture.white.style
                        .selectionMode(1)// 单选
                        .previewImage(true)// 是否可预览图片
                        .imageSpanCount(3)// 每行显示个数
                        .isCamera(true)// 是否显示拍照按钮 ，这里设置了就会有拍照按钮，没设置不会显示
                        .isGif(false)//是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(requestCode)//结果回调onActivityResult code

            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext!!, getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext!!, getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    }

    //上传头像后继续上传身份证照片
    private fun uploadPhoto(filePath: String) {
        // Shows the loading dialog, which only the failure path here closes. An empty path or a
        // remote "http" path (checked case-insensitively) skips OSS and goes straight to uploading
        // the ID photos. A local path is uploaded first, and headIcon is set to the returned
        // fileName before continuing.
        mContext!!.showDialogLoading(true)

        if (filePath.isEmpty()) {
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext!!, this)
            return
        }
        if (filePath.startsWith("http", true)) {
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext!!, this)
            return
        }

        OSSUploadUtil.uploadOss(mContext!!, filePath, Constant.DIR_IMG, object : OSSUploadProgressCallback {
            override fun onSuccess(fileName: String, filePath: String) {
                LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name, this@UploadInfoFragment)
                headIcon = fileName
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext!!, this@UploadInfoFragment)
            }

            override fun onFail() {
                LogUtil.show("========" + Thread.currentThread().name, this@UploadInfoFragment)
                mContext!!.showDialogLoading(false)
                showToast(mContext!!, "上传图片失败")
            }

            override fun onUploading(percent: Int, current: String, total: String) {
            }
        })
    }

    /**
     * Handles only events whose eventType is this fragment's hashCode, so events meant for other
     * instances are ignored. The requestCode decides the next step. After code 1 (the ID photos),
     * the chain moves on to the jsz uploader if it is visible, otherwise the yyzz photos,
     * otherwise the logo, otherwise the submit. Each later code continues further down the same
     * order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {

        if (event.eventType == hashCode().toString()) {
            // Code 188 has two roles. After a fresh pick it triggers the yyzz lookup; during a
            // submit it moves on to the logo when visible, otherwise straight to
            // requestUpdateInfo.
            if (event.requestCode == 188) {
                if (isUploadYyzzOnly) {
                    isUploadYyzzOnly = false
                    requestGetYyzzInfo(mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getPhoto())
                } else {
                    if (mView.findViewById<LinearLayout>(R.id.logo_layout).visibility == View.VISIBLE) {
                        mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).requestUploadPhoto(mContext!!, this)
                    } else {
                        requestUpdateInfo()
                    }
                }

            } else if (event.requestCode == requestTypeLogo) {
                requestUpdateInfo()
            } else if (event.requestCode == 1) {
                if (mView.findViewById<LinearLayout>(R.id.jsz_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).requestUploadPhoto(mContext!!, this)
                } else if (mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext!!, this)
                } else if (mView.findViewById<LinearLayout>(R.id.logo_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).requestUploadPhoto(mContext!!, this)
                } else {
                    requestUpdateInfo()
                }
            } else if (event.requestCode == requestTypeJustJsz) {
                if (mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext!!, this)
                } else if (mView.findViewById<LinearLayout>(R.id.logo_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).requestUploadPhoto(mContext!!, this)
                } else {
                    requestUpdateInfo()
                }
            }
        }
    }


    /**
     * 获取营业执照信息
     */
    private fun requestGetYyzzInfo(photo: String) {
        // Sends the uploaded photo to getYyzzInfo. On success it fills the name, contact,
        // province/city/county and detailed address, and sets the phone only when one is returned,
        // so an entered phone is kept. On error it empties the picker, so uploadInfo's image check
        // fails until a new photo is chosen.
        mContext!!.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getYyzzInfo(photo), mContext!!, this, object : HttpObserver<YyzzDataInfo>(mContext!!) {

            override fun next(data: BaseResponse<YyzzDataInfo>) {
                BaseRequestUtil.nextInfoCommon(mContext!!, this@UploadInfoFragment, null, 1)
                if (data.data != null) {
                    mView.findViewById<LayoutTextWithContent>(R.id.xingming_text).setContentStr(data.data!!.getENTERPRISE_NAME_CH())
                    mView.findViewById<LayoutTextWithContent>(R.id.lianxiren_text).setContentStr(data.data!!.getENTERPRISE_OWNER())
                    if (!data.data!!.getENTERPRISE_TEL().isNullOrEmpty()) {
                        mView.findViewById<LayoutTextWithContent>(R.id.lianxidianhua_text).setContentStr(data.data!!.getENTERPRISE_TEL())
                    }
                    province = data.data!!.getENTERPRISE_PROVINCE() ?: ""
                    city = data.data!!.getENTERPRISE_CITY() ?: ""
                    county = data.data!!.getENTERPRISE_DISTRICT() ?: ""

                    var address = "${province}${city}${county}"
                    mView.findViewById<LayoutTextWithContent>(R.id.address_text).setContentStr(address)
                    mView.findViewById<LayoutTextWithContent>(R.id.address_xiangxi_text).setContentStr(data.data!!.getENTERPRISE_REGISTER_ADDRESS())

                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext!!, this@UploadInfoFragment, errorInfo, null, 1)
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).clear()
                mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext!!, ArrayList<PhotoListBean>(), null, false, this@UploadInfoFragment)

            }
        })
    }

    /**
     * Returns null while the category field is hidden, so that argument goes to the API as null. A
     * stored id string wins when present. Otherwise it joins the ids of selected children with
     * commas, for example selected ids 4 and 7 give "4,7". If nothing is selected, the result is
     * an empty string.
     */
    private fun getFuwuFenleiId(): String? {
        if (mView.findViewById<LayoutTextWithContent>(R.id.fuwu_fenlei_text).visibility != View.VISIBLE) {
            return null
        }
        if(serviceCategoryId.length>0){
            return serviceCategoryId
        }
        var idStr = ""
        for (kindInfo in kindData.mListFuwufenlei) {
            for (item in kindInfo.items) {
                if (item.isSelectBase) {
                    if (idStr.isEmpty()) {
                        idStr = item.id.toString()
                    } else {
                        idStr += ",${item.id}"
                    }
                }
            }
        }
        return idStr
    }

    /**
     * Same rules as getFuwuFenleiId, but collects the id of each parent that has at least one
     * selected child. For example, parents 2 and 5 each with a selection give "2,5".
     */
    private fun getFuwuFenleiParentId(): String? {
        if (mView.findViewById<LayoutTextWithContent>(R.id.fuwu_fenlei_text).visibility != View.VISIBLE) {
            return null
        }
        if(serviceParentCategoryId.length>0){
            return serviceParentCategoryId
        }
        var idStr = ""
        for (kindInfo in kindData.mListFuwufenlei) {
            // The flag only records whether any child is selected; the parent's id is added at
            // most once, however many of its children are selected.
            var isSelect = false
            for (item in kindInfo.items) {
                if (item.isSelectBase) {
                    if(!isSelect)
                        isSelect = true
                }
            }
            if (isSelect) {
                if (idStr.isEmpty()) {
                    idStr = kindInfo.id.toString()
                } else {
                    idStr += ",${kindInfo.id}"
                }
            }
        }
        return idStr
    }

    /**
     * Calls update when renzhengId is non-zero and add when it is zero, with the same form
     * arguments. On success it shows the server message and posts an UpdateUserInfoEvent tagged
     * with UpdateUserInfoActivity's class name. It then opens MainActivity when coming from login;
     * otherwise it opens the success screen and finishes the current activity.
     */
    private fun requestUpdateInfo() {
        mContext!!.showDialogLoading(true)

        BaseRequestUtil.requestApiString(if (renzhengId != 0) {
            BaseRequestUtil.getHttpApi().updateShenfenRenzheng(
                    renzhengId, getUserId(mContext!!), mView.findViewById<LayoutTextWithContent>(R.id.xingming_text).getContentTextStr(),
                    mView.findViewById<LayoutTextWithContent>(R.id.lianxiren_text).getContentTextStr(), mView.findViewById<LayoutTextWithContent>(R.id.lianxidianhua_text).getContentTextStr(), province, city, county,
                    mView.findViewById<LayoutTextWithContent>(R.id.address_xiangxi_text).getContentTextStr(), mView.findViewById<LayoutTextWithContent>(R.id.gongsijianjie).getContentTextStr(), mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getPhoto(),
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).getPhoto(), getFuwuFenleiId(), getFuwuFenleiParentId(), mView.findViewById<LayoutTextWithContent>(R.id.fuwu_diqu_text).getContentTextStr(),
                    if (isQiyeRenzheng()) 1 else 0, mView.findViewById<LayoutTextWithContent>(R.id.duiwuguimo).getContentTextStr(),
                    mView.findViewById<LayoutTextWithContent>(R.id.fuwufanwei).getContentTextStr(), entryType
            )

        } else {
            BaseRequestUtil.getHttpApi().addShenfenRenzheng(
                    getUserId(mContext!!), mView.findViewById<LayoutTextWithContent>(R.id.xingming_text).getContentTextStr(),
                    mView.findViewById<LayoutTextWithContent>(R.id.lianxiren_text).getContentTextStr(), mView.findViewById<LayoutTextWithContent>(R.id.lianxidianhua_text).getContentTextStr(), province, city, county,
                    mView.findViewById<LayoutTextWithContent>(R.id.address_xiangxi_text).getContentTextStr(), mView.findViewById<LayoutTextWithContent>(R.id.gongsijianjie).getContentTextStr(), mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getPhoto(),
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).getPhoto(), getFuwuFenleiId(), getFuwuFenleiParentId(), mView.findViewById<LayoutTextWithContent>(R.id.fuwu_diqu_text).getContentTextStr(),
                    if (isQiyeRenzheng()) 1 else 0, mView.findViewById<LayoutTextWithContent>(R.id.duiwuguimo).getContentTextStr(),
                    mView.findViewById<LayoutTextWithContent>(R.id.fuwufanwei).getContentTextStr(), entryType
            )

        }, mContext!!, this@UploadInfoFragment, object : HttpObserver<String>(mContext!!) {

            override fun next(data: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext!!, this@UploadInfoFragment, null, 1)
                showToastCenterText(mContext!!, data.msg)
                val event = UpdateUserInfoEvent()
                event.eventType = UpdateUserInfoActivity::class.java.name
                EventBusUtil.post(event)
                if (isFromLogin()) {
                    MainActivity.newInstance(mContext!!)
                } else {
                    RenzhengSuccessActivity.newInstance(mContext!!, parentEntryType, 0)
                    mContext!!.finish()
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext!!, this@UploadInfoFragment, errorInfo, null, 1)

            }
        })

    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Skips the search when the name is empty. Otherwise it walks the province, city and district
     * tree on a background thread, and the first district whose name matches sets the three
     * indexes and ids. If nothing matches, the indexes keep their defaults of 0, so the picker
     * opens on the first entries.
     */
    private fun initAddressOption(county:String) {
        if(county.length>0){
            OptionData.getAreaList(mContext!!)
            ExecutorObj.newExecutorService().execute(object : Runnable {
                override fun run() {
                    var isSelect = false
                    for (i in 0 until OptionData.areaList1.size) {
                        // The isSelect checks end the two outer loops once the inner loop has
                        // found a match, so later districts with the same name are never reached.
                        if(isSelect)
                            break
                        val area1 = OptionData.areaList1[i]
                        for (j in 0 until area1.child.size) {
                            if(isSelect)
                                break
                            val area2 = area1.child[j]
                            for (k in 0 until area2.child.size) {
                                val area3 = area2.child[k]
                                if (area3.name == county) {
                                    option1 = i
                                    option1Id = area1.id
                                    option2 = j
                                    option2Id = area2.id
                                    option3 = k
                                    option3Id = area3.id
                                    isSelect = true
                                    break
                                }
                            }
                        }
                    }
                }
            })

        }
    }

    /**
     * Hides the keyboard, opens the picker on optionSex, then writes the chosen text and remembers
     * its index so the next opening starts there.
     */
    internal fun changeSex(textView: TextView) {
        AppUtil.hideInput(mContext)
        if (mListSex.isEmpty()) {
            mListSex.add("男")
            mListSex.add("女")
        }

        PickerDialogUtil.initStringPickerView(mContext!!, optionSex, mListSex, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, v: View?) {
                textView.text = mListSex[options1]
                optionSex = options1

            }
        }, "选择性别", R.color.black).show()
    }

    /**
     * Loads the area lists and opens the picker on option1..option3. On selection, it shows the
     * three names joined without separators, for example province P, city C and district D shown
     * as "PCD". It stores the ids, the names for the API and the indexes, so the next opening
     * starts on the same choice.
     */
    internal fun showChoose(textView: TextView) {
        AppUtil.hideInput(mContext)
        OptionData.getAreaList(mContext!!)
        PickerDialogUtil.initCityPickView(mContext!!, option1, option2, option3, OptionData.areaList1, OptionData.areaList2, OptionData.areaList3, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, v: View?) {
                val opt1tx = OptionData.areaList1[options1].name + OptionData.areaList2[options1][options2].name + OptionData.areaList3[options1][options2][options3].name
                option1Id = OptionData.areaList1[options1].id
                option2Id = OptionData.areaList2[options1][options2].id
                option3Id = OptionData.areaList3[options1][options2][options3].id
                province = OptionData.areaList1[options1].name
                city = OptionData.areaList2[options1][options2].name
                county = OptionData.areaList3[options1][options2][options3].name
                textView.text = opt1tx
                option1 = options1
                option2 = options2
                option3 = options3

            }
        }, "选择地区", R.color.black).show()

    }

}
