/*
 * Shows one industry news item fetched by objectId: its title, author and time, body text and a
 * vertical list of photos. initView sets up the photo list over mListPhoto and then loads the
 * item; retry repeats the load, and initViewData fills the views when data arrives.
 */
package tortatec.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.toSumTime3

import kotlinx.android.synthetic.main.main_activity_zixun_detail.*

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

/**
 * 资讯详情: 行业资讯是 type 30 的动态, 按 id 取动态详情
 */
class ZixunDetailActivity : AppBaseActivity() {

    private var entryType = 0
    private var objectId = 0
    /**
     * Photo URLs shown by the photo adapter; the list is refilled in place so the adapter keeps
     * the same instance.
     */
    private val mListPhoto = ArrayList<String>()

    companion object {
        fun newInstance(mContext: Context, entryType: Int, objectId: Int) {
            mContext.startActivity(Intent(mContext, ZixunDetailActivity::class.java)
                .putExtra("objectId", objectId)
                .putExtra("entryType", entryType))
        }
    }

    override fun getLayoutId(): Int = R.layout.main_activity_zixun_detail

    override fun getEmptyLayout(): View = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate so that objectId is already set when the base
        // setup reaches initView and requestData.
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        layout_header.setTitle("资讯详情")
        recycler_view_photo_zx_info.isNestedScrollingEnabled = false
        recycler_view_photo_zx_info.layoutManager = LinearLayoutManager(mContext).also { it.orientation = RecyclerView.VERTICAL }
        recycler_view_photo_zx_info.adapter = MainZxPhotoAdapter(mListPhoto, AppUtil.dp2px(6f), R.layout.main_item_zixun_photo_list, mListPhoto)
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().dongtaiInfo(objectId), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ZixunDetailActivity, null)
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ZixunDetailActivity, errorInfo, null)
                }
            })
    }

    private fun initViewData(info: DataInfoBean) {
        title_text_zx_info.text = info.title
        // The nickname and two spaces are prefixed only when the nickname is not empty; otherwise
        // only the publish time is shown.
        time_text_zx_info.text = if (info.userInfo.nickname.isNullOrEmpty()) "发布于 ${info.createTime.toSumTime3()}"
            else "${info.userInfo.nickname}  发布于 ${info.createTime.toSumTime3()}"
        // Paragraph tags in the body are replaced with line breaks, and a null or empty body shows
        // nothing.
        content_text_zx_info.text = if (info.content.isNullOrEmpty()) "" else AppUtilJava.replacePTag(info.content, "\n")
        mListPhoto.clear()
        // Clearing and then refilling keeps the same list instance that the adapter was built
        // with.
        mListPhoto.addAll(AppUtil.getPhotoRealList(info.photo))
        recycler_view_photo_zx_info.adapter?.notifyDataSetChanged()
        // The photo area is hidden when the item has no photos.
        recycler_view_photo_zx_info.visibility = if (mListPhoto.isEmpty()) View.GONE else View.VISIBLE
    }
}
