package stubs.backend

import org.junit.Assert.*
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

class StoreTest {
    private val store = Store()

    private fun call(path: String, token: String? = null, vararg kv: Pair<String, Any?>) =
        store.handle(path, Form(kv.filter { it.second != null }.associate { it.first to it.second.toString() }), token)

    @Suppress("UNCHECKED_CAST")
    private fun login(phone: String): String {
        call("user/send_code", null, "phone" to phone, "action" to 3)
        val info = call("user/login", null, "account" to phone, "code" to store.lastSmsCode(phone)) as Rec
        return info["token"] as String
    }

    private fun fail(block: () -> Unit): ApiError = try {
        block(); throw AssertionError("no error")
    } catch (e: ApiError) {
        e
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun pagingCountsPagesFromZero() {
        val token = login("13800000001")
        repeat(12) { call("trend/create", token, "content" to "t$it", "type" to 10) }
        val first = call("trend/list", null, "page" to 0, "size" to 10) as Rec
        val second = call("trend/list", null, "page" to 1, "size" to 10) as Rec
        assertEquals(1, first["pageNum"]); assertEquals(false, first["isLastPage"]); assertEquals(10, (first["list"] as List<*>).size)
        assertEquals(2, second["pageNum"]); assertEquals(true, second["isLastPage"]); assertEquals(12, second["total"])
        assertEquals("t0", ((second["list"] as List<*>).last() as Rec)["content"])
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun userListFiltersBySexAndCity() {
        store.load("""{"user":[{"id":1,"account":"1","nickname":"a","sex":0,"localCity":"杭州"},
            {"id":2,"account":"2","nickname":"b","sex":1,"localCity":"杭州"},{"id":3,"account":"3","nickname":"c","sex":1,"localCity":"上海"}]}""")
        val list = (call("user/list", null, "page" to 0, "sex" to 1, "address" to "杭州") as Rec)["list"] as List<Rec>
        assertEquals(listOf(2), list.map { it["userId"] })
    }

    @Test
    fun wrongCodeIsRefused() {
        call("user/send_code", null, "phone" to "13800000002", "action" to 0)
        val good = store.lastSmsCode("13800000002")!!
        val e = fail { call("user/register", null, "account" to "13800000002", "code" to (if (good == "1234") "4321" else "1234"), "password" to "pw") }
        assertEquals("验证码错误", e.message)
        assertNotNull(call("user/register", null, "account" to "13800000002", "code" to good, "password" to "pw"))
    }

    @Test
    fun missingOrUnknownTokenGets401() {
        val server = BackendServer()
        val base = server.start()
        try {
            val con = URL(base + "user/update_info").openConnection() as HttpURLConnection
            con.requestMethod = "POST"; con.doOutput = true
            con.setRequestProperty(BackendServer.TOKEN_KEY, "nope")
            con.outputStream.use { it.write("nickname=x".toByteArray()) }
            assertTrue(con.inputStream.reader().readText().contains("\"status\":401"))
        } finally {
            server.stop()
        }
        assertEquals(401, fail { call("care/care", null, "hisId" to 1, "hisType" to 0) }.status)
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun rechargeAloneDoesNotMakeVip() {
        store.load("""{"vip":[{"id":1,"name":"月卡","price":30,"days":30}]}""")
        val token = login("13800000003")
        val pay = call("payment/recharge_vip", token, "vipId" to 1, "pay" to 1) as String
        assertTrue(pay.isNotEmpty())
        val me = call("user/info", token, "userId" to 1) as Rec
        assertEquals(0, me["vipStatus"])
        store.markOrderPaid(store.table("order").single()["orderNo"] as String)
        assertEquals(1, (call("user/info", token, "userId" to 1) as Rec)["vipStatus"])
    }
}
