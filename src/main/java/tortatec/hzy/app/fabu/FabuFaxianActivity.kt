/*
 * Screen for writing a new post or editing an existing one, holding up to 500 characters of text
 * and either up to nine images or one video. newInstance checks login and starts it with objectId
 * and entryType; initView wires the header, the character counter, the media selector and the
 * confirm button, and in edit mode requestData fills the views from the server. Picked media comes
 * back through onActivityResult under request code 188, and the confirm button starts the upload.
 * A PhotoSelectEvent carrying this screen's hashCode and code 188 then triggers requestUpdateData.
 * The duration field and the selector's isVod flag decide which request parameter carries the
 * uploaded paths.
 */
package tortatec.hzy.app.fabu

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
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
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.TextViewApp

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.util.isNoLoginToLogin
import tortatec.hzy.app.video.VideoPlayFragmentActivity

//发布发现
class FabuFaxianActivity : AppBaseActivity() {

    /**
     * Read from the launch intent in onCreate; it stays 0, the value of ENTY_TYPE_NORMAL, when the
     * extra is absent.
     */
    private var entryType = 0
    /**
     * Id of the post being edited; 0 means a new post, and the title, the loading state, the fetch
     * and the choice of endpoint all test it against 0.
     */
    private var objectId = 0
    /**
     * Reset to 0 when the video is deleted or media is picked again; a 0 is sent to the server as
     * null.
     */
    private var duration=0//视频播放时长 秒为单位


    override fun getLayoutId(): Int {
        return R.layout.fabu_activity_faxian
    }

    override fun getEmptyLayout(): View? {
        return findViewById(R.id.root_layout);
    }

