package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.di.MainSharedPreferencesModule
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.concurrent.TimeUnit
import kotlin.math.cos

/**
 * The day page's weather and moon strip: the moon's phase, worked out from the date, and the
 * day's hourly temperatures when a forecast is kept for it. Forecasts come from an Open-Meteo
 * server (`weather_url`, unset: Open-Meteo's own) for the place the settings `weather_lat` and
 * `weather_lon` name; without a place there is no forecast.
 */
object WeatherMoon {

    private const val SYNODIC = 29.530588853
    /** A new moon: 6 January 2000, 18:14 UTC. */
    private val NEW_MOON = LocalDate.of(2000, 1, 6).atTime(18, 14).toEpochSecond(ZoneOffset.UTC)

    private val PHASES = listOf("New moon", "Waxing crescent", "First quarter", "Waxing gibbous",
        "Full moon", "Waning gibbous", "Last quarter", "Waning crescent")

    /** The moon's age on [date] at noon UTC, in days since the last new moon. */
    fun moonAge(date: LocalDate): Double {
        val days = (date.atTime(12, 0).toEpochSecond(ZoneOffset.UTC) - NEW_MOON) / 86400.0
        return ((days % SYNODIC) + SYNODIC) % SYNODIC
    }

    /** "Waxing crescent · 23% lit", then the day's low and high when a forecast is kept. */
    fun summary(ctx: Context, date: LocalDate): String {
        val age = moonAge(date)
        val phase = PHASES[((age / SYNODIC * 8) + 0.5).toInt() % 8]
        val lit = ((1 - cos(2 * Math.PI * age / SYNODIC)) / 2 * 100).toInt()
        val temps = hourly(ctx, date)
        val weather = if (temps.isEmpty()) "" else " · %.0f° to %.0f°".format(temps.min(), temps.max())
        return "$phase · $lit% lit$weather"
    }

    /** The day's hourly temperatures from the kept forecast; empty when none is kept. */
    fun hourly(ctx: Context, date: LocalDate): List<Float> {
        val file = cacheFile(ctx, date)
        if (!file.exists()) return emptyList()
        val a = runCatching { JSONArray(file.readText()) }.getOrNull() ?: return emptyList()
        return (0 until a.length()).mapNotNull { a.optDouble(it).takeIf { v -> !v.isNaN() }?.toFloat() }
    }

    /** Fetches and keeps [date]'s forecast when the settings name a place; false when none was kept. */
    fun refresh(ctx: Context, date: LocalDate): Boolean {
        val prefs = ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
        val lat = prefs.getString("weather_lat", null)?.toDoubleOrNull() ?: return false
        val lon = prefs.getString("weather_lon", null)?.toDoubleOrNull() ?: return false
        val base = prefs.getString("weather_url", null)?.trimEnd('/') ?: "https://api.open-meteo.com"
        val url = "$base/v1/forecast?latitude=$lat&longitude=$lon&hourly=temperature_2m&start_date=$date&end_date=$date"
        return runCatching {
            val body = client.newCall(Request.Builder().url(url).build()).execute().use { if (it.isSuccessful) it.body?.string() else null }
                ?: return false
            val temps = JSONObject(body).getJSONObject("hourly").getJSONArray("temperature_2m")
            cacheFile(ctx, date).apply { parentFile?.mkdirs() }.writeText(temps.toString())
            true
        }.getOrDefault(false)
    }

    private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build()

    private fun cacheFile(ctx: Context, date: LocalDate) = File(ctx.filesDir, "weather/$date.json")
}
