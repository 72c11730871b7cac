package com.talmetec.plugin.calendar.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.R
import com.talmetec.databinding.FragmentSiteWebBinding
import com.talmetec.ot.TuckPanel
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.nw.SiteStore
import com.talmetec.plugin.reader.ui.OpdsCatalog
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * The in-app browser (opened on [ARG_URL], else the last page read, else the active site): pages
 * load through [WebClient] (ad hosts blocked, e-ink skin, back, title, page-to-page edges, tracker
 * sign-in callbacks). From the rail the page is starred into All Stars, picked into All Picks, kept
 * for later, its links harvested into Later, bound as an EPUB on the Web shelf, or made into a task
 * or an event; a link pressed long is starred or kept.
 */
@AndroidEntryPoint
class SiteWebFragment @Inject constructor() : Hilt_SiteWebFragment() {

    @Inject
    lateinit var calendarDayService: CalendarDayService

    override val view: Int = R.layout.fragment_site_web

    lateinit var binding: FragmentSiteWebBinding

    /** True while the view shows web pages (the edges, last URL and skin follow them). */
    var openWeb = false

    /** The page shown now. */
    var pageUrl: String? = null

    /** Whether the back arrow goes back in the page history. */
    class WebBack(var isEnabled: Boolean = false)

    var webBackCallback: WebBack? = null

    private val prefs get() = requireContext().getSharedPreferences("browser_room", 0)

    fun adBlockOn(): Boolean = prefs.getBoolean("ad_block", true)

    /** A host of an ad or tracking network, or one of its subdomains. */
    fun isAdHost(host: String?): Boolean {
        val h = host?.lowercase() ?: return false
        return AD_HOSTS.any { h == it || h.endsWith(".$it") }
    }

