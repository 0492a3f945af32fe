/*
 * Implements a publish screen for a post made of text (at most 500 characters) plus either up to
 * nine images or a single video, sent to one or more selected channels. onCreate reads the launch
 * extras, then initView wires the counter, the photo layout and the channel adapter, and starts
 * the channel request. The channel list mListYsdx is shared by requestQiyeList, the adapter and
 * the confirm check. Picker results and upload events both travel under request code 188. The
 * confirm button validates input and hands off to the photo layout's upload, and the screen closes
 * when a matching PhotoSelectEvent arrives.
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
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.entity.LocalMedia

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import kotlinx.android.synthetic.main.fabu_activity_dongtai.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.util.isNoLoginToLogin
import tortatec.hzy.app.video.VideoPlayFragmentActivity

class FabuDongtaiActivity : AppBaseActivity(){

    /**
     * A non-zero objectId makes initData show the loading state and makes requestData make an
     * extra nextInfoCommon call.
     */
    private var objectId = 0
    /**
     * Sent to quanziList only when it is positive; 0 or a negative value is passed as null.
     */
    private var quanziId = 0
    private var entryType = 0

    /**
     * For a picked local video this holds the length in seconds, for example 15500 ms becomes 15;
     * integer division drops the remainder.
     */
    private var duration = 0

    /**
     * Created in initView and filled with address data, with options for the device's district
     * location.
     */
    private lateinit var kindData: KindData

    companion object {
        /**
         * 普通入口
         */
        const val ENTY_TYPE_NORMAL:Int = 0
        const val ENTRY_TYPE_CIRCLR_INFO=1
        /**
         * The activity starts only when isNoLoginToLogin returns true; otherwise nothing is
         * launched. The three ints go out as extras that onCreate reads back under the same keys.
         */
        fun newInstance(mContext: BaseActivity, objectId: Int=0, quanziId:Int=0, entryType:Int=ENTY_TYPE_NORMAL) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, FabuDongtaiActivity::class.java)
                        .putExtra("objectId", objectId)
                        .putExtra("quanziId", quanziId)
                        .putExtra("entryType", entryType)
                )
            }
        }
    }
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each extra falls back to the field's current value, 0, when absent, and all are read
        // before super.onCreate runs.
        entryType = intent.getIntExtra("entryType",entryType)
        quanziId = intent.getIntExtra("quanziId", quanziId)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        kindData  = KindData()
        kindData.initAddressData(mContext)
        kindData.initAddressOption(mContext,mContext.getDistrictLocation())
        // The adapter is bound to mListYsdx before any data arrives, so requestQiyeList only has
        // to change that list and notify.
        mAdapterYsdx = initMainSelectYsdxRecyclerAdapter(recycler_view_private, mListYsdx)
        layout_header.setTitle("发布动态")
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(),mContext,layout_header,true,true)
        xuqiumiaoshu_tip_text.text = "*动态内容"
        // The plain text is set first, because putStrSearch receives it as a string and its
        // result, with "*" styled by red_f0, replaces it.
        xuqiumiaoshu_tip_text.text = AppUtil.putStrSearch(mContext,"*",xuqiumiaoshu_tip_text.text.toString(),R.color.red_f0)
        yinsi_shezhi_tip_text.text = "*发布渠道"
        yinsi_shezhi_tip_text.text = AppUtil.putStrSearch(mContext,"*",yinsi_shezhi_tip_text.text.toString(),R.color.red_f0)
        content_edit_layout.setLengthFilter(500,content_edit,text_num_tip)
        layout_photo_select_jieshao.setFromFabu(true)
        // The limit 9 matches the image limit used in onActivityResult, and 188 is the request
        // code that onActivityResult and eventInfo react to.
        layout_photo_select_jieshao.initData(mContext,9, 188,null, AppUtil.getDisplayW(),4)
        layout_photo_select_jieshao.clickListener = object : LayoutPhotoSelect.ClickListener{
            override fun deleteInfo(item: PhotoListBean) {
                super.deleteInfo(item)
            }

            override fun clickDeleteNeedDialog(deleteListener: LayoutPhotoSelect.DeleteConfirmListener) {
            }

            // Wraps the single clip in a one-item list marked as local and opens the player with
            // index -1.
            override fun clickOpenVideoAct(photo: String, url: String) {
                val vodPlayInfoBean = DataInfoBean()
                vodPlayInfoBean.photo = photo
                vodPlayInfoBean.url = url
                val listData = ArrayList<DataInfoBean>()
                listData.add(vodPlayInfoBean)
                val param: VideoPlayFragmentActivity.VodRequestParamsEvent = VideoPlayFragmentActivity.VodRequestParamsEvent()
                param.setListInfo(listData)
                param.setLocalVod(true)
                VideoPlayFragmentActivity.newInstance(mContext,-1,param)
            }
        }
        confirm_text.setOnClickListener {
            // Rapid repeated taps are dropped so that one tap cannot start two uploads.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Publishing needs either text or at least one real image. Empty text with
            // currentRealImgListSize 0 is rejected, while empty text with one image passes.
            if (content_edit?.text.isNullOrEmpty() && layout_photo_select_jieshao.currentRealImgListSize<=0){
                mContext.showToast("发布内容不能为空")
                return@setOnClickListener
            }
            var selectNum = 0
            mListYsdx.forEach {
                if (it.isSelectBase){
                    selectNum++
                }
            }
            // A channel is required only when the list has entries; if the request returned
            // nothing, this check passes.
            if (!mListYsdx.isNullOrEmpty() && selectNum<=0){
                mContext.showToast("请选择发布渠道")
                return@setOnClickListener
            }
            // Nothing closes here; the screen finishes later in eventInfo, once a code-188
            // PhotoSelectEvent carrying this activity's hash arrives.
            layout_photo_select_jieshao.requestUploadPhoto(mContext)

        }
        initData()
    }
    /**
     * A tap on the receiver view clears focus from the whole window and opens the keyboard on
     * contentEdit. The counter starts at "0/length", and the input filter caps entry at length.
     */
    private fun View.setLengthFilter(length: Int, contentEdit: EditText, textNumTip:TextView){
        this.setOnClickListener{
            mContext.window.decorView.clearFocus()
            EditTextUtil.showSoft(mContext,contentEdit)
        }
        AppUtil.setLengthInputFilter(contentEdit,length)
        textNumTip.text = "0/$length"
        textNumTip.visibility = View.VISIBLE
        contentEdit.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The count comes from contentEdit itself rather than s. For example, 12
                // characters with length 500 show "12/500".
                textNumTip.text = "${contentEdit.text.length}/$length"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results without data are ignored.
        if (null != data&&resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 ->{
                    val localMediaList = PictureSelector.obtainMultipleResult(data)
                    val listPath = ArrayList<PhotoListBean>()
                    for (media:LocalMedia in localMediaList){
                        val path = media.path
                        val photoListBean = PhotoListBean()
                        photoListBean.photoPath = path
                        // Every item first resets the layout to image mode with limit 9, and a
                        // video item then switches it to limit 1 with isVod set. The last item
                        // therefore decides the final mode: [video, image] ends with limit 9 and
                        // isVod false.
                        layout_photo_select_jieshao.setSELECT_LIMIT_NUM(9)
                        layout_photo_select_jieshao.isVod = false
                        val type = media.pictureType
                        // The match is case-insensitive, so any pictureType containing "video"
                        // counts as a video.
                        if (type.contains("video",true)){
                            photoListBean.videoPath = path
                            photoListBean.isVideo = true
                            // getLocalVideoDuration returns milliseconds here, as the division by
                            // 1000 below shows.
                            photoListBean.duration = AppUtil.getLocalVideoDuration(path)
                            duration = photoListBean.duration/1000
                            layout_photo_select_jieshao.setSELECT_LIMIT_NUM(1)
                            layout_photo_select_jieshao.isVod = true
                        }
                        listPath.add(photoListBean)
                    }
                    // All picked items, images and videos alike, go to the layout in one call.
                    layout_photo_select_jieshao.setData(mContext, listPath, null)
                }else->{}
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent){
        // Only events whose eventType equals this activity's hashCode as a string are handled, so
        // uploads started by other screens are ignored.
        if (mContext.hashCode().toString() == event.eventType){
            when(event.requestCode){
                188 -> {
                    requestUpdateData()
                }
            }
        }
    }
    private fun requestUpdateData(){
        // The common success handling runs with the extra argument 1, then the screen closes.
        BaseRequestUtil.nextInfoCommon(mContext,this,null,1)
        finish()
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * A retry from the empty or error layout repeats the whole initial load.
     */
    override fun retry() {
        initData()
    }
    private fun initData(){
        // The loading state is shown only when objectId is set; the channel request itself always
        // runs.
        if (objectId!=0){
            showEmptyLoading()
        }
        requestData()
    }
    private fun requestData(){
        requestQiyeList()
        if (objectId!=0){
            BaseRequestUtil.nextInfoCommon(mContext,this,null)
        }
    }
    private fun requestQiyeList(){
        // Asks for page pageNum with a page size of 100, filtered by quanziId when it is positive.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.quanziList(
            pageNum,100,null,quanziId.takeIf{it>0}?.toString())
            ,mContext,this,object :HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext){
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    // Common success handling runs first, even when t.data turns out to be null.
                    BaseRequestUtil.nextInfoCommon(mContext,this@FabuDongtaiActivity,null)
                    t.data?.let {
                        // The shared list is cleared and refilled in place, because the adapter
                        // holds this same ArrayList reference.
                        mListYsdx.clear()
                        var selectNum = 0
                        it.list.forEach { item ->
                            item.isSelectBase = item.isCircleChannel!=0
                            if (item.isSelectBase){
                                selectNum++
                            }
                        }
                        if (selectNum<=0&&it.list.isNotEmpty()){
                            it.list[0].isSelectBase = true
                        }
                        mListYsdx.addAll(it.list)
                        mAdapterYsdx?.notifyDataSetChanged()
                    }
                }
                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext,this@FabuDongtaiActivity,errorInfo,null)
                }

            }
        )
    }

    private fun initViewData(info: DataInfoBean){
        content_edit.setText(info.content?:"")
        content_edit.setSelection((info.content?:"").length)
        if (!info.url.isNullOrEmpty()){
            duration = info.duration
            layout_photo_select_jieshao.setSELECT_LIMIT_NUM(1)
            layout_photo_select_jieshao.isVod = true
            val listPath = ArrayList<PhotoListBean>()
            val photoListBean = PhotoListBean()
            photoListBean.photoPath = info.url
            photoListBean.videoPath = info.url
            photoListBean.isVideo = true
            listPath.add(photoListBean)
            layout_photo_select_jieshao.setData(mContext, listPath, null)
        }else{
            layout_photo_select_jieshao.setSELECT_LIMIT_NUM(9)
            layout_photo_select_jieshao.isVod = false
            if (!info.photo.isNullOrEmpty()){
                val listPath = ArrayList<PhotoListBean>()
                AppUtil.getPhotoRealList(info.photo).forEach {
                    val photoListBean = PhotoListBean()
                    photoListBean.photoPath = it
                    listPath.add(photoListBean)
                }
                layout_photo_select_jieshao.setData(mContext, listPath, null)
            }
        }
    }

    private fun requestGetQiyeQudaoId():String{
        var qiyeId = ""
        mListYsdx.forEach {
            if (it.isSelectBase){
                qiyeId = if (qiyeId.isEmpty()){
                    "${it.enterpriseId}"
                }else{
                    "$qiyeId,${it.enterpriseId}"
                }
            }
        }

        return qiyeId
    }

    /**
     * Shared with the confirm check, and filled only by requestQiyeList.
     */
    private var mAdapterYsdx:BaseRecyclerAdapter<DataInfoBean>? = null
    private var mListYsdx = ArrayList<DataInfoBean>()
    /**
     * Builds a vertical, non-nested-scrolling channel list with a selection marker and a divider
     * on each row, and attaches it to recyclerView.
     */
    private fun initMainSelectYsdxRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val radius = AppUtil.dp2px(6f)
        // Declared before it is assigned so that the row click lambda can refer to the adapter it
        // belongs to.
        var adapter: BaseRecyclerAdapter<DataInfoBean>? = null
        adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_qudao_list, list) {
            override fun getViewHolder(itemView: View): RecyclerView.ViewHolder {
                return MainViewHolder(itemView)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = list[position]
                    // The first URL from logo is shown with rounded corners; without one, the
                    // default placeholder is used.
                    val photos = AppUtil.getPhotoRealList(info.logo )
                    if (photos.isNotEmpty()) {
                        itemView.findViewById<ImageView>(R.id.tip_img_qudao)
                                .setImageURLRound(photos[0], radius)
                    }else{
                        itemView.findViewById<ImageView>(R.id.tip_img_qudao)
                                .setImageURLRound(R.drawable.default_placeholder, radius)
                    }
                    itemView.findViewById<TextViewApp>(R.id.title_text_qudao).text = info.name
                    itemView.findViewById<TextViewApp>(R.id.person_num_qudao).text =
                        "${info.memberNum}位成员"
                    itemView.findViewById<TextViewApp>(R.id.desc_text_qudao).text =
                        info.description

                    // Join/leave and delete controls are hidden, so rows only offer selection
                    // here.
                    itemView.findViewById<TextViewApp>(R.id.quanzi_add_tuichu_text).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.img_delete_qudao).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.select_tip_img_qudao).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.select_tip_img_qudao).isSelected = info.isSelectBase
                    // Tapping a row that is already selected does nothing. Otherwise every row is
                    // deselected and only this one is selected, so a multi-selection made by
                    // requestQiyeList collapses to a single channel.
                    itemView.findViewById<ImageView>(R.id.select_tip_img_qudao).setOnClickListener {
                        if (info.isSelectBase){
                            return@setOnClickListener
                        }
                        list.forEach {
                            it.isSelectBase = false
                        }
                        info.isSelectBase = true
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(pos: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val info = list[pos]

            }
            override fun onItemLongClickListener(pos: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(pos, holder)

            }
        })

        // Dividers are 0.5dp in gray_e1 with 12dp padding on both sides, and none is drawn after
        // the last row.
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        )
        //防止更新时闪烁现象
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        return adapter
    }


    override fun getLayoutId(): Int {
        return R.layout.fabu_activity_dongtai
    }
}
