// Replacement for the app's backend (REST API at api.telehealth.example/v2 and the socket.io server
// at socket.example:3000), for tests and local runs: a small in-memory server written from the
// app's own calls. Ktor serves HTTP, netty-socketio serves socket.io. Not the real backend.
package com.bralerix.stub

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.listener.DataListener
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.request.contentType
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.httpMethod
import io.ktor.server.request.path
import io.ktor.server.request.receiveChannel
import io.ktor.server.request.receiveParameters
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.utils.io.toByteArray
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.doubleOrNull
import java.io.File
import java.net.ServerSocket

typealias Rec = MutableMap<String, Any?>

/** A file part of a multipart request, or a stored file. */
class Upload(val name: String, val mime: String, val bytes: ByteArray)

/** One request: query and body fields (the last value of a repeated key; [all] keeps every one), file parts, the signed-in patient. */
class Req(val path: String, val all: List<Pair<String, String>>, val files: Map<String, Upload>) {
    val params = all.toMap()
    var user: Rec? = null
    fun p(key: String) = params[key].orEmpty().trim()
    fun me(): Rec = user!!

    /** Fields sent as `prefix[i][field]`, grouped by index in index order. */
    fun indexed(prefix: String): List<Map<String, String>> {
        val re = Regex("^" + Regex.escape(prefix) + "\\[(\\d+)]\\[(\\w+)]$")
        val rows = sortedMapOf<Int, MutableMap<String, String>>()
        for ((k, v) in all) re.find(k)?.let { rows.getOrPut(it.groupValues[1].toInt()) { linkedMapOf() }[it.groupValues[2]] = v }
        return rows.values.toList()
    }
}

/** What a handler answers: a JSON body (or bytes) and the HTTP status. */
class Out(val code: Int, val body: Any?, val type: String = "application/json")

class Fail(val code: Int, message: String) : Exception(message)

fun fail(message: String, code: Int = 422): Nothing = throw Fail(code, message)
fun ok(data: Any? = null, message: String = "Success") = Out(200, mapOf("status" to 200, "message" to message, "data" to data))

/** The paged shape: page is 0-based, currentPage is reported 1-based so that the app's hasMore is exact. */
fun paged(list: List<Any?>, page: Int, size: Int) = ok(
    mapOf(
        "pagination" to mapOf("total" to list.size, "pageSize" to size, "currentPage" to page + 1),
        "records" to list.drop(page * size).take(size)
    )
)

fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to toJson(it.value) })
    is Iterable<*> -> JsonArray(v.map(::toJson))
    else -> JsonPrimitive(v.toString())
}

fun fromJson(e: JsonElement): Any? = when (e) {
    is JsonNull -> null
    is JsonPrimitive -> if (e.isString) e.content else e.booleanOrNull ?: e.longOrNull?.let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it } ?: e.doubleOrNull
    is JsonObject -> e.mapValuesTo(LinkedHashMap()) { fromJson(it.value) }
    is JsonArray -> e.mapTo(ArrayList()) { fromJson(it) }
}

fun jsonText(v: Any?) = Json.encodeToString(JsonElement.serializer(), toJson(v))

object StubServer {
    lateinit var store: Store
    private var http: EmbeddedServer<*, *>? = null
    private var io: SocketIOServer? = null
    private val handlers = HashMap<String, Pair<Boolean, Req.() -> Out>>()
    /** Logs every request when patientapp.stub.log is true (the start command sets it). */
    private val log get() = System.getProperty("patientapp.stub.log") == "true"

    /** A route that needs no token. */
    fun open(path: String, h: Req.() -> Out) { handlers[path] = true to h }
    /** A route that needs `Authorization: Bearer <token>` of a signed-in patient; else 401. */
    fun auth(path: String, h: Req.() -> Out) { handlers[path] = false to h }

    /**
     * Starts HTTP on [apiPort] and socket.io on [socketPort] (0 = a free port), on 127.0.0.1, and sets the
     * settings the app reads: patientapp.api, patientapp.socket, patientapp.payments (and patientapp.stub, the base).
     */
    @Synchronized
    fun start(apiPort: Int = 0, socketPort: Int = 0): String {
        http?.let { return System.getProperty("patientapp.stub") }
        val sPort = if (socketPort == 0) ServerSocket(0).use { it.localPort } else socketPort
        val seed = File(System.getProperty("patientapp.stub.seed", "stubs/seed.json"))
        val outbox = File(System.getProperty("patientapp.stub.outbox", "target/stub-outbox.log"))
        val server = embeddedServer(CIO, port = apiPort, host = "127.0.0.1") {
            intercept(ApplicationCallPipeline.Call) { serve(context) }
        }.start(wait = false)
        http = server
        val port = runBlocking { server.engine.resolvedConnectors().first().port }
        val base = "http://127.0.0.1:$port"
        store = Store(seed, outbox, base)
        registerPatientApi()
        registerCareApi()
        registerDoctorSide()
        io = SocketIOServer(Configuration().apply { hostname = "127.0.0.1"; this.port = sPort }).apply {
            // The app's decline (hang-up or dismissed incoming call) ends the call: sent on as receivedEndCall.
            addEventListener("decline", Map::class.java, DataListener { _, data, _ ->
                val d = data.mapKeys { it.key.toString() }
                endCall(d["patientID"]?.toString().orEmpty(), d["doctorID"]?.toString().orEmpty(), d["appointmentID"]?.toString().orEmpty(), d["message"]?.toString())
            })
            start()
        }
        System.setProperty("patientapp.stub", base)
        System.setProperty("patientapp.api", "$base/v2/")
        System.setProperty("patientapp.payments", base)
        System.setProperty("patientapp.socket", "http://127.0.0.1:$sPort")
        println("Stub backend: REST $base/v2/ (also $base/), socket.io http://127.0.0.1:$sPort, checkout $base/payment/checkout.html")
        println("Stub backend: SMS and e-mail it 'sends' (codes, links) go to this log and to ${outbox.absolutePath}, and to GET $base/__stub/outbox")
        Runtime.getRuntime().addShutdownHook(Thread { stop() })
        return base
    }

