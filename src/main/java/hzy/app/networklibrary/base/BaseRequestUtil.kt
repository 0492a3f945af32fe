/*
 * Holds the shared API from HttpClient and sends every call through one private helper, which
 * moves delivery to the Android main thread and subscribes the observer. The four requestApi
 * variants differ only in name: each ignores its context and view arguments. nextInfoCommon and
 * errorInfoCommon are shared follow-up steps for success and failure.
 */
package hzy.app.networklibrary.base

import android.content.Context
import android.widget.Toast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * 接口请求: 结果回到主线程交给 HttpObserver
 */
object BaseRequestUtil {

    @JvmField
    val httpApi: API = HttpClient.create()

    fun getHttpApi(): API = httpApi

    fun <T> requestApiEntity(observable: Observable<out BaseResponse<out T>>, mContext: Context, baseView: BaseView, observer: HttpObserver<T>) {
        request(observable, observer)
    }

    fun <T> requestApiString(observable: Observable<out BaseResponse<out T>>, mContext: Context, baseView: BaseView, observer: HttpObserver<T>) {
        request(observable, observer)
    }

    fun <T> requestApiList(observable: Observable<out BaseResponse<out T>>, mContext: Context, baseView: BaseView, observer: HttpObserver<T>) {
        request(observable, observer)
    }

    fun <T> requestApiPageList(observable: Observable<out BaseResponse<out T>>, mContext: Context, baseView: BaseView, observer: HttpObserver<T>) {
        request(observable, observer)
    }

    /**
     * 列表接口声明为 MutableList 而观察者写 List 等, 类型参数只差可变性
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> request(observable: Observable<out BaseResponse<out T>>, observer: HttpObserver<T>) {
        (observable as Observable<BaseResponse<T>>).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    /**
     * 请求成功的共同处理: 关加载框、停刷新; type 0 为页面数据, 显示内容
     */
    fun nextInfoCommon(mContext: BaseActivity, baseView: BaseView, srl: SmartRefreshLayout?, type: Int = 0) {
        mContext.showDialogLoading(false)
        srl?.finishRefresh()
        srl?.finishLoadmore()
        if (type == 0) {
            baseView.showEmptyContentView()
        }
    }

    /**
     * 请求失败的共同处理: 关加载框、停刷新、提示; type 0 为页面数据, 还没有内容时显示错误页
     */
    fun errorInfoCommon(mContext: BaseActivity, baseView: BaseView, errorInfo: String?, srl: SmartRefreshLayout?, type: Int = 0) {
        mContext.showDialogLoading(false)
        srl?.finishRefresh()
        srl?.finishLoadmore()
        // A null or empty message shows no toast, and the error page then gets an empty string.
        if (!errorInfo.isNullOrEmpty()) {
            Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show()
        }
        if (type == 0) {
            baseView.showEmptyErrorView(errorInfo ?: "")
        }
    }
}
