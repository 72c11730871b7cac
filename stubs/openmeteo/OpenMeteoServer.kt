// Replacement for an Open-Meteo forecast server (the `weather_url` setting): GET /v1/forecast with
// latitude, longitude, hourly=temperature_2m and one start/end date answers that day's 24 hourly
// temperatures, worked out from the place and the date (colder toward the poles and in the
// hemisphere's winter, coolest before dawn and warmest mid-afternoon local sun time). It keeps the
// queries it was sent. It listens on a free loopback port, started by the test.
package openmeteo

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.cos

class OpenMeteoServer : Closeable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The forecast queries received, as name to value maps. */
    val queries = CopyOnWriteArrayList<Map<String, String>>()

    val url: String get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        server.createContext("/") { ex -> ex.use { answer(it) } }
        server.start()
    }

    /** The temperature at [hour] UTC on [date] at ([lat], [lon]). */
    fun temperature(lat: Double, lon: Double, date: LocalDate, hour: Int): Double {
        val season = cos(2 * Math.PI * (date.dayOfYear - 197) / 365.0) * (if (lat >= 0) 1 else -1)
        val mean = 28 - 0.4 * abs(lat) + 0.15 * abs(lat) * season
        val solar = (hour + lon / 15 + 24) % 24
        return Math.round((mean + 5 * cos(2 * Math.PI * (solar - 15) / 24)) * 10) / 10.0
    }

    private fun answer(ex: HttpExchange) {
        val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        queries += q
        val lat = q["latitude"]?.toDoubleOrNull()
        val lon = q["longitude"]?.toDoubleOrNull()
        val date = runCatching { LocalDate.parse(q["start_date"]) }.getOrNull()
        val (status, body) = if (ex.requestURI.path != "/v1/forecast" || lat == null || lon == null || date == null || q["hourly"] != "temperature_2m")
            400 to JSONObject().put("error", true).put("reason", "latitude, longitude, start_date and hourly=temperature_2m are needed").toString()
        else 200 to JSONObject().put("latitude", lat).put("longitude", lon).put("hourly", JSONObject()
            .put("time", JSONArray((0 until 24).map { "${date}T%02d:00".format(it) }))
            .put("temperature_2m", JSONArray((0 until 24).map { temperature(lat, lon, date, it) }))).toString()
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
