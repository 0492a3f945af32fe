/*
 * newInstance stamps entryType on the request event, posts the event sticky and only then starts
 * the activity with the same entryType as an extra. Because of that order, the event is already on
 * the bus when the page's fragment looks for it. onCreate copies the extra into entryType.
 * initView hides the header and fills the view pager with exactly one VideoPlayFragment built from
 * entryType and true.
 */
package tortatec.hzy.app.video

import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.EventBusUtil

import kotlinx.android.synthetic.main.common_activity_viewpager.*

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

/**
 * 视频播放页: 一页 VideoPlayFragment, 播放参数经粘性事件 VodRequestParamsEvent 交给它
 */
class VideoPlayFragmentActivity : AppBaseActivity() {
    private var entryType = VideoPlayFragment.ENTRY_TYPE_NORMAL

    companion object {
        fun newInstance(mContext: BaseActivity, entryType: Int, event: VodRequestParamsEvent) {
            event.entryType = entryType
            EventBusUtil.postSticky(event)
            mContext.startActivity(Intent(mContext, VideoPlayFragmentActivity::class.java).putExtra("entryType", entryType))
        }
    }

    /**
     * 播放参数: listInfo 非空时直接播放这些视频(从 positionInfo 开始), 否则按 vodId 取详情
     */
    class VodRequestParamsEvent {
        var entryType = VideoPlayFragment.ENTRY_TYPE_NORMAL
        var positionInfo = 0
        var vodId = 0
        var userId = 0
        var categoryId = 0
        var eventType = ""
        var pageNum = 0

        /**
         * Renames this property's JVM setter to listInfoValue, which leaves the name setListInfo
         * free for the explicit function below; Java callers see that function as the setter.
         */
        @set:JvmName("listInfoValue")
        var listInfo: ArrayList<DataInfoBean>? = null

        fun setListInfo(listInfo: ArrayList<DataInfoBean>?) {
            this.listInfo = listInfo
        }

        /** 本地视频(只播放, 不显示点赞评论等) */
        @set:JvmName("isLocalVodValue")
        var isLocalVod = false

        /**
         * Kotlin would give isLocalVod's setter the name setLocalVod, and this alias's setter that
         * name too. Both are renamed (isLocalVodValue, localVodValue) so that the explicit
         * setLocalVod below keeps it. All three write the one isLocalVod flag.
         */
        var localVod: Boolean
            get() = isLocalVod
            @JvmName("localVodValue") set(value) {
                isLocalVod = value
            }

        fun setLocalVod(localVod: Boolean) {
            isLocalVod = localVod
        }

        /**
         * isLastPage's default setter would be setLastPage, the same JVM name as lastPage's setter
         * below, so it is renamed. Both write one flag.
         */
        @set:JvmName("isLastPageValue")
        var isLastPage = false

        var lastPage: Boolean
            get() = isLastPage
            set(value) {
                isLastPage = value
            }
    }

    override fun getLayoutId(): Int = R.layout.common_activity_viewpager

    override fun getEmptyLayout(): View = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so entryType is set before any setup the base class runs. A
        // missing extra keeps the ENTRY_TYPE_NORMAL default.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        layout_header.visibility = View.GONE
        viewpager.adapter = FragmentAdapter(supportFragmentManager, listOf(VideoPlayFragment.newInstance(entryType, true)))
    }
}
