// Replacement for the app's own backend (the server at the `service_base_url` setting), for tests
// and runs on this machine: accounts (sign up, log in), purchases, the dashboard and the newest
// version, and the calendar's cloud files. It keeps its state while it runs and answers from what it
// is sent. Purchases it records stay pending: nothing here takes a payment, so none becomes paid.
// Other endpoints are added with [route].
package backend

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class BackendServer : Closeable {

    /** One call as the server got it. */
    class Request(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: String) {
        /** The body read as a JSON object. */
        fun json(): Map<String, Any?> = if (body.isBlank()) emptyMap() else mapAdapter.fromJson(body) ?: emptyMap()
    }

    class Response(val status: Int, val body: String = "", val contentType: String = "application/json")

    class Account(val userId: UUID, val username: String, val passwordHash: String, var token: String)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = CopyOnWriteArrayList<Triple<String, Regex, (Request) -> Response>>()

    /** Every call received, as "METHOD /path". */
    val requests = CopyOnWriteArrayList<String>()
    val accounts = ConcurrentHashMap<String, Account>()
    val purchases = CopyOnWriteArrayList<Map<String, Any?>>()

    /** The newest version the backend offers: `versionCode`, `versionName`, `url`. */
    @Volatile
    var latestVersion: Map<String, Any> = mapOf("versionCode" to 0, "versionName" to "", "url" to "")

    /** The calendar files each account stored, by "userId|path": the description and its `json`. */
    val calendarFiles = ConcurrentHashMap<String, Map<String, Any?>>()

    /** Which build flavour (`FLAVOR_device`) fits a device maker; others get "standard". */
    val deviceFlavours = ConcurrentHashMap<String, String>()

    /** The address to put in `service_base_url`. */
    val url: String get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    init {
        route("POST", "credentials/sign-up") { signUp(it.json()) }
        route("POST", "credentials/log-in") { logIn(it.json()) }
        route("GET", "purchases") { req -> withAccount(req) { json(purchases.filter { p -> p["userId"] == it.userId.toString() }) } }
        route("POST", "purchases") { req -> withAccount(req) { purchase(it, req.json()) } }
        route("GET", "versions/latest") { json(latestVersion) }
        route("GET", "dashboard") { req ->
            json(latestVersion + ("device" to (deviceFlavours[req.query["manufacturer"].orEmpty().lowercase()] ?: "standard")))
        }
        route("GET", "calendar/files") { req ->
            withAccount(req) { a -> json(calendarFiles.filterKeys { it.startsWith("${a.userId}|") }.values.map { it - "json" }.sortedBy { it["path"] as String }) }
        }
        route("GET", "calendar/file") { req ->
            withAccount(req) { a -> calendarFiles["${a.userId}|${req.query["path"]}"]?.let { json(it) } ?: Response(404, "{\"error\":\"no such file\"}") }
        }
        route("PUT", "calendar/file") { req -> withAccount(req) { a -> putCalendarFile(a, req.query["path"].orEmpty(), req.json()) } }
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    /** Serves [method] calls to paths that [path] (a regular expression, no leading slash) matches. */
    fun route(method: String, path: String, handler: (Request) -> Response) {
        routes.add(0, Triple(method, Regex(path), handler))
    }

    /** The account a call's `Authorization: Bearer <token>` header names, or null. */
    fun account(request: Request): Account? {
        val token = request.headers["authorization"]?.removePrefix("Bearer ")?.trim() ?: return null
        return accounts.values.firstOrNull { it.token == token }
    }

    override fun close() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val request = Request(exchange.requestMethod, path, query, headers, exchange.requestBody.readBytes().decodeToString())
        requests.add("${request.method} /$path")
        val handler = routes.firstOrNull { it.first == request.method && it.second.matches(path) }?.third
        val response = runCatching { handler?.invoke(request) ?: Response(404, "{\"error\":\"not found\"}") }
            .getOrElse { Response(400, json(mapOf("error" to it.toString())).body) }
        val bytes = response.body.toByteArray()
        exchange.responseHeaders.add("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun signUp(body: Map<String, Any?>): Response {
        val username = body["username"] as? String
        val password = body["password"] as? String
        if (username.isNullOrBlank() || password.isNullOrEmpty()) return Response(400, "{\"error\":\"username and password needed\"}")
        val account = Account(UUID.randomUUID(), username, hash(username, password), UUID.randomUUID().toString())
        if (accounts.putIfAbsent(username, account) != null) return Response(409, "{\"error\":\"username taken\"}")
        return accountJson(account)
    }

    private fun logIn(body: Map<String, Any?>): Response {
        val account = accounts[body["username"] as? String ?: ""]
        if (account == null || account.passwordHash != hash(account.username, body["password"] as? String ?: "")) {
            return Response(401, "{\"error\":\"wrong username or password\"}")
        }
        account.token = UUID.randomUUID().toString()
        return accountJson(account)
    }

    private fun purchase(account: Account, body: Map<String, Any?>): Response {
        val productId = body["productId"] as? String ?: return Response(400, "{\"error\":\"productId needed\"}")
        val purchase = mapOf(
            "userId" to account.userId.toString(),
            "orderId" to "order-${UUID.randomUUID()}",
            "packageName" to (body["packageName"] as? String ?: ""),
            "productId" to productId,
            "purchaseTime" to System.currentTimeMillis(),
            // Pending: the store has not been paid, and this server never marks it paid.
            "purchaseState" to 2,
            "purchaseToken" to UUID.randomUUID().toString(),
            "quantity" to 1,
            "autoRenewing" to true,
            "acknowledged" to false,
        )
        purchases.add(purchase)
        return json(purchase)
    }

    private fun putCalendarFile(account: Account, path: String, body: Map<String, Any?>): Response {
        val content = body["json"] as? String
        if (path.isBlank() || content == null) return Response(400, "{\"error\":\"path and json needed\"}")
        val key = "${account.userId}|$path"
        val now = System.currentTimeMillis()
        val base = path.substringAfterLast('/').removeSuffix(".json")
        val file = mapOf(
            "userId" to account.userId.toString(), "path" to path, "baseName" to base.removeSuffix("-v2"),
            "version" to if (base.endsWith("-v2")) "v2" else "v1",
            "created" to (calendarFiles[key]?.get("created") ?: now), "updated" to now, "json" to content,
        )
        calendarFiles[key] = file
        return json(file - "json")
    }

    private fun withAccount(request: Request, answer: (Account) -> Response): Response =
        account(request)?.let(answer) ?: Response(401, "{\"error\":\"not logged in\"}")

    private fun accountJson(account: Account) =
        json(mapOf("userId" to account.userId.toString(), "username" to account.username, "token" to account.token))

    private fun hash(username: String, password: String): String =
        MessageDigest.getInstance("SHA-256").digest("$username:$password".toByteArray()).joinToString("") { "%02x".format(it) }

    companion object {
        private val moshi = Moshi.Builder().build()
        private val mapAdapter = moshi.adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

        fun json(value: Any?, status: Int = 200): Response = Response(status, moshi.adapter(Any::class.java).toJson(value))
    }
}
