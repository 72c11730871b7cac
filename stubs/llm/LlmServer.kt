// Replacement for a language-model provider (Anthropic's messages API and OpenAI's chat completions,
// at the address the app's setting gives), for tests and runs on this machine. It answers from what it
// is sent: it quotes the lines of the given material that best match the question, calls an offered
// tool when the question names it, groups numbered lines into sections when asked for such JSON, and
// reads an image's words from its PNG text chunk or, when it carries none (rendered ink, a re-encoded
// photo), with Debian's tesseract OCR (`tesseract stdin stdout`). It also stands in
// for OpenAI's speech-to-text (`/v1/audio/transcriptions`: the words of the recording's comment tag) and
// image generation (`/v1/images/generations`: a PNG coloured from the prompt and carrying it in a text
// chunk). A wrong key is answered 401. It keeps every request body it was sent.
package llm

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class LlmServer(val key: String = "test-key") : Closeable {

    /** Every request body received, oldest first. */
    val requests = CopyOnWriteArrayList<JSONObject>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    init {
        server.createContext("/") { ex -> ex.use { answer(it) } }
        server.start()
    }

    override fun close() = server.stop(0)

    /** Every recording sent to be transcribed and every prompt sent to be drawn, oldest first. */
    val recordings = CopyOnWriteArrayList<ByteArray>()
    val prompts = CopyOnWriteArrayList<String>()

    private fun answer(ex: HttpExchange) {
        val path = ex.requestURI.path
        if (path == "/v1/audio/transcriptions" || path == "/v1/images/generations") {
            if (ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") != key)
                return send(ex, 401, JSONObject().put("error", JSONObject().put("message", "invalid api key")))
            val bytes = ex.requestBody.readBytes()
            return if (path.endsWith("transcriptions")) {
                recordings += bytes
                send(ex, 200, JSONObject().put("text", spokenText(bytes)))
            } else {
                val prompt = JSONObject(bytes.decodeToString()).optString("prompt")
                prompts += prompt
                send(ex, 200, JSONObject().put("data", JSONArray().put(JSONObject().put("b64_json",
                    Base64.getEncoder().encodeToString(picture(prompt))))))
            }
        }
        val openAi = path == "/v1/chat/completions"
        val given = if (openAi) ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") else ex.requestHeaders.getFirst("x-api-key")
        if (given != key) return send(ex, 401, JSONObject().put("error", JSONObject().put("message", "invalid x-api-key")))
        val body = JSONObject(ex.requestBody.readBytes().decodeToString())
        requests += body
        val messages = body.getJSONArray("messages").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        val userTexts = messages.filter { it.optString("role") == "user" }.map { texts(it).joinToString(" ") }.filter { it.isNotBlank() }
        val system = body.optString("system").ifBlank {
            messages.firstOrNull { it.optString("role") == "system" }?.optString("content").orEmpty()
        }
        // One message and no tools: the instructions are what is asked, the message the material.
        val single = userTexts.size == 1 && messages.size <= 2 && system.isNotBlank() && body.optJSONArray("tools") == null
        val question = if (single) system else userTexts.lastOrNull().orEmpty()
        val material = buildList {
            if (single) addAll(userTexts)
            messages.forEach { m -> if (m.optString("role") == "assistant") addAll(texts(m)) }
            userTexts.dropLast(1).forEach { add(it) }
            messages.forEach { m -> addAll(toolResults(m)) }
        }.joinToString("\n")
        val sentResults = messages.any { toolResults(it).isNotEmpty() }
        val tool = if (sentResults) null else offeredTools(body, openAi).firstOrNull { (name, _) ->
            question.contains(name, true) || question.contains(name.replace('_', ' '), true)
        }
        val image = messages.flatMap { images(it) }.firstOrNull()
        val text = when {
            image != null -> pngText(image).ifBlank { ocr(image) }
            "JSON" in question && "\"sections\"" in question -> sections(material).toString()
            else -> quote(question, material)
        }
        send(ex, 200, if (openAi) openAiReply(text, tool, question) else anthropicReply(text, tool, question))
    }

    /** The lines of [material] sharing the most words with [question], best first. */
    private fun quote(question: String, material: String): String {
        val q = words(question)
        val scored = material.lines().filter { it.isNotBlank() }.map { it.trim() to words(it).count { w -> w in q } }.filter { it.second > 0 }
        val best = scored.maxOfOrNull { it.second } ?: return "Nothing I was given speaks to that."
        return scored.filter { it.second * 2 >= best }.sortedByDescending { it.second }.take(4).joinToString("\n") { it.first }.distinct()
    }

    /**
     * The numbered lines of [material] ("3: text") grouped into sections, each under the word that it
     * shares with the most other lines, under the material's TOPIC as the title.
     */
    private fun sections(material: String): JSONObject {
        val numbered = material.lines().mapNotNull { Regex("^(\\d+): (.*)$").find(it.trim())?.destructured }
            .map { (i, text) -> i.toInt() to words(text).toList() }
        val key = numbered.map { (i, w) -> i to (w.maxByOrNull { x -> numbered.count { x in it.second } } ?: "more") }
        val topic = material.lines().firstOrNull { it.startsWith("TOPIC: ") }?.removePrefix("TOPIC: ")
        val groups = key.groupBy({ it.second }, { it.first })
        return JSONObject().put("title", topic ?: groups.keys.firstOrNull().orEmpty()).put("intro", "Pages on ${topic ?: "this page"}.")
            .put("sections", JSONArray(groups.map { (word, items) ->
                JSONObject().put("title", word.replaceFirstChar { it.uppercase() }).put("lead", "The pages on $word.").put("items", JSONArray(items))
            }))
    }

    private fun String.distinct() = lines().distinct().joinToString("\n")

    private fun words(text: String) = text.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.length > 3 }.toSet()

    private fun texts(m: JSONObject): List<String> = when (val c = m.opt("content")) {
        is String -> if (m.optString("role") == "tool") emptyList() else listOf(c)
        is JSONArray -> (0 until c.length()).map { c.getJSONObject(it) }.filter { it.optString("type") == "text" }.map { it.optString("text") }
        else -> emptyList()
    }

    private fun toolResults(m: JSONObject): List<String> = when {
        m.optString("role") == "tool" -> listOf(m.optString("content"))
        m.opt("content") is JSONArray -> m.getJSONArray("content").let { c -> (0 until c.length()).map { c.getJSONObject(it) } }
            .filter { it.optString("type") == "tool_result" }.map { it.optString("content") }
        else -> emptyList()
    }

    private fun images(m: JSONObject): List<ByteArray> = (m.opt("content") as? JSONArray)?.let { c ->
        (0 until c.length()).map { c.getJSONObject(it) }.mapNotNull {
            when (it.optString("type")) {
                "image" -> it.getJSONObject("source").optString("data")
                "image_url" -> it.getJSONObject("image_url").optString("url").substringAfter("base64,")
                else -> null
            }
        }.map { Base64.getDecoder().decode(it) }
    }.orEmpty()

    /** The words of a PNG's tEXt chunks. */
    private fun pngText(png: ByteArray): String {
        val out = mutableListOf<String>()
        var i = 8
        while (i + 8 <= png.size) {
            val len = ((png[i].toInt() and 0xff) shl 24) or ((png[i + 1].toInt() and 0xff) shl 16) or
                ((png[i + 2].toInt() and 0xff) shl 8) or (png[i + 3].toInt() and 0xff)
            val type = String(png, i + 4, 4, Charsets.ISO_8859_1)
            if (type == "tEXt") out += String(png, i + 8, len, Charsets.ISO_8859_1).substringAfter('\u0000')
            i += 12 + len
        }
        return out.joinToString("\n")
    }

    /** The words Debian's tesseract reads in [image] (the image's bytes in, its text out). */
    private fun ocr(image: ByteArray): String {
        // One thread: OpenMP's spinning threads slow tesseract badly on a busy machine.
        val p = ProcessBuilder("tesseract", "stdin", "stdout").redirectError(ProcessBuilder.Redirect.DISCARD).apply { environment()["OMP_THREAD_LIMIT"] = "1" }.start()
        Thread { p.outputStream.use { it.write(image) } }.start()
        val text = p.inputStream.readBytes().decodeToString()
        p.waitFor()
        return text.lines().map { it.trim() }.filter { it.isNotEmpty() }.joinToString("\n")
    }

    /**
     * What a recording says: the words of its comment tag (an MP4 `©cmt` data atom, which a test
     * writes), as a speech service would hear them; nothing when it carries none.
     */
    private fun spokenText(upload: ByteArray): String {
        val raw = String(upload, Charsets.ISO_8859_1)
        val at = raw.indexOf("\u00a9cmt").takeIf { it >= 0 } ?: return ""
        val data = raw.indexOf("data", at).takeIf { it >= 4 } ?: return ""
        val size = ((upload[data - 4].toInt() and 0xff) shl 24) or ((upload[data - 3].toInt() and 0xff) shl 16) or
            ((upload[data - 2].toInt() and 0xff) shl 8) or (upload[data - 1].toInt() and 0xff)
        return String(upload, data + 12, size - 16, Charsets.UTF_8)
    }

    /** A 64×64 PNG in a colour taken from [prompt], carrying the prompt in a tEXt chunk. */
    private fun picture(prompt: String): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        fun chunk(type: String, data: ByteArray) {
            val crc = java.util.zip.CRC32().apply { update(type.toByteArray()); update(data) }
            out.write(java.nio.ByteBuffer.allocate(4).putInt(data.size).array())
            out.write(type.toByteArray()); out.write(data)
            out.write(java.nio.ByteBuffer.allocate(4).putInt(crc.value.toInt()).array())
        }
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        chunk("IHDR", java.nio.ByteBuffer.allocate(13).putInt(64).putInt(64).put(8).put(2).put(0).put(0).put(0).array())
        chunk("tEXt", "Description\u0000$prompt".toByteArray(Charsets.ISO_8859_1))
        val h = prompt.hashCode()
        val row = ByteArray(1 + 64 * 3).also { r -> for (x in 0 until 64) { r[1 + 3 * x] = (h shr 16).toByte(); r[2 + 3 * x] = (h shr 8).toByte(); r[3 + 3 * x] = h.toByte() } }
        val raw = java.io.ByteArrayOutputStream().apply { repeat(64) { write(row) } }.toByteArray()
        chunk("IDAT", java.io.ByteArrayOutputStream().also { java.util.zip.DeflaterOutputStream(it).use { d -> d.write(raw) } }.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    /** The tools offered, with the names of their string inputs. */
    private fun offeredTools(body: JSONObject, openAi: Boolean): List<Pair<String, List<String>>> {
        val tools = body.optJSONArray("tools") ?: return emptyList()
        return (0 until tools.length()).map { tools.getJSONObject(it) }.map { t ->
            val spec = if (openAi) t.getJSONObject("function") else t
            val schema = spec.optJSONObject(if (openAi) "parameters" else "input_schema")
            spec.optString("name") to (schema?.optJSONObject("properties")?.keys()?.asSequence()?.toList().orEmpty())
        }
    }

    /** A tool's input: each of its inputs gets the question's words after the tool's name. */
    private fun input(tool: Pair<String, List<String>>, question: String): JSONObject {
        val at = Regex(Regex.escape(tool.first) + "|" + Regex.escape(tool.first.replace('_', ' ')), RegexOption.IGNORE_CASE).find(question)
        val rest = question.substring(at!!.range.last + 1).trim(' ', ':', '?', '.').ifBlank { question }
        return JSONObject().apply { tool.second.forEach { put(it, rest) } }
    }

    private fun anthropicReply(text: String, tool: Pair<String, List<String>>?, question: String): JSONObject {
        val content = JSONArray()
        if (tool != null) content.put(JSONObject().put("type", "tool_use").put("id", "toolu_${requests.size}").put("name", tool.first).put("input", input(tool, question)))
        else content.put(JSONObject().put("type", "text").put("text", text))
        return JSONObject().put("type", "message").put("role", "assistant").put("content", content)
            .put("stop_reason", if (tool != null) "tool_use" else "end_turn")
    }

    private fun openAiReply(text: String, tool: Pair<String, List<String>>?, question: String): JSONObject {
        val msg = JSONObject().put("role", "assistant")
        if (tool != null) msg.put("content", JSONObject.NULL).put("tool_calls", JSONArray().put(JSONObject().put("id", "call_${requests.size}")
            .put("type", "function").put("function", JSONObject().put("name", tool.first).put("arguments", input(tool, question).toString()))))
        else msg.put("content", text)
        return JSONObject().put("choices", JSONArray().put(JSONObject().put("index", 0).put("message", msg)
            .put("finish_reason", if (tool != null) "tool_calls" else "stop")))
    }

    private fun send(ex: HttpExchange, code: Int, body: JSONObject) {
        val bytes = body.toString().toByteArray()
        ex.responseHeaders.add("content-type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
