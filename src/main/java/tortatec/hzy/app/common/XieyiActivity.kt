/*
 * Shows one agreement or policy text, picked by an integer type and a header title passed in the
 * launch Intent. onCreate reads the extras, then initView sets the header, shows a loading state
 * and calls requestData. For types 0 and 1, requestData uses text held in local fields and makes
 * no request; any other type fetches a XieyiBean from the server. The content is rendered into the
 * text view through HtmlUtil, and retry repeats the same load for the stored type.
 */
package tortatec.hzy.app.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View

import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.html.HtmlUtil

/**
 * 协议、隐私、条款
 */
class XieyiActivity : AppBaseActivity() {
    private var title=""
    private val xieyiPerson=""//用户协议
    private val xieyiYinsi=""//隐私政策
    private var type=0
    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    companion object{
        /**
         * Types 0 and 1 select the local text; any other value is sent to the server's getXieyi
         * call.
         */
        fun newInstance(mContext: Context, type:Int, title:String){
            mContext.startActivity(Intent(mContext,XieyiActivity::class.java).putExtra("title",title).putExtra("type",type))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so title and type already hold their values
        // for any setup the base class runs during that call.
        title=intent.getStringExtra("title")
        type=intent.getIntExtra("type",0)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

    }
    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        initData()
    }
    private fun initData(){
        showEmptyLoading()
        requestData(type)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(type)
    }

    private fun requestData(type:Int){
        if (type==0){//固定文本
            // Calls the same common success handler that the network path uses before it fills in
            // the local text.
            BaseRequestUtil.nextInfoCommon(mContext,this,null)
            val b=XieyiBean()
            b.content=xieyiPerson
            initViewData(b)
            return
        }
        if (type==1){//固定文本
            BaseRequestUtil.nextInfoCommon(mContext,this,null)
            val b=XieyiBean()
            b.content=xieyiYinsi
            initViewData(b)
            return
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getXieyi(type),mContext,this,object :HttpObserver<XieyiBean>(mContext){
            override fun next(t: BaseResponse<XieyiBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@XieyiActivity,null)
                val bean= t.data
                // A response with no data shows the no-data view with the title appended; for
                // example, the title "隐私政策" gives "暂无隐私政策".
                if (bean!=null){
                    initViewData(bean)
                }else{
                    showEmptyNoDataView("暂无$title")
                }

            }
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@XieyiActivity,errorInfo,null)

            }
        })
    }

    private fun initViewData(info: XieyiBean){
        // Null content is passed as an empty string, so the text view is always set; empty content
        // then also switches to the no-data view.
        findViewById<TextViewApp>(R.id.xieyi_text).text=HtmlUtil.setTextLinkOpenByWebView(mContext,info.content?:"",findViewById<TextViewApp>(R.id.xieyi_text),false)
        if (info.content.isNullOrEmpty())showEmptyNoDataView("暂无$title")
    }
    override fun getLayoutId():Int= R.layout.common_activity_xieyi
}
