/*
 * Retrofit converter factory that parses each response body with Gson into the declared type. On a
 * syntax error it parses the text again as a JsonObject and, for a failure status, strips data and
 * converts the tree.
 */
package hzy.app.networklibrary.base

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Gson 解析返回内容。失败的返回(status 非 0/200)里 data 与声明类型不符时(如 "data":""), 去掉 data 再解析, 保留 status 和 msg
 */
class CustomGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any> { body ->
            val json = body.use { it.string() }
            // The body was read into a string and closed above, so the same text can be parsed a
            // second time below.
            try {
                adapter.fromJson(json)
            } catch (e: JsonSyntaxException) {
                val jsonObject = gson.fromJson(json, JsonObject::class.java)
                val status = jsonObject?.get("status")?.asInt
                // Rethrows the original error when status is missing, 0 or 200. Example:
                // {"status":500,"msg":"x","data":""} for a list type converts with data null.
                if (status == null || status == 0 || status == 200) throw e
                jsonObject.remove("data")
                adapter.fromJsonTree(jsonObject)
            }
        }
    }

    companion object {
        fun create(gson: Gson): CustomGsonConverterFactory = CustomGsonConverterFactory(gson)
    }
}
