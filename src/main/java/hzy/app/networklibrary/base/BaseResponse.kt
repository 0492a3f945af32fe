/*
 * Values come from the response JSON; keys it lacks keep the defaults of 0 and null.
 */
package hzy.app.networklibrary.base

/**
 * 接口返回: status 0/200 成功, 401 登录失效
 */
class BaseResponse<T> {
    val status = 0
    val msg: String? = null
    val data: T? = null
    @JvmName("dataValue") fun getData(): T? = data
    @JvmName("msgValue") fun getMsg(): String? = msg
}
