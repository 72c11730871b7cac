package com.talmetec.plugin.michaelfilter.nw

import android.content.Context
import com.squareup.moshi.Moshi
import com.talmetec.BuildConfig
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.plugin.michaelfilter.da.IntakePageData
import com.talmetec.plugin.michaelfilter.da.IntakePageDataJsonAdapter
import com.talmetec.plugin.michaelfilter.da.IntakeSubmission
import com.talmetec.plugin.michaelfilter.da.IntakeSubmissionJsonAdapter
import java.io.File
import java.io.IOException
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import timber.log.Timber

/**
 * The intake pages on the device and their exchange with the intake server (its address is the
 * `intake_url` setting; every call carries [BuildConfig.INTAKE_KEY] as `X-Intake-Key`). A filed
 * link goes into the day's page at once and into a queue that is sent to the server, and stays
 * queued while the server can't be reached. Pulling a day replaces its page with the server's.
 * Pages: `files/intake/pages/<date>.json`; queue: `files/intake/queue/`.
 */
object IntakePageStore {

    const val KEY_URL = "intake_url"

    private val moshi = Moshi.Builder().build()
    private val pageAdapter = IntakePageDataJsonAdapter(moshi)
    private val submissionAdapter = IntakeSubmissionJsonAdapter(moshi)
    private val json = "application/json; charset=utf-8".toMediaType()
    private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()

    private fun dir(ctx: Context, name: String) = File(ctx.filesDir, "intake/$name").apply { mkdirs() }
    private fun pageFile(ctx: Context, date: LocalDate) = File(dir(ctx, "pages"), "$date.json")

    private fun server(ctx: Context): String? =
        ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
            .getString(KEY_URL, null)?.trim()?.trimEnd('/')?.takeIf { it.startsWith("http") }

    private fun request(url: String) = Request.Builder().url(url).header("X-Intake-Key", BuildConfig.INTAKE_KEY)

    /** The day's page on the device; null when it was never filed into or pulled. */
    fun load(ctx: Context, date: LocalDate): IntakePageData? =
        pageFile(ctx, date).takeIf { it.isFile }?.let { f -> runCatching { pageAdapter.fromJson(f.readText()) }.getOrNull() }

    private fun save(ctx: Context, date: LocalDate, page: IntakePageData) {
        val f = pageFile(ctx, date)
        val tmp = File(f.path + ".tmp")
        tmp.writeText(pageAdapter.toJson(page))
        tmp.renameTo(f)
    }

    /** Files [url] under [kind] on [date]'s page and sends it to the intake server. */
    suspend fun fileLink(ctx: Context, date: LocalDate, kind: String, url: String, title: String?) = withContext(Dispatchers.IO) {
        synchronized(this@IntakePageStore) {
            val page = load(ctx, date) ?: IntakePageData()
            if (url !in page.deliveredLinkUrls) page.deliveredLinkUrls.add(url)
            page.linkMeta[url] = mutableMapOf("kind" to kind).apply { title?.let { put("title", it) } }
            save(ctx, date, page)
            val s = IntakeSubmission(url, kind, title)
            File(dir(ctx, "queue"), "$date-${s.queuedAtMs}-${url.hashCode().toUInt()}.json").writeText(submissionAdapter.toJson(s))
        }
        sendQueue(ctx)
    }

    /** Sends the queued links, oldest first; stops at the first that the server doesn't take. */
    private fun sendQueue(ctx: Context) {
        val base = server(ctx) ?: return
        for (f in dir(ctx, "queue").listFiles().orEmpty().sortedBy { it.name }) {
            val date = f.name.take(10)
            val body = f.readText()
            val ok = runCatching {
                client.newCall(request("$base/pages/$date/links").post(body.toRequestBody(json)).build()).execute().use { it.isSuccessful }
            }.getOrDefault(false)
            if (!ok) { Timber.w("intake: ${f.name} stays queued"); return }
            f.delete()
        }
    }

    /** Replaces [date]'s page on the device with the server's; queued links go first. */
    suspend fun pullLatest(ctx: Context, date: LocalDate) = withContext(Dispatchers.IO) {
        val base = server(ctx) ?: return@withContext
        sendQueue(ctx)
        client.newCall(request("$base/pages/$date").get().build()).execute().use { r ->
            if (r.code == 404) return@withContext
            if (!r.isSuccessful) throw IOException("intake: ${r.code} for $date")
            val page = pageAdapter.fromJson(r.body!!.string()) ?: return@withContext
            synchronized(this@IntakePageStore) { save(ctx, date, page) }
        }
    }

    /** Pulls every day the server has a page for and the device has none. */
    suspend fun pullMissingDays(ctx: Context) {
        val base = server(ctx) ?: return
        val days = withContext(Dispatchers.IO) {
            client.newCall(request("$base/pages").get().build()).execute().use { r ->
                if (!r.isSuccessful) throw IOException("intake: ${r.code} for the page list")
                val a = JSONArray(r.body!!.string())
                (0 until a.length()).map { LocalDate.parse(a.getString(it)) }
            }
        }
        for (day in days) if (!pageFile(ctx, day).isFile) pullLatest(ctx, day)
    }
}
