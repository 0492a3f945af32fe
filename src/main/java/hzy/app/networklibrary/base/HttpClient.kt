/*
 * Builds a Retrofit API for baseURL on an OkHttp client that adds a credential header to every
 * request and logs full request and response bodies. Gson is built with
 * NullStringToEmptyAdapterFactory registered, and RxJava calls subscribe on the io scheduler.
 * create() builds a new client and API on every call, and nothing is cached. The header value is
 * read per request, so a change of login is picked up without building a new client.
 */
package hzy.app.networklibrary.base

import com.google.gson.GsonBuilder
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object HttpClient {

    const val READ_TIME_OUT = 10L
    const val CONNECT_TIME_OUT = 10L
    const val LANGUAGE_KEY = "Accept-Language"
    /**
     * Header name that carries the credential produced by tokenValue.
     */
    const val TOKEY_KEY = "token_xindongkuaile"

    /**
     * 正式网络环境
     */
    val baseURL: String = System.getProperty("hzy.baseURL", "http://203.0.113.10:8420/xindongkuaile/")

    fun create(): API {
        return get()
    }

    private fun get(): API {

        val gson = GsonBuilder().registerTypeAdapterFactory(NullStringToEmptyAdapterFactory()).create()

        val httpClient = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    // 每个请求都带上登录凭证
                    val request = chain.request().newBuilder()
                            .addHeader(TOKEY_KEY, tokenValue)
                            .build()
                    chain.proceed(request)
                }
                .addInterceptor(
                        //日志打印的Logger
                        BaseHttpLoggingInterceptor {
                            LogUtil.show(it, "请求日志")
                        }
                                .setLevel(BaseHttpLoggingInterceptor.Level.BODY)
                )
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .build()

        return Retrofit.Builder()
                .baseUrl(baseURL)
                .client(httpClient)
                .addConverterFactory(
                        CustomGsonConverterFactory.create(gson)
                )
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create<API>(API::class.java)

    }

    val tokenKey: String
        get() {
            return TOKEY_KEY
        }

    val tokenValue: String
        get() {
            // When baseURL contains "192.168", the header carries the user id as text, or "" when
            // the id is 0. For example, id 42 sends "42". Any other base URL sends the stored
            // token instead.
            return if (baseURL.contains("192.168")) {
                if (App.instance().getUserId() != 0) {
                    App.instance().getUserId().toString()
                } else {
                    ""
                }
            } else {
                App.instance().getToken()
            }
        }
}
