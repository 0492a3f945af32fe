// Stand-in for the app's HTTP backend (API.kt): the in-memory store and the logic behind each path it serves.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.Period
import kotlin.math.*

typealias Rec = MutableMap<String, Any?>

class ApiError(val status: Int, msg: String) : Exception(msg)

/** The form fields of one request; an empty value counts as not sent. */
class Form(private val map: Map<String, String>) {
    operator fun get(k: String): String? = map[k]?.takeIf { it.isNotEmpty() }
    fun int(k: String) = get(k)?.toIntOrNull()
    fun dbl(k: String) = get(k)?.toDoubleOrNull()
    fun need(k: String) = get(k) ?: throw ApiError(500, "缺少参数$k")
    val keys get() = map.keys
}

/** A value as text, whole numbers without ".0". */
fun str(v: Any?): String? = when (v) {
    null -> null
    is Double -> if (v == floor(v) && abs(v) < 1e15) v.toLong().toString() else v.toString()
    else -> v.toString()
}

fun Rec.int(k: String) = str(this[k])?.toIntOrNull() ?: 0
fun Rec.long(k: String) = str(this[k])?.toLongOrNull() ?: 0L
fun Rec.dbl(k: String) = str(this[k])?.toDoubleOrNull() ?: 0.0

private val DATE = Regex("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})\\D?(?:\\s*(\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?")

class Store {
    private val tables = HashMap<String, MutableList<Rec>>()
    private val lastIds = HashMap<String, Int>()
    private val tokens = HashMap<String, Int>()
    private val codes = HashMap<String, String>()
    private val lastSms = HashMap<String, String>()
    private val random = SecureRandom()
    private val gson = Gson()

    private fun now() = System.currentTimeMillis()
    fun table(name: String) = tables.getOrPut(name) { mutableListOf() }
    fun find(name: String, id: Any?) = str(id)?.let { s -> table(name).firstOrNull { str(it["id"]) == s } }

    @Synchronized
    fun insert(name: String, rec: Rec): Rec {
        val id = str(rec["id"])?.toIntOrNull() ?: ((lastIds[name] ?: 0) + 1)
        lastIds[name] = max(lastIds[name] ?: 0, id)
        rec["id"] = id
        rec.putIfAbsent("createTime", now())
        table(name).add(rec)
        return rec
    }

    /** Loads records: a JSON object whose keys are table names (the paths' first segment) holding arrays. */
    @Synchronized
    fun load(json: String) {
        for ((name, arr) in JsonParser().parse(json).asJsonObject.entrySet()) for (el in arr.asJsonArray) {
            val rec = plain(el) as Rec
            if (name == "protocol" && rec["content"] !is String?) rec["content"] = el.asJsonObject["content"].toString()
            insert(name, rec)
            if (name == "user") str(rec.remove("token"))?.let { tokens[it] = rec.int("id") }
        }
    }

