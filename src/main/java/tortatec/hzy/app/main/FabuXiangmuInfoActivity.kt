/*
 * Creates a new project or edits an existing one, depending on whether the launching intent
 * carries a nonzero project id. In edit mode, initView starts a detail request whose response
 * fills the text fields, the type choice and the photo grid. Confirm checks each visible field in
 * a fixed order, stops at the first empty one with a toast, and otherwise asks the photo layout to
 * upload. When a matching PhotoSelectEvent arrives on the main thread, the create or update
 * request is sent. On success the screen posts a refresh event, shows the server message and
 * finishes.
 */
package tortatec.hzy.app.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.basbean.DataInfoBean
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
import tortatec.hzy.app.util.isNoLoginToLogin

/**
 * 新增或编辑项目
 */
class FabuXiangmuInfoActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the screen only when isNoLoginToLogin returns true; otherwise nothing is
         * launched. objectId and qiyeId travel as extras that onCreate reads back, and an objectId
         * of 0 puts the screen in create mode.
         */
        fun newInstance(mContext: BaseActivity,objectId:Int,qiyeId:Int) {
            if (mContext.isNoLoginToLogin()){
                mContext.startActivity(Intent(mContext, FabuXiangmuInfoActivity::class.java)
                    .putExtra("objectId",objectId)
                    .putExtra("qiyeId",qiyeId)
                )
            }
        }
    }

    override fun getEmptyLayout(): View? {
        return findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_fabu_xm_info
    }
    /**
     * Created in initView. The type picker, initViewData and requestUpdateData all read it, so
     * none of them may run before initView.
     */
    private lateinit var kindData:KindData


    /**
     * Zero means create mode; any other value switches the title, triggers the detail load and
     * makes the save call use updateXiangmu.
     */
    private var objectId = 0;//项目ID
    private var qiyeId = 0;//企业ID
    override fun onCreate(savedInstanceState: Bundle?) {
        // If an extra is absent, the field keeps its default of 0.
        objectId = intent.getIntExtra("objectId", objectId)//项目ID
        qiyeId = intent.getIntExtra("qiyeId", qiyeId)//企业ID
        super.onCreate(savedInstanceState)
    }
    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        kindData = KindData()
        kindData.initXiangmulxData()
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), getMContext(),
            findViewById<LayoutHeader>(R.id.layout_header), true, true)
        // Example: objectId 12 gives the title 编辑项目, and objectId 0 gives 新增项目.
        findViewById<LayoutHeader>(R.id.layout_header)
            .setTitle("${if (objectId!=0)"编辑项目" else "新增项目"}")
        findViewById<TextViewApp>(R.id.quanzi_logo_tip_text).text="*项目图片"
        // Feeds the label just set, with the search string "*" and a red color, through
        // AppUtil.putStrSearch, and shows the returned text in place of the plain one.
        findViewById<TextViewApp>(R.id.quanzi_logo_tip_text).text=AppUtil.putStrSearch(getMContext(),"*",
            findViewById<TextViewApp>(R.id.quanzi_logo_tip_text).text.toString(),R.color.red_f0)
        //图片选择
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo)
            .initData(getMContext(),9,requestCodeLogo,null,
                AppUtil.getDisplayW(),4)
        //建筑面积
        AppUtil.setFloatPriceEdit(getMContext(),findViewById<LayoutTextWithContent>(R.id.xm_jzmianji_text)
            .getContentEdit(),-1.0,-1.0,3)
        //监听
        findViewById<LayoutTextWithContent>(R.id.xm_leix_text).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Ignores taps that isFastClick reports as too quick, so the picker is not opened
                // twice.
                if (AppUtil.isFastClick()) return
                // The picker writes its choice into kindData.optionXiangmulx. requestUpdateData
                // reads that choice's id as the project type.
                kindData.changeKindData(getMContext(),findViewById<LayoutTextWithContent>(R.id.xm_leix_text)
                    .getContentText(),
                    kindData.mListXiangmulx,kindData.optionXiangmulx,"选择项目类型")
            }
        })
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                // Only visible fields are checked, in this order: name, location, type, area,
                // description, photos. The first empty one shows its toast and stops the save, so
                // later fields are not checked.
                if (findViewById<LayoutTextWithContent>(R.id.xm_name_text).visibility==View.VISIBLE&&
                    findViewById<LayoutTextWithContent>(R.id.xm_name_text).getContentTextStr().isEmpty()){
                    getMContext().showToast("请输入项目名称")
                   return
                }
                if (findViewById<LayoutTextWithContent>(R.id.xm_didian_text).visibility==View.VISIBLE&&
                    findViewById<LayoutTextWithContent>(R.id.xm_didian_text).getContentTextStr().isEmpty()){
                    getMContext().showToast("请输入项目地点")
                    return
                }
                if (findViewById<LayoutTextWithContent>(R.id.xm_leix_text).visibility==View.VISIBLE&&
                    findViewById<LayoutTextWithContent>(R.id.xm_leix_text).getContentTextStr().isEmpty()){
                    getMContext().showToast("请选择项目类型")
                    return
                }
                if (findViewById<LayoutTextWithContent>(R.id.xm_jzmianji_text).visibility==View.VISIBLE&&
                    findViewById<LayoutTextWithContent>(R.id.xm_jzmianji_text).getContentTextStr().isEmpty()){
                    getMContext().showToast("请输入建筑面积")
                    return
                }
                if (findViewById<LayoutTextWithContent>(R.id.xm_miaoshu_text).visibility==View.VISIBLE&&
                    findViewById<LayoutTextWithContent>(R.id.xm_miaoshu_text).getContentTextStr().isEmpty()){
                    getMContext().showToast("请输入项目描述")
                    return
                }
                // With at least one photo present, the upload starts. The save request itself
                // waits for the upload's PhotoSelectEvent rather than running here.
                if (findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).visibility==View.VISIBLE&&
                    findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).getCurrentRealImgListSize()<=0){
                    getMContext().showToast("请上传项目图片")
                    return
                }
                //上传图片
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).requestUploadPhoto(getMContext())
            }
        })

        //初始化数据
        initData()
    }

    //图片识别码
    private val requestCodeLogo = 90
    /**
     * Tapping the outer layout clears the current focus and opens the keyboard on the edit field.
     * Input is capped at length characters, and a counter shows "typed/length". Example: with
     * length 200, typing 15 characters makes the counter read "15/200".
     */
    private fun setLengthFilter(contentEditLayout: View, length: Int, contentEdit: EditText, textNumTip: TextView) {
        contentEditLayout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                getMContext().window.decorView.clearFocus()
               EditTextUtil.showSoft(getMContext(),contentEdit)
            }
        })
        AppUtil.setLengthInputFilter(contentEdit,length)
        textNumTip?.text = "0/${length}"
        textNumTip?.visibility = View.VISIBLE
        contentEdit?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The counter is rewritten only when the text is non-null.
                contentEdit?.text?.length?.run {
                    textNumTip?.text="${contentEdit?.text?.length}/${length}"
                }
            }

        })
    }


    /**
     * Only results with RESULT_OK and non-null data are handled. For requestCodeLogo, each picked
     * path is wrapped in a PhotoListBean and the list is passed to the photo layout.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                requestCodeLogo->{
                    PictureSelector.obtainMultipleResult(data).let { images ->
                        val mArrayList = ArrayList<PhotoListBean>()
                        images.forEach {
                            val mPhotoListBean = PhotoListBean()
                            mPhotoListBean.setPhotoPath(it.path)
                            mArrayList.add(mPhotoListBean)
                        }
                        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo)
                            .setData(getMContext(),mArrayList,null)

                    }
                }
            }

        }
    }

    //图片上传后事件回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // Acts only on events whose eventType equals this screen's context hashCode as a string;
        // all other events are ignored. Within that, only requestCodeLogo triggers the save.
        if (getMContext().hashCode().toString()==event.eventType){
            when(event.requestCode){
                requestCodeLogo->{
                    requestUpdateData()
                }
            }
        }
    }

    //发布或更新项目请求
    private fun requestUpdateData() {
        // Shows the loading dialog before the request starts.
        getMContext().showDialogLoading(true)
        // A nonzero objectId calls updateXiangmu with that id first; otherwise fabuXiangmu is
        // called. After that, both calls get the same arguments: user id, company id, name, three
        // empty strings, location, the selected type id (nullable), area, description and the
        // photo value from the layout.
        BaseRequestUtil.requestApiString(if (objectId!=0){ BaseRequestUtil.httpApi.updateXiangmu(objectId, getMContext().getUserId(),
            qiyeId,
            findViewById<LayoutTextWithContent>(R.id.xm_name_text).getContentTextStr(),
            "", "",
            "",  findViewById<LayoutTextWithContent>(R.id.xm_didian_text).getContentTextStr(),
            kindData.optionXiangmulx?.id,
            findViewById<LayoutTextWithContent>(R.id.xm_jzmianji_text).getContentTextStr(),
            findViewById<LayoutTextWithContent>(R.id.xm_miaoshu_text).getContentTextStr(),
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).getPhoto())}
        else{ BaseRequestUtil.httpApi.fabuXiangmu(getMContext().getUserId(),
            qiyeId,
            findViewById<LayoutTextWithContent>(R.id.xm_name_text).getContentTextStr(),
            "", "",
            "",  findViewById<LayoutTextWithContent>(R.id.xm_didian_text).getContentTextStr(),
            kindData.optionXiangmulx?.id,
            findViewById<LayoutTextWithContent>(R.id.xm_jzmianji_text).getContentTextStr(),
            findViewById<LayoutTextWithContent>(R.id.xm_miaoshu_text).getContentTextStr(),
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).getPhoto())}, getMContext(),this,object : HttpObserver<String>(getMContext()){
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(getMContext(),this@FabuXiangmuInfoActivity,errorInfo,null,1)
            }

            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(getMContext(),this@FabuXiangmuInfoActivity,null,1)
                //通知查询列表
                EventBusUtil.post(FabuLaowuXuqiuActivity.FabuInfoSuccessEvent())
                getMContext().showToastCenterText(t.msg)
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // In create mode no request is made and the form stays blank.
        if (objectId!=0){
            showEmptyLoading()
            requestData()
        }
    }

    /**
     * Repeats the initData path, so a retry refetches the details only in edit mode.
     */
    override fun retry() {
        if (objectId!=0){
            showEmptyLoading()
            requestData()
        }
    }

    private fun requestData() {
        // Fetches the project by objectId. A response with null data leaves the form unchanged.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.xiangmuInfo(objectId),  getMContext(),this,object : HttpObserver<DataInfoBean>(getMContext()){
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(getMContext(),this@FabuXiangmuInfoActivity,errorInfo,null)
            }

            override fun next(t: BaseResponse<DataInfoBean>) {
                BaseRequestUtil.nextInfoCommon(getMContext(),this@FabuXiangmuInfoActivity,null)
                t.data?.run { initViewData(this) }
            }

        })
    }

    /**
     * Fills the form from a fetched project so the user can edit it. Example: type 2 shows 酒店, and
     * type 0 or 4 falls through to 住宅.
     */
    private fun initViewData(info: DataInfoBean) {
        findViewById<LayoutTextWithContent>(R.id.xm_name_text).setContentStr(info.name)
        findViewById<LayoutTextWithContent>(R.id.xm_didian_text).setContentStr(info.address)
        findViewById<LayoutTextWithContent>(R.id.xm_leix_text).setContentStr(
        when(info.type){
            1->{"商业" }
            2->{"酒店"}
            3->{"别墅"}
            else ->"住宅"
        })
        // The stored type stays chosen, so saving without reopening the picker sends it again.
        kindData.optionXiangmulx?.let { it.option = info.type; it.id = info.type }
        // An area of 0 is shown as an empty field, so the confirm check then asks the user to
        // enter one. Any other value is shown as formatted by AppUtil.formatPrice.
        findViewById<LayoutTextWithContent>(R.id.xm_jzmianji_text).setContentStr(if (info.acreage==0) "" else AppUtil.formatPrice(info.acreage))
        findViewById<LayoutTextWithContent>(R.id.xm_miaoshu_text).setContentStr(info.description)
        val mArrayList=ArrayList<PhotoListBean>()
        // Each path returned by AppUtil.getPhotoRealList for the stored photo value becomes one
        // PhotoListBean in the grid.
        AppUtil.getPhotoRealList(info.photo).forEach {
            val mBean=PhotoListBean()
            mBean.setPhotoPath(it)
            mArrayList.add(mBean)
        }

        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_logo).setData(getMContext(),mArrayList,null)
    }
}
