/*
 * Shows a form that creates a new record or edits an existing one, depending on whether the
 * objectId extra is nonzero. A save runs as a chain. The confirm button validates the visible
 * fields and starts the logo photo upload. The PhotoSelectEvent handler then uploads the intro
 * photos, or goes straight to requestUpdateData, which sends the form and closes the screen. The
 * kind list is cached in mListKind and fetched again only when it is empty or a
 * FabuInfoSuccessEvent forces a refresh. optionDataKind holds the chosen kind id, set either by
 * the picker or by a loaded record, and is sent on submit. In edit mode, requestData loads the
 * existing record and fills every field and both photo selectors.
 */
package tortatec.hzy.app.main

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.fabu.FabuLaowuXuqiuActivity
import tortatec.hzy.app.fabu.KindData
import tortatec.hzy.app.fabu.ViewPagerListActivity
import tortatec.hzy.app.util.isNoLoginToLogin

class FabuChanpinInfoActivity  : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.main_activity_fabu_chanpin_info
    }
    companion object{
        /**
         * Starts the screen only when isNoLoginToLogin returns true on the caller. Passing
         * objectId 0 opens an empty form for a new record, and any other value opens the edit form
         * for that record.
         */
        fun newInstance(mContext: BaseActivity, objectId: Int, qiyeId: Int){
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(
                        mContext, FabuChanpinInfoActivity::class.java
                    ).putExtra(
                        "objectId",
                        objectId
                    ).putExtra(
                        "qiyeId",
                        qiyeId
                    )
                )
            }
        }
    }

    /**
     * Assigned in initView and used only to show the kind picker, so it must not be touched before
     * initView runs.
     */
    private lateinit var kindData: KindData
    /**
     * 0 means create mode and any other value means edit mode; every branch in this class tests it
     * against 0.
     */
    private var objectId=0
    private var qiyeId=0
    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both extras are read before super.onCreate, so they already hold their final values for
        // anything the base onCreate triggers. A missing extra keeps the default of 0.
        objectId = intent.getIntExtra("objectId", objectId)
        qiyeId = intent.getIntExtra("qiyeId", qiyeId)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            findViewById<LayoutHeader>(R.id.layout_header),
            true,
            true
        )
        // The header title is the only visible sign of the mode: a nonzero objectId gives the edit
        // title and 0 gives the add title.
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(
            if (objectId != 0) {
                "编辑产品"
            } else {
                "新增产品"
            }
        )
        kindData = KindData()
        findViewById<TextViewApp>(R.id.quanzi_logo_tip_text).text = "*产品图片"
        // Reads back the text set on the line above and passes it to putStrSearch with "*" and
        // R.color.red_f0 to color the asterisk. The two lines must stay in this order.
        findViewById<TextViewApp>(R.id.quanzi_logo_tip_text).text = AppUtil.putStrSearch(mContext, "*", findViewById<TextViewApp>(R.id.quanzi_logo_tip_text).text.toString(), R.color.red_f0)
        // Each selector gets its own request code. onActivityResult and the PhotoSelectEvent
        // handler use that code to tell the intro and logo selectors apart.
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_intro).initData(
            mContext,
            9,
            requestCodeIntro,
            null,
            AppUtil.displayW,
            4
        )
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).initData(
            mContext,
            9,
            requestCodeLogo,
            null,
            AppUtil.displayW,
            4
        )
        // Tapping the kind field fetches the list only if it is not cached yet, then opens the
        // picker, which writes the choice back into this field.
        findViewById<LayoutTextWithContent>(R.id.xm_leix_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // isFastClick drops taps that follow each other too quickly, so one tap cannot
                // start two requests.
                if (AppUtil.isFastClick()) return
                requestChanpinFenleiList(findViewById<LayoutTextWithContent>(R.id.xm_leix_text).contentText,true)
            }
        })
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) return
                // Each check applies only while its field is visible; a hidden field is skipped
                // even if empty. Checks run in order and stop at the first failure with a toast,
                // so the user sees one message at a time.
                if (findViewById<LayoutTextWithContent>(R.id.xm_name_text).visibility==View.VISIBLE&&findViewById<LayoutTextWithContent>(R.id.xm_name_text).contentTextStr.isEmpty()) {
                    mContext.showToast("请输入产品名称")
                    return
                }
                if (findViewById<LayoutTextWithContent>(R.id.xm_didian_text).visibility==View.VISIBLE&&findViewById<LayoutTextWithContent>(R.id.xm_didian_text).contentTextStr.isEmpty()) {
                    mContext.showToast("请输入品牌")
                    return
                }
                if (findViewById<LayoutTextWithContent>(R.id.xm_leix_text).visibility==View.VISIBLE&&findViewById<LayoutTextWithContent>(R.id.xm_leix_text).contentTextStr.isEmpty()) {
                    mContext.showToast("请选择分类")
                    return
                }
                if (findViewById<LayoutTextWithContent>(R.id.xm_jzmianji_text).visibility==View.VISIBLE&&findViewById<LayoutTextWithContent>(R.id.xm_jzmianji_text).contentTextStr.isEmpty()) {
                    mContext.showToast("请输入规格")
                    return
                }
                // At least one real image must be present in the logo selector; a selector holding
                // no real image counts as empty.
                if (findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).visibility==View.VISIBLE&&findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).currentRealImgListSize<=0) {
                    mContext.showToast("请上传产品图片")
                    return
                }
                // Nothing is sent to the server here. This only starts the logo upload, and the
                // save continues in eventInfo(PhotoSelectEvent) once the upload reports back.
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).requestUploadPhoto(mContext)
            }
        })
        initData()
    }

    /**
     * Tapping the outer layout clears the current focus and opens the keyboard on contentEdit.
     * Input is capped at length characters, and the counter shows typed/limit; for example, 15
     * characters with a limit of 200 shows "15/200".
     */
    private fun setLengthFilter(
        contentEditLayout: View,
        length: Int,
        contentEdit: EditText,
        textNumTip: TextView
    ) {
        contentEditLayout.setOnClickListener {
            (mContext.window.decorView.clearFocus())
            EditTextUtil.showSoft(
                mContext,
                contentEdit
            )
        }
        AppUtil.setLengthInputFilter(contentEdit, length)
        textNumTip.text = "0/$length"
        textNumTip.visibility = View.VISIBLE
        contentEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter reads contentEdit itself rather than s, so it always matches the
                // field's current text.
                textNumTip.text = "${contentEdit.text.length}/$length"
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * The two codes must differ, because they are the only way results and upload events are
     * routed to the right selector.
     */
    private val requestCodeLogo = 90
    private val requestCodeIntro = 91
    /**
     * Acts only when data is non-null and the result is RESULT_OK; a cancelled pick leaves both
     * selectors unchanged. Each picked item becomes a PhotoListBean holding only its path, and
     * setData is called on the selector that matches the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            if (resultCode == RESULT_OK) {
                if (requestCode == requestCodeLogo) {
                    val result = PictureSelector.obtainMultipleResult(data)
                    val path = ArrayList<PhotoListBean>()
                    result.forEach {
                        val photoBean = PhotoListBean()
                        photoBean.photoPath = it.path
                        path.add(photoBean)
                    }
                    findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).setData(
                        mContext,
                        path,
                        null
                    )
                } else if (requestCode == requestCodeIntro) {
                    val result = PictureSelector.obtainMultipleResult(data)
                    val path = ArrayList<PhotoListBean>()
                    result.forEach {
                        val photoBean = PhotoListBean()
                        photoBean.photoPath = it.path
                        path.add(photoBean)
                    }
                    findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_intro).setData(
                        mContext,
                        path,
                        null
                    )
                }
            }
        }
    }

    /**
     * Handles only events whose eventType equals this context's hashCode as a string, so upload
     * events from other screens are ignored. A finished logo upload leads to the intro upload if
     * that selector is visible, otherwise to the submit; a finished intro upload always leads to
     * the submit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun eventInfo(event: PhotoSelectEvent) {
        if (mContext.hashCode().toString() == event.eventType) {
            if (event.requestCode == requestCodeLogo) {
                if (findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_intro).visibility==View.VISIBLE) {
                    findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_intro).requestUploadPhoto(
                        mContext
                    )
                } else requestUpdateData()
            } else if (event.requestCode == requestCodeIntro) {
                requestUpdateData()
            }
        }
    }
    /**
     * Chooses updateChanpin when objectId is nonzero and fabuChanpin otherwise. Both calls get the
     * same field values, the kind id from optionDataKind and the photo values of both selectors,
     * which at this point reflect the uploads. A loading dialog is shown first, and both the
     * success and error paths go through the common handlers with 1 as the last argument.
     */
    private fun requestUpdateData() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            if (objectId != 0) BaseRequestUtil.getHttpApi().updateChanpin(
                objectId,
                mContext.getUserId(),
                qiyeId,
                findViewById<LayoutTextWithContent>(R.id.xm_name_text).contentTextStr,
                findViewById<LayoutTextWithContent>(R.id.xm_didian_text).contentTextStr,
                optionDataKind.id,
                findViewById<LayoutTextWithContent>(R.id.xm_jzmianji_text).contentTextStr,
                findViewById<LayoutTextWithContent>(R.id.xm_miaoshu_text).contentTextStr,
                findViewById<LayoutTextWithContent>(R.id.gongnengtezheng).contentTextStr,
                findViewById<LayoutTextWithContent>(R.id.jianjie_text).contentTextStr,
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_intro).photo,
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).photo
            ) else BaseRequestUtil.getHttpApi().fabuChanpin(
                mContext.getUserId(),
                qiyeId,
                findViewById<LayoutTextWithContent>(R.id.xm_name_text).contentTextStr,
                findViewById<LayoutTextWithContent>(R.id.xm_didian_text).contentTextStr,
                optionDataKind.id,
                findViewById<LayoutTextWithContent>(R.id.xm_jzmianji_text).contentTextStr,
                findViewById<LayoutTextWithContent>(R.id.xm_miaoshu_text).contentTextStr,
                findViewById<LayoutTextWithContent>(R.id.gongnengtezheng).contentTextStr,
                findViewById<LayoutTextWithContent>(R.id.jianjie_text).contentTextStr,
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_intro).photo,
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).photo
            ), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@FabuChanpinInfoActivity, null, 1)
                    // On success the server's msg is shown, FabuInfoSuccessEvent is posted so
                    // subscribers can react, and the screen is closed.
                    mContext.showToastCenterText(t.msg)
                    EventBusUtil.post(FabuLaowuXuqiuActivity.FabuInfoSuccessEvent())
                    this@FabuChanpinInfoActivity.finish()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@FabuChanpinInfoActivity,
                        errorInfo,
                        null,
                        1
                    )
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * mListKind is the cached kind list. optionDataKind is handed to the picker and read at
     * submit; it starts as a fresh KindInfoBean until a kind is picked or a record is loaded.
     */
    private val mListKind = arrayListOf<KindInfoBean>()
    private val optionDataKind = KindInfoBean()
    /**
     * The kind list is prefetched silently, with no dialog and no picker. Only in edit mode is the
     * empty-state loading view shown while the record loads.
     */
    private fun initData() {
        requestChanpinFenleiList(null, false)
        if (objectId != 0) {
            showEmptyLoading()
            requestData()
        }
    }

    /**
     * Repeats initData's work, so a retry reloads both the kind list and, in edit mode, the
     * record.
     */
    override fun retry() {
        requestChanpinFenleiList(null, false)
        if (objectId != 0) {
            showEmptyLoading()
            requestData()
        }
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().chanpinInfo(
                objectId
            ), mContext, this, object : HttpObserver<DataInfoBean>(
                mContext
            ) {
                // When data is null, the common handler still runs but the form stays blank.
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@FabuChanpinInfoActivity, null)
                    t.data?.run {
                        initViewData(this)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@FabuChanpinInfoActivity, errorInfo, null)
                }
            })
    }

    /**
     * Copies the record into the form. The kind id is written straight into optionDataKind, so
     * saving without reopening the picker keeps the stored kind. Each photo string goes through
     * getPhotoRealList; a null result leaves the list empty and clears that selector.
     */
    private fun initViewData(data: DataInfoBean) {
        findViewById<LayoutTextWithContent>(R.id.xm_name_text).setContentStr(data.name)
        findViewById<LayoutTextWithContent>(R.id.xm_didian_text).setContentStr(data.brand)
        optionDataKind.id=data.categoryId
        findViewById<LayoutTextWithContent>(R.id.xm_leix_text).setContentStr(data.categoryInfo.name)
        findViewById<LayoutTextWithContent>(R.id.xm_jzmianji_text).setContentStr(data.spec)
        findViewById<LayoutTextWithContent>(R.id.xm_miaoshu_text).setContentStr(data.applyRange)
        findViewById<LayoutTextWithContent>(R.id.gongnengtezheng).setContentStr(data.features)
        findViewById<LayoutTextWithContent>(R.id.jianjie_text).setContentStr(data.intro)
        val photos=ArrayList<PhotoListBean>()
        AppUtil.getPhotoRealList(data.introPhoto)?.forEach {
            val bean=PhotoListBean()
            bean.photoPath=it
            photos.add(bean)
        }
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_intro).setData(mContext, photos, null)
        val photosLogo=ArrayList<PhotoListBean>()
        AppUtil.getPhotoRealList(data.photo)?.forEach {
            val bean=PhotoListBean()
            bean.photoPath=it
            photosLogo.add(bean)
        }
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).setData(mContext, photosLogo, null)
    }

    /**
     * Forces a reload of the kind list with isRefresh set, without a dialog or picker, so the
     * cache does not go stale after a successful save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun eventInfo(event: FabuLaowuXuqiuActivity.FabuInfoSuccessEvent) {
        requestChanpinFenleiList(null, false,true)
    }
    /**
     * The network is used only when isRefresh is true or the cache is empty; otherwise the cached
     * list is reused. isClick decides whether a loading dialog is shown and whether the picker
     * opens once the list is ready. textView is the field that the picker writes into.
     */
    private fun requestChanpinFenleiList(textView: TextView?, isClick: Boolean,isRefresh:Boolean=false) {
        if (isRefresh||mListKind.isEmpty()) {
            if (isClick) {
                mContext.showDialogLoading(true)
            }
            // Always asks for this qiyeId's list with the fixed arguments 0, 100 and "id,asc".
            BaseRequestUtil.requestApiPageList(
                BaseRequestUtil.getHttpApi().chanpinFenleiList(
                    qiyeId,
                    0,
                    100,
                    "id,asc"
                ), mContext, this, object : HttpObserver<BasePageInfoBean<KindInfoBean>>(
                    mContext
                ) {
                    override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(
                            mContext,
                            this@FabuChanpinInfoActivity,
                            null,(1)
                        )
                        // The cache is replaced only when the response holds a non-null list. A
                        // null list keeps the previous entries, while an empty list clears them.
                        t.data?.list?.run {
                            mListKind.clear()
                            mListKind.addAll(this)
                        }
                        if (isClick) {
                            // If a tap finds no kinds, the user gets a toast and is sent to
                            // ViewPagerListActivity with this qiyeId instead of an empty picker.
                            if (mListKind.isNotEmpty()) {
                                kindData.changeKindData(mContext, textView,mListKind, optionDataKind, "选择产品分类")
                            } else {
                                mContext.showToastCenterText("暂无分类\n请先创建分类")
                                ViewPagerListActivity.newInstance(mContext, 18, 0,"搜索","分类管理",null,qiyeId)
                            }
                        }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(
                            mContext,
                            this@FabuChanpinInfoActivity,
                            errorInfo,null,(1)
                        )
                    }
                })
        } else {
            // With a cached list and no refresh, a tap opens the picker at once without a request.
            if (isClick) {
                kindData.changeKindData(mContext, textView,mListKind, optionDataKind, "选择产品分类")
            }
        }
    }
}
