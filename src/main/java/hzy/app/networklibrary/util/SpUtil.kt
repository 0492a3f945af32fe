/*
 * Keeps the user's session, login form, switches and location in one private SharedPreferences
 * file, with each value under its own key. The file-level JvmName makes Java see these as static
 * methods on SpUtil. The extension twins carry their own JvmName because an extension on Context
 * compiles to the same static signature as the plain function. Writes go through apply, so they
 * land in memory at once and on disk in the background.
 */
@file:JvmName("SpUtil")

package hzy.app.networklibrary.util

import android.content.Context
import android.content.SharedPreferences

/**
 * 本地保存的用户信息、定位和开关（SharedPreferences）
 */

private const val SP_NAME = "hzy_app_sp"

/**
 * Every access goes through the application context, so the same preferences file is used
 * whichever Activity or Service calls.
 */
private fun Context.sp(): SharedPreferences = applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

/**
 * Null strings are stored as an empty string, so a later read never yields null.
 */
private fun Context.putString(key: String, value: String?) = sp().edit().putString(key, value ?: "").apply()
private fun Context.putInt(key: String, value: Int) = sp().edit().putInt(key, value).apply()
private fun Context.putBoolean(key: String, value: Boolean) = sp().edit().putBoolean(key, value).apply()
/**
 * getString is a platform call, so the elvis keeps the declared non-null String even if the stored
 * value comes back null.
 */
private fun Context.readString(key: String, def: String = ""): String = sp().getString(key, def) ?: def

// 用户
fun setUserId(context: Context, userId: Int) = context.putInt("userId", userId)
/**
 * Returns 0 when no user id has been saved.
 */
fun getUserId(context: Context): Int = context.sp().getInt("userId", 0)
@JvmName("getUserIdExt")
fun Context.getUserId(): Int = getUserId(this)
/**
 * Property-style access to the same value. The getter gets its own JVM name for the same signature
 * reason as the Ext functions.
 */
val Context.userId: Int
    @JvmName("userIdProp") get() = getUserId(this)

fun setToken(context: Context, token: String?) = context.putString("token", token)
fun getToken(context: Context): String = context.readString("token")
@JvmName("getTokenExt")
fun Context.getToken(): String = getToken(this)

fun setPhone(context: Context, phone: String?) = context.putString("phone", phone)
fun getPhone(context: Context): String = context.readString("phone")
@JvmName("getPhoneExt")
fun Context.getPhone(): String = getPhone(this)

fun setName(context: Context, name: String?) = context.putString("name", name)
fun getName(context: Context): String = context.readString("name")
@JvmName("getNameExt")
fun Context.getName(): String = getName(this)
val Context.name: String
    @JvmName("nameProp") get() = getName(this)

fun setUrl(context: Context, url: String?) = context.putString("url", url)
fun getUrl(context: Context): String = context.readString("url")
@JvmName("getUrlExt")
fun Context.getUrl(): String = getUrl(this)
val Context.url: String
    @JvmName("urlProp") get() = getUrl(this)

fun setLastUrl(context: Context, url: String?) = context.putString("lastUrl", url)
fun setAppNo(context: Context, appNo: String?) = context.putString("appNo", appNo)
fun setWxNo(context: Context, wxNo: String?) = context.putString("wxNo", wxNo)
/**
 * Any value is saved as its toString text; for example, 12.5 becomes "12.5", and null becomes an
 * empty string.
 */
fun setBanlance(context: Context, balance: Any?) = context.putString("banlance", balance?.toString())

fun setVipStatus(context: Context, vipStatus: Int) = context.putInt("vipStatus", vipStatus)
@JvmName("setVipStatusExt")
fun Context.setVipStatus(vipStatus: Int) = setVipStatus(this, vipStatus)
/**
 * Returns 0 when nothing has been saved.
 */
fun getVipStatus(context: Context): Int = context.sp().getInt("vipStatus", 0)
@JvmName("getVipStatusExt")
fun Context.getVipStatus(): Int = getVipStatus(this)

fun setHasBaseInfo(context: Context, hasBaseInfo: Int) = context.putInt("hasBaseInfo", hasBaseInfo)

