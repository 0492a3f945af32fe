/*
 * Builds the screen for publishing a recruitment demand, or for editing one when a nonzero
 * objectId arrives in the intent. initView wires the pickers and the submit button, then initData
 * preloads the experience, education, salary and position-category lists through the shared
 * KindData and, in edit mode, fetches the existing record and fills the views. The position
 * category is picked in ViewPagerListActivity and comes back as a SelectListEvent, which rebuilds
 * mListZhiweiSelect and the shown name. Submitting checks the visible fields in order, then sends
 * either the update or the publish call and, on success, broadcasts FabuInfoSuccessEvent, opens
 * the posted item and finishes.
 */
package tortatec.hzy.app.fabu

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
import cn.luck.picture.lib.entity.LocalMedia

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
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.main.PersonZhiweiInfoActivity
import tortatec.hzy.app.util.isNoLoginToLogin

/**
 * 发布招聘需求
 */
class FabuZhaopinXuqiuActivity: AppBaseActivity() {
    /**
     * Copy of the category tree from the latest SelectListEvent; both the shown position name and
     * the submitted id string are built from its isSelectBase flags.
     */
    private val mListZhiweiSelect = ArrayList<KindInfoBean>()
    /**
     * Category id of the record loaded in edit mode. While nonzero, requestGetZhiweiId returns it
     * directly, and every SelectListEvent resets it to 0 so the tree selection wins.
     */
    private var categoryId = 0//职位id
    /**
     * Guards the one-time preselection of the first branch of the category tree on the first tap
     * of the position field.
     */
    private var isFirstSelectZhiwei = true//首次选中职位分类
    /**
     * Length in seconds of the last video taken from the picker result; with several videos, only
     * the last one's value remains.
     */
    private var duration = 0
    /**
     * The three option holders below start null and are created empty on the first tap of their
     * field, then handed to KindData.changeKindData with the matching list.
     */
    private var optionJingyanyaoqiu:KindInfoBean? = null//经验要求
    private var optionZuidixueli:KindInfoBean? = null//最低学历
    private var optionXinzifanwei:KindInfoBean? = null//薪资范围
    /**
     * Assigned at the start of initView; every list request, the location picker and the submit
     * call read it, so none of them may run before initView.
     */
    private lateinit var kindData: KindData
    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)
    /**
     * 0 means publish a new demand; any other value is the id of the demand to edit and switches
     * loading, the empty view and the submit call.
     */
    private var objectId = 0

    companion object {
        /**
         * Opens the screen only when isNoLoginToLogin returns true; the default objectId of 0
         * opens it in publish mode.
         */
        fun newInstance(mContext: BaseActivity,objectId: Int = 0) {
            if (mContext.isNoLoginToLogin()) mContext.startActivity(
                Intent(mContext, FabuZhaopinXuqiuActivity::class.java)
                    .putExtra("objectId", objectId)
            )
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so objectId is already set for any setup the base class runs
        // from there; the current field value 0 is the fallback when the extra is absent.
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        // Prepares the address data, seeds the location options from the device's district
        // location, then loads the publish-form data, all before any click listener can use
        // kindData.
        kindData = KindData().apply {
            initAddressData(mContext)
            initAddressOption(mContext, mContext.getDistrictLocation())
            initFabuData()
        }
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("发布招聘需求")
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(), mContext,findViewById<LayoutHeader>(R.id.layout_header),true,true)

        findViewById<TextViewApp>(R.id.xuqiumiaoshu_tip_text).apply {
            text = "*职位描述"
            // Recolors the leading asterisk in red_f0 to mark the description as required.
            text = AppUtil.putStrSearch(mContext,"*",text.toString(),R.color.red_f0)
        }
        // Limits the description to 500 characters and shows a live "count/500" counter below it.
        setLengthFilter(findViewById<LinearLayout>(R.id.content_edit_layout), 500,
            findViewById<EditTextApp>(R.id.content_edit),
            findViewById<TextViewApp>(R.id.text_num_tip))
        // The value 188 is the request code that onActivityResult and the PhotoSelectEvent handler
        // both match on.
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).initData(
            mContext, 9, 188, null, AppUtil.displayW, 4)
        // The voice-input button only shows a "not supported yet" toast.
        findViewById<TextViewApp>(R.id.yuyin_zwz_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mContext.showToast("暂不支持")
        }

        findViewById<LayoutTextWithContent>(R.id.zhiweimingcheng).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Both flags true: show a loading dialog while the category list loads, then open the
            // selection screen.
            requestZhiweiFenlei(true,true)
        }
        findViewById<LayoutTextWithContent>(R.id.jingyanyaoqiu).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The field's content TextView is passed so that the picker can write the chosen
            // option back into it.
            requestJingyanyaoqiuList(findViewById<LayoutTextWithContent>(R.id.jingyanyaoqiu).contentText,
                true,true)
        }
        findViewById<LayoutTextWithContent>(R.id.zuidixueli).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            requestXueliList(findViewById<LayoutTextWithContent>(R.id.zuidixueli).contentText,
                true,true)
        }
        findViewById<LayoutTextWithContent>(R.id.xinzifanwei).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            requestXinziList(findViewById<LayoutTextWithContent>(R.id.xinzifanwei).contentText,
                true,true)
        }
        findViewById<LayoutTextWithContent>(R.id.xuqiudiqu_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Opens the province/city/county picker; the chosen names stay in kindData's location
            // options, which requestUpdateData reads on submit.
            kindData.showLocation(mContext, findViewById<LayoutTextWithContent>(R.id.xuqiudiqu_text).contentText,"选择工作地点", " ")
        }
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Checks run in a fixed order: position, region, experience, education, salary,
            // description. The first visible empty field shows a toast naming it and stops the
            // submit; hidden fields are never required.
            if (findViewById<LayoutTextWithContent>(R.id.zhiweimingcheng).visibility == View.VISIBLE &&
                findViewById<LayoutTextWithContent>(R.id.zhiweimingcheng).contentTextStr.isEmpty()
            ) {
                mContext.showToast("请选择${findViewById<LayoutTextWithContent>(R.id.zhiweimingcheng).titleTextStr}")
                return@setOnClickListener
            }
            if (findViewById<LayoutTextWithContent>(R.id.xuqiudiqu_text).visibility == View.VISIBLE &&
                findViewById<LayoutTextWithContent>(R.id.xuqiudiqu_text).contentTextStr.isEmpty()
            ) {
                mContext.showToast("请选择${findViewById<LayoutTextWithContent>(R.id.xuqiudiqu_text).titleTextStr}")
                return@setOnClickListener
            }
            if (findViewById<LayoutTextWithContent>(R.id.jingyanyaoqiu).visibility == View.VISIBLE &&
                findViewById<LayoutTextWithContent>(R.id.jingyanyaoqiu).contentTextStr.isEmpty()
            ) {
                mContext.showToast("请选择${findViewById<LayoutTextWithContent>(R.id.jingyanyaoqiu).titleTextStr}")
                return@setOnClickListener
            }
            if (findViewById<LayoutTextWithContent>(R.id.zuidixueli).visibility == View.VISIBLE &&
                findViewById<LayoutTextWithContent>(R.id.zuidixueli).contentTextStr.isEmpty()
            ) {
                mContext.showToast("请选择${findViewById<LayoutTextWithContent>(R.id.zuidixueli).titleTextStr}")
                return@setOnClickListener
            }
            if (findViewById<LayoutTextWithContent>(R.id.xinzifanwei).visibility == View.VISIBLE &&
                findViewById<LayoutTextWithContent>(R.id.xinzifanwei).contentTextStr.isEmpty()
            ) {
                mContext.showToast("请选择${findViewById<LayoutTextWithContent>(R.id.xinzifanwei).titleTextStr}")
                return@setOnClickListener
            }
            // The description is checked by its edit text, since it has no LayoutTextWithContent
            // title to name in the toast.
            if (findViewById<LinearLayout>(R.id.content_edit_layout).visibility == View.VISIBLE &&
                (findViewById<EditTextApp>(R.id.content_edit).text.isNullOrEmpty())) {
                mContext.showToast("请输入职位描述")
                return@setOnClickListener
            }
            // Reached only after every visible field has passed.
            requestUpdateData()
        }

        initData()

    }

    /**
     * Receives the tree returned by ViewPagerListActivity. categoryId is reset even when the list
     * is null, so a null event drops the loaded record's id without changing the shown name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ViewPagerListActivity.SelectListEvent) {
        categoryId = 0
        if (event.zhiweiList == null) return
        mListZhiweiSelect.clear()
        mListZhiweiSelect.addAll(event.zhiweiList!!)
        // Only selected leaves contribute names. A selected top-level item with no children is
        // joined with a full-width "；", and deeper leaves are joined with a space.
        var zhiweiName = ""
        mListZhiweiSelect.forEach {
            if (it.isSelectBase) {
                // The else binds to the inner if, so a top-level leaf either starts the string or
                // is appended after "；"; items that have children add nothing here.
                if (it.items.isEmpty()) if (zhiweiName.isEmpty()) zhiweiName = it.name ?: ""
                else zhiweiName = zhiweiName + "；" + (it.name ?: "")
                // Example: top A selected, its child B selected, and B's children C and D selected
                // gives "C D", because A and B have children and are skipped as names.
                it.items.forEach { itemInfo ->
                    if (itemInfo.isSelectBase) {
                        if (itemInfo.items.isEmpty()) {
                            if (zhiweiName.isEmpty()) zhiweiName = itemInfo.name ?: ""
                            else zhiweiName = zhiweiName + " " + (itemInfo.name ?: "")
                        }
                        itemInfo.items.forEach { item ->
                            if (item.isSelectBase) {
                                if (zhiweiName.isEmpty()) zhiweiName = item.name ?: ""
                                else zhiweiName = zhiweiName + " " + (item.name ?: "")
                            }
                        }
                    }
                }
            }
        }
        // The shown text may differ from the submitted ids in separators: names use spaces or "；",
        // ids always use commas.
        findViewById<LayoutTextWithContent>(R.id.zhiweimingcheng).setContentStr(zhiweiName)
    }

    /**
     * Tapping anywhere in contentEditLayout clears focus from the window and opens the keyboard on
     * contentEdit, widening the touch target.
     */
    private fun setLengthFilter(
        contentEditLayout: View, length: Int, contentEdit: EditText, textNumTip: TextView
    ) {
        contentEditLayout.setOnClickListener {
            mContext.window.decorView.clearFocus()
            EditTextUtil.showSoft(mContext, contentEdit)
        }
        // The counter starts at "0/length" and afterTextChanged refreshes it from the field's
        // current length, so text inserted with setText also updates it.
        AppUtil.setLengthInputFilter(contentEdit, length)
        textNumTip.text = "0/$length"
        textNumTip.visibility = View.VISIBLE
        contentEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                textNumTip.text = "${contentEdit.length()}/$length"
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored, so the photo layout keeps its previous content.
        if (data == null || resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Matches the request code handed to LayoutPhotoSelect.initData; each LocalMedia
            // becomes a PhotoListBean whose photoPath is the media path.
            188 -> {
                val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                val listData: ArrayList<PhotoListBean> = ArrayList()
                selectList.forEach {
                    val path = it.path
                    val bean = PhotoListBean()
                    bean.photoPath = path
                    //判断媒体文件类型
                    if (it.pictureType.contains("video", true)) {
                        bean.videoPath = path
                        bean.isVideo = true
                        bean.duration = AppUtil.getLocalVideoDuration(path)
                        // Converts milliseconds to whole seconds by integer division, e.g. 15300
                        // becomes 15.
                        duration = bean.duration / 1000
                    }
                    listData.add(bean)
                }

                // Replaces the layout's data with this batch only.
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).setData(
                    mContext, listData, null)

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // The event's type must equal this activity's hash code as a string, so events from photo
        // layouts on other screens are ignored.
        if (mContext.hashCode().toString() != event.eventType) return
        when (event.requestCode) {
            188 -> {//本地视频
                requestUpdateData()
            }
        }
    }

    /**
     * 获取职位id
     */
    private fun requestGetZhiweiId(): String {
        // Edit mode keeps the loaded id until a new category selection clears it.
        if (categoryId != 0) return categoryId.toString()
        var id = ""
        // Walks the tree like the name builder but joins every selected leaf id with commas, e.g.
        // leaves 12 and 15 give "12,15"; nothing selected gives an empty string.
        mListZhiweiSelect.forEach {
            if (it.isSelectBase) {
                // As in the name builder, the else belongs to the inner if, so only leaf items at
                // the top level add their id.
                if (it.items.isEmpty()) if (id.isEmpty()) id = "${it.id}"
                else id = id + "," + it.id
                it.items.forEach { itemInfo ->
                    if (itemInfo.isSelectBase) {
                        if (itemInfo.items.isEmpty())
                            if (id.isEmpty()) id = "${itemInfo.id}"
                            else id = id + "," + itemInfo.id
                        itemInfo.items.forEach { item ->
                            if (item.isSelectBase) {
                                if (id.isEmpty()) id = "${item.id}"
                                else id = id + "," + item.id
                            }
                        }
                    }
                }
            }
        }
        return id
    }

    /**
     * Shows the loading dialog before the request; the common success and error handlers receive
     * the same trailing argument 1.
     */
    private fun requestUpdateData() {
        mContext.showDialogLoading(true)
        val zhiweiId = requestGetZhiweiId()
        // Both calls send the same fields: an empty category id goes as null, the region as three
        // separate names, the next argument as null, and the three option texts and the
        // description as shown on screen.
        val apiCall = if (objectId != 0) //编辑需求
            BaseRequestUtil.httpApi.updateZhaopinXuqiu(
                objectId, mContext.getUserId(), if (zhiweiId.isEmpty()) null else zhiweiId,
                kindData.option1Location.name, kindData.option2Location.name, kindData.option3Location.name,
                null,
                findViewById<LayoutTextWithContent>(R.id.jingyanyaoqiu).contentTextStr,
                findViewById<LayoutTextWithContent>(R.id.zuidixueli).contentTextStr,
                findViewById<LayoutTextWithContent>(R.id.xinzifanwei).contentTextStr,
                findViewById<EditTextApp>(R.id.content_edit).text.toString(),
            )
        else//发布需求
            BaseRequestUtil.httpApi.fabuZhaopinXuqiu(
                mContext.getUserId(), if (zhiweiId.isEmpty()) null else zhiweiId,
                kindData.option1Location.name, kindData.option2Location.name, kindData.option3Location.name,
                null,
                findViewById<LayoutTextWithContent>(R.id.jingyanyaoqiu).contentTextStr,
                findViewById<LayoutTextWithContent>(R.id.zuidixueli).contentTextStr,
                findViewById<LayoutTextWithContent>(R.id.xinzifanwei).contentTextStr,
                findViewById<EditTextApp>(R.id.content_edit).text.toString(),
            )
        // On success the server message is shown, FabuInfoSuccessEvent is posted, the detail
        // screen opens only when data is returned, and this screen finishes.
        BaseRequestUtil.requestApiEntity(apiCall, mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@FabuZhaopinXuqiuActivity, null, 1)
                    mContext.showToastCenterText(t.msg)
                    EventBusUtil.post(FabuLaowuXuqiuActivity.FabuInfoSuccessEvent())//发布需求成功
                    t.data?.let { PersonZhiweiInfoActivity.newInstance(mContext, 0, it.id) }
                    finish()
                }

                // On failure the form stays open with its input kept, so the user can submit
                // again.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@FabuZhaopinXuqiuActivity, errorInfo, null, 1)
                }
            })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The empty loading view is shown only in edit mode, where the form waits for the existing
     * record; publish mode shows the form at once.
     */
    private fun initData() {
        if (objectId != 0) showEmptyLoading()
        requestData()
    }

    /**
     * Same as initData, so a retry both reloads the option lists and refetches the record.
     */
    override fun retry() {
        if (objectId != 0) showEmptyLoading()
        requestData()
    }

    /**
     * Preloads all four option lists without a dialog or picker, so the first tap on a field can
     * use data that is already cached.
     */
    private fun requestData() {
        requestZhiweiFenlei(false,false)
        requestJingyanyaoqiuList(null, false, false)
        requestXueliList(null, false, false)
        requestXinziList(null, false, false)
        // Only edit mode fetches the existing demand; on success initViewData fills the form, and
        // a null data field leaves it unchanged.
        if (objectId != 0) //编辑信息
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.xuqiuZhaopinInfo(objectId),
                mContext, this,
                object : HttpObserver<DataInfoBean>(mContext) {
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@FabuZhaopinXuqiuActivity, null)
                        t.data?.let { initViewData(it) }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                            mContext, this@FabuZhaopinXuqiuActivity, errorInfo, null)
                    }
                })

    }


    /**
     * 经验要求
     */
    private fun requestJingyanyaoqiuList(textView: TextView?, isShowDialog: Boolean, isClick: Boolean) {
        // Type 7 selects the experience list. In preload mode (isClick false) the callback does
        // nothing, so only the request itself takes effect.
        kindData.requestKindList(mContext, isShowDialog, isClick, 7,
            object : KindData.KindListListener {
                override fun kindList(type: Int, list: ArrayList<KindInfoBean>) {
                    if (isClick) {//点击打开弹窗
                        // The holder is created on first use and reused after that, so the picker
                        // can keep the earlier choice.
                        if (optionJingyanyaoqiu == null) optionJingyanyaoqiu = KindInfoBean()
                        kindData.changeKindData(
                            mContext, textView, kindData.mListGongzuojingyan,
                            optionJingyanyaoqiu, "选择经验要求")
                    }
                }
            })
    }

    /**
     * 最低学历
     */
    private fun requestXueliList(textView: TextView?, isShowDialog: Boolean, isClick: Boolean) {
        // Type 5 selects the education list; otherwise this works the same as the experience
        // picker.
        kindData.requestKindList(mContext, isShowDialog, isClick, 5,
            object : KindData.KindListListener {
                override fun kindList(type: Int, list: ArrayList<KindInfoBean>) {
                    if (isClick) {//点击打开弹窗
                        if (optionZuidixueli == null) optionZuidixueli = KindInfoBean()
                        kindData.changeKindData(
                            mContext, textView, kindData.mListXueli,
                            optionZuidixueli, "选择最低学历")
                    }
                }
            })
    }

    /**
     * 薪资范围
     */
    private fun requestXinziList(textView: TextView?, isShowDialog: Boolean, isClick: Boolean) {
        // Type 6 selects the salary list; otherwise this works the same as the experience picker.
        kindData.requestKindList(mContext, isShowDialog, isClick, 6,
            object : KindData.KindListListener {
                override fun kindList(type: Int, list: ArrayList<KindInfoBean>) {
                    if (isClick) {//点击打开弹窗
                        if (optionXinzifanwei == null) optionXinzifanwei = KindInfoBean()
                        kindData.changeKindData(
                            mContext, textView, kindData.mListXinzidaiyu,
                            optionXinzifanwei, "选择薪资范围")

                    }
                }
            })
    }

    /**
     * 初始化数据
     */
    private fun initViewData(info: DataInfoBean) {
        // Keeping the loaded categoryId lets the submit send it unchanged when the user never
        // reopens the category picker.
        categoryId = info.categoryId
        findViewById<LayoutTextWithContent>(R.id.zhiweimingcheng).setContentStr(info.categoryInfo.name)
        // The region names are written into kindData's location options because requestUpdateData
        // reads them from there, not from the shown text; nulls become empty strings.
        kindData.option1Location.name = info.province ?: ""
        kindData.option2Location.name = info.city ?: ""
        kindData.option3Location.name = info.county ?: ""
        // Joined with no separator, e.g. province "A", city "B", county "C" gives "ABC".
        val address = "${info.province ?: ""}${info.city ?: ""}${info.county ?: ""}"
        findViewById<LayoutTextWithContent>(R.id.xuqiudiqu_text).setContentStr(address)
        findViewById<LayoutTextWithContent>(R.id.jingyanyaoqiu).setContentStr(info.workYears)
        findViewById<LayoutTextWithContent>(R.id.zuidixueli).setContentStr(info.education)
        findViewById<LayoutTextWithContent>(R.id.xinzifanwei).setContentStr(info.salary)
        findViewById<EditTextApp>(R.id.content_edit).setText(info.description?:"")
        // Moves the cursor to the end of the loaded description.
        findViewById<EditTextApp>(R.id.content_edit).setSelection((info.description?:"").length)


    }

    /**
     * 职位分类（展开列表）
     */
    private fun requestZhiweiFenlei(isShowDialog: Boolean, isClick: Boolean) {
        // Type 3 selects the position-category tree.
        kindData.requestKindList(mContext, isShowDialog, isClick, 3,
            object : KindData.KindListListener {
                override fun kindList(type: Int, list: ArrayList<KindInfoBean>) {
                    if (isClick) {//点击打开弹窗
                        // Runs once per screen: it marks the first item at each of up to three
                        // levels as selected, so the picker opens with a default branch.
                        if (isFirstSelectZhiwei) {
                            isFirstSelectZhiwei = false
                            if (kindData.mListZhiweifenlei.isNotEmpty()) {
                                kindData.mListZhiweifenlei[0].isSelectBase = true
                                if (kindData.mListZhiweifenlei[0].items.isNotEmpty()) {
                                    kindData.mListZhiweifenlei[0].items[0].isSelectBase = true
                                    if (kindData.mListZhiweifenlei[0].items[0].items.isNotEmpty())
                                        kindData.mListZhiweifenlei[0].items[0].items[0].isSelectBase = true
                                }
                            }
                        }
                        // Passes the same list objects, so flags changed in the picker stay on
                        // kindData.mListZhiweifenlei, and the result comes back as a
                        // SelectListEvent.
                        ViewPagerListActivity.newInstance(
                            mContext, 1, 0, "请输入职位名称", "选择职位",
                            kindData.mListZhiweifenlei
                        )
                    }
                }
            })
    }

    override fun getLayoutId(): Int = R.layout.fabu_activity_zhaopin_xuqiu


}
