/*
 * Drives a form screen that creates a new labor demand entry or, when started with a non-zero
 * objectId, loads an existing one and edits it. initView wires the pickers, tag editor, company
 * list and confirm button, then initData preloads the two kind lists and, when editing, fills the
 * form from the server. Confirm checks the fields and then asks LayoutPhotoSelect to upload the
 * photos. A matching PhotoSelectEvent arriving over EventBus is what calls requestUpdateData,
 * which sends either the update or the create call. mListBianqian and mListYsdx hold the tags and
 * selected companies that the request sends, and request code 0xBC ties the photo picker, its
 * result and that event together.
 */
package tortatec.hzy.app.fabu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.toggle.ToggleButton
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import java.util.Calendar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.InputContentDialogFragment
import tortatec.hzy.app.main.KindAutoLayout
import tortatec.hzy.app.main.QiyeInfoActivity
import tortatec.hzy.app.mine.RenzhengSuccessActivity
import tortatec.hzy.app.util.isNoLoginToLogin

class FabuLaowuXuqiuActivity : AppBaseActivity() {
    override fun getLayoutId(): Int = R.layout.fabu_activity_laowu_xuqiu
    /**
     * Set from the last video picked in onActivityResult, as item.duration divided by 1000 with
     * integer division, so 15300 becomes 15; each video in a batch overwrites the value.
     */
    private var duration: Int = 0
    /**
     * Created at the start of initView and used by every picker and by requestData; lateinit, so
     * it must not be touched before initView runs.
     */
    private lateinit var kindData: KindData
    /**
     * Option holders passed to kindData.changeKindData for the work-type and salary-settlement
     * pickers; each is created on the first click and then reused, so later picks share the same
     * object.
     */
    private var optionLaodonggongz: KindInfoBean? = null
    private var optionGongzijiesuan: KindInfoBean? = null
    /**
     * 0 means a new entry; any other value is the id of an entry to load and then update.
     */
    private var objectId: Int = 0
    /**
     * When non-empty it is sent unchanged by getPingbiQiyeId; it is filled from the loaded entry
     * and reset to empty whenever the company list is replaced or a row is deleted, so the list
     * becomes the source again.
     */
    private var shieldEnterpriseIds: String = ""//ysdx 隐私对象ids

