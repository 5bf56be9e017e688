// Replacement for the app's backend, for tests and local runs: the in-memory store of the stub server
// (seeded from stubs/seed.json), its sessions, stored files and the outbox where the SMS and e-mail it
// would send are written.
package com.bralerix.stub

import kotlinx.serialization.json.Json
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import javax.imageio.ImageIO

class Store(private val seedFile: File, private val outboxFile: File, val base: String) {
    lateinit var seed: Map<String, Any?>
    private val tables = HashMap<String, MutableList<Rec>>()
    /** token → patient id; one session per patient (a new sign-in ends the older one). */
    val sessions = HashMap<String, String>()
    /** mobile number → SMS code sent to it; numbers proven by verify_sms. */
    val otps = HashMap<String, String>()
    val verifiedNumbers = HashSet<String>()
    /** patient id → password reset key; e-mail verification key → patient id. */
    val resetKeys = HashMap<String, String>()
    val emailKeys = HashMap<String, String>()
    val files = HashMap<String, Upload>()
    val outbox = ArrayList<Rec>()
    private var nextId = 1000

    init {
        outboxFile.parentFile?.mkdirs()
        outboxFile.writeText("")
        reset()
    }

    /** Empties the store back to the seed. */
    fun reset() {
        @Suppress("UNCHECKED_CAST")
        seed = fromJson(Json.parseToJsonElement(seedFile.readText().replace("{base}", base))) as Map<String, Any?>
        tables.clear(); sessions.clear(); otps.clear(); verifiedNumbers.clear(); resetKeys.clear(); emailKeys.clear()
        files.clear(); outbox.clear(); nextId = 1000
        @Suppress("UNCHECKED_CAST")
        for ((k, v) in seed) if (v is List<*> && v.firstOrNull() is Map<*, *>) tables[k] = v as MutableList<Rec>
        table("patients").forEach { it["mobileNumber"]?.let { n -> verifiedNumbers += n.toString() } }
    }

    fun id() = (nextId++).toString()
    fun table(name: String): MutableList<Rec> = tables.getOrPut(name) { ArrayList() }
    fun find(name: String, key: String, value: Any?): Rec? = table(name).firstOrNull { it[key] == value }
    fun patient(id: String?) = find("patients", "id", id)
    fun doctor(id: String?) = find("doctors", "doctorID", id)

    fun session(header: String?): Rec? = header?.removePrefix("Bearer")?.trim()?.let { sessions[it] }?.let(::patient)

    fun signIn(p: Rec): String {
        sessions.values.removeIf { it == p["id"] }
        return UUID.randomUUID().toString().also { sessions[it] = p["id"].toString() }
    }

    /** Writes a message the real backend would send (SMS, e-mail, push) where a user and the tests can read it. */
    fun send(channel: String, to: String, subject: String, text: String, code: String? = null, extra: Map<String, Any?> = emptyMap()) {
        val entry = linkedMapOf<String, Any?>("id" to id(), "time" to now(), "channel" to channel, "to" to to, "subject" to subject, "text" to text, "code" to code) + extra
        outbox += entry.toMutableMap()
        val line = "[stub outbox] ${entry["time"]} $channel to $to: $subject — $text"
        println(line)
        outboxFile.appendText(line + "\n")
    }

    /** Keeps an uploaded file and gives the absolute URL it is served back at. */
    fun keep(u: Upload): String {
        val id = id()
        files[id] = u
        return "$base/files/$id/" + u.name.replace(Regex("[^\\w.-]"), "_")
    }

    /** A stored file, or a generated solid placeholder picture for the seed's img/ URLs. */
    fun file(path: String): Upload? {
        if (path.startsWith("files/")) return files[path.split('/').getOrNull(1)]
        val name = path.removePrefix("img/")
        val img = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = Color(Color.HSBtoRGB((name.hashCode() and 0xff) / 255f, 0.45f, 0.8f)); fillRect(0, 0, 96, 96); dispose() }
        return Upload(name, "image/png", ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray())
    }

    fun code() = (100000..999999).random().toString()
}

fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

/** A date as the app sends it (yyyy-MM-dd, MM-dd-yyyy, MM/dd/yyyy, optionally followed by a time), or null. */
fun day(s: String?): LocalDate? {
    val text = s?.trim()?.substringBefore(' ')?.substringBefore('T') ?: return null
    for (f in listOf("yyyy-MM-dd", "MM-dd-yyyy", "MM/dd/yyyy", "yyyy/MM/dd", "M/d/yyyy", "M-d-yyyy"))
        runCatching { return LocalDate.parse(text, DateTimeFormatter.ofPattern(f)) }
    return null
}

fun LocalDate.fmt(pattern: String): String = format(DateTimeFormatter.ofPattern(pattern))
