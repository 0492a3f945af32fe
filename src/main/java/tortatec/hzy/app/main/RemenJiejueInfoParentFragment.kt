/*
 * Detail view of one solution, identified by objectId. It fetches the entity once setup runs and
 * fills the image, title, description and content from it. Pull-to-refresh fetches the same entity
 * again, and loading more is disabled because there is no paging. Setup is deferred until visible
 * through initRootLayout, guarded by isInitRoot.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R

/**
 * 解决方案详情(objectId)
 */
class RemenJiejueInfoParentFragment : BaseFragment() {

    private var entryType = 0
    private var objectId = 0

    companion object {
        fun newInstance(entryType: Int, objectId: Int): RemenJiejueInfoParentFragment {
            val fragment = RemenJiejueInfoParentFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_remen_jiejue_info

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
            objectId = it.getInt("objectId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible) initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser && !isInitRoot) initRootLayout()
    }

    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        // Load-more is turned off because the screen shows a single record, not a list.
        srl.setEnableLoadmore(false)
        srl.setOnRefreshListener { requestData() }
    }

    override fun initData() {
        // The first load and retry() both show the full-screen loading view before fetching, while
        // pull-to-refresh relies on the refresh header instead.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().jiejueFanganInfo(objectId), mContext, this,
            object : HttpObserver<KindInfoBean>(mContext) {
                override fun next(t: BaseResponse<KindInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@RemenJiejueInfoParentFragment, srl)
                    // A response without data leaves whatever was shown before.
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@RemenJiejueInfoParentFragment, errorInfo, srl)
                }
            })
    }

    private fun initViewData(info: KindInfoBean) {
        val img = mView.findViewById<ImageView>(R.id.tip_img_rmjj_info)
        // The image comes from url when it is present; otherwise the first entry of the photo list
        // is used. For example, an empty url with two photos shows the first photo.
        val url = if (info.url.isNullOrEmpty()) AppUtil.getPhotoRealList(info.photo).firstOrNull() else info.url
        // With neither a url nor any photo, the image view is hidden and no load is started.
        img.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A radius of 0 draws the image with square corners.
        if (!url.isNullOrEmpty()) img.setImageURLRound(url, 0)
        mView.findViewById<TextViewApp>(R.id.title_text_rmjj_info).text = info.name
        mView.findViewById<TextViewApp>(R.id.desc_text_rmjj_info).text = info.description
        // Null or empty content shows an empty text. Otherwise the content is passed through
        // AppUtilJava.replacePTag with an empty replacement before display.
        mView.findViewById<TextViewApp>(R.id.content_text_rmjj_info).text =
            if (info.content.isNullOrEmpty()) "" else AppUtilJava.replacePTag(info.content, "")
    }
}
