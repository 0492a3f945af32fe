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

    @Suppress("UNCHECKED_CAST")
    private fun list(answer: Any?) = (if (answer is Map<*, *>) answer["list"] else answer) as List<Rec>

    @Test
    fun exchangeSpendsPointsOnlyWhenEnough() {
        store.load("""{"user":[{"id":1,"account":"1","balance":50,"token":"t1"}],"exchange":[{"id":1,"title":"杯子","price":30}]}""")
        call("userExchange/exchange", "t1", "userId" to 1, "exchangeId" to 1, "time" to 1)
        assertEquals("积分不足", fail { call("userExchange/exchange", "t1", "userId" to 1, "exchangeId" to 1) }.message)
        assertEquals(20L, store.find("user", 1)!!["balance"])
        assertEquals(1, list(call("userExchange/list", "t1", "userId" to 1, "page" to 0)).size)
        assertEquals(listOf(4), list(call("uWalletBill/list", "t1", "userId" to 1, "page" to 0, "type" to 0)).map { it["type"] })
        assertEquals("无权查看", fail { call("uWalletBill/list", "t1", "userId" to 2, "page" to 0) }.message)
        assertEquals(404, fail { call("exchange/create", "t1", "title" to "x", "price" to 0) }.status)
    }

    @Test
    fun contactsMatchUsersByPhone() {
        store.load("""{"user":[{"id":1,"account":"13800000011","token":"t1"},{"id":2,"account":"13800000012","nickname":"b"}]}""")
        val found = list(call("notice/mail_user", "t1", "mailJsonArray" to """[{"name":"老王","phone":"13800000012"},{"name":"我","phone":"13800000011"},{"name":"x","phone":"1"}]"""))
        assertEquals(listOf(2), found.map { it["userId"] })
        assertEquals("老王", found[0]["name"])
    }

    @Test
    fun unreadNoticesCountUntilListed() {
        store.load("""{"user":[{"id":1,"account":"1","token":"t1"},{"id":2,"account":"2","token":"t2"}]}""")
        call("care/care", "t2", "hisId" to 1, "hisType" to 0)
        assertEquals(1, list(call("notice/simpleMsg", "t1")).size)
        call("notice/list", "t1", "targetId" to 1, "page" to 0)
        assertEquals(0, list(call("notice/simpleMsg", "t1")).size)
    }

    @Test
    fun videoIsCollectedUnderItsOwnType() {
        store.load("""{"user":[{"id":1,"account":"1","token":"t1"}],"trend":[{"id":5,"userId":1,"type":20}]}""")
        call("collect/collect", "t1", "objectId" to 5, "objectType" to 20)
        assertEquals(1, (call("trend/info", "t1", "resourceId" to 5) as Rec)["isCollect"])
        assertEquals(1, (call("user/getCollectNum", "t1", "userId" to 1) as Map<*, *>)["trendNum"])
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun certificationsAreListedOnceApproved() {
        store.load("""{"user":[{"id":1,"account":"1","token":"t1"}],"category":[{"id":3,"name":"设计"}],
            "uAuth":[{"id":9,"userId":5,"isEnterprise":1,"status":1,"serviceCategoryId":"7,8","name":"老店"}]}""")
        call("uAuth/create", "t1", "name" to "新店", "isEnterprise" to 1, "type" to 1, "serviceCategoryId" to "8", "serviceParentCategoryId" to "3")
        assertEquals("已提交过认证", fail { call("uAuth/create", "t1", "name" to "又一个", "isEnterprise" to 1) }.message)
        assertEquals(listOf("老店"), list(call("uAuth/list", null, "page" to 0, "isEnterprise" to 1, "serviceCategoryId" to 8)).map { it["name"] })
        val mine = (call("user/info", "t1", "userId" to 1) as Rec)["enterpriseAuthInfo"] as Rec
        assertEquals(0, mine["status"]); assertEquals(listOf("设计"), (mine["serviceParentCategoryList"] as List<Rec>).map { it["name"] })
    }

    @Test
    fun circleListSkipsJoinedCirclesAndMarksTheChannel() {
        store.load("""{"user":[{"id":1,"account":"1","token":"t1"}],"circle":[{"id":1,"name":"a"},{"id":2,"name":"b"}]}""")
        call("care/care", "t1", "hisId" to 1, "hisType" to 2)
        assertEquals(listOf(2), list(call("circle/list", "t1", "page" to 0, "isFilterAlreadyJoinByUserId" to 1)).map { it["id"] })
        val all = list(call("circle/list", "t1", "page" to 0, "circleChannel" to "2"))
        assertEquals(listOf(1, 0), all.map { it["isCircleChannel"] })
        assertEquals(1, all.single { it["id"] == 1 }["memberNum"])
    }

    @Test
    fun registeringWithAnInviteCodeRecordsTheInvite() {
        store.load("""{"user":[{"id":1,"account":"13800000021","token":"t1"}]}""")
        call("user/send_code", null, "phone" to "13800000022", "action" to 0)
        call("user/register", null, "account" to "13800000022", "code" to store.lastSmsCode("13800000022"), "password" to "p", "inviteCode" to "13800000021")
        assertEquals(listOf("13800000022"), list(call("inviteRecord/list", "t1", "userId" to 1, "page" to 0)).map { (it["hisInfo"] as Rec)["account"] })
    }

    @Test
    fun oneDefaultAddressAndShieldedDemandsHidden() {
        store.load("""{"user":[{"id":1,"account":"1","token":"t1"},{"id":2,"account":"2","token":"t2"}],
            "uAuth":[{"id":4,"userId":2,"isEnterprise":1,"status":1}]}""")
        call("uReceiverAddr/create", "t1", "linkman" to "a", "isDefault" to 1)
        call("uReceiverAddr/create", "t1", "linkman" to "b", "isDefault" to 1)
        assertEquals(listOf(1, 0), list(call("uReceiverAddr/list", "t1", "userId" to 1, "page" to 0)).map { str(it["isDefault"])!!.toInt() })
        call("demand/create", "t1", "title" to "hidden", "shieldEnterpriseIds" to "4")
        call("demand/create", "t1", "title" to "open")
        assertEquals(listOf("open"), list(call("demand/list", "t2", "page" to 0)).map { it["title"] })
        assertEquals(2, list(call("demand/list", null, "page" to 0)).size)
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun productsAnswerNothingAndListWithTheirCategory() {
        store.load("""{"user":[{"id":1,"account":"1","token":"t1"}]}""")
        val cat = call("enterpriseCategory/create", "t1", "enterpriseId" to 3, "name" to "灯具") as Rec
        assertNull(call("enterpriseProduct/create", "t1", "enterpriseId" to 3, "categoryId" to cat["id"], "name" to "吊灯"))
        val products = list(call("enterpriseProduct/list", null, "enterpriseId" to 3, "page" to 0, "sort" to "category_id,asc"))
        assertEquals("灯具", (products.single()["categoryInfo"] as Rec)["name"])
        assertEquals(0, list(call("enterpriseProduct/list", null, "enterpriseId" to 4, "page" to 0)).size)
    }

    @Test
    fun videoFeedListsTrendsWithAVideo() {
        store.load("""{"trend":[{"id":1,"type":10,"photo":"a.jpg"},{"id":2,"type":20,"url":"v.mp4"}]}""")
        assertEquals(listOf(2), list(call("common/trend/list", null, "page" to 0)).map { it["id"] })
        assertEquals(2, list(call("trend/list", null, "page" to 0)).size)
    }
}
