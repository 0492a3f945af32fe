/*
 * Acts as the Rx subscriber base for calls returning BaseResponse, tied to a BaseActivity. onNext
 * routes by status: success goes to the subclass's next(), 401 triggers token invalidation, and
 * anything else goes to error(). onError turns the throwable into a localized message and passes
 * it to error(). Each callback first checks that the activity is not finishing or destroyed, so
 * subclasses get nothing after the screen is gone.
 */
package hzy.app.networklibrary.base

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import hzy.app.networklibrary.R
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.NetworkUtil
import retrofit2.HttpException
import rx.Subscriber
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException

abstract class HttpObserver<T>(val mContext: BaseActivity) : Subscriber<BaseResponse<T>>(), HttpErrorCallback {

    override fun onCompleted() {}

    /**
     * Connectivity is checked first, so any failure while offline reports no internet.
     * SocketTimeoutException must stay ahead of IOException, because it is one, or its message
     * would never be shown.
     */
    override fun onError(e: Throwable) {
        try {
            LogUtil.show("e.message:${e.message}==", "请求日志")
            if (mContext.isFinishing || mContext.isDestroyed) {
                Log.wtf("HttpObserver", e)
                return
            }

            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                error(mContext.getString(R.string.no_internet_text))
            } else if (e is HttpException) {
                // A 404 maps to an upgrade or maintenance message without reading the error body.
                if (e.code() == 404) {
                    error(mContext.getString(R.string.shengji_weihu_text))
                } else {
                    // errorBody().string() consumes the body, so it is read once here and reused
                    // below.
                    val error = e.response()?.errorBody()?.string()
                    LogUtil.show("e.message:${e.message}==e.response()?.errorBody():=$error", "请求日志")
                    if (error.isNullOrEmpty()) {
                        error(mContext.getString(R.string.fuwuqi_yichang_text))
                    } else {
                        try {
                            // The error body is parsed as a BaseResponse and its msg is shown. A
                            // body that is not valid JSON lands in the catch and shows the generic
                            // server message.
                            val errorInfo = Gson().fromJson<BaseResponse<T>>(
                                error,
                                object : TypeToken<BaseResponse<T>?>() {}.type
                            )
                            if (errorInfo.msg.isNullOrEmpty())
                                error(mContext.getString(R.string.fuwuqi_yichang_text))
                            else
                                error(errorInfo.msg!!)
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                            error(mContext.getString(R.string.fuwuqi_yichang_text))
                        }
                    }
                }
            } else if (e is JsonParseException) {
                error(mContext.getString(R.string.json_geshi_cuowu_text))
            } else if (e is SocketException) {
                error(mContext.getString(R.string.socket_exception_text))
            } else if (e is SocketTimeoutException) {
                error(mContext.getString(R.string.wangluo_buhao_text))
            } else if (e is IOException) {
                error(mContext.getString(R.string.io_exception_text))
            } else {
                error(mContext.getString(R.string.weizhi_cuowu_text))
            }
            // The outer catch swallows anything thrown by getString or a subclass's error(), so
            // onError never throws back into Rx.
            Log.wtf("HttpObserver", e)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNext(response: BaseResponse<T>) {
        LogUtil.show("====onNext.status:${response.status}=======", "BaseResponse")
        when (response.status) {
            // Both 0 and 200 count as success.
            0, 200 -> {
                if (mContext.isFinishing || mContext.isDestroyed) {
                    return
                }
                next(response)
            }
            401 -> {
                if (mContext.isFinishing || mContext.isDestroyed) {
                    return
                }

                // Only a foreground activity calls tokenInvalid and shows the message. A request
                // from a screen in the background gets no callback at all on 401.
                if (AppManager.isForeground(mContext, mContext.javaClass.name)) {
                    mContext.tokenInvalid()
                    error(mContext.getString(R.string.token_invalid_text))
                }
            }
            else -> {
                if (mContext.isFinishing || mContext.isDestroyed) {
                    return
                }

                // The server's msg is preferred; the generic internal-error text is used only when
                // msg is null.
                error(response.msg ?: mContext.getString(R.string.fuwuqi_neibu_yichang_text))
            }
        }
    }

    /**
     * The mContext property already compiles to a getMContext() getter, so this function is given
     * a different JVM name to avoid a signature clash.
     */
    @JvmName("mContextOf")
    fun getMContext(): BaseActivity = mContext

    /**
     * Called only for status 0 or 200, and only while the activity is not finishing or destroyed.
     */
    abstract fun next(basebean: BaseResponse<T>)

}
