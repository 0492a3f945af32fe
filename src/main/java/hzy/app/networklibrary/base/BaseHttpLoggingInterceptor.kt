/*
 * OkHttp interceptor that, at BODY level, logs each request's method, URL and encoded body, then
 * the response code, URL and body, and returns the response unchanged. At NONE it only passes the
 * request on.
 */
package hzy.app.networklibrary.base

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * 请求日志: Level.BODY 时打印请求行、表单内容和返回内容
 */
class BaseHttpLoggingInterceptor(private val logger: Logger) : Interceptor {

    enum class Level { NONE, BODY }

    fun interface Logger {
        fun log(message: String)
    }

    private var level = Level.NONE

    fun setLevel(level: Level): BaseHttpLoggingInterceptor {
        this.level = level
        return this
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) {
            return chain.proceed(request)
        }
        val requestBody = request.body()
        if (requestBody == null) {
            logger.log("--> ${request.method()} ${request.url()}")
        } else {
            val buffer = Buffer()
            // The body is written into a separate Buffer for the log, leaving the request passed
            // to the chain as it is.
            requestBody.writeTo(buffer)
            logger.log("--> ${request.method()} ${request.url()}\n${buffer.readUtf8()}")
        }
        val response = chain.proceed(request)
        val source = response.body()?.source()
        if (source == null) {
            logger.log("<-- ${response.code()} ${request.url()}")
        } else {
            // Buffers the whole response body, then logs a clone of that buffer, so the caller can
            // still read the body.
            source.request(Long.MAX_VALUE)
            logger.log("<-- ${response.code()} ${request.url()}\n${source.buffer().clone().readUtf8()}")
        }
        return response
    }
}
