// Stand-in for the app's HTTP backend: a small HTTP server on loopback answering the API.kt form POSTs
// (<base>/xindongkuaile/<path>) as BaseResponse JSON, over the in-memory Store.
package stubs.backend

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class BackendServer @JvmOverloads constructor(private val port: Int = 0, private val dataFile: String? = null) {
    val store = Store()
    private var server: HttpServer? = null
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    /** Starts serving and answers the base URL, e.g. http://127.0.0.1:PORT/xindongkuaile/ */
    fun start(): String {
        dataFile?.let { store.load(File(it).readText()) }
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { answer(it) }
            createContext(OSS_PREFIX) { storage(it) }
            start()
        }
        return baseUrl
    }

    val baseUrl get() = "http://127.0.0.1:${server!!.address.port}$PREFIX"

    /** The object-storage stand-in: PUT stores a file under its path, GET serves it back. */
    val ossUrl get() = "http://127.0.0.1:${server!!.address.port}$OSS_PREFIX"

    private val files = java.util.concurrent.ConcurrentHashMap<String, ByteArray>()

    private fun storage(ex: HttpExchange) {
        val key = ex.requestURI.path
        when (ex.requestMethod) {
            "PUT" -> {
                files[key] = ex.requestBody.readBytes()
                ex.sendResponseHeaders(200, -1)
            }
            else -> {
                val bytes = files[key]
                if (bytes == null) ex.sendResponseHeaders(404, -1)
                else {
                    ex.sendResponseHeaders(200, bytes.size.toLong())
                    ex.responseBody.use { it.write(bytes) }
                }
            }
        }
        ex.close()
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    fun lastSmsCode(phone: String) = store.lastSmsCode(phone)

    private fun answer(ex: HttpExchange) {
        val path = ex.requestURI.path
        val form = parse(ex.requestURI.rawQuery) + parse(ex.requestBody.readBytes().toString(Charsets.UTF_8))
        val body = linkedMapOf<String, Any?>()
        try {
            val i = path.indexOf(PREFIX)
            if (i < 0) throw ApiError(404, "接口不存在")
            body["data"] = store.handle(path.substring(i + PREFIX.length), Form(form), ex.requestHeaders.getFirst(TOKEN_KEY))
            body["status"] = 200
            body["msg"] = "操作成功"
        } catch (e: ApiError) {
            body["status"] = e.status
            body["msg"] = e.message
        } catch (e: Exception) {
            e.printStackTrace()
            body["status"] = 500
            body["msg"] = "服务器内部错误：$e"
        }
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parse(s: String?): Map<String, String> = s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    companion object {
        const val PREFIX = "/xindongkuaile/"
        const val OSS_PREFIX = "/oss/"
        const val TOKEN_KEY = "token_xindongkuaile"
    }
}

/** Args: [port (0 = free port)] [data file]; or -Dbackend.port / -Dbackend.data. */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: System.getProperty("backend.port", "0").toInt()
    val data = args.getOrNull(1) ?: System.getProperty("backend.data")
    val server = BackendServer(port, data)
    println("Backend stand-in at " + server.start())
    println("Storage stand-in at " + server.ossUrl)
}