    fun stop() {
        io?.stop(); io = null
        http?.stop(100, 500); http = null
    }

    /** Sends a socket.io event to every connected client (the app never says who it is, so it filters by ids). */
    fun emit(event: String, payload: Any) {
        io?.broadcastOperations?.sendEvent(event, payload)
    }

    fun endCall(pid: String, did: String, aid: String, action: String?) {
        emit("receivedEndCall", mapOf("data" to mapOf("data" to mapOf("PID" to pid, "DID" to did, "AID" to aid, "action" to (action ?: "endcall")))))
    }

    private suspend fun serve(call: ApplicationCall) {
        val raw = call.request.path()
        val path = raw.removePrefix("/").removePrefix("v2/").trimEnd('/')
        if (path.startsWith("img/") || path.startsWith("files/")) {
            val f = synchronized(store) { store.file(path) } ?: return call.respondText("Not found", status = HttpStatusCode.NotFound)
            return call.respondBytes(f.bytes, ContentType.parse(f.mime))
        }
        val out = try {
            val fields = ArrayList<Pair<String, String>>()
            call.request.queryParameters.forEach { k, vs -> vs.forEach { fields += k to it } }
            val files = HashMap<String, Upload>()
            val type = call.request.contentType()
            if (call.request.httpMethod.value == "POST" && type.match(ContentType.MultiPart.FormData)) {
                multipart(call.receiveChannel().toByteArray(), type.parameter("boundary").orEmpty(), fields, files)
            } else if (call.request.httpMethod.value == "POST" && type.match(ContentType.Application.FormUrlEncoded)) {
                call.receiveParameters().forEach { k, vs -> vs.forEach { fields += k to it } }
            }
            val req = Req(path, fields, files)
            val (public, handler) = handlers[path] ?: fail("No such endpoint: $raw", 404)
            synchronized(store) {
                if (!public) req.user = store.session(call.request.headers["Authorization"]) ?: fail("Unauthorized", 401)
                handler(req)
            }
        } catch (e: Fail) {
            Out(e.code, mapOf("status" to e.code, "message" to e.message))
        } catch (e: Exception) {
            e.printStackTrace()
            Out(500, mapOf("status" to 500, "message" to "Stub server error: $e"))
        }
        if (log) println("[stub] ${call.request.httpMethod.value} $raw -> ${out.code}")
        if (out.body is ByteArray) call.respondBytes(out.body, ContentType.parse(out.type), HttpStatusCode.fromValue(out.code))
        else call.respondText(if (out.body is String) out.body else jsonText(out.body), ContentType.parse(out.type), HttpStatusCode.fromValue(out.code))
    }
}

/**
 * Reads a multipart/form-data body. Done by hand because the app's parts carry what a strict parser
 * refuses: a repeated Content-Length header, a file part with `filename=null` and no content.
 */
private fun multipart(body: ByteArray, boundary: String, fields: MutableList<Pair<String, String>>, files: MutableMap<String, Upload>) {
    val latin = Charsets.ISO_8859_1
    for (chunk in String(body, latin).split("--$boundary")) {
        val part = chunk.removePrefix("\r\n").removeSuffix("\r\n")
        val sep = part.indexOf("\r\n\r\n")
        if (sep < 0) continue
        val headers = part.substring(0, sep).split("\r\n").groupBy({ it.substringBefore(':').trim().lowercase() }, { it.substringAfter(':').trim() })
        val disposition = headers["content-disposition"].orEmpty().joinToString("; ")
        val name = Regex("(?:^|;)\\s*name=\"?([^\";]*)").find(disposition)?.groupValues?.get(1) ?: continue
        val fileName = Regex("filename=\"?([^\";]*)").find(disposition)?.groupValues?.get(1)
        val content = part.substring(sep + 4).toByteArray(latin)
        if (fileName == null) fields += name to String(content, Charsets.UTF_8)
        else if (content.isNotEmpty()) files[name] = Upload(fileName, headers["content-type"]?.first() ?: "application/octet-stream", content)
    }
}

/** Starts the stub alone: `mvn -B -o test-compile exec:java@stub` (ports from -Dstub.port / -Dstub.socketPort, default any free). */
fun main() {
    StubServer.start(System.getProperty("stub.port", "0").toInt(), System.getProperty("stub.socketPort", "0").toInt())
    Thread.currentThread().join()
}