    /**
     * Urgent mode hides the whole jinji_xuqiu_layout section; because the confirm checks test that
     * section's visibility, the head count, area, work type, salary mode, description, photo and
     * tag checks are all skipped while the toggle is on.
     */
    private fun initJinjiViewType(isJinji: Boolean) {
        findViewById<LinearLayout>(R.id.jinji_xuqiu_layout).visibility = if (isJinji) View.GONE else View.VISIBLE
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)  //空视图需要显示到的根布局
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate; the default 0 selects create mode in initData, retry and
        // requestUpdateData.
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }


    override fun initView() {
        // KindData must exist before any click handler or requestData uses it; the address data is
        // loaded and the location option is seeded with the current district from
        // getDistrictLocation.
        kindData = KindData()
        kindData.initAddressData(mContext)
        kindData.initAddressOption(mContext, getDistrictLocation(mContext))
        // The adapter is built over mListYsdx itself, so every later clear or add on that list
        // needs only notifyDataSetChanged to show.
        mAdapterYsdx = initMainSelectYsdxRecyclerAdapter(findViewById(R.id.recycler_view_private), mListYsdx)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("发布劳务需求")
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById(R.id.layout_header), true, true)

        findViewById<TextViewApp>(R.id.xuqiumiaoshu_tip_text).text = "*需求描述"
        // The label is set first because putStrSearch reads the text back; the call gets the "*"
        // marker and R.color.red_f0, and its result replaces the label.
        findViewById<TextViewApp>(R.id.xuqiumiaoshu_tip_text).text = AppUtil.putStrSearch(mContext, "*", findViewById<TextViewApp>(R.id.xuqiumiaoshu_tip_text).text.toString(), R.color.red_f0)
        findViewById<TextViewApp>(R.id.biaoqianshezhi_tip_text).text = "*标签设置"
        findViewById<TextViewApp>(R.id.biaoqianshezhi_tip_text).text = AppUtil.putStrSearch(mContext, "*", findViewById<TextViewApp>(R.id.biaoqianshezhi_tip_text).text.toString(), R.color.red_f0)

        // Caps the description at 500 characters and shows a live counter that starts at 0/500.
        setLengthFilter(findViewById<LinearLayout>(R.id.content_edit_layout), 500, findViewById<EditTextApp>(R.id.content_edit), findViewById<TextViewApp>(R.id.text_num_tip))


        //传入当前页面的实例，限制的上传数量，requestCode，当前已有的图片路径
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).initData(mContext, 9, 0xBC, null, AppUtil.getDisplayW(), 4)


        AppUtil.setFloatPriceEdit(mContext, findViewById<LayoutTextWithContent>(R.id.xuqiurenshu_text).getContentEdit(), 1, -1, 3, 8, true)


        findViewById<LayoutTextWithContent>(R.id.jiezhiriqi_text).setOnClickListener { view ->
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The date picker allows any day from now up to 100 years ahead, and it receives the
            // field's content text view.
            val endTime = Calendar.getInstance()
            endTime.add(Calendar.YEAR, 100)
            kindData.changeDate(mContext, findViewById<LayoutTextWithContent>(R.id.jiezhiriqi_text).getContentText(), "选择截止日期", Calendar.getInstance(), endTime)
        }
        findViewById<LayoutTextWithContent>(R.id.xuqiudiqu_text).setOnClickListener { view ->
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            kindData.showLocation(mContext, findViewById<LayoutTextWithContent>(R.id.xuqiudiqu_text).getContentText(), "选择需求地区", " ")
        }
        findViewById<LayoutTextWithContent>(R.id.xuqiugongzhong_text).setOnClickListener { view ->
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // isShowDialog and isClick are both true here, so the kind list callback opens the
            // picker; requestData calls the same method with both false only to preload.
            requestGongzhongList(findViewById<LayoutTextWithContent>(R.id.xuqiugongzhong_text).getContentText(), true, true)
        }
        findViewById<LayoutTextWithContent>(R.id.gongzi_jiesuan_text).setOnClickListener { view ->
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            requestGongzijjiesuanList(findViewById<LayoutTextWithContent>(R.id.gongzi_jiesuan_text).getContentText(), true, true)
        }


        findViewById<LinearLayout>(R.id.select_ysdx_layout).setOnClickListener { view ->
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // This screen takes the chosen companies in only through eventInfo(SelectListEvent)
            // below, which replaces mListYsdx.
            ViewPagerListActivity.newInstance(mContext, 0, 1, "请输入隐私对象公司名", "选择隐私对象")
        }

        // Starts in non-urgent mode, so the detailed section is visible until the toggle is
        // switched on.
        initJinjiViewType(false)
        findViewById<ToggleButton>(R.id.jinji_xuqiu_tb).setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(on: Boolean) {
                initJinjiViewType(on)
            }
        })


        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener { view ->
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The title is checked whatever the toggle says; later checks except the tag check sit
            // inside the section visibility test. Checks run in order and stop at the first empty
            // field, with a toast built from that field's own title text.
            if (findViewById<LayoutTextWithContent>(R.id.xuqiubiaoti_text).visibility == View.VISIBLE) {
                if (findViewById<LayoutTextWithContent>(R.id.xuqiubiaoti_text).getContentTextStr().isNullOrEmpty()) {
                    mContext.showToast("请输入${findViewById<LayoutTextWithContent>(R.id.xuqiubiaoti_text).getTitleTextStr()}")
                    return@setOnClickListener
                }
            }
            if (findViewById<LinearLayout>(R.id.jinji_xuqiu_layout).visibility == View.VISIBLE) {
                if (findViewById<LayoutTextWithContent>(R.id.xuqiurenshu_text).visibility == View.VISIBLE) {
                    if (findViewById<LayoutTextWithContent>(R.id.xuqiurenshu_text).getContentTextStr().isNullOrEmpty()) {
                        mContext.showToast("请输入${findViewById<LayoutTextWithContent>(R.id.xuqiurenshu_text).getTitleTextStr()}")
                        return@setOnClickListener
                    }
                }
            }
            if (findViewById<LinearLayout>(R.id.jinji_xuqiu_layout).visibility == View.VISIBLE) {
                if (findViewById<LayoutTextWithContent>(R.id.xuqiudiqu_text).visibility == View.VISIBLE) {
                    if (findViewById<LayoutTextWithContent>(R.id.xuqiudiqu_text).getContentTextStr().isNullOrEmpty()) {
                        mContext.showToast("请选择${findViewById<LayoutTextWithContent>(R.id.xuqiudiqu_text).getTitleTextStr()}")
                        return@setOnClickListener
                    }
                }
            }
            if (findViewById<LinearLayout>(R.id.jinji_xuqiu_layout).visibility == View.VISIBLE) {
                if (findViewById<LayoutTextWithContent>(R.id.xuqiugongzhong_text).visibility == View.VISIBLE) {
                    if (findViewById<LayoutTextWithContent>(R.id.xuqiugongzhong_text).getContentTextStr().isNullOrEmpty()) {
                        mContext.showToast("请选择${findViewById<LayoutTextWithContent>(R.id.xuqiugongzhong_text).getTitleTextStr()}")
                        return@setOnClickListener
                    }
                }
            }
            if (findViewById<LinearLayout>(R.id.jinji_xuqiu_layout).visibility == View.VISIBLE) {
                if (findViewById<LayoutTextWithContent>(R.id.gongzi_jiesuan_text).visibility == View.VISIBLE) {
                    if (findViewById<LayoutTextWithContent>(R.id.gongzi_jiesuan_text).getContentTextStr().isNullOrEmpty()) {
                        mContext.showToast("请选择${findViewById<LayoutTextWithContent>(R.id.gongzi_jiesuan_text).getTitleTextStr()}")
                        return@setOnClickListener
                    }
                }
            }
            if (findViewById<LinearLayout>(R.id.jinji_xuqiu_layout).visibility == View.VISIBLE) {
                if (findViewById<LinearLayout>(R.id.content_edit_layout).visibility == View.VISIBLE) {
                    if (findViewById<EditTextApp>(R.id.content_edit).text.isNullOrEmpty()) {
                        mContext.showToast("请输入需求描述")
                        return@setOnClickListener
                    }
                }
            }
            if (findViewById<LinearLayout>(R.id.jinji_xuqiu_layout).visibility == View.VISIBLE) {
                // A visible photo picker must hold at least one real image; a
                // getCurrentRealImgListSize() of 0 blocks submission.
                if (findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).visibility == View.VISIBLE && findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).getCurrentRealImgListSize() <= 0) {
                    mContext.showToast("请上传需求相关图片")
                    return@setOnClickListener
                }
            }
            // isBiaoqian becomes true as soon as one entry in mListBianqian has a non-empty name.
            var isBiaoqian = false
            mListBianqian.forEach {
                if (!it.getName().isNullOrEmpty()) {
                    isBiaoqian = true
                }
            }
            if (findViewById<LinearLayout>(R.id.jinji_xuqiu_layout).visibility == View.VISIBLE && !isBiaoqian) {
                mContext.showToast("请设置标签")
                return@setOnClickListener
            }

            //先上传图片，上传完成后再请求发布接口
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).requestUploadPhoto(mContext);
        }


        // Runs after every listener is set, so data loaded for editing lands in fully wired views.
        initData()
    }


    /**
     * 设置文本最大输入
     */
    private fun setLengthFilter(contentEditLayout: View, length: Int, contentEdit: EditText, textNumTip: TextView) {
        // Tapping anywhere in the wrapper clears the current focus and opens the keyboard on the
        // edit text, so the whole box acts as the input.
        contentEditLayout.setOnClickListener { v: View? ->
            mContext.window.decorView.clearFocus()
            EditTextUtil.showSoft(mContext, contentEdit)
        }
        AppUtil.setLengthInputFilter(contentEdit, length)
        textNumTip.text = "0/" + length
        textNumTip.visibility = View.VISIBLE
        contentEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Reads the field's length after each edit, so 12 characters show as 12/500.
                textNumTip.text = contentEdit.text.length.toString() + "/" + length
            }
        })
    }

    //处理返回来的 图片对象

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // A null Intent returns before the result code is checked, so a pick that returns no
            // data changes nothing.
            data == null -> return
            resultCode == Activity.RESULT_OK -> when (requestCode) {
                // 0xBC must match the request code given to the photo picker in initView and the
                // code checked in eventInfo(PhotoSelectEvent).
                0xBC -> {
                    // 图片选择结果回调
                    val list = PictureSelector.obtainMultipleResult(data)
                    val listPhoto = ArrayList<PhotoListBean>()
                    // Each picked item becomes a PhotoListBean with its path; items whose
                    // pictureType contains video, in any letter case, also carry the video path,
                    // the video flag and the duration.
                    list.forEach {
                        val path = it.path
                        val item = PhotoListBean()
                        item.photoPath = path
                        val pictureType = it.pictureType
                        //视频需要记录路径和时长
                        if (pictureType.contains("video", true)) {
                            item.videoPath = path
                            item.isVideo = true
                            item.duration = AppUtil.getLocalVideoDuration(path)
                            duration = item.duration / 1000
                        }
                        listPhoto.add(item)
                    }


                    findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).setData(mContext, listPhoto, null)
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ViewPagerListActivity.SelectListEvent) {
        // Replaces the selected companies with the event's list, or leaves the list empty when
        // that list is null, and drops the cached id string so getPingbiQiyeId rebuilds the ids
        // from this list.
        shieldEnterpriseIds = ""
        mListYsdx.clear()
        event.list?.let { mListYsdx.addAll(it) }
        mAdapterYsdx?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // The event is taken only when its type equals this activity's hashCode string and its
        // request code is 0xBC, so uploads started by other screens or pickers do not submit this
        // form.
        if (mContext.hashCode().toString() == event.getEventType() && event.getRequestCode() == 0xBC) {
            requestUpdateData()
        }
    }

    /**
     * Posted after a successful submit; it carries no data, so subscribers only learn that a
     * submit finished.
     */
    class FabuInfoSuccessEvent

    /**
     * Builds a JSON string array of the non-empty tag names in list order, so tags a and b give
     * ["a","b"]; entries with a null or empty name are skipped.
     */
    private fun getTagsListJson(): String {
        val listBq = ArrayList<String>()
        mListBianqian.forEach {
            if (!it.getName().isNullOrEmpty()) {
                listBq.add(it.getName()!!)
            }
        }
        return Gson().toJson(listBq)
    }

    /**
     * Prefers the cached string from the loaded entry; otherwise joins the ids of mListYsdx with
     * commas, so ids 3 and 7 give "3,7" and an empty list gives an empty string.
     */
    private fun getPingbiQiyeId(): String {
        if (shieldEnterpriseIds.length > 0) {
            return shieldEnterpriseIds
        }
        var ids = ""
        mListYsdx.forEach {
            if (ids.isEmpty()) {
                ids = "${it.getId()}"
            } else {
                ids += ",${it.getId()}"
            }
        }
        return ids
    }

    private fun requestUpdateData() {
        mContext.showDialogLoading(true)

        // The toggle is sent as 1 when checked and 0 otherwise; jinjiType is always 0 in both
        // calls.
        val isJinguan = findViewById<ToggleButton>(R.id.jinji_xuqiu_tb).isChecked
        val jinjiType = 0

        // A non-zero objectId chooses updateXuqiu with that id first; otherwise fabuXuqiu gets the
        // same values without it. Both read every field straight from the views, including fields
        // hidden in urgent mode, and getPhoto() is read only after the upload event has arrived.
        val observable = if (objectId != 0) BaseRequestUtil.getHttpApi().updateXuqiu(objectId, getUserId(mContext),
                if (isJinguan) {
                    1
                } else {
                    0
                },
                findViewById<LayoutTextWithContent>(R.id.xuqiubiaoti_text).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.jiezhiriqi_text).getContentTextStr(),
                null,
                findViewById<LayoutTextWithContent>(R.id.xuqiurenshu_text).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.xuqiudiqu_text).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.xuqiugongzhong_text).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.gongzi_jiesuan_text).getContentTextStr(),
                findViewById<EditTextApp>(R.id.content_edit).text.toString(),
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).getPhoto(),
                getTagsListJson(),
                getPingbiQiyeId(), jinjiType) else BaseRequestUtil.getHttpApi().fabuXuqiu(getUserId(mContext),
                if (isJinguan) {
                    1
                } else {
                    0
                },
                findViewById<LayoutTextWithContent>(R.id.xuqiubiaoti_text).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.jiezhiriqi_text).getContentTextStr(),
                null,
                findViewById<LayoutTextWithContent>(R.id.xuqiurenshu_text).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.xuqiudiqu_text).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.xuqiugongzhong_text).getContentTextStr(),
                findViewById<LayoutTextWithContent>(R.id.gongzi_jiesuan_text).getContentTextStr(),
                findViewById<EditTextApp>(R.id.content_edit).text.toString(),
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).getPhoto(),
                getTagsListJson(),
                getPingbiQiyeId(),
                jinjiType)
        // On success the shared next handler runs, the server message is shown and
        // FabuInfoSuccessEvent is posted. A follow-up screen then opens with the returned entry's
        // id when the response has data, and this activity finishes.
        BaseRequestUtil.requestApiEntity(observable, mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
            override fun next(entity: BaseResponse<DataInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@FabuLaowuXuqiuActivity, null, 1)
                mContext.showToastCenterText(entity.msg)
                EventBusUtil.post(FabuInfoSuccessEvent())

                entity.data?.let {
                    RenzhengSuccessActivity.newInstance(mContext, -1, it.getId())
                }
                finish()
            }


            override fun error(errorInfo: String) {
                // Failures go to the shared error handler with the same trailing 1 as the success
                // path; the form stays open with its content.
                BaseRequestUtil.errorInfoCommon(mContext, this@FabuLaowuXuqiuActivity, errorInfo, null, 1)
            }
        })

    }

    override fun onResume() {
        super.onResume()
    }


    private fun initData() {
        // The empty-state loader is shown only in edit mode, since create mode has no remote entry
        // to wait for; requestData runs in both modes.
        if (objectId != 0) {
            showEmptyLoading()
        }
        requestData()
    }

    //响应重试
    override fun retry() {
        // Same path as initData, so a retry repeats the preloads and, when editing, the detail
        // fetch.
        if (objectId != 0) {
            showEmptyLoading()
        }
        requestData()
    }

    private fun requestGongzhongList(textView: TextView?, isShowDialog: Boolean, isClick: Boolean) {
        // Passes type 8 to kindData.requestKindList. When isClick is false the callback does
        // nothing, so the call only fetches into kindData; when true it opens the picker over the
        // list held by kindData.getMListLaodonggongz().
        kindData.requestKindList(mContext, isShowDialog, isClick, 8, object : KindData.KindListListener {
            override fun kindList(type: Int, list: ArrayList<KindInfoBean>) {
                if (isClick) {
                    if (optionLaodonggongz == null) {
                        optionLaodonggongz = KindInfoBean()
                    }
                    kindData.changeKindData(mContext, textView, kindData.getMListLaodonggongz(), optionLaodonggongz!!, "选择需求工种")
                }
            }
        })
    }

    private fun requestGongzijjiesuanList(textView: TextView?, isShowDialog: Boolean, isClick: Boolean) {
        // Same flow with type 9; a click opens the picker over kindData.getMListGongziJiesuanfs()
        // and writes the choice through optionGongzijiesuan.
        kindData.requestKindList(mContext, isShowDialog, isClick, 9, object : KindData.KindListListener {
            override fun kindList(type: Int, list: ArrayList<KindInfoBean>) {
                if (isClick) {
                    if (optionGongzijiesuan == null) {
                        optionGongzijiesuan = KindInfoBean()
                    }
                    kindData.changeKindData(mContext, textView, kindData.getMListGongziJiesuanfs(), optionGongzijiesuan!!, "选择工资结算方式")
                }
            }
        })
    }

    private fun requestData() {
        // Resets the tags to only the add entry before anything else, so tags loaded by
        // initViewData replace that reset instead of being added twice on a retry.
        requestBiaoqianData()
        requestGongzhongList(null, false, false)
        requestGongzijjiesuanList(null, false, false)
        if (objectId != 0) {
            // Only edit mode fetches the entry; its data, when present, fills the whole form
            // through initViewData.
            val observable = BaseRequestUtil.getHttpApi().xuqiuInfo(objectId)
            BaseRequestUtil.requestApiEntity(observable, mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(entity: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@FabuLaowuXuqiuActivity, null)
                    entity.data?.let { data ->
                        this@FabuLaowuXuqiuActivity.initViewData(data)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@FabuLaowuXuqiuActivity, errorInfo, null)
                }
            })
        }
    }

    private fun initViewData(info: DataInfoBean) {
        // Any non-zero urgent value checks the toggle.
        findViewById<ToggleButton>(R.id.jinji_xuqiu_tb).isChecked = info.getIsUrgent() != 0
        findViewById<LayoutTextWithContent>(R.id.xuqiubiaoti_text).setContentStr(info.getTitle())
        findViewById<LayoutTextWithContent>(R.id.jiezhiriqi_text).setContentStr(AppUtil.getTimeStr(info.getEndTime()))
        // A head count that is null, empty or "0" is shown blank, so the field reads as not
        // filled.
        findViewById<LayoutTextWithContent>(R.id.xuqiurenshu_text).setContentStr(if (info.getDemandPeopleNum().isNullOrEmpty() || "0" == info.getDemandPeopleNum()) "" else info.getDemandPeopleNum())
        findViewById<LayoutTextWithContent>(R.id.xuqiudiqu_text).setContentStr(info.getDemandArea())
        findViewById<LayoutTextWithContent>(R.id.xuqiugongzhong_text).setContentStr(info.getWorkType())
        findViewById<LayoutTextWithContent>(R.id.gongzi_jiesuan_text).setContentStr(info.getSalarySettlementMode())
        findViewById<EditTextApp>(R.id.content_edit).setText(info.getContent() ?: "")
        // Places the cursor after the loaded text; a null content counts as empty on both lines.
        findViewById<EditTextApp>(R.id.content_edit).setSelection((info.getContent() ?: "").length)

        val listPhoto = ArrayList<PhotoListBean>()
        // Loaded photos carry only paths, so none of them is marked as a video.
        AppUtil.getPhotoRealList(info.getPhoto()).forEach {
            val item = PhotoListBean()
            item.photoPath = it
            listPhoto.add(item)
        }
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).setData(mContext, listPhoto, null)

        // Rebuilds the tags as one type 0 entry per name from the JSON, followed by a single type
        // 1 add entry at the end; a missing or malformed tags string leaves only the add entry.
        mListBianqian.clear()
        getTagListFromJson(info.getTags())?.forEach { tag ->
            mListBianqian.add(KindInfoBean().also {
                it.setType(0)
                it.setName(tag)
            })
        }
        mListBianqian.add(KindInfoBean().also {
            it.setType(1)
        })
        initBiaoqianAutoLayout(mListBianqian)

        // The server's id string is kept so an unchanged company list is sent back exactly as it
        // was received.
        shieldEnterpriseIds = info.getShieldEnterpriseIds() ?: ""
        mListYsdx.clear()
        mListYsdx.addAll(info.getShieldEnterpriseList())
        mAdapterYsdx?.notifyDataSetChanged()

    }


    private fun getTagListFromJson(json: String?): ArrayList<String>? {
        // Returns null for a null or empty string and for JSON that Gson cannot parse, after
        // logging; otherwise it returns the parsed list of names.
        return if (json.isNullOrEmpty())
            null
        else {
            try {
                return Gson().fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
            } catch (e: Exception) {
                LogUtil.show("json解析异常", "请求日志")
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Tag entries shown in the auto layout; named tags come first and the last entry stays the
     * type 1 add entry, which the insert in initBiaoqianAutoLayout relies on.
     */
    private val mListBianqian = ArrayList<KindInfoBean>()


    private fun requestBiaoqianData() {
        mListBianqian.clear()
        mListBianqian.add(KindInfoBean().also {
            it.setType(1)
        })
        initBiaoqianAutoLayout(mListBianqian)
    }


    //初始化设置标签的布局
    fun initBiaoqianAutoLayout(list: ArrayList<KindInfoBean>) {
        // Redraws from scratch: all chips are removed and one BiaoqianSetLayout is added per
        // entry, so after any change the method is simply called again with the same list.
        findViewById<AutoLineLayout>(R.id.auto_layout_biaoqiansz).removeAllViews()
        list.forEach {
            val layout = BiaoqianSetLayout(mContext)
            layout.findViewById<TextViewApp>(R.id.text_item_bq).text = it.getName()
                    ?: ""
            // Type 0 shows the name and the delete icon; any other type shows only the add icon.
            layout.findViewById<TextViewApp>(R.id.text_item_bq).visibility = if (it.getType() == 0) View.VISIBLE else View.GONE
            layout.findViewById<ImageView>(R.id.delete_img_bq).visibility = if (it.getType() == 0) View.VISIBLE else View.GONE
            layout.findViewById<ImageView>(R.id.img_add_bq).visibility = if (it.getType() == 0) View.GONE else View.VISIBLE
            layout.findViewById<ImageView>(R.id.img_add_bq).setOnClickListener { view ->
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                val fragmentManager = mContext.hashCode().toString()
                // The dialog receives this activity's hashCode string, a 50 limit argument and the
                // chip's current text as its starting content.
                val dialogFragment = InputContentDialogFragment.newInstance(fragmentManager, "请输入标签名称", layout.findViewById<TextViewApp>(R.id.text_item_bq).text.toString(), 50)
                dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(content: String) {
                        if (content.isNotEmpty()) {
                            // A non-empty result is inserted just before the last entry, keeping
                            // the add entry last: [add] becomes [new, add], then [new, next, add].
                            list.add(list.size - 1, KindInfoBean().also { it.setName(content) })
                            initBiaoqianAutoLayout(list)
                        }
                    }
                })
                dialogFragment.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
            }
            layout.findViewById<ImageView>(R.id.delete_img_bq).setOnClickListener { view ->
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // Removes this entry by object from the shared list and redraws.
                list.remove(it)
                initBiaoqianAutoLayout(list)
            }
            findViewById<AutoLineLayout>(R.id.auto_layout_biaoqiansz).addView(layout)
        }
    }


    private var mAdapterYsdx: BaseRecyclerAdapter<DataInfoBean>? = null
    private var mListYsdx = ArrayList<DataInfoBean>()


    private fun initMainSelectYsdxRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Nested scrolling is turned off so this list does not run its own scrolling inside the
        // page.
        recyclerView.isNestedScrollingEnabled = false
        val radius = AppUtil.dp2px(6f)
        val types = arrayOf("材料", "设计", "施工")
        // Declared before it is assigned so the delete handler inside the adapter can refer to the
        // adapter itself.
        var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
        mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_remen_tj_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    // The first photo parsed from the logo is shown with 6dp rounded corners; a
                    // bean with no photos gets the placeholder instead.
                    val listPhoto = AppUtil.getPhotoRealList(bean.getLogo())
                    if (listPhoto.isNotEmpty()) {
                        itemView.findViewById<ImageView>(R.id.tip_img_rmtj).setImageURLRound(listPhoto[0], radius)
                    } else {
                        itemView.findViewById<ImageView>(R.id.tip_img_rmtj).setImageURLRound(R.drawable.default_placeholder, radius)
                    }
                    itemView.findViewById<TextViewApp>(R.id.title_text_rmtj).text = bean.getName()
                    itemView.findViewById<TextViewApp>(R.id.city_text_rmtj).text = bean.getCity()
                    // The city text is set but always hidden.
                    itemView.findViewById<TextViewApp>(R.id.city_text_rmtj).visibility = View.GONE

                    itemView.findViewById<ImageView>(R.id.img_delete_rmtj).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.img_delete_rmtj).setOnClickListener {
                        // list is mListYsdx itself, so the row at the bound position leaves the
                        // data that submit reads, and then every row is redrawn.
                        list.removeAt(position)
                        // 列表已改动，提交时按列表重新拼接ids
                        shieldEnterpriseIds = ""
                        mAdapter!!.notifyDataSetChanged()
                    }


                    itemView.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).removeAllViews()
                    // One chip per parent service category. When there are none, a single chip is
                    // added from getType(): 0 to 3 map to fixed labels, and any other value falls
                    // back to the type 0 label.
                    bean.getServiceParentCategoryList().forEach {
                        val kindLayout = KindAutoLayout(mContext)
                        kindLayout.getTextItem().text = it.getName()
                        itemView.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).addView(kindLayout)
                    }
                    if (itemView.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).childCount <= 0) {
                        val kindLayout = KindAutoLayout(mContext)
                        kindLayout.getTextItem().text = when (bean.getType()) {
                            0 -> "建设方"
                            1 -> "供应商"
                            2 -> "劳务服务商"
                            3 -> "合伙人"
                            else -> "建设方"
                        }
                        itemView.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).addView(kindLayout)
                    }
                    itemView.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).visibility = if (itemView.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).childCount > 0) View.VISIBLE else View.GONE

                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val info = list[position]
                // Opens the company's detail screen with its id and 0.
                QiyeInfoActivity.newInstance(mContext, info.getId(), 0)
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // A thin divider with 12dp side padding separates rows, and no line is drawn after the
        // last row.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false).setColorResource(R.color.gray_e1).build())
        recyclerView.itemAnimator!!.changeDuration = 0 //取消动画闪烁
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    companion object {
        /**
         * Starts this screen only when isNoLoginToLogin() returns true; objectId defaults to 0,
         * which opens the form in create mode.
         */
        fun newInstance(mContext: BaseActivity, objectId: Int = 0) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, FabuLaowuXuqiuActivity::class.java).putExtra("objectId", objectId))
            }
        }
    }
}
