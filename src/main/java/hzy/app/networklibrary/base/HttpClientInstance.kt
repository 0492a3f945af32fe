/*
 * Builds the same Retrofit API as HttpClient: same base URL, credential header, timeouts,
 * converter and io scheduler. Its log interceptor also passes each log line through AppUtil.decode
 * and forwards the result to an IHttpMessage listener. create(listener) stores the listener and
 * then builds a fresh API. The interceptor reads the field when it logs, not when it is built, so
 * calling create again on the same instance redirects logs from every API it built earlier.
 */
package hzy.app.networklibrary.base

import com.google.gson.GsonBuilder
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * HttpclientInstance在请求完成后接管了ok里的请求日志
 *
 */
class HttpClientInstance {
    /**
     * Null until create() is called; read on each log line by the interceptor in get().
     */
    private var httpMessage: IHttpMessage? = null

    private fun get(): API {
        val gson = GsonBuilder().registerTypeAdapterFactory(
            NullStringToEmptyAdapterFactory()
        ).create()

        val httpClient = OkHttpClient.Builder()
            .addInterceptor { chain ->
                // 每个请求都带上登录凭证
                val request = chain.request().newBuilder()
                    .addHeader(HttpClient.TOKEY_KEY, HttpClient.tokenValue)
                    .build()
                chain.proceed(request)
            }
            .addInterceptor(//日志打印的Logger
                BaseHttpLoggingInterceptor {
                    val json = AppUtil.decode(it)
                    LogUtil.show(json, "请求日志")
                    // Skipped while no listener is set; the line is still decoded and written to
                    // LogUtil.
                    if (httpMessage != null) {
                        httpMessage!!.httpMessage(json)
                    }
                }
                    .setLevel(BaseHttpLoggingInterceptor.Level.BODY)
            )
            .connectTimeout(HttpClient.CONNECT_TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(HttpClient.READ_TIME_OUT, TimeUnit.SECONDS)
            .build()

        return Retrofit.Builder()
            .baseUrl(HttpClient.baseURL)
            .client(httpClient)
            .addConverterFactory(
                CustomGsonConverterFactory.create(gson)
            )
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create<API>(API::class.java)
    }

    fun create(httpMessage: IHttpMessage): API {
        // Must be set before get() so the first logged request already reaches the listener.
        this.httpMessage = httpMessage
        return get()
    }

    interface IHttpMessage {
        fun httpMessage(message: String?)
    }

    private fun getDataJson(message: String?) {
        // This acts only on non-empty text that contains "{", ends with "}" and contains
        // "code":200. It then logs the part from the first "{" onward, so 'resp {"code":200}'
        // gives '{"code":200}'.
        if (message != null && message.isNotEmpty() && message.contains("{") && message.endsWith("}") && message.contains(
                "\"code\":200"
            )
        ) {
            val jsonStr = message.substring(message.indexOf("{"))
            LogUtil.show("json数据jsonStr:$jsonStr\n完整日志message:$message", "litepal")
        }
    }
}