fun setUserInfoJsonStr(context: Context, json: String?) = context.putString("userInfoJson", json)
fun getUserInfoJsonStr(context: Context): String = context.readString("userInfoJson")

// 登录页
fun setRemeberPwd(context: Context, remember: Boolean) = context.putBoolean("remeberPwd", remember)
@JvmName("setRemeberPwdExt")
fun Context.setRemeberPwd(remember: Boolean) = setRemeberPwd(this, remember)
/**
 * Returns false before any save.
 */
fun getRemeberPwd(context: Context): Boolean = context.sp().getBoolean("remeberPwd", false)
@JvmName("getRemeberPwdExt")
fun Context.getRemeberPwd(): Boolean = getRemeberPwd(this)

fun setLastAccount(context: Context, account: String?) = context.putString("lastAccount", account)
@JvmName("setLastAccountExt")
fun Context.setLastAccount(account: String?) = setLastAccount(this, account)
fun setLastPwd(context: Context, pwd: String?) = context.putString("lastPwd", pwd)
@JvmName("setLastPwdExt")
fun Context.setLastPwd(pwd: String?) = setLastPwd(this, pwd)

fun setInputPhone(context: Context, phone: String?) = context.putString("inputPhone", phone)
@JvmName("setInputPhoneExt")
fun Context.setInputPhone(phone: String?) = setInputPhone(this, phone)
fun getInputPhone(context: Context): String = context.readString("inputPhone")

// 开关：推送开关同时管消息通知
@JvmName("setTuisongNofityExt")
fun Context.setTuisongNofity(open: Boolean) = putBoolean("tuisongNotify", open)
@JvmName("getTuisongNofityExt")
fun Context.getTuisongNofity(): Boolean = sp().getBoolean("tuisongNotify", true)
/**
 * Reads the same tuisongNotify key as the push switch, so the two settings can never differ.
 */
fun getMessageNotify(context: Context): Boolean = context.getTuisongNofity()

// 免打扰的会话id，逗号分隔
fun setGroupIdMiandarao(context: Context, groupIds: String?) = context.putString("groupMiandarao", groupIds)
/**
 * An empty string means no muted conversations have been saved.
 */
fun getGroupMiandarao(context: Context): String = context.readString("groupMiandarao")
@JvmName("getGroupMiandaraoExt")
fun Context.getGroupMiandarao(): String = getGroupMiandarao(this)

// 定位
fun setLatitude(context: Context, latitude: Double) = context.putString("latitude", latitude.toString())
/**
 * Coordinates are stored as text. A missing or unparsable value reads back as 0.0, the same as a
 * saved 0.0.
 */
fun getLatitude(context: Context): Double = context.readString("latitude").toDoubleOrNull() ?: 0.0
@JvmName("getLatitudeExt")
fun Context.getLatitude(): Double = getLatitude(this)

fun setLongitude(context: Context, longitude: Double) = context.putString("longitude", longitude.toString())
fun getLongitude(context: Context): Double = context.readString("longitude").toDoubleOrNull() ?: 0.0
@JvmName("getLongitudeExt")
fun Context.getLongitude(): Double = getLongitude(this)

fun setProvinceLocation(context: Context, province: String?) = context.putString("provinceLocation", province)
@JvmName("getProvinceLocationExt")
fun Context.getProvinceLocation(): String = readString("provinceLocation")

fun setCityLocation(context: Context, city: String?) = context.putString("cityLocation", city)
fun getCityLocation(context: Context): String = context.readString("cityLocation")
@JvmName("getCityLocationExt")
fun Context.getCityLocation(): String = getCityLocation(this)

fun setDistrictLocation(context: Context, district: String?) = context.putString("districtLocation", district)
fun getDistrictLocation(context: Context): String = context.readString("districtLocation")
@JvmName("getDistrictLocationExt")
fun Context.getDistrictLocation(): String = getDistrictLocation(this)

fun setLocationJsonStr(context: Context, json: String?) = context.putString("locationJson", json)
fun getLocationJsonStr(context: Context): String = context.readString("locationJson")