    private fun plain(el: JsonElement): Any? = norm(gson.fromJson<Any?>(el, object : TypeToken<Any?>() {}.type))
    private fun norm(v: Any?): Any? = when (v) {
        is Double -> if (v == floor(v) && abs(v) < 1e15) v.toLong() else v
        is Map<*, *> -> v.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key.toString() to norm(it.value) }
        is List<*> -> v.mapTo(ArrayList()) { norm(it) }
        else -> v
    }

    @Synchronized
    fun lastSmsCode(phone: String) = lastSms[phone]

    /** Marks an order paid, as the pay provider's notice would; no path calls it. */
    @Synchronized
    fun markOrderPaid(orderNo: String) {
        val order = table("order").first { it["orderNo"] == orderNo }
        if (order.int("paymentStatus") == 1) return
        order["paymentStatus"] = 1
        val plan = find("vip", order["vipId"])!!
        val user = find("user", order["userId"])!!
        val start = max(user.long("vipEndTime"), now())
        user["vipEndTime"] = start + (plan.int("days").takeIf { it > 0 } ?: 30) * 86_400_000L
        user["vipId"] = plan["id"]
    }

    @Synchronized
    fun handle(path: String, f: Form, token: String?): Any? {
        val me = tokens[token]?.let { find("user", it) }
        me?.set("lastOnlineTime", now())
        return when (path) {
            "user/send_code" -> sendCode(f)
            "user/register" -> register(f)
            "user/login" -> login(f)
            "user/login_by_third" -> loginByThird(f)
            "user/update_password" -> updatePassword(f)
            "user/update_band_phone" -> bindPhone(f, need(me))
            "user/logout" -> cancelAccount(f, need(me))
            "user/info" -> userInfo(f, me)
            "user/update_info" -> updateInfo(f, need(me))
            "user/list" -> userList(f, me)
            "api/lookinfo/list" -> lookedList(f, need(me))
            "care/care" -> care(f, need(me))
            "care/list" -> careList(f, me)
            "praise/praise" -> praise(f, need(me))
            "collect/collect" -> collect(f, need(me))
            "protocol/infoByType" -> table("protocol").firstOrNull { str(it["type"]) == f.need("type") }
                ?: throw ApiError(500, "协议不存在")
            "trend/list", "common/trend/list" -> trendList(f, me, path.startsWith("common"))
            "trend/info" -> trendInfo(f.need("resourceId"), me)
            "common/trend/info" -> trendInfo(f.need("trendId"), me)
            "trend/create" -> trendView(insert("trend", fields(f, "id").also { it["userId"] = need(me)["id"]; it["viewNum"] = 0 }), me)
            "trend/update" -> trendView(merge(mine("trend", f.need("id"), need(me)), f, "id", "userId"), me)
            "trend/deleteAll" -> deleteTrends(ids(f.need("ids")), need(me))
            "common/trend/del" -> deleteTrends(listOf(f.need("trendId")), need(me))
            "comment/comment" -> addComment(f, need(me))
            "comment/list" -> commentList(f, me)
            "comment/deleteAll" -> deleteComment(f.need("ids"), need(me))
            "vip/list" -> page(table("vip"), Form(emptyMap()), max(table("vip").size, 1))
            "payment/recharge_vip" -> rechargeVip(f, need(me))
            "feedback/create", "report/create" ->
                insert(path.substringBefore('/'), fields(f, "id").also { it["userId"] = need(me)["id"] }).let { null }
            "notice/list" -> noticeList(f, need(me))
            "notice/deleteAll" -> ids(f.need("ids")).forEach { id -> table("notice").removeIf { str(it["id"]) == id && it.int("targetId") == need(me).int("id") } }.let { null }
            // a conversation list asks for users and groups (by group number) alike
            "notice/list_user" -> listIds(f.need("ids")).mapNotNull { id -> find("user", id)?.let { person(it, me) } ?: group(id) }
            "common/group/info" -> group(f.need("groupNo")) ?: throw ApiError(500, "群聊不存在")
            "common/group/create" -> createGroup(f, need(me))
            "common/group/update" -> (table("group").firstOrNull { str(it["no"]) == f.need("no") }
                ?.let { merge(it, f, "id", "userId", "no") } ?: createGroup(f, need(me))).let { null }
            // no licence OCR here: the photo is taken and nothing is recognised, so the form keeps what the user typed
            "uAuth/getBusinessLicenseInfo" -> f.need("imgFile").let { null }
            "notice/simpleMsg" -> table("notice").filter { it.int("targetId") == need(me).int("id") && it.int("isRead") == 0 && (f["type"] == null || str(it["type"]) == f["type"]) }
            "notice/mail_user" -> contacts(f.need("mailJsonArray"), me)
            "userExchange/exchange" -> exchange(f, need(me))
            "userExchange/list", "uWalletBill/list", "inviteRecord/list", "extraOrder/list" -> ownList(ownLists.getValue(path.substringBefore('/')), f, need(me))
            "user/getCollectNum" -> collectTypes.mapValues { (_, types) -> table("collect").count { str(it["userId"]) == f.need("userId") && it.int("objectType") in types } }
            "user/getPublishNum" -> publishTables.associate { it + "Num" to table(it).count { r -> str(r["userId"]) == f.need("userId") } }
            else -> generic(path, f, me)
        }
    }

    private fun need(me: Rec?) = me ?: throw ApiError(401, "登录已失效，请重新登录")

    /** The sent form fields as a record, less the named ones. */
    private fun fields(f: Form, vararg skip: String): Rec = merge(LinkedHashMap(), f, *skip)

    /** Writes the sent fields into rec; an empty value clears the field. A date sent for a ...Time field or the birthday is kept as millis, an area (acreage) as a whole number, as the app reads them. */
    private fun merge(rec: Rec, f: Form, vararg skip: String): Rec {
        for (k in f.keys) if (k !in skip) {
            val v = f[k]
            val d = if (k.endsWith("Time") || k == "birthday") DATE.matchEntire(v ?: "")?.groupValues?.drop(1)?.map { it.toIntOrNull() ?: 0 } else null
            if (v == null) rec.remove(k)
            else if (k == "acreage") rec[k] = v.toDoubleOrNull()?.roundToInt() ?: v
            else rec[k] = d?.let { LocalDateTime.of(it[0], it[1], it[2], it[3], it[4], it[5]).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() } ?: v
        }
        return rec
    }

    private fun group(no: String) = table("group").firstOrNull { str(it["no"]) == no }?.let { LinkedHashMap(it).apply { this["headIcon"] = it["icon"] } }
    private fun ids(s: String) = s.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    private fun listIds(s: String): List<String> =
        if (s.trim().startsWith("[")) gson.fromJson<List<Any?>>(s, object : TypeToken<List<Any?>>() {}.type).mapNotNull { str(norm(it)) } else ids(s)

    private fun mine(table: String, id: Any?, me: Rec): Rec {
        val rec = find(table, id) ?: throw ApiError(500, "内容不存在")
        if (rec["userId"] != null && rec.int("userId") != me.int("id")) throw ApiError(500, "无权操作")
        return rec
    }

    /** One page of a list: page counts from 0 and pageNum in the answer from 1. */
    fun page(list: List<Any?>, f: Form, defSize: Int = 10): Rec {
        val size = f.int("size")?.takeIf { it > 0 } ?: defSize
        val p = max(f.int("page") ?: 0, 0)
        val from = min(p.toLong() * size, list.size.toLong()).toInt()
        val to = min(from.toLong() + size, list.size.toLong()).toInt()
        return linkedMapOf("list" to list.subList(from, to), "pageNum" to p + 1, "pageSize" to size,
            "total" to list.size, "isLastPage" to (to >= list.size))
    }

    // region accounts
    private fun user(account: String) = table("user").firstOrNull { str(it["account"]) == account }

    private fun sendCode(f: Form): Any? {
        val phone = f.need("phone")
        val action = f.int("action") ?: 3
        val user = user(phone)
        if (action == 0 && user != null) throw ApiError(500, "该手机号已被注册")
        if (action == 1 && user != null) throw ApiError(500, "该手机号已被绑定")
        if (action == 2 && user == null) throw ApiError(500, "该手机号未注册")
        val code = (1000 + random.nextInt(9000)).toString()
        codes["$phone#$action"] = code
        lastSms[phone] = code
        // The code is only printed to standard output and kept in lastSms, where lastSmsCode reads
        // it back; no text message is sent, whereas the app's users receive this code on their
        // phone and type it in.
        println("SMS to $phone: $code")
        return null
    }

    private fun checkCode(phone: String, code: String?, action: Int) {
        if (code == null || codes["$phone#$action"] != code) throw ApiError(500, "验证码错误")
        codes.remove("$phone#$action")
    }

    private fun loginInfo(u: Rec): Rec {
        if (u.int("isCancel") == 1) throw ApiError(500, "该账号已注销")
        val token = java.util.UUID.randomUUID().toString().replace("-", "")
        tokens[token] = u.int("id")
        u["lastOnlineTime"] = now()
        return linkedMapOf("userId" to u["id"], "token" to token, "account" to (u["account"] ?: ""),
            "nickname" to u["nickname"], "headIcon" to u["headIcon"], "isHasBaseInfo" to u.int("isHasBaseInfo"))
    }

    /** A new account; an inviteCode naming another user (account or id) records the invite. */
    private fun newUser(account: String, extra: Map<String, Any?> = emptyMap()): Rec {
        val u = insert("user", linkedMapOf<String, Any?>(
            "account" to account, "nickname" to "用户" + account.takeLast(4), "headIcon" to "", "sex" to 0,
            "isShowDistance" to 1, "isNewMessageNotice" to 1, "isHasBaseInfo" to 0).apply { putAll(extra) })
        str(extra["inviteCode"])?.let { code -> (user(code) ?: find("user", code))?.takeIf { it !== u } }
            ?.let { insert("inviteRecord", linkedMapOf("userId" to it["id"], "hisId" to u["id"])) }
        return u
    }

    private fun register(f: Form): Rec {
        val phone = f.need("account")
        if (user(phone) != null) throw ApiError(500, "该手机号已被注册")
        checkCode(phone, f["code"], 0)
        return loginInfo(newUser(phone, mapOf("password" to f.need("password"), "inviteCode" to f["inviteCode"])))
    }

    private fun login(f: Form): Rec {
        val phone = f.need("account")
        val pwd = f["password"]
        if (pwd != null) {
            val u = user(phone) ?: throw ApiError(500, "账号不存在")
            if (u.int("isCancel") == 0 && str(u["password"]) != pwd) throw ApiError(500, "密码错误")
            return loginInfo(u)
        }
        val u = user(phone)
        if (u?.int("isCancel") == 1) throw ApiError(500, "该账号已注销")
        checkCode(phone, f["code"], 3)
        return loginInfo(u ?: newUser(phone, mapOf("inviteCode" to f["inviteCode"])))
    }

    private fun loginByThird(f: Form): Rec {
        val key = (if (f.int("type") == 0) "qq:" else "wx:") + f.need("account")
        val u = table("user").firstOrNull { it["thirdAccount"] == key }
            ?: newUser("", mapOf("thirdAccount" to key, "nickname" to (f["nickname"] ?: "用户"), "headIcon" to (f["headIcon"] ?: "")))
        return loginInfo(u)
    }

    private fun updatePassword(f: Form): Rec {
        val phone = f.need("account")
        val u = user(phone) ?: throw ApiError(500, "该手机号未注册")
        if (f["code"] != null || f["password"] == null) checkCode(phone, f["code"], 2)
        else if (str(u["password"]) != f["password"]) throw ApiError(500, "原密码错误")
        u["password"] = f.need("newPassword")
        tokens.values.removeIf { it == u.int("id") }
        return loginInfo(u)
    }

    private fun bindPhone(f: Form, me: Rec): Rec {
        val phone = f.need("account")
        if (user(phone).let { it != null && it !== me }) throw ApiError(500, "该手机号已被绑定")
        checkCode(phone, f["code"], 1)
        me["account"] = phone
        if (f.int("type") != 1) f["password"]?.let { me["password"] = it }
        return loginInfo(me)
    }

    private fun cancelAccount(f: Form, me: Rec): Any? {
        if (f.int("userId") != null && f.int("userId") != me.int("id")) throw ApiError(500, "无权操作")
        f["code"]?.let { checkCode(str(me["account"]) ?: "", it, 4) }
        me["isCancel"] = 1
        tokens.values.removeIf { it == me.int("id") }
        return null
    }
    // endregion

    // region users
    private fun users() = table("user").filter { it.int("isCancel") == 0 }
    private fun cares(userId: Any?, type: Int) = table("care").filter { str(it["userId"]) == str(userId) && it.int("hisType") == type }
    private fun caresOf(hisId: Any?, type: Int) = table("care").filter { str(it["hisId"]) == str(hisId) && it.int("hisType") == type }
    private fun isCare(me: Rec?, hisId: Any?, type: Int) = me != null && table("care").any {
        str(it["userId"]) == str(me["id"]) && str(it["hisId"]) == str(hisId) && it.int("hisType") == type
    }

    private fun age(u: Rec): Int {
        val born = u["birthday"] as? Number ?: return u.int("age")
        return Period.between(Instant.ofEpochMilli(born.toLong()).atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()).years
    }

    private fun vipEnd(u: Rec) = u.long("vipEndTime")

    /** A user as the app reads PersonInfoBean, seen by the viewer me. */
    fun person(u: Rec, me: Rec?): Rec {
        val id = u["id"]
        return LinkedHashMap(u).apply {
            keys.removeAll(listOf("password", "thirdAccount"))
            this["userId"] = id
            this["username"] = str(id)
            this["picture"] = u["headIcon"]
            this["age"] = age(u)
            this["isOnline"] = if (tokens.containsValue(u.int("id"))) 1 else 0
            this["vipStatus"] = if (vipEnd(u) > now()) 1 else 0
            this["vipInfo"] = linkedMapOf("vipId" to u["vipId"], "endTime" to vipEnd(u), "name" to find("vip", u["vipId"])?.get("name"))
            this["isCare"] = if (isCare(me, id, 0)) 1 else 0
            this["isFriend"] = if (isCare(me, id, 0) && me != null && isCare(u, me["id"], 0)) 1 else 0
        }
    }

    private fun friends(id: Any?) = cares(id, 0).filter { c -> table("care").any { str(it["userId"]) == str(c["hisId"]) && str(it["hisId"]) == str(id) && it.int("hisType") == 0 } }
    private fun lookers(id: Any?) = table("look").filter { str(it["userId"]) == str(id) }.sortedByDescending { it.long("lookTime") }

    private fun userInfo(f: Form, me: Rec?): Rec {
        val u = find("user", f.need("userId"))?.takeIf { it.int("isCancel") == 0 } ?: throw ApiError(500, "用户不存在")
        val id = u["id"]
        if (me != null && me !== u) {
            val look = table("look").firstOrNull { str(it["userId"]) == str(id) && str(it["lookUserId"]) == str(me["id"]) }
                ?: insert("look", linkedMapOf("userId" to id, "lookUserId" to me["id"]))
            look["lookTime"] = now()
        }
        return person(u, me).apply {
            this["caresNum"] = cares(id, 0).size
            this["fansNum"] = caresOf(id, 0).size
            this["friendsNum"] = friends(id).size
            this["dynamicNum"] = table("trend").count { str(it["userId"]) == str(id) }
            this["lookNum"] = lookers(id).size
            // the own info tells whether a password is set (the app shows 已设置/未设置), never the password
            if (me === u) this["password"] = str(u["password"])?.takeIf { it.isNotEmpty() }?.let { "******" }
            this["resumeInfo"] = table("resume").firstOrNull { str(it["userId"]) == str(id) } ?: linkedMapOf<String, Any?>()
            this["walletInfo"] = linkedMapOf("balance" to (str(u["balance"]) ?: "0"))
            auth(u, 1)?.let { this["enterpriseAuthInfo"] = view("uAuth", it, me) }
            auth(u, 0)?.let { this["individualAuthInfo"] = view("uAuth", it, me) }
        }
    }

    private fun updateInfo(f: Form, me: Rec): Any? {
        if (f.int("id") != null && f.int("id") != me.int("id")) throw ApiError(500, "无权操作")
        merge(me, f, "id", "userId", "account", "password", "vipEndTime", "vipId", "isCancel", "thirdAccount", "createTime")
        return null
    }

    private fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val r = 6_371_000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return 2 * r * asin(sqrt(a))
    }

    private fun hasPlace(u: Rec) = u.dbl("lat") != 0.0 || u.dbl("lon") != 0.0

    private fun userList(f: Form, me: Rec?): Rec {
        val owner = f["userId"]
        var list = users()
        when (f.int("entryType")) {
            1 -> cares(owner, 0).map { str(it["hisId"]) }.let { ids -> list = list.filter { str(it["id"]) in ids } }
            2 -> caresOf(owner, 0).map { str(it["userId"]) }.let { ids -> list = list.filter { str(it["id"]) in ids } }
            3 -> friends(owner).map { str(it["hisId"]) }.let { ids -> list = list.filter { str(it["id"]) in ids } }
            4, 5 -> list = list.filter { it !== me }
        }
        val lat = f.dbl("lat") ?: me?.takeIf { hasPlace(it) }?.dbl("lat")
        val lon = f.dbl("lon") ?: me?.takeIf { hasPlace(it) }?.dbl("lon")
        fun dist(u: Rec) = if (lat == null || lon == null || !hasPlace(u)) null else distance(lat, lon, u.dbl("lat"), u.dbl("lon"))
        f.int("sex")?.let { s -> list = list.filter { it.int("sex") == s } }
        f.int("minAge")?.let { a -> list = list.filter { age(it) >= a } }
        f.int("maxAge")?.let { a -> list = list.filter { age(it) <= a } }
        f.int("isOnline")?.let { o -> list = list.filter { tokens.containsValue(it.int("id")) == (o == 1) } }
        f["address"]?.let { c -> list = list.filter { str(it["localCity"]).orEmpty().contains(c) || str(it["address"]).orEmpty().contains(c) } }
        f["content"]?.let { k -> list = list.filter { str(it["nickname"]).orEmpty().contains(k) || str(it["account"]).orEmpty().contains(k) } }
        if (lat != null && (f["minDistance"] != null || f["maxDistance"] != null || f.int("entryType") == 4 && f["lat"] != null)) list = list.filter { dist(it) != null }
        f.dbl("minDistance")?.let { d -> list = list.filter { dist(it)?.let { x -> x >= d } ?: true } }
        f.dbl("maxDistance")?.let { d -> list = list.filter { dist(it)?.let { x -> x <= d } ?: true } }
        list = when (f.int("entryType")) {
            4 -> list.sortedWith(compareBy<Rec> { dist(it) ?: Double.MAX_VALUE }.thenByDescending { it.int("id") })
            5 -> list.sortedWith(compareByDescending<Rec> { tokens.containsValue(it.int("id")) }.thenByDescending { it.long("lastOnlineTime") })
            else -> list.sortedByDescending { it.int("id") }
        }
        return page(list.map { u -> person(u, me).also { p -> dist(u)?.let { p["distance"] = it.roundToInt() } } }, f)
    }

    private fun lookedList(f: Form, me: Rec): Rec {
        val id = f["userId"] ?: str(me["id"])
        return page(lookers(id).mapNotNull { l -> find("user", l["lookUserId"])?.let { person(it, me).apply { this["lookTime"] = l["lookTime"] } } }, f)
    }
    // endregion

    // region follows, likes, collects
    private val careTables = mapOf(0 to "user", 1 to "uAuth", 2 to "circle")
    /** Collect objectType -> table: 0 demand, 1 position, 2 resume; a trend's own type (10, 20, 30) for trends. */
    private val collectTables = mapOf(0 to "demand", 1 to "position", 2 to "resume", 10 to "trend", 20 to "trend", 30 to "trend")
    private val collectTypes = mapOf("demandNum" to listOf(0), "positionNum" to listOf(1), "resumeNum" to listOf(2), "trendNum" to listOf(10, 20, 30))
    private val publishTables = listOf("demand", "position", "resume", "trend")

    private fun toggle(table: String, me: Rec, idKey: String, id: String, typeKey: String, type: Int): Int {
        val old = table(table).firstOrNull { str(it["userId"]) == str(me["id"]) && str(it[idKey]) == id && it.int(typeKey) == type }
        if (old != null) table(table).remove(old) else insert(table, linkedMapOf("userId" to me["id"], idKey to id.toInt(), typeKey to type))
        return if (old == null) 1 else 0
    }

    private fun care(f: Form, me: Rec): Rec {
        val type = f.int("hisType") ?: 0
        val hisId = f.need("hisId")
        if (find(careTables[type] ?: throw ApiError(500, "类型错误"), hisId) == null) throw ApiError(500, "关注对象不存在")
        if (type == 0 && hisId == str(me["id"])) throw ApiError(500, "不能关注自己")
        val state = toggle("care", me, "hisId", hisId, "hisType", type)
        if (state == 1 && type == 0) notice(hisId, me, "${me["nickname"]}关注了你")
        return linkedMapOf("result" to state, "isCare" to state, "no" to caresOf(hisId, type).size.toString())
    }

    private fun careList(f: Form, me: Rec?): Rec {
        val type = f.int("hisType") ?: 0
        val table = careTables[type] ?: throw ApiError(500, "类型错误")
        val key = f["content"]
        val list = cares(f.need("userId"), type).sortedByDescending { it.int("id") }.mapNotNull { c ->
            val his = find(table, c["hisId"]) ?: return@mapNotNull null
            if (key != null && listOf("nickname", "name").none { str(his[it]).orEmpty().contains(key) }) return@mapNotNull null
            LinkedHashMap(c).apply { this["hisInfo"] = if (type == 0) person(his, me) else view(table, his, me) }
        }
        return page(list, f)
    }

    private fun praises(type: Int, id: Any?) = table("praise").filter { it.int("objectType") == type && str(it["objectId"]) == str(id) }

    private fun praise(f: Form, me: Rec): Rec {
        val type = f.int("objectType") ?: 0
        val id = f.need("objectId")
        val obj = find(if (type == 1) "comment" else "trend", id) ?: throw ApiError(500, "内容不存在")
        val mineNow = praises(type, id).firstOrNull { str(it["userId"]) == str(me["id"]) }
        if (f.int("entryType") == 1) mineNow?.let { table("praise").remove(it) }
        else if (mineNow == null) {
            insert("praise", linkedMapOf("userId" to me["id"], "objectId" to id.toInt(), "objectType" to type))
            notice(obj["userId"], me, "${me["nickname"]}赞了你的" + (if (type == 1) "评论" else "动态"))
        }
        val on = if (praises(type, id).any { str(it["userId"]) == str(me["id"]) }) 1 else 0
        return linkedMapOf("result" to on, "no" to praises(type, id).size.toString(), "isPraise" to on, "praiseNum" to praises(type, id).size)
    }

    private fun collect(f: Form, me: Rec): Rec {
        val type = f.int("objectType") ?: 0
        val id = f.need("objectId")
        if (find(collectTables[type] ?: throw ApiError(500, "类型错误"), id) == null) throw ApiError(500, "内容不存在")
        val state = toggle("collect", me, "objectId", id, "objectType", type)
        return linkedMapOf("result" to state, "isCollect" to state, "no" to table("collect").count { str(it["objectId"]) == id && it.int("objectType") == type }.toString())
    }
    // endregion

    // region trends and comments
    private fun trendView(t: Rec, me: Rec?) = LinkedHashMap(t).apply {
        val id = t["id"]
        this["userInfo"] = find("user", t["userId"])?.let { person(it, me) }
        this["praiseNum"] = praises(0, id).size
        this["isPraise"] = if (me != null && praises(0, id).any { str(it["userId"]) == str(me["id"]) }) 1 else 0
        this["commentNum"] = table("comment").count { it.int("objectType") == 0 && str(it["objectId"]) == str(id) }
        this["isCare"] = if (isCare(me, t["userId"], 0)) 1 else 0
        this["isCollect"] = if (me != null && table("collect").any { str(it["userId"]) == str(me["id"]) && str(it["objectId"]) == str(id) && collectTables[it.int("objectType")] == "trend" }) 1 else 0
    }

    /** Trends; the short-video feed (common/) lists those with a video url, in the sent category. */
    private fun trendList(f: Form, me: Rec?, videos: Boolean = false): Rec {
        var list: List<Rec> = table("trend").sortedByDescending { it.int("id") }
        if (videos) list = list.filter { str(it["url"]).orEmpty().isNotEmpty() && (f["categoryId"] == null || str(it["categoryId"]) == f["categoryId"]) }
        f["userId"]?.let { u -> list = list.filter { str(it["userId"]) == u } }
        f["content"]?.let { k -> list = list.filter { str(it["content"]).orEmpty().contains(k) || str(it["title"]).orEmpty().contains(k) } }
        f["circleId"]?.let { c -> list = list.filter { str(it["circleId"]) == c } }
        // an enterprise's posts are those of the user who certified it
        f["enterpriseId"]?.let { e -> list = list.filter { str(it["userId"]) == str(find("uAuth", e)?.get("userId")) } }
        when (f.int("entryType")) {
            1 -> need(me).let { m -> list = list.filter { t -> praises(0, t["id"]).any { str(it["userId"]) == str(m["id"]) } } }
            2 -> cares(need(me)["id"], 0).map { str(it["hisId"]) }.let { ids -> list = list.filter { str(it["userId"]) in ids } }
            3 -> {
                val lat = f.dbl("lat") ?: me?.takeIf { hasPlace(it) }?.dbl("lat") ?: return page(list.map { trendView(it, me) }, f)
                val lon = f.dbl("lon") ?: me?.dbl("lon") ?: 0.0
                list = list.sortedBy { t -> find("user", t["userId"])?.takeIf { hasPlace(it) }?.let { distance(lat, lon, it.dbl("lat"), it.dbl("lon")) } ?: Double.MAX_VALUE }
            }
        }
        return page(list.map { trendView(it, me) }, f)
    }

    private fun trendInfo(id: String, me: Rec?): Rec {
        val t = find("trend", id) ?: throw ApiError(500, "动态不存在")
        t["viewNum"] = t.int("viewNum") + 1
        return trendView(t, me)
    }

    private fun deleteTrends(ids: List<String>, me: Rec): Any? {
        val list = ids.map { mine("trend", it, me) }
        table("trend").removeAll(list)
        table("comment").removeIf { c -> c.int("objectType") == 0 && list.any { str(it["id"]) == str(c["objectId"]) } }
        table("praise").removeIf { p -> p.int("objectType") == 0 && list.any { str(it["id"]) == str(p["objectId"]) } }
        return null
    }

    private fun commentView(c: Rec, me: Rec?, withReplies: Boolean): Rec = LinkedHashMap(c).apply {
        val id = c["id"]
        this["userInfo"] = find("user", c["userId"])?.let { person(it, me) }
        this["replyUserInfo"] = find("comment", c["replyId"])?.let { r -> find("user", r["userId"]) }?.let { person(it, me) }
        this["informationInfo"] = if (c.int("objectType") == 0) find("trend", c["objectId"]) else find("comment", c["objectId"])
        this["atInfo"] = ids(str(c["ateId"]).orEmpty()).mapNotNull { find("user", it) }.map { person(it, me) }
        this["praiseNum"] = praises(1, id).size
        this["isPraise"] = if (me != null && praises(1, id).any { str(it["userId"]) == str(me["id"]) }) 1 else 0
        if (withReplies) {
            val replies = replies(id)
            this["replyNum"] = replies.size
            this["commentList"] = replies.take(2).map { commentView(it, me, false) }
            this["isHasMore"] = if (replies.size > 2) 1 else 0
        }
    }

    private fun replies(id: Any?) = table("comment").filter { str(it["commentId"]) == str(id) }.sortedByDescending { it.int("id") }

    private fun addComment(f: Form, me: Rec): Rec {
        val type = f.int("objectType") ?: 0
        val objectId = f.need("objectId")
        val obj = (if (type == 0) find("trend", objectId) else find("comment", objectId)) ?: throw ApiError(500, "内容不存在")
        val reply = f.int("replyId")?.takeIf { it != 0 }?.let { find("comment", it) ?: throw ApiError(500, "评论不存在") }
        val c = insert("comment", linkedMapOf("objectId" to objectId.toInt(), "objectType" to type, "userId" to me["id"],
            "content" to f.need("content"), "replyId" to (reply?.get("id") ?: 0), "ateId" to (f["ateId"] ?: ""),
            "commentId" to (reply?.let { if (it.int("commentId") != 0) it["commentId"] else it["id"] } ?: 0), "isTop" to 0,
            "type" to (if (reply == null) 0 else if (reply.int("commentId") == 0) 1 else 2)))
        notice((reply ?: obj)["userId"], me, "${me["nickname"]}评论了你：${c["content"]}")
        return commentView(c, me, true)
    }

    private fun commentList(f: Form, me: Rec?): Rec {
        f["commentId"]?.let { return page(replies(it).map { c -> commentView(c, me, false) }, f) }
        val type = f.int("objectType") ?: 0
        val objectId = f.need("objectId")
        var list = table("comment").filter { it.int("objectType") == type && str(it["objectId"]) == objectId && it.int("commentId") == 0 }
        if (f.int("type") == 1) {
            val owner = (if (type == 0) find("trend", objectId) else find("comment", objectId))?.get("userId")
            list = list.filter { str(it["userId"]) == str(owner) }
        }
        list = list.sortedWith(compareByDescending<Rec> { it.int("isTop") }.thenByDescending { it.int("id") })
        return page(list.map { commentView(it, me, true) }, f)
    }

    private fun deleteComment(id: String, me: Rec): Any? {
        val c = find("comment", id) ?: throw ApiError(500, "评论不存在")
        val owner = if (c.int("objectType") == 0) find("trend", c["objectId"])?.get("userId") else null
        if (str(c["userId"]) != str(me["id"]) && str(owner) != str(me["id"])) throw ApiError(500, "无权操作")
        table("comment").removeIf { it === c || str(it["commentId"]) == id }
        return null
    }
    // endregion

    // region vip, notices, groups
    private fun rechargeVip(f: Form, me: Rec): String {
        val plan = find("vip", f.need("vipId")) ?: throw ApiError(500, "套餐不存在")
        val pay = f.int("pay") ?: 0
        if (pay != 0 && pay != 1) throw ApiError(500, "不支持的支付方式")
        val orderNo = "VIP" + now() + (1000 + random.nextInt(9000))
        insert("order", linkedMapOf("orderNo" to orderNo, "userId" to me["id"], "vipId" to plan["id"], "price" to plan["price"],
            "pay" to pay, "type" to 2, "paymentStatus" to 0))
        val nonce = java.util.UUID.randomUUID().toString().replace("-", "")
        // A payment SDK checks an order string against a signature made with the merchant's key;
        // here sign is only a SHA-256 hex digest of the order number and nonce, so Alipay or
        // WeChat Pay would not accept it, and the order becomes paid only through markOrderPaid.
        val sign = java.security.MessageDigest.getInstance("SHA-256").digest("$orderNo$nonce".toByteArray())
            .joinToString("") { "%02x".format(it) }
        return if (pay == 0) "out_trade_no=$orderNo&total_amount=${str(plan["price"])}&subject=${plan["name"]}&nonce=$nonce&sign=$sign"
        else gson.toJson(linkedMapOf("partnerId" to "stand-in", "prepayId" to orderNo, "nonceStr" to nonce,
            "timeStamp" to (now() / 1000).toString(), "packageValue" to "Sign=WXPay", "sign" to sign))
    }

    private fun notice(targetId: Any?, from: Rec, content: String) {
        if (targetId == null || str(targetId) == str(from["id"])) return
        insert("notice", linkedMapOf("targetId" to str(targetId)!!.toInt(), "userId" to from["id"], "type" to 2, "title" to "用户消息", "content" to content))
    }

    private fun noticeList(f: Form, me: Rec): Rec {
        if (f.int("targetId") != me.int("id")) throw ApiError(500, "无权查看")
        var list = table("notice").filter { it.int("targetId") == me.int("id") }.sortedByDescending { it.int("id") }
        f.int("type")?.let { t -> list = list.filter { it.int("type") == t } }
        val answer = page(list.map { n -> LinkedHashMap(n).apply { this["userInfo"] = find("user", n["userId"])?.let { person(it, me) } } }, f)
        @Suppress("UNCHECKED_CAST")
        (answer["list"] as List<Rec>).forEach { n -> find("notice", n["id"])?.set("isRead", 1) }
        return answer
    }

    /** The users whose account is one of the contacts' phones (mailJsonArray: [{"name","phone"}]). */
    private fun contacts(json: String, me: Rec?): List<Rec> =
        gson.fromJson<List<Map<String, Any?>>>(json, object : TypeToken<List<Map<String, Any?>>>() {}.type).mapNotNull { c ->
            val phone = str(c["phone"]) ?: return@mapNotNull null
            users().firstOrNull { str(it["account"]) == phone && it !== me }?.let { person(it, me).apply { this["name"] = c["name"]; this["isTxl"] = true } }
        }.distinctBy { it["id"] }

    private fun createGroup(f: Form, me: Rec): Any? {
        val no = f.need("no")
        if (table("group").any { str(it["no"]) == no }) throw ApiError(500, "群聊已存在")
        insert("group", linkedMapOf("no" to no, "groupNo" to no, "name" to (f["name"] ?: ""), "icon" to (f["icon"] ?: ""), "userId" to me["id"]))
        return null
    }
    // endregion

    // region points and the user's own records
    /** Spends the user's points on an exchange item, only when the balance covers its price. */
    private fun exchange(f: Form, me: Rec): Any? {
        if (f.int("userId") != null && f.int("userId") != me.int("id")) throw ApiError(500, "无权操作")
        val item = find("exchange", f.need("exchangeId")) ?: throw ApiError(500, "兑换商品不存在")
        val cost = item.dbl("price")
        if (me.dbl("balance") < cost) throw ApiError(500, "积分不足")
        me["balance"] = norm(me.dbl("balance") - cost)
        val name = str(item["title"])?.takeIf { it.isNotEmpty() } ?: item["name"]
        insert("userExchange", linkedMapOf("userId" to me["id"], "exchangeId" to item["id"], "title" to name, "photo" to item["photo"],
            "content" to "-${str(cost)}积分", "time" to f["time"]))
        insert("uWalletBill", linkedMapOf("userId" to me["id"], "type" to 4, "title" to "积分兑换", "content" to "$name -${str(cost)}积分"))
        return null
    }

    private val ownLists = mapOf("userExchange" to "userExchange", "uWalletBill" to "uWalletBill", "inviteRecord" to "inviteRecord", "extraOrder" to "order")

    /** The user's own records, newest first; type 0 means every type, paymentStatus is matched as sent. */
    private fun ownList(table: String, f: Form, me: Rec): Rec {
        if (f["userId"] != null && f.int("userId") != me.int("id")) throw ApiError(500, "无权查看")
        var list = table(table).filter { str(it["userId"]) == str(me["id"]) }.sortedByDescending { it.int("id") }
        f["type"]?.takeIf { it != "0" }?.let { t -> list = list.filter { str(it["type"]) == t } }
        f["paymentStatus"]?.let { p -> list = list.filter { (str(it["paymentStatus"]) ?: "0") == p } }
        return page(list.map { r -> LinkedHashMap(r).apply { find("user", r["hisId"])?.let { this["hisInfo"] = person(it, me) } } }, f)
    }
    // endregion

    // region marketplace records: <table>/create|update|info|infoByUserId|list|deleteAll
    /** Tables with their own paths above; the generic ones never touch them. */
    private val own = setOf("user", "trend", "comment", "care", "praise", "collect", "look", "order", "notice", "group", "protocol", "vip",
        "feedback", "report", "userExchange", "uWalletBill", "inviteRecord")
    /** Catalogues kept by the operator: read with list/info only. */
    private val readOnly = setOf("category", "exchange", "setMeal", "banner", "dataDict", "topSearch", "solution", "verifyLog", "admin")
    /** Tables whose create/update the app reads as a plain String: they answer no record. */
    private val answerNothing = setOf("enterpriseProduct", "enterpriseItem", "uAuth", "circle", "enterpriseMember", "uReceiverAddr")
    private val listSkip = setOf("page", "size", "sort", "content", "entryType", "lat", "lon", "isContainChildren", "circleChannel", "enterpriseChannel")

    /** List filters other than "the field equals, or its comma list holds, the sent value". */
    private val listRules: Map<String, (Rec, String) -> Boolean> = mapOf(
        "address" to { r, v -> listOf("province", "city", "county", "address").any { str(r[it]).orEmpty().contains(v) } },
        "enterpriseType" to { r, v -> (find("uAuth", r["enterpriseId"])?.int("isEnterprise") == 1) == (v == "10") },
        "isFilterAlreadyJoinByUserId" to { r, v -> !isCare(find("user", v), r["id"], 2) },
        // a first-level category (the find-designers 推荐 tab) matches the enterprises serving any of its sub-categories
        "serviceCategoryId" to { r, v -> listOf("serviceCategoryId", "serviceParentCategoryId").any { v in ids(str(r[it]).orEmpty()) } })

    /** What a table's records carry beside their own fields. */
    private val viewExtras: Map<String, (Rec, Rec?, Rec) -> Unit> = mapOf(
        "circle" to { r, me, v ->
            v["memberList"] = caresOf(r["id"], 2).mapNotNull { find("user", it["userId"]) }.map { person(it, me) }
            v["trendList"] = table("trend").filter { str(it["circleId"]) == str(r["id"]) }.sortedByDescending { it.int("id") }
        },
        "uAuth" to { r, _, v -> v["serviceParentCategoryList"] = ids(str(r["serviceParentCategoryId"]).orEmpty()).mapNotNull { find("category", it) } },
        "enterpriseMember" to { r, _, v -> v["enterprisePosition"] = r["position"] },
        "demand" to { r, _, v -> v["shieldEnterpriseList"] = ids(str(r["shieldEnterpriseIds"]).orEmpty()).mapNotNull { find("uAuth", it) } },
        // a certification's log row (objectType 0) carries the certification it logs and the reviewing admin
        "verifyLog" to { r, _, v ->
            if (r.int("objectType") == 0) find("uAuth", r["objectId"])?.let { v["informationInfo"] = it }
            find("admin", r["adminId"])?.let { v["adminInfo"] = it }
        })

    /** The user's certification: isEnterprise 1 = enterprise, 0 = individual. */
    private fun auth(u: Rec?, isEnterprise: Int) = u?.let { table("uAuth").firstOrNull { a -> str(a["userId"]) == str(it["id"]) && a.int("isEnterprise") == isEnterprise } }

    private fun view(table: String, r: Rec, me: Rec?): Rec = LinkedHashMap(r).apply {
        find("user", r["userId"])?.let { this["userInfo"] = person(it, me) }
        find("uAuth", r["enterpriseId"])?.takeIf { table != "uAuth" }?.let { this["enterpriseInfo"] = view("uAuth", it, me) }
        find(if (table.startsWith("enterprise")) "enterpriseCategory" else "category", r["categoryId"])?.let { this["categoryInfo"] = it }
        collectTables.entries.firstOrNull { it.value == table }?.let { e ->
            this["isCollect"] = if (me != null && table("collect").any { str(it["userId"]) == str(me["id"]) && str(it["objectId"]) == str(r["id"]) && it.int("objectType") == e.key }) 1 else 0
        }
        careTables.entries.firstOrNull { it.value == table }?.let { e ->
            this["isCare"] = if (isCare(me, r["id"], e.key)) 1 else 0
            this["memberNum"] = caresOf(r["id"], e.key).size
        }
        viewExtras[table]?.invoke(r, me, this)
    }

    private fun generic(path: String, f: Form, me: Rec?): Any? {
        val table = path.substringBefore('/')
        val op = path.substringAfter('/', "")
        if (table.isEmpty() || op.contains('/') || table in own || table in readOnly && op !in setOf("list", "info")) throw ApiError(404, "接口不存在")
        return when (op) {
            "create" -> {
                val rec = fields(f, "id").also { it["userId"] = need(me)["id"] }
                if (table == "resume") {
                    val old = table("resume").firstOrNull { str(it["userId"]) == str(me!!["id"]) }
                    resumeFields(rec)
                    return view(table, old?.apply { putAll(rec) } ?: insert(table, rec), me)
                }
                if (table == "uAuth") {
                    if (auth(me, rec.int("isEnterprise")) != null) throw ApiError(500, "已提交过认证")
                    rec["status"] = 0
                }
                if ((table == "demand" || table == "position") && rec["enterpriseId"] == null)
                    (auth(me, 1) ?: auth(me, 0))?.let { rec["enterpriseId"] = it["id"] }
                onlyDefault(table, insert(table, rec)).let { if (table in answerNothing) null else view(table, it, me) }
            }
            "update" -> onlyDefault(table, merge(mine(table, f.need("id"), need(me)), f, "id", "userId"))
                .also { if (table == "uAuth") it["status"] = 0 }.let { if (table in answerNothing) null else view(table, it, me) }
            "info" -> view(table, find(table, f.need("resourceId")) ?: throw ApiError(500, "内容不存在"), me)
            "infoByUserId" -> view(table, table(table).firstOrNull { str(it["userId"]) == f.need("resourceId") } ?: throw ApiError(500, "内容不存在"), me)
            "deleteAll" -> {
                val list = ids(f.need("ids")).map { mine(table, it, need(me)) }
                table(table).removeAll(list)
                null
            }
            "list" -> genericList(table, f, me)
            else -> throw ApiError(404, "接口不存在")
        }
    }

    private fun resumeFields(rec: Rec) {
        // the form sends dates as text (birthday yyyy-MM-dd, participateWorkTime yyyy-MM); the app reads them back as millis
        for (k in listOf("birthday", "participateWorkTime")) Regex("(\\d{4})\\D(\\d{1,2})(?:\\D(\\d{1,2}))?").matchEntire(str(rec[k]) ?: "")?.let { m ->
            rec[k] = LocalDate.of(m.groupValues[1].toInt(), m.groupValues[2].toInt(), m.groupValues[3].toIntOrNull() ?: 1)
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        }
        rec.remove("workExperienceJson")?.let { rec["workExperienceInfo"] = norm(gson.fromJson(str(it), List::class.java)) }
        rec.remove("educationExperienceJson")?.let { rec["educationExperienceInfo"] = norm(gson.fromJson(str(it), List::class.java)) }
    }

    /** A default address (isDefault 1) is the user's only one. */
    private fun onlyDefault(table: String, rec: Rec): Rec {
        if (table == "uReceiverAddr" && rec.int("isDefault") == 1)
            table(table).filter { it !== rec && str(it["userId"]) == str(rec["userId"]) }.forEach { it["isDefault"] = 0 }
        return rec
    }

    private fun genericList(table: String, f: Form, me: Rec?): Any {
        var list: List<Rec> = table(table)
        // entryType 1 lists what userId collected instead of what he published
        val collected = if (f.int("entryType") == 1) collectTables.entries.firstOrNull { it.value == table }?.key else null
        for (k in f.keys) {
            val v = f[k] ?: continue
            if (k in listSkip || (collected != null && k == "userId")) continue
            val rule = listRules[k] ?: { r, x -> (str(r[k]) ?: "0") == x || x in ids(str(r[k]).orEmpty()) }
            list = list.filter { rule(it, v) }
        }
        if (collected != null) list = list.filter { r -> table("collect").any { str(it["userId"]) == f["userId"] && str(it["objectId"]) == str(r["id"]) && it.int("objectType") == collected } }
        // others' certifications are listed once approved (status 1); demands skip the enterprises they shield
        if (table == "uAuth" && f["userId"] == null) list = list.filter { it.int("status") == 1 }
        val mine = auth(me, 1) ?: auth(me, 0)
        if (table == "demand" && mine != null) list = list.filter { str(it["userId"]) == str(me!!["id"]) || str(mine["id"]) !in ids(str(it["shieldEnterpriseIds"]).orEmpty()) }
        f["content"]?.let { key ->
            list = list.filter { r -> r.values.any { it is String && it.contains(key) } || str(find("user", r["userId"])?.get("nickname")).orEmpty().contains(key) }
        }
        val sort = f["sort"]?.split(',')
        list = if (sort != null) {
            val field = sort[0].replace(Regex("_([a-z])")) { it.groupValues[1].uppercase() }
            val cmp = compareBy<Rec> { str(it[field])?.toDoubleOrNull() }.thenBy { str(it[field]) }
            list.sortedWith(if (sort.getOrNull(1) == "desc") cmp.reversed() else cmp)
        } else list.sortedByDescending { it.int("id") }
        if (f.int("isContainChildren") == 1) list = list.map { c -> LinkedHashMap(c).apply { this["items"] = table(table).filter { str(it["parentId"]) == str(c["id"]) } } }
        val views = list.map { view(table, it, me) }
        f["circleChannel"]?.let { ch -> views.forEach { it["isCircleChannel"] = if (str(it["id"]) in ids(ch)) 1 else 0 } }
        return if (f["page"] == null) views else page(views, f)
    }
    // endregion
}