    companion object {
        const val ENTY_TYPE_NORMAL = 0//常规发布
        /**
         * The screen is started only when isNoLoginToLogin returns true; otherwise nothing is
         * launched here.
         */
        fun newInstance(mContext: BaseActivity, objectId: Int = 0, entryType: Int = ENTY_TYPE_NORMAL) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, FabuFaxianActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("entryType", entryType)
                )
            }
        }
    }

    /**
     * The extras are read before super.onCreate, and missing extras keep the field defaults of 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()

    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(if (objectId != 0) "编辑动态" else "发布动态")
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(), mContext, findViewById<LayoutHeader>(R.id.layout_header), true, true
        )
        // The plain text is set first because the next call reads it back and rebuilds it with the
        // "*" coloured red_f0.
        findViewById<TextViewApp>(R.id.xuqiumiaoshu_tip_text).setText("*动态内容")
        findViewById<TextViewApp>(R.id.xuqiumiaoshu_tip_text).setText(
            AppUtil.putStrSearch(
                mContext,
                "*",
                findViewById<TextViewApp>(R.id.xuqiumiaoshu_tip_text).text.toString(),
                R.color.red_f0
            )
        )

        // Caps the content at 500 characters and shows a live "n/500" counter under the field.
        setLengthFilter(findViewById(R.id.content_edit_layout),500,findViewById(R.id.content_edit),findViewById(R.id.text_num_tip))
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).setFromFabu(true)
        // 9 is the item limit and 188 is the request code that onActivityResult and eventInfo both
        // match against.
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).initData(
            mContext, 9, 188, null, AppUtil.getDisplayW(), 4
        )
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).setClickListener(object :
            LayoutPhotoSelect.ClickListener {
            override fun deleteInfo(item: PhotoListBean) {
                super.deleteInfo(item)
                // Removing the video clears duration, so a later submit sends null instead of the
                // old length.
                if (item.video == true) {
                    duration = 0
                }
            }

            override fun clickOpenVideoAct(photo: String, url: String) {
                // The local file is previewed through the video player as a single-item list
                // flagged localVod.
                val dataTemp = DataInfoBean()
                dataTemp.photo = photo
                dataTemp.url = url
                val list =ArrayList<DataInfoBean>()
                list.add(dataTemp)
                val requestParamsEvent = VideoPlayFragmentActivity.VodRequestParamsEvent()
                requestParamsEvent.listInfo = list
                requestParamsEvent.localVod=true
                VideoPlayFragmentActivity.newInstance(
                    mContext, -1,
                    requestParamsEvent
                )
            }

            override fun clickDeleteNeedDialog(deleteListener: LayoutPhotoSelect.DeleteConfirmListener) {
                //直接删除不开提示框
            }
        })

        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Fast repeated taps are dropped, so one tap cannot start two uploads.
                if (AppUtil.isFastClick()) {
                    return
                }
                //校验数据
                if (TextUtils.isEmpty(findViewById<EditTextApp>(R.id.content_edit).text) && findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).getCurrentRealImgListSize() <= 0
                ) {
                    mContext.showToast("发布内容不能为空")
                    return
                }

                // This does not submit the post; submission happens in eventInfo once the selector
                // posts its PhotoSelectEvent.
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).requestUploadPhoto(mContext)

            }
        })

        initData()

    }

    /**
     * 设置最大输入字数
     * @param contentEditLayout 输入框
     * @param length 最大输入字数
     */
    private fun setLengthFilter(contentEditLayout:View,length: Int,contentEdit:EditText,textNumTip:TextView) {
        contentEditLayout.setOnClickListener {
            mContext.window.decorView.clearFocus()
            EditTextUtil.showSoft(
                mContext,
                contentEdit
            )
        }
        AppUtil.setLengthInputFilter(contentEdit, length)
        textNumTip.text = "0/$length"
        textNumTip.visibility = View.VISIBLE
        contentEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                // Reads the field itself rather than s; 12 typed characters show "12/500".
                textNumTip.text = "${contentEdit.text.length}/$length"
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty pick returns no data and leaves the current selection untouched.
        if (data == null) {
            return
        }
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    // Matches the request code passed to the selector in initView.
                    188 -> {
                        val localMedias = PictureSelector.obtainMultipleResult(data)
                        val listData = ArrayList<PhotoListBean>()
                        // Reset for every pick, so a pick made only of images leaves duration at
                        // 0.
                        duration = 0
                        for (media in localMedias) {
                            val photo = media.path//本地图片或视频路径
                            PhotoListBean().let {
                                it.photoPath = photo
                                // The limit and isVod are set on each pass, so the values left
                                // after the loop come from the last item: video gives 1 and true,
                                // image gives 9 and false.
                                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).setSELECT_LIMIT_NUM(9)
                                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).isVod=false
                                if (media.pictureType.contains("video", true)) {
                                    it.videoPath = photo
                                    it.video = true
                                    it.duration = AppUtil.getLocalVideoDuration(photo)
                                    // Integer division turns the local duration into whole
                                    // seconds; 15500 becomes 15.
                                    duration=it.duration/1000
                                    findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).setSELECT_LIMIT_NUM(1)
                                    findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).isVod=true
                                }
                                listData.add(it)
                            }
                        }
                        // The selector's contents are replaced with the newly picked list.
                        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).setData(mContext, listData, null)

                    }
                }
            }

        }
    }

    /**
     * 功能描述：图片上传完成事件，上传完成后提交发布
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // Only events whose eventType is this activity's hashCode string and whose requestCode is
        // 188 lead to submission, so events from other selectors are ignored.
        if (mContext.hashCode().toString() == event.eventType && event.requestCode == 188) {
            requestUpdateData()
        }
    }


    /**
     * Shows a loading dialog and calls the update endpoint when objectId is non-zero, otherwise
     * the create endpoint. isVod routes the selector's photo string to the video-address parameter
     * and sends "" as images, or the reverse; with three images and isVod false, the photo string
     * goes in the image slot and the video slot is "". A duration of 0 is sent as null.
     */
    private fun requestUpdateData() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            if (objectId != 0)
                BaseRequestUtil.getHttpApi().updateDongtai(
                    objectId,
                    mContext.getUserId(),
                    "",
                    findViewById<EditTextApp>(R.id.content_edit).text.toString(),//动态内容
                    if(findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).isVod)"" else findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).photo,//图片1,图片2
                    if(findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).isVod)findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).photo else "",//视频地址
                    if(duration==0)null else duration,//持续时间
                    0
                )
            else
                BaseRequestUtil.getHttpApi().fabuDongtai(
                    mContext.getUserId(),
                    "",
                    findViewById<EditTextApp>(R.id.content_edit).text.toString(),//动态内容
                    if(findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).isVod)"" else findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).photo,//图片1,图片2
                    if(findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).isVod)findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).photo else "",//视频地址
                    if(duration==0)null else duration,//持续时间
                    0
                ),
            mContext,
            this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    // On success the server message is toasted, and FabuInfoSuccessEvent is posted
                    // for any subscribers before the screen closes.
                    BaseRequestUtil.nextInfoCommon(mContext, this@FabuFaxianActivity, null, 1)
                    mContext.showToastCenterText(t.msg)
                    EventBusUtil.post(FabuLaowuXuqiuActivity.FabuInfoSuccessEvent())
                    finish()

                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@FabuFaxianActivity, errorInfo, null, 1)
                }


            })
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        // The empty-layout loading state appears only in edit mode; requestData does nothing when
        // objectId is 0.
        if (objectId != 0)
            showEmptyLoading()
        requestData()
    }

    /**
     * Retry repeats the initial load with the same edit-mode check.
     */
    override fun retry() {
        if (objectId != 0)
            showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        if (objectId != 0)
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().dongtaiInfo(objectId),
                mContext,
                this,
                object : HttpObserver<DataInfoBean>(mContext) {
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@FabuFaxianActivity, null)
                        // If the response has no data, the method returns without touching the
                        // views.
                        initViewData(t.data ?: return)
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@FabuFaxianActivity, errorInfo, null)
                    }

                })
    }

    /**
     * A non-empty url is treated as a video: duration comes from the server, the limit becomes 1,
     * and one item uses the url as both photo and video path. Otherwise the limit is 9, and the
     * photo string is split by getPhotoRealList into one item per image.
     */
    private fun initViewData(info: DataInfoBean) {
        findViewById<EditTextApp>(R.id.content_edit).setText(info.content ?: "")
        // Places the cursor after the loaded text.
        findViewById<EditTextApp>(R.id.content_edit).setSelection((info.content ?: "").length)
        //图片视频
        if(!info.url.isNullOrEmpty()){
            duration=info.duration
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).setSELECT_LIMIT_NUM(1)
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).isVod=true
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).setData(mContext,ArrayList<PhotoListBean>().also {list->
                list.add(PhotoListBean().also {
                    it.photoPath=info.url
                    it.videoPath=info.url
                    it.video=true
                })
            },null )
        }else{
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).setSELECT_LIMIT_NUM(9)
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).isVod=false
            if(!info.photo.isNullOrEmpty()){
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select_jieshao).setData(mContext,ArrayList<PhotoListBean>().also {list->
                    AppUtil.getPhotoRealList(info.photo).forEach {
                        list.add(PhotoListBean().also {dd-> dd.photoPath=it})
                    }
                },null )
            }
        }
    }

}