    /** Black text on white, no animations or fixed overlays: what reads well on e-ink. */
    fun applyEinkSkin(v: WebView) {
        v.evaluateJavascript("""(function(){var s=document.createElement('style');s.textContent=
            '*{animation:none!important;transition:none!important;box-shadow:none!important}
            body{background:#fff!important;color:#000!important}
            [style*="position: fixed"],[style*="position:fixed"]{position:static!important}';
            document.head&&document.head.appendChild(s);})()""".replace("\n", ""), null)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentSiteWebBinding.bind(view)
        val web = binding.siteWebView
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webViewClient = WebClient(this)
        web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(v: WebView, p: Int) {
                binding.siteWebProgress.visibility = if (p < 100) View.VISIBLE else View.GONE
            }
        }
        webBackCallback = WebBack()
        web.setOnLongClickListener { linkMenu(web.hitTestResult) }
        binding.siteWebBack.setOnClickListener { if (webBackCallback?.isEnabled == true) web.goBack() else requireActivity().onBackPressed() }
        binding.siteWebReload.setOnClickListener { web.reload() }
        binding.siteWebClose.setOnClickListener { requireActivity().onBackPressed() }
        binding.siteWebMarks.setOnClickListener { promptAddress() }
        setupActionRail(binding.siteWebRail, "site_web") {
            listOf(
                TuckPanel.Item(0, "Star", "⭐") { withPage { url, title -> placeLinkCard(url, title, hostOf(url), this) } },
                TuckPanel.Item(0, "Pick", "◈") { withPage { url, title -> pickPage(url, title, this) } },
                TuckPanel.Item(0, "Keep", "🔖") { withPage { url, title -> keepLink(requireContext().applicationContext, url, title, this) } },
                TuckPanel.Item(0, "Harvest", "🔗") { harvest() },
                TuckPanel.Item(0, "Book", "📕") { bindAsBook() },
                TuckPanel.Item(0, "Task", "☐") { taskFromPage() },
                TuckPanel.Item(0, "Event", "📆") { eventFromPage() },
            )
        }
        val start = arguments?.getString(ARG_URL) ?: prefs.getString("last_url", null)
            ?: SiteStore.active(requireContext())?.url
        if (start == null) {
            binding.siteWebEmpty.visibility = View.VISIBLE
        } else open(start)
    }

    fun open(url: String) {
        openWeb = true
        binding.siteWebEmpty.visibility = View.GONE
        binding.siteWebView.loadUrl(url)
    }

    private fun hostOf(url: String) = runCatching { java.net.URI(url).host }.getOrNull().orEmpty()

    /** A link pressed long: star it, or keep it for later. */
    private fun linkMenu(hit: WebView.HitTestResult): Boolean {
        val link = hit.extra?.takeIf { hit.type == WebView.HitTestResult.SRC_ANCHOR_TYPE && it.startsWith("http") } ?: return false
        val app = requireContext().applicationContext
        showModal(AlertDialog.Builder(requireContext()).setTitle(link)
            .setItems(arrayOf("Star the link", "Keep the link for later")) { _, which ->
                lifecycleScope.launch(Dispatchers.IO) {
                    if (which == 0) placeStarredLink(link, link, hostOf(link), this@SiteWebFragment)
                    else keepLink(app, link, link, this@SiteWebFragment)
                }
            }.create())
        return true
    }

    /** Opens an address typed or pasted in. */
    private fun promptAddress() {
        val field = EditText(requireContext()).apply { hint = "https://…"; setText(pageUrl.orEmpty()) }
        showGuardedModal(AlertDialog.Builder(requireContext()).setTitle("Go to").setView(field)
            .setPositiveButton("Open") { _, _ -> open(OpdsCatalog.withScheme(field.text.toString())) }
            .setNegativeButton(android.R.string.cancel, null).create())
    }

    private fun pageTitle(): String = binding.siteWebView.title?.takeIf { it.isNotBlank() } ?: pageUrl.orEmpty()

    /** Runs [block] on the shown page, off the main thread; nothing without a page. */
    private fun withPage(block: suspend (url: String, title: String) -> Unit) {
        val url = pageUrl ?: return showMessage("No page open", binding.root)
        val title = pageTitle()
        lifecycleScope.launch(Dispatchers.IO) { block(url, title) }
    }

    /** The page's links (text and address), read from the page itself. */
    private fun harvest() {
        val app = requireContext().applicationContext
        binding.siteWebView.evaluateJavascript(
            "JSON.stringify(Array.from(document.links).filter(a=>/^https?:/.test(a.href)).map(a=>[a.innerText.trim(),a.href]))") { raw ->
            val pairs = runCatching {
                val a = JSONArray(JSONArray("[$raw]").getString(0))
                (0 until a.length()).map { a.getJSONArray(it).let { p -> p.getString(0) to p.getString(1) } }
            }.getOrDefault(emptyList())
            lifecycleScope.launch(Dispatchers.IO) { harvestLinks(pairs, app) }
        }
    }

    /** The page's HTML, bound as an EPUB on the Web shelf. */
    private fun bindAsBook() {
        val url = pageUrl ?: return showMessage("No page open", binding.root)
        val title = pageTitle()
        val app = requireContext().applicationContext
        binding.siteWebView.evaluateJavascript("document.documentElement.outerHTML") { raw ->
            val html = runCatching { JSONArray("[$raw]").getString(0) }.getOrDefault("")
            lifecycleScope.launch(Dispatchers.IO) { savePageAsBookEpub(title, app, url, html, this@SiteWebFragment) }
        }
    }

    private fun linkItem(kind: LedgerItem.Kind, date: LocalDate, time: String? = null) = LedgerItem(
        id = UUID.randomUUID().toString(), kind = kind, text = "${pageTitle()} ${pageUrl.orEmpty()}".trim(),
        date = Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()), time = time, source = pageUrl)

    /** A task on today's page for the page shown (once), pushed to the site. */
    private fun taskFromPage() {
        if (pageUrl == null) return showMessage("No page open", binding.root)
        val item = linkItem(LedgerItem.Kind.TASK, LocalDate.now())
        val app = requireContext().applicationContext
        lifecycleScope.launch {
            val present = withContext(Dispatchers.IO) { isTaskAlreadyPresent(item.text, item) }
            if (present) return@launch showMessage("Already a task today", binding.root)
            val pushed = withContext(Dispatchers.IO) { pushTaskFromLink(app, item) }
            if (isAdded) showMessage(if (pushed.isSuccess) "☐ Task for today" else "☐ Task for today · not on the site", binding.root)
        }
    }

    /** An event for the page on a chosen day ("YYYY-MM-DD", optionally a time). */
    private fun eventFromPage() {
        if (pageUrl == null) return showMessage("No page open", binding.root)
        val day = EditText(requireContext()).apply { hint = "Day (YYYY-MM-DD)"; setText(LocalDate.now().toString()) }
        val at = EditText(requireContext()).apply { hint = "Time (HH:MM, optional)" }
        val box = android.widget.LinearLayout(requireContext()).apply { orientation = android.widget.LinearLayout.VERTICAL; addView(day); addView(at) }
        val app = requireContext().applicationContext
        showGuardedModal(AlertDialog.Builder(requireContext()).setTitle("Event from this page").setView(box)
            .setPositiveButton("Make") { _, _ ->
                val due = Ref.ObjectRef<LocalDate>().apply { element = runCatching { LocalDate.parse(day.text.toString().trim()) }.getOrDefault(LocalDate.now()) }
                val time = Ref.ObjectRef<String?>().apply { element = at.text.toString().trim().ifBlank { null } }
                lifecycleScope.launch { finishEventFromLink(due, time, linkItem(LedgerItem.Kind.EVENT, due.element, time.element), app) }
            }.setNegativeButton(android.R.string.cancel, null).create())
    }

    companion object {
        const val ARG_URL = "url"
        private val AD_HOSTS = listOf("doubleclick.net", "googlesyndication.com", "googleadservices.com", "adservice.google.com",
            "google-analytics.com", "googletagmanager.com", "adnxs.com", "taboola.com", "outbrain.com", "criteo.com",
            "scorecardresearch.com", "amazon-adsystem.com", "facebook.net", "moatads.com", "pubmatic.com", "rubiconproject.com")
    }
}
