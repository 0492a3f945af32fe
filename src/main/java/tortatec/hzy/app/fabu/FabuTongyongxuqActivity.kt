/*
 * Collects a form for publishing a new request or editing an existing one, and sends it through
 * fabuXuqiu or updateXuqiu. objectId picks the mode: when it is non-zero, requestData loads the
 * record with xuqiuInfo and initViewData fills every field from it. On confirm, initView checks
 * each visible field and then starts a photo upload; the request itself is sent only later, from
 * eventInfo(PhotoSelectEvent). Tags live in mListBianqian, whose last entry is a type-1 add item,
 * and the rebuilt tag views edit that list in place. Shielded companies come from mListYsdx unless
 * shieldEnterpriseIds holds a stored string.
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

import java.util.ArrayList
import java.util.Calendar

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.InputContentDialogFragment
import tortatec.hzy.app.main.KindAutoLayout
import tortatec.hzy.app.main.QiyeInfoActivity
import tortatec.hzy.app.mine.RenzhengSuccessActivity
import tortatec.hzy.app.util.isNoLoginToLogin

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//发布通用需求
class FabuTongyongxuqActivity : AppBaseActivity() {

    companion object {

        /**
         * Starts the activity only when mContext.isNoLoginToLogin() returns true, and passes
         * objectId as the "objectId" extra; the default 0 opens it in publish mode.
         */
        fun newInstance(mContext: BaseActivity, objectId: Int = 0) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, FabuTongyongxuqActivity::class.java).putExtra(
                        "objectId",
                        objectId
                    )
                )
            }
        }
    }

    /**
     * Zero means publish and non-zero means edit. It decides whether details are loaded, whether
     * the empty loading layout is shown, and which API call requestUpdateData builds.
     */
    private var objectId = 0//需求id //如果存在 表示修改

    /**
     * Comma-separated ids copied from a loaded record. While it is non-empty, getPingbiQiyeId
     * sends it instead of ids built from mListYsdx. A new selection event and the row delete
     * button both clear it, so after either one the list becomes the source.
     */
    private var shieldEnterpriseIds = ""

    /**
     * Created at the start of initView, so it exists before initData calls requestXuqiuFenlei and
     * before any click handler can reach it.
     */
    private lateinit var kindData: KindData

    /**
     * Holds the chosen category. initViewData sets its id in edit mode, it is passed to
     * kindData.changeKindData when picking, and its getId() is sent as the category id.
     */
    private val optionXuqiufenlei = KindInfoBean()//需求分类
    /**
     * Type-0 entries are named tags, and the last entry is a type-1 add button. New tags are
     * inserted just before that last entry, so it stays at the end.
     */
    private val mListBianqian = arrayListOf<KindInfoBean>()//标签设置

    /**
     * Created in initView over mListYsdx, so notifying it redraws whatever that list currently
     * holds.
     */
    private var mAdapterYsdx: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Shielded companies shown in recycler_view_private. It is replaced by selection events and by
     * initViewData, and shrunk by the row delete button.
     */
    private var mListYsdx = arrayListOf<DataInfoBean>()//隐私对象

    //上传视频需要的时长 单位为秒
    private var duration = 0

    override fun getLayoutId(): Int {
        return R.layout.fabu_activity_tongyong_xuqiu
    }

    /**
     * The root_layout view is returned as the area that showEmptyLoading works with in edit mode.
     */
    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate runs, so any setup started from the base class already sees
        // the edit id.
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * kindData is created first and initData runs last, so the category calls and the detail load
     * only start once every view listener is in place.
     */
    override fun initView() {

        kindData = KindData()

        mAdapterYsdx =
            initMainSelectYsdxRecyclerAdapter(findViewById(R.id.recycler_view_private), mListYsdx)

        findViewById<LayoutHeader>(R.id.layout_header).setTitle("发布通用需求")

        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            getMContext(),
            findViewById(R.id.layout_header),
            true,
            true
        )

        //需求描述
        findViewById<TextViewApp>(R.id.xuqiumiaoshu_tip_text).setText("*需求描述")
        // The label's current plain text, "*" and R.color.red_f0 are passed to
        // AppUtil.putStrSearch, and the result is shown. The setText just above supplies the text
        // read back here.
        findViewById<TextViewApp>(R.id.xuqiumiaoshu_tip_text).setText(
            AppUtil.putStrSearch(
                getMContext(),
                "*",
                findViewById<TextViewApp>(R.id.xuqiumiaoshu_tip_text).text.toString(),
                R.color.red_f0
            )
        )
        //标签设置
        findViewById<TextViewApp>(R.id.biaoqianshezhi_tip_text).setText("*标签设置")
        findViewById<TextViewApp>(R.id.biaoqianshezhi_tip_text).setText(
            AppUtil.putStrSearch(
                getMContext(),
                "*",
                findViewById<TextViewApp>(R.id.biaoqianshezhi_tip_text).text.toString(),
                R.color.red_f0
            )
        )
        // Caps the description at 500 characters and wires up its "n/500" counter; tapping the
        // surrounding layout focuses the field.
        setLengthFilter(
            findViewById<LinearLayout>(R.id.content_edit_layout),
            500,
            findViewById<EditTextApp>(R.id.content_edit),
            findViewById(R.id.text_num_tip)
        )
        //需求相关图片
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).initData(
            getMContext(),
            9,
            188,
            null,
            AppUtil.getDisplayW(),
            4
        )

        //截止日期
        findViewById<LayoutTextWithContent>(R.id.jiezhiriqi_text).setOnClickListener {
            // Returns early when AppUtil.isFastClick() reports a repeated tap, so a double tap
            // does not open two pickers.
            if (AppUtil.isFastClick()) return@setOnClickListener

            //可选范围 当前时间到一百年后
            val calendar = Calendar.getInstance()
            // The upper bound is now plus 100 years; the fresh Calendar.getInstance() passed below
            // is the lower bound, so past dates cannot be chosen.
            calendar.add(Calendar.YEAR, 100)

            // The chosen date goes into the content text of jiezhiriqi_text, which
            // requestUpdateData later sends as the end time.
            kindData.changeDate(
                getMContext(),
                findViewById<LayoutTextWithContent>(R.id.jiezhiriqi_text).getContentText(),
                "选择截止日期",
                Calendar.getInstance(),
                calendar
            )
        }
        //选择隐私对象
        findViewById<LinearLayout>(R.id.select_ysdx_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener

            // The chosen companies come back through eventInfo(SelectListEvent), which replaces
            // mListYsdx and clears shieldEnterpriseIds.
            ViewPagerListActivity.newInstance(
                getMContext(),
                0,
                1,
                "请输入隐私对象公司名",
                "选择隐私对象"
            )
        }

        //通用分类
        findViewById<LayoutTextWithContent>(R.id.xuqiufenlei_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener

            // With isClick true, the category picker opens once the kind list callback fires;
            // isShowDialog true asks for a loading dialog during the fetch.
            requestXuqiuFenlei(
                findViewById<LayoutTextWithContent>(R.id.xuqiufenlei_text).getContentText(),
                isShowDialog = true,
                isClick = true
            )
        }

        //加急
        initJinjiViewType(false)
        // Turning the toggle on hides jinji_xuqiu_layout, and that hidden layout switches off the
        // tag check in the confirm handler. The initJinjiViewType(false) call above shows the
        // layout at start.
        findViewById<ToggleButton>(R.id.jinji_xuqiu_tb).setOnToggleChanged(object :
            ToggleButton.OnToggleChanged {
            override fun onToggle(on: Boolean) {
                //隐藏或者显示
                initJinjiViewType(on)
            }
        })
        //确定
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // Checks, in order, the title, the category, the description, the photos and the tags,
            // but each only while its view is visible. The first failure shows a toast and stops.
            // Once every check passes, requestUploadPhoto starts, and the actual publish or update
            // waits for the upload event.
            if (AppUtil.isFastClick()) return@setOnClickListener

            if (findViewById<LayoutTextWithContent>(R.id.xuqiubiaoti_text).visibility == View.VISIBLE) {
                if (findViewById<LayoutTextWithContent>(R.id.xuqiubiaoti_text).getContentTextStr()
                        .isEmpty()
                ) {
                    getMContext().showToast(
                        "请输入${
                            findViewById<LayoutTextWithContent>(R.id.xuqiubiaoti_text).getTitleTextStr()
                        }"
                    )
                    return@setOnClickListener
                }
            }
            if (findViewById<LayoutTextWithContent>(R.id.xuqiufenlei_text).visibility == View.VISIBLE) {
                if (findViewById<LayoutTextWithContent>(R.id.xuqiufenlei_text).getContentTextStr()
                        .isEmpty()
                ) {
                    getMContext().showToast(
                        "请选择${
                            findViewById<LayoutTextWithContent>(R.id.xuqiufenlei_text).getTitleTextStr()
                        }"
                    )
                    return@setOnClickListener
                }
            }

            if (findViewById<LinearLayout>(R.id.content_edit_layout).visibility == View.VISIBLE) {
                if (findViewById<EditTextApp>(R.id.content_edit).text.isNullOrEmpty()) {
                    getMContext().showToast("请输入需求描述")
                    return@setOnClickListener
                }
            }

            if (findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).visibility == View.VISIBLE) {
                if (findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).getCurrentRealImgListSize() <= 0) {
                    getMContext().showToast("请上传需求相关图片")
                    return@setOnClickListener
                }
            }
            // The flag becomes true as soon as any entry has a non-empty name, so a single named
            // tag is enough to pass the check below.
            var isEmptyBiaoqian = false
            mListBianqian.forEach {
                if (it.getName().isNullOrEmpty().not()) {
                    isEmptyBiaoqian = true
                }
            }
            // The tag requirement applies only while jinji_xuqiu_layout is visible, which means
            // only while the toggle is off.
            if (findViewById<LinearLayout>(R.id.jinji_xuqiu_layout).visibility == View.VISIBLE) {
                if (isEmptyBiaoqian.not()) {
                    getMContext().showToast("请设置标签")
                    return@setOnClickListener
                }
            }
            //先上传图片 然后上传其他数据
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).requestUploadPhoto(
                getMContext()
            )
        }

        initData()

    }

    //是不是加急
    private fun initJinjiViewType(isJinji: Boolean) {
        // true hides the layout and false shows it; for example, switching the toggle on passes
        // true and hides it.
        findViewById<LinearLayout>(R.id.jinji_xuqiu_layout).visibility =
            if (isJinji) View.GONE else View.VISIBLE
    }

    //需求描述
    private fun setLengthFilter(
        contentEditLayout: View,
        length: Int,
        contentEdit: EditText,
        textNumTip: TextView
    ) {
        // Clears focus from the whole window before opening the keyboard on contentEdit, so
        // tapping anywhere in the box targets the field.
        contentEditLayout.setOnClickListener {
            getMContext().window.decorView.clearFocus()
            EditTextUtil.showSoft(getMContext(), contentEdit)
        }
        AppUtil.setLengthInputFilter(contentEdit, length)
        // Starts at "0/500" for the description; the watcher below keeps the count current.
        textNumTip.text = "0/$length"
        textNumTip.visibility = View.VISIBLE
        contentEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counts the field's own current text, so typing 12 characters shows "12/500".
                textNumTip.text = (contentEdit.text.length.toString() + "/" + length)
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

    //获取图片
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK) {
            // 188 is the same request code given to layout_photo_select_jieshao.initData and
            // checked again in eventInfo(PhotoSelectEvent).
            if (requestCode == 188) {
                //相册返回 交给 LayoutPhotoSelect 显示
                val mListTemp = PictureSelector.obtainMultipleResult(data)
                val mListImg = arrayListOf<PhotoListBean>()
                mListTemp.forEach {
                    val photoUrl = it.path
                    val photobean = PhotoListBean()
                    photobean.photoPath = photoUrl
                    val photoTp = it.pictureType
                    // Any pictureType containing "video", in any case, is marked as a video with
                    // its local duration. The field duration keeps that value divided by 1000, so
                    // 15300 becomes 15, and a later video overwrites an earlier one.
                    if (photoTp.contains("video", true)) {
                        photobean.videoPath = photoUrl
                        photobean.isVideo = true
                        photobean.duration = AppUtil.getLocalVideoDuration(photoUrl)
                        duration = photobean.duration / 1000
                    }
                    mListImg.add(photobean)
                }

                // Every picked item, photo or video, is handed to the photo view in one list.
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).setData(
                    getMContext(),
                    mListImg,
                    null
                )
            }
        }
    }

    //选择隐私对象回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ViewPagerListActivity.SelectListEvent) {
        // Clearing the stored id string makes getPingbiQiyeId build ids from the new list. A null
        // list leaves the section empty.
        shieldEnterpriseIds = ""
        mListYsdx.clear()
        if (event.list != null) {
            mListYsdx.addAll(event.list!!)
        }
        mAdapterYsdx?.notifyDataSetChanged()
    }

    //图片选择回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {

        // The event must carry this activity's hashCode string and request code 188, so uploads
        // started by other screens or for other codes are ignored.
        if (getMContext().hashCode()
                .toString() == event.getEventType() && event.getRequestCode() == 188
        ) {
            //上传成功获取到url然后执行请求数据
            requestUpdateData()
        }

    }

    /**
     * 更新或保存
     */
    private fun requestUpdateData() {

        // The loading dialog is shown before the request is built; the common next/error handlers
        // below receive the response.
        getMContext().showDialogLoading(true)

        // The toggle state is sent as 1 when checked and 0 otherwise.
        val isUrgent = if (findViewById<ToggleButton>(R.id.jinji_xuqiu_tb).isChecked) {
            1 //是
        } else {
            0 //否
        }

        //修改或发布需求
        val requestApi = if (objectId != 0) {
            // Edit mode sends objectId first; otherwise the argument list matches fabuXuqiu. The
            // four address arguments are always empty strings, and the photo list comes from
            // getPhoto() after the upload.
            BaseRequestUtil.getHttpApi().updateXuqiu(
                objectId,
                getUserId(getMContext()),
                isUrgent,
                //需求标题
                findViewById<LayoutTextWithContent>(R.id.xuqiubiaoti_text).getContentTextStr(),
                //截止时间
                findViewById<LayoutTextWithContent>(R.id.jiezhiriqi_text).getContentTextStr(),
                //通用需求分类ID
                optionXuqiufenlei.getId(),
                //省（字典表code）
                "",
                //市（字典表code）
                "",
                //县区（字典表code）
                "",
                //详细地址
                "",
                //需求描述
                findViewById<EditTextApp>(R.id.content_edit).text.toString(),
                //图片列表 json数组["url1","url2"]
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).getPhoto(),
                //标签列表 json
                getTagsListJson(),
                //屏蔽企业ID列表
                getPingbiQiyeId(),
                1
            )
        } else {
            // Publish mode: the same fields as the update call, without objectId.
            BaseRequestUtil.getHttpApi().fabuXuqiu(
                getUserId(getMContext()),
                isUrgent,
                //需求标题
                findViewById<LayoutTextWithContent>(R.id.xuqiubiaoti_text).getContentTextStr(),
                //截止时间
                findViewById<LayoutTextWithContent>(R.id.jiezhiriqi_text).getContentTextStr(),
                //通用需求分类ID
                optionXuqiufenlei.getId(),
                //省（字典表code）
                "",
                //市（字典表code）
                "",
                //县区（字典表code）
                "",
                //详细地址
                "",
                //需求描述
                findViewById<EditTextApp>(R.id.content_edit).text.toString(),
                //图片列表 json数组["url1","url2"]
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).getPhoto(),
                //标签列表 json
                getTagsListJson(),
                //屏蔽企业ID列表
                getPingbiQiyeId(),
                1
            )
        }


        // On success, a toast shows the server message,
        // FabuLaowuXuqiuActivity.FabuInfoSuccessEvent is posted, the result page opens with -1 and
        // the returned id when data is present, and the activity finishes even when data is null.
        BaseRequestUtil.requestApiEntity(
            requestApi,
            getMContext(),
            this,
            object : HttpObserver<DataInfoBean>(getMContext()) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@FabuTongyongxuqActivity, null, 1)
                    getMContext().showToastCenterText(t.msg)
                    EventBusUtil.post(FabuLaowuXuqiuActivity.FabuInfoSuccessEvent())
                    t.data?.let {
                        //发布成功 提示页面
                        RenzhengSuccessActivity.newInstance(
                            getMContext(),
                            -1,
                            it.getId()
                        )
                    }
                    finish()
                }

                // Failures go to the shared error handler; the activity stays open with its form
                // intact.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@FabuTongyongxuqActivity,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        if (objectId != 0) {
            // Only edit mode shows the empty loading layout; publish mode has no record to wait
            // for.
            showEmptyLoading()//页面的空布局
        }
        requestData()
    }

    override fun retry() {
        // Behaves like initData, so a retry reloads the tags, the categories and, in edit mode,
        // the details.
        if (objectId != 0) {
            showEmptyLoading()//页面的空布局
        }
        requestData()
    }

    /**
     * 请求公用数据
     */
    private fun requestData() {
        // Resets the tags to just the add item first; in edit mode, initViewData rebuilds them
        // once the details arrive.
        requestBiaoqianData()

        // Preloads categories quietly, with no dialog; because isClick is false, the callback does
        // not open a picker.
        requestXuqiuFenlei(null, isShowDialog = false, isClick = false)

        //详情
        if (objectId != 0) {
            // Only edit mode fetches the record; a successful response with data fills the form
            // through initViewData.
            BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.getHttpApi().xuqiuInfo(objectId),
                getMContext(),
                this,
                object : HttpObserver<DataInfoBean>(getMContext()) {
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        BaseRequestUtil.nextInfoCommon(getMContext(), this@FabuTongyongxuqActivity, null)
                        t.data?.let {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                            getMContext(),
                            this@FabuTongyongxuqActivity,
                            errorInfo,
                            null
                        )
                    }
                })
        }
    }

    //获取标签
    private fun getTagListFromJson(json: String?): ArrayList<String>? {
        //json字符串数据解析
        var mList: ArrayList<String>? = null
        // Returns null for null or empty input, or when Gson throws; for example, ["a","b"]
        // becomes a list of a and b.
        try {
            if (!json.isNullOrEmpty()) {
                val members = object : TypeToken<ArrayList<String>>() {

                }.type

                mList = Gson().fromJson(json, members)
            }
        } catch (e: Exception) {
            LogUtil.show("json解析异常", "请求日志")
            e.printStackTrace()
        }
        return mList
    }

    //获取了标签字符串
    private fun getTagsListJson(): String {
        // Entries with a null or empty name are skipped, so tags "a" and "b" plus the add item
        // serialize to ["a","b"].
        val mList = arrayListOf<String>()
        mListBianqian.forEach {
            if (!it.getName().isNullOrEmpty()) {
                mList.add(it.getName())
            }
        }
        return Gson().toJson(mList)
    }

    //返回屏蔽企业ID 已有的ID字符串优先
    private fun getPingbiQiyeId(): String {
        // A non-empty stored string wins over the list. It is only set by initViewData and cleared
        // by a new selection event or a deletion from the list.
        var idStr = ""
        // With shieldEnterpriseIds "5,9", that string is sent as it is. When it is empty and the
        // list holds ids 3 and 7, the loop builds "3,7"; an empty list gives "".
        if (shieldEnterpriseIds.isNotEmpty()) {
            idStr = shieldEnterpriseIds
        } else {
            //返回隐私对象 //拼接字符串 以逗号隔开的形式
            mListYsdx.forEach {
                idStr = if (idStr.isEmpty()) {
                    "${it.getId()}"
                } else {
                    "$idStr,${it.getId()}"
                }
            }
        }

        return idStr
    }

    //详情赋值操作
    private fun initViewData(isEditEntity: DataInfoBean) {

        //是否加急，非0为加急

        findViewById<ToggleButton>(R.id.jinji_xuqiu_tb).isChecked =
            isEditEntity.getIsUrgent() != 0

        //需求标题
        findViewById<LayoutTextWithContent>(R.id.xuqiubiaoti_text).setContentStr(isEditEntity.getTitle())
        //截止日期
        findViewById<LayoutTextWithContent>(R.id.jiezhiriqi_text).setContentStr(
            AppUtil.getTimeStr(
                isEditEntity.getEndTime()
            )
        )
        //通用需求分类ID
        optionXuqiufenlei.setId(isEditEntity.getCategoryId())
        // The category id and the shown name come from separate fields of the record:
        // getCategoryId and getCategoryInfo().getName().
        findViewById<LayoutTextWithContent>(R.id.xuqiufenlei_text).setContentStr(isEditEntity.getCategoryInfo().getName())

        //详情描述
        findViewById<EditTextApp>(R.id.content_edit).setText(isEditEntity.getContent() ?: "")
        // Puts the cursor after the loaded text; the same null-to-empty fallback keeps the index
        // within the text length.
        findViewById<EditTextApp>(R.id.content_edit).setSelection(
            (isEditEntity.getContent() ?: "").length
        )

        //图片列表
        val mListImg = arrayListOf<PhotoListBean>()
        // Stored photo strings become PhotoListBean entries with only photoPath set, so they are
        // not marked as videos the way picked videos are.
        AppUtil.getPhotoRealList(isEditEntity.getPhoto()).forEach {
            val photobean = PhotoListBean()
            photobean.photoPath = it
            mListImg.add(photobean)
        }
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).setData(
            getMContext(),
            mListImg,
            null
        )

        //标签列表 json
        mListBianqian.clear()
        // Loaded tags become type-0 entries, and the type-1 add item is appended after them, which
        // keeps the add item last. Unreadable tag JSON leaves only the add item.
        getTagListFromJson(isEditEntity.getTags())?.let {
            //把标签 全部转换成 KindInfoBean 加入 mListBianqian
            it.forEach {
                val kindInfo = KindInfoBean()
                kindInfo.setType(0)//已有标签
                kindInfo.setName(it)
                mListBianqian.add(kindInfo)
            }
        }
        //最后添加一个添加按钮项
        val kindInfo = KindInfoBean()
        kindInfo.setType(1)
        mListBianqian.add(kindInfo)
        initBiaoqianAutoLayout(mListBianqian)

        //屏蔽企业ID列表
        shieldEnterpriseIds = isEditEntity.getShieldEnterpriseIds() ?: ""
        // The loaded company list is shown, but the stored shieldEnterpriseIds above is what gets
        // sent until the list is changed.
        mListYsdx.clear()
        mListYsdx.addAll(isEditEntity.getShieldEnterpriseList())
        mAdapterYsdx?.notifyDataSetChanged()
    }

    //通用分类
    private fun requestXuqiuFenlei(
        textView: TextView?,
        isShowDialog: Boolean,
        isClick: Boolean
    ) {
        // Passes 2 to requestKindList. When isClick is true, the callback opens the picker over
        // kindData.getMListXuqiufenlei() rather than the list it receives, and the choice goes to
        // optionXuqiufenlei and textView.
        kindData.requestKindList(
            getMContext(),
            isShowDialog,
            isClick,
            2,
            object : KindData.KindListListener {
                override fun kindList(type: Int, mList: ArrayList<KindInfoBean>) {
                    if (isClick) {
                        kindData.changeKindData(
                            getMContext(),
                            textView,
                            kindData.getMListXuqiufenlei(),
                            optionXuqiufenlei,
                            "选择需求分类"
                        )
                    }
                }
            })
    }

    /**
     * 标签设置
     */
    private fun requestBiaoqianData() {
        // Leaves exactly one entry, the type-1 add item, and redraws the tag area.
        mListBianqian.clear()
        val kindInfo = KindInfoBean()
        kindInfo.setType(1)
        mListBianqian.add(kindInfo)
        initBiaoqianAutoLayout(mListBianqian)

    }

    /**
     * Removes every tag view and rebuilds one per entry. Type 0 shows the text and a delete icon,
     * and any other type shows only the add icon. Inside apply, the unqualified findViewById calls
     * look inside the new item view, not the activity.
     */
    fun initBiaoqianAutoLayout(mList: ArrayList<KindInfoBean>) {
        findViewById<AutoLineLayout>(R.id.auto_layout_biaoqiansz).removeAllViews()
        mList.forEach { info ->
            val layout_biaoqian_item = BiaoqianSetLayout(getMContext()).apply {
                findViewById<TextViewApp>(R.id.text_item_bq).text = info.getName() ?: ""
                findViewById<TextViewApp>(R.id.text_item_bq).visibility =
                    if (info.getType() == 0) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.delete_img_bq).visibility =
                    if (info.getType() == 0) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.img_add_bq).visibility =
                    if (info.getType() == 0) View.GONE else View.VISIBLE
                // The dialog is prefilled with this item's text and limited to 50 characters. A
                // non-empty confirm inserts at size - 1, so [a, add] becomes [a, b, add], and then
                // everything is rebuilt.
                findViewById<ImageView>(R.id.img_add_bq).setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    //添加标签 弹出框
                    val dialogFragment = InputContentDialogFragment.newInstance(
                        getMContext().hashCode().toString(),
                        "请输入标签名称",
                        findViewById<TextViewApp>(R.id.text_item_bq).text.toString(),
                        50//输入字数长度
                    )
                    dialogFragment.setMOnDismissListener(object :
                        BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick(content: String) {

                            if (content.isNotEmpty()) {
                                val kindInfo = KindInfoBean()
                                kindInfo.setName(content)
                                //添加手动输入的标签 到添加按钮之前
                                mList.add(mList.size - 1, kindInfo)
                                initBiaoqianAutoLayout(mList)
                            }
                        }
                    })
                    dialogFragment.show(
                        supportFragmentManager,
                        InputContentDialogFragment::class.java.name
                    )
                }
                // Removes the entry this view was built from, then rebuilds the whole area from
                // the list.
                findViewById<ImageView>(R.id.delete_img_bq).setOnClickListener {
                    if (AppUtil.isFastClick()) return@setOnClickListener
                    //删除
                    mList.remove(info)
                    initBiaoqianAutoLayout(mList)
                }
            }
            findViewById<AutoLineLayout>(R.id.auto_layout_biaoqiansz).addView(layout_biaoqian_item)
        }
    }

    //适配器
    private fun initMainSelectYsdxRecyclerAdapter(
        mRecyclerView: RecyclerView,
        mList: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {

        // Nested scrolling is turned off for this list.
        mRecyclerView.isNestedScrollingEnabled = false

        val round = AppUtil.dp2px(6f)

        val mAdapter = object :
            BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_remen_tj_list, mList) {

            override fun getViewHolder(holderView: View): RecyclerView.ViewHolder {
                return MainViewHolder(holderView)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {

                    val itemView = holder.itemView

                    val mTypeBean = mList[position]

                    // The first photo from getLogo is shown with 6dp rounded corners; when there
                    // are none, the default placeholder is used.
                    val listImage = AppUtil.getPhotoRealList(mTypeBean.getLogo())
                    if (listImage.isNotEmpty()) {
                        itemView.findViewById<ImageView>(R.id.tip_img_rmtj)
                            .setImageURLRound(listImage[0], round)
                    } else {
                        itemView.findViewById<ImageView>(R.id.tip_img_rmtj)
                            .setImageURLRound(R.drawable.default_placeholder, round)
                    }

                    itemView.findViewById<TextViewApp>(R.id.title_text_rmtj).text =
                        mTypeBean.getName()

                    itemView.findViewById<TextViewApp>(R.id.city_text_rmtj).text =
                        mTypeBean.getCity()
                    itemView.findViewById<TextViewApp>(R.id.city_text_rmtj).visibility =
                        View.GONE

                    itemView.findViewById<ImageView>(R.id.img_delete_rmtj).visibility =
                        View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.img_delete_rmtj).setOnClickListener {
                        shieldEnterpriseIds = ""
                        // Removes the item at the position this row was bound with, then redraws
                        // all rows.
                        mList.removeAt(position)
                        notifyDataSetChanged()
                    }

                    itemView.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).removeAllViews()
                    mTypeBean.getServiceParentCategoryList().forEach {
                        val mAutoLayoutTag = KindAutoLayout(getMContext())
                        val kindInfo = mAutoLayoutTag.getTextItem()
                        kindInfo.text = it.getName()
                        itemView.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj)
                            .addView(mAutoLayoutTag)
                    }
                    // When the company has no service categories, one label is added from
                    // getType(): 0 to 3 each map to a name, and any other value uses the same
                    // label as 0.
                    if (itemView.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).childCount <= 0) {
                        val mAutoLayoutTag = KindAutoLayout(getMContext())
                        val kindInfo = mAutoLayoutTag.getTextItem()
                        kindInfo.text = when (mTypeBean.getType()) {
                            0 -> "建设方"
                            1 -> "供应商"
                            2 -> "劳务服务商"
                            3 -> "合伙人"
                            else -> "建设方"
                        }
                        itemView.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj)
                            .addView(mAutoLayoutTag)
                    }
                    itemView.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).visibility =
                        if (itemView.findViewById<AutoLineLayout>(R.id.auto_layout_rmtj).childCount <= 0) View.GONE else View.VISIBLE
                }
            }
        }
        // Checks isFastClick before opening the company page for the tapped position.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val mTypeBean = mList[position]
                QiyeInfoActivity.newInstance(getMContext(), mTypeBean.getId(), 0)
            }
        })

        val mLinearLayoutManager = LinearLayoutManager(getMContext())
        mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.addItemDecoration(
            LinearItemDecoration.Builder(getMContext())
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        )
        // Change animations take zero time, so notifyDataSetChanged redraws rows without the
        // default change animation.
        mRecyclerView.itemAnimator.changeDuration = 0
        mRecyclerView.layoutManager = mLinearLayoutManager
        mRecyclerView.adapter = mAdapter
        return mAdapter

    }

}
