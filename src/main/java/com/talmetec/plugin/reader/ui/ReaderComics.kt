/*
 * Comic reading for ReaderFragment: a comic file is opened off the main thread, and its pages are
 * served to the reader WebView from in-app URLs. Page turns save the page index as the position
 * and can report a read chapter to the series' tracker. Balloon navigation reads a per-comic
 * balloon index built in the background: its JSON lands in the balloons field, and balloonAt walks
 * one page's balloons, with -1 meaning the whole page. The Go-to menu rows start the page actions
 * (text capture, saving, placing on today's page, series info, tracker binding), and their
 * coroutines mostly recheck isAdded before touching the UI again.
 */
package com.talmetec.plugin.reader.ui

import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.plugin.calendar.nw.VisionOcr
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import com.talmetec.plugin.chat.nw.AiCreds
import com.talmetec.plugin.reader.nw.ComicSeriesStore
import com.talmetec.plugin.reader.nw.ComicTrackers
import com.talmetec.plugin.reader.nw.TrackerBridge
import com.talmetec.plugin.reader.nw.TrackerStore
import com.talmetec.plugin.reader.ot.BalloonIndex
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import java.io.File
import java.time.LocalDate

/** Opens the comic [file] (CBZ or PDF) where it was left, at its first page the first time. */
internal fun ReaderFragment.openComic(file: File) {
    val ctx = requireContext()
    viewLifecycleOwner.lifecycleScope.launch {
        // Any failure while reading the file becomes null, so a damaged or unsupported file ends
        // in the message below instead of an exception.
        val opened = withContext(Dispatchers.IO) { runCatching { ComicBook(file) }.getOrNull() }
        // The fragment can be detached while the file is read; binding and messages must not be
        // touched then.
        if (!isAdded) return@launch
        if (opened == null || opened.pages.isEmpty()) { showMessage("Couldn't open ${file.name}"); return@launch }
        book = null
        comic = opened
        bookTitle = opened.title
        currentBookName = file.name
        withContext(Dispatchers.IO) { BookOpens.record(ctx, file.name) }
        binding.readerEmpty.visibility = View.GONE
        // The saved position's chapter field holds the page index for comics and is clamped to the
        // pages. A saved 40 in a 30-page comic opens page 29, and no saved position opens page 0.
        val at = ReaderPositionStore.get(ctx, readAlongKey())
        show(at?.chapter?.coerceIn(0, opened.pages.size - 1) ?: 0)
        bookReady = true
        // The previous comic's index is dropped so its boxes are never applied to this comic's
        // pages; PDFs are not indexed.
        balloons = null
        if (!opened.isPdf) indexBalloons()
    }
}

/** Starts (or rejoins) the comic's balloon index, from the page shown onwards. */
internal fun ReaderFragment.indexBalloons() {
    val c = comic ?: return
    // Both callbacks post to the WebView so they run on the main thread. Each drops its result
    // once another comic is open, when comic is no longer c.
    BalloonIndex.ensure(requireContext().applicationContext, c.file.absolutePath, c.file.extension.equals("cbz", ignoreCase = true),
        { c.file.inputStream() }, { currentSectionIndex },
        onFail = { why -> binding.readerWeb.post { if (isAdded && comic === c) showMessage("No balloon index: $why") } },
    ) { json, _, _, _ -> binding.readerWeb.post { if (comic === c) balloons = json } }
}

/** Balloon by balloon: shows the page's next balloon close up, and the whole page after its last. */
internal fun ReaderFragment.nextBalloon() {
    val c = comic ?: return
    val page = currentSectionIndex
    // null means the index has not reached this page yet, and 0 means it has and found no
    // balloons.
    val count = BalloonIndex.pageBalloons(balloons, page)
    when {
        count == null -> {
            BalloonIndex.boost(c.file.absolutePath)
            showMessage("Finding the balloons…" + (BalloonIndex.progress(c.file.absolutePath)?.let { " ${it.done} of ${it.total} pages" } ?: ""))
        }
        count == 0 -> showMessage("No balloons on this page")
        else -> {
            // Steps through the balloons and wraps to -1, the whole page: with 3 balloons,
            // successive calls give 0, 1, 2, -1, then 0 again.
            balloonAt = if (balloonAt + 1 < count) balloonAt + 1 else -1
            binding.readerWeb.loadUrl("https://${ReaderFragment.HOST}/comic/$page" + if (balloonAt >= 0) "?balloon=$balloonAt" else "")
        }
    }
}

/** Page [page]'s picture, cut to its balloon [balloon] (-1: whole). */
private fun ReaderFragment.pagePicture(c: ComicBook, page: Int, balloon: Int): Bitmap? {
    val bmp = c.bitmap(page) ?: return null
    // The box is [x, y, width, height] as fractions of the page. A null index, a missing page or
    // balloon, or balloon -1 all make the lookup fail and return the whole bitmap.
    val box = runCatching { JSONObject(balloons!!).getJSONObject("pages").getJSONArray(page.toString()).getJSONArray(balloon) }.getOrNull() ?: return bmp
    val x = (box.getDouble(0) * bmp.width).toInt(); val y = (box.getDouble(1) * bmp.height).toInt()
    // Example: box [0.25, 0.5, 0.5, 0.2] on an 800×1200 page crops a 400×240 region from (200,
    // 600). Width and height are clamped to at least 1 pixel and to what remains of the bitmap.
    return Bitmap.createBitmap(bmp, x, y, (box.getDouble(2) * bmp.width).toInt().coerceIn(1, bmp.width - x), (box.getDouble(3) * bmp.height).toInt().coerceIn(1, bmp.height - y))
}

/** Shows comic page [index] and keeps it as the comic's position; a turn onto the last page is a chapter read, for its tracker. */
internal fun ReaderFragment.showComicPage(index: Int, manual: Boolean) {
    val c = comic ?: return
    currentSectionIndex = index
    // A page turn leaves balloon mode, so the next Next balloon starts at the page's first
    // balloon.
    balloonAt = -1
    // A comic's position is only the page index, so the fraction is always 0.0.
    ReaderPositionStore.save(requireContext(), readAlongKey(), index, 0.0)
    binding.readerWeb.loadUrl("https://${ReaderFragment.HOST}/comic/$index")
    // Only a manual turn onto the last page counts as reading the chapter, so restoring a saved
    // last-page position does not report it.
    if (manual && index == c.pages.size - 1) pushComicProgress()
}

/** The comic's pages for the reader WebView: `/comic/<n>` a page showing picture n (with the reader script), `/page/<n>` the picture. */
internal fun ReaderFragment.serveComic(c: ComicBook, url: Uri): WebResourceResponse? = runCatching {
    // A request whose second path segment is not a number gets null, and the WebView loads it in
    // its usual way.
    val n = url.pathSegments.getOrNull(1)?.toIntOrNull() ?: return null
    // For /page/<n>, a balloon query serves the crop re-encoded as PNG, and a missing picture
    // throws so the response becomes null. Without the query, the stored image bytes are served
    // with their own MIME type. /comic/<n> wraps that image URL, with the balloon query passed on,
    // in a full-width page carrying the reader script.
    when (url.pathSegments.firstOrNull()) {
        "page" -> url.getQueryParameter("balloon")?.toIntOrNull()?.let { k ->
            val png = ByteArrayOutputStream().also { pagePicture(c, n, k)!!.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
            WebResourceResponse("image/png", null, ByteArrayInputStream(png))
        } ?: c.image(n)?.let { (bytes, mime) -> WebResourceResponse(mime, null, ByteArrayInputStream(bytes)) }
        "comic" -> WebResourceResponse("text/html", "UTF-8", ByteArrayInputStream(
            ("<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body style=\"margin:0;background:#fff\">" +
                "<img src=\"/page/$n${url.getQueryParameter("balloon")?.let { "?balloon=$it" } ?: ""}\" alt=\"Page ${n + 1} of ${c.pages.size}\" style=\"width:100%;display:block\">" +
                "<script>${ReaderFragment.SHIM_JS}</script></body></html>").toByteArray()))
        else -> null
    }
}.getOrNull()

/** The Go-to menu's rows for an open comic (none for an EPUB). */
internal fun ReaderFragment.comicMenu(): List<Pair<String, () -> Unit>> = if (comic == null) emptyList() else listOf<Pair<String, () -> Unit>>(
    "Next balloon" to { nextBalloon() },
    "Read this page's text onto today's Notes" to { capturePanel() },
    "Save this page to Pictures" to { saveComicPage() },
    "This page onto today's page" to { comicPageGram() },
    "Series info" to { showSeriesInfo() },
    "Track this series…" to { trackSeries() },
)

/** The series folder the open comic sits in under the shelf (its title when it sits at the shelf's root). */
internal fun ReaderFragment.comicFolder(): String {
    val c = comic ?: return ""
    val root = BookshelfSource.root(requireContext())
    val dir = c.file.parentFile ?: return c.title
    // File.startsWith compares whole path components. Example: <root>/Manga/One/ch1.cbz gives
    // Manga/One, while a comic lying directly in the root gives an empty path and so falls back to
    // its title.
    val folder = if (dir.startsWith(root)) dir.relativeTo(root).path.replace(File.separatorChar, '/') else dir.name
    return folder.ifEmpty { c.title }
}

/**
 * Panel capture: reads the text of the page shown (the vision model with Ask's key, else on-device
 * OCR) and files it as a quote card on today's Notes.
 */
internal fun ReaderFragment.capturePanel() {
    val c = comic ?: return
    // Page and balloon are read before launching, so turning the page during recognition does not
    // change what is captured.
    val page = currentSectionIndex
    val balloon = balloonAt
    val ctx = requireContext()
    viewLifecycleOwner.lifecycleScope.launch {
        val filed = withContext(Dispatchers.IO) {
            val bmp = pagePicture(c, page, balloon) ?: return@withContext null
            // The three credential values go to the vision model. A failure there, or no
            // credentials at all, falls back to on-device recognition.
            val text = AiCreds.get(ctx)?.let { runCatching { VisionOcr.recognize(bmp, it.first, it.second, it.third) }.getOrNull() }
                ?: recognizeComicText(bmp)
            // Blank text gives null, shown as no text read; otherwise the filing call's true or
            // false picks the message.
            text.trim().takeIf { it.isNotEmpty() }?.let {
                // The source link and label number pages from 1, so page index 2 is filed as p. 3.
                highlightOntoTodaysNoteOk(it, "${c.title} · p. ${page + 1}", "", bmp, this@capturePanel, null, "comic:${readAlongKey()}#${page + 1}", c.title)
            }
        }
        if (isAdded) showMessage(when (filed) { null -> "No text read on this page"; true -> "Page text on today's Notes"; false -> "Couldn't file the page text" })
    }
}

/** Saves the page shown into the device's pictures (Pictures/Ledger). */
internal fun ReaderFragment.saveComicPage() {
    val c = comic ?: return
    val page = currentSectionIndex
    val resolver = requireContext().contentResolver
    viewLifecycleOwner.lifecycleScope.launch {
        val ok = withContext(Dispatchers.IO) {
            runCatching {
                // A missing image, a refused insert or a failed write all throw, and getOrDefault
                // turns that into false.
                val (bytes, mime) = c.image(page)!!
                // The extension follows the image's MIME type, jpg when Android knows none. For
                // example, image/png on page index 2 gives "<title> p3.png".
                val name = "${c.title} p${page + 1}.${MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) ?: "jpg"}"
                // From Android 10 the picture goes through MediaStore with a relative path; before
                // that it is written straight into the public Pictures/Ledger folder, which is
                // created if needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val values = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, name)
                        put(MediaStore.Images.Media.MIME_TYPE, mime)
                        put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/Ledger")
                    }
                    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                    resolver.openOutputStream(uri)!!.use { it.write(bytes) }
                } else {
                    @Suppress("DEPRECATION")
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ledger").apply { mkdirs() }.resolve(name).writeBytes(bytes)
                }
                true
            }.getOrDefault(false)
        }
        notifyComicSaved(ok)
    }
}

/** Puts the page shown on today's day page as a gram. */
internal fun ReaderFragment.comicPageGram() {
    val c = comic ?: return
    val page = currentSectionIndex
    viewLifecycleOwner.lifecycleScope.launch {
        val ok = withContext(Dispatchers.IO) {
            runCatching {
                // A page whose bitmap cannot be made throws here and is reported as a failure.
                PickingsPlacement.place(calendarDayService, documentsRoot(), c.bitmap(page)!!, LocalDate.now(), pageKey = "default",
                    sourceLink = "comic:${readAlongKey()}#${page + 1}", sourceLabel = "${c.title} · p. ${page + 1}")
                true
            }.getOrDefault(false)
        }
        showComicGramResult(this@comicPageGram, ok)
    }
}

/** The series card: what Suwayomi knows of the comic's series (kept and shared once looked up). */
internal fun ReaderFragment.showSeriesInfo() {
    val ctx = requireContext()
    val folder = comicFolder()
    viewLifecycleOwner.lifecycleScope.launch {
        // A null answer, meaning nothing known or nothing set up, leads to the setup hint below.
        val s = withContext(Dispatchers.IO) { ComicSeriesStore.ensure(ctx, folder) }
        if (!isAdded) return@launch
        if (s == null) { showMessage("No series info for $folder — set up Suwayomi under Settings → Trackers."); return@launch }
        val card = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            ComicSeriesStore.cover(s)?.let { addView(ImageView(ctx).apply { setImageBitmap(it); adjustViewBounds = true }) }
            // Blank fields are skipped so the card has no empty lines; the chapter count line is
            // never blank, so it is always shown.
            addView(TextView(ctx).apply { text = listOf(s.author, s.status, s.genre, "${s.chapters.size} chapters", s.description).filter { it.isNotBlank() }.joinToString("\n") })
        }
        showModal(AlertDialog.Builder(ctx).setTitle(s.title).setView(ScrollView(ctx).apply { addView(card) }).setPositiveButton("Close", null).create())
    }
}

/** Binds the comic's series to a tracker: Suwayomi's signed-in trackers, then Komga, Comic Vine and Metron when set up. */
internal fun ReaderFragment.trackSeries() {
    val ctx = requireContext()
    val folder = comicFolder()
    // The name searched for is the folder's last segment, e.g. One for Manga/One.
    val series = folder.substringAfterLast('/')
    viewLifecycleOwner.lifecycleScope.launch {
        val srv = withContext(Dispatchers.IO) { TrackerBridge.server(ctx) }
        // A failed tracker listing becomes an empty list, so the other trackers are still offered.
        val suwayomi = withContext(Dispatchers.IO) { srv?.let { s -> runCatching { TrackerBridge.trackers(s) }.getOrNull() }.orEmpty().filter { it.loggedIn } }
        if (!isAdded) return@launch
        // Rows come in this order: stopping the current binding (when there is one), then the
        // signed-in Suwayomi trackers, then the other configured providers. srv!! holds because
        // Suwayomi rows exist only when a server was found.
        val rows = listOfNotNull<Pair<String, () -> Unit>>(TrackerStore.bound(ctx, folder)?.let { b -> "Stop tracking on ${b.trackerName}" to { untrack(b, folder) } }) +
            suwayomi.map { t -> t.name to { bindSuwayomi(srv!!, t, folder, series) } } +
            ComicTrackers.providers(ctx).map { p -> p.name to { bindComicTracker(p.key, folder, series) } }
        if (rows.isEmpty()) { showMessage("No tracker signed in — see Settings → Trackers."); return@launch }
        showIconMenu("Track $series with…", rows)
    }
}

/** Drops the series' binding (on Suwayomi too; the tracker's own entry stays). */
private fun ReaderFragment.untrack(b: TrackerBridge.Bound, folder: String) {
    val ctx = requireContext()
    viewLifecycleOwner.lifecycleScope.launch {
        withContext(Dispatchers.IO) {
            // Only a Suwayomi binding has a server record to remove; the local binding is dropped
            // in every case.
            if (b.provider == ComicTrackers.SUWAYOMI) TrackerBridge.server(ctx)?.let { TrackerBridge.unbind(it, b.recordId) }
            TrackerStore.unbind(ctx, folder)
        }
        if (isAdded) showMessage("${folder.substringAfterLast('/')} is no longer tracked on ${b.trackerName}")
    }
}

private fun ReaderFragment.bindSuwayomi(srv: TrackerBridge.Server, tracker: TrackerBridge.Tracker, folder: String, series: String) {
    val ctx = requireContext()
    viewLifecycleOwner.lifecycleScope.launch {
        // The search result is kept as a Result so any error message is shown on the main thread,
        // after the isAdded check.
        val hits = withContext(Dispatchers.IO) { runCatching { TrackerBridge.search(srv, tracker.id, series) } }
        if (!isAdded) return@launch
        val found = hits.getOrElse { showMessage(it.message ?: "Couldn't search ${tracker.name}."); return@launch }
        if (found.isEmpty()) { showMessage("${tracker.name} knows no $series"); return@launch }
        showIconMenu(tracker.name, found.map { hit ->
            "${hit.title}${if (hit.totalChapters > 0) " · ${hit.totalChapters} ch." else ""}" to {
                // Picking a hit runs the binding in a new coroutine, because the menu action fires
                // after the search's coroutine has finished.
                viewLifecycleOwner.lifecycleScope.launch {
                    val bound = withContext(Dispatchers.IO) {
                        runCatching {
                            // Suwayomi's own entry for the folder, whose id is manga.first, must
                            // exist before the tracker hit can be bound to it. Each failure is a
                            // TrackerException whose message is shown.
                            val manga = TrackerBridge.findSeries(srv, folder) ?: throw TrackerBridge.TrackerException("Suwayomi doesn't have $series.")
                            val record = TrackerBridge.bind(srv, manga.first, tracker.id, hit.remoteId) ?: throw TrackerBridge.TrackerException("${tracker.name} didn't take the binding.")
                            // The binding is stored locally only after the server has returned its
                            // record.
                            TrackerBridge.Bound(record, tracker.id, tracker.name, manga.first, hit.title, hit.url, ComicTrackers.SUWAYOMI, hit.remoteId, total = hit.totalChapters)
                                .also { TrackerStore.bind(ctx, folder, it) }
                        }
                    }
                    if (isAdded) showMessage(bound.fold({ "$series is tracked on ${tracker.name}" }, { it.message ?: "Couldn't bind $series." }))
                }
            }
        })
    }
}

private fun ReaderFragment.bindComicTracker(provider: String, folder: String, series: String) {
    val ctx = requireContext()
    viewLifecycleOwner.lifecycleScope.launch {
        val hits = withContext(Dispatchers.IO) { runCatching { ComicTrackers.search(ctx, provider, series) } }
        if (!isAdded) return@launch
        val found = hits.getOrElse { showMessage(it.message ?: "Couldn't search ${ComicTrackers.providerName(provider)}."); return@launch }
        if (found.isEmpty()) { showMessage("${ComicTrackers.providerName(provider)} knows no $series"); return@launch }
        showIconMenu(ComicTrackers.providerName(provider), found.map { hit ->
            "${hit.title}${if (hit.detail.isNotBlank()) " · ${hit.detail}" else ""}" to {
                // These providers' bindings are only stored locally, with zero for the record,
                // tracker and series ids that Suwayomi bindings carry.
                TrackerStore.bind(ctx, folder, TrackerBridge.Bound(0, 0, ComicTrackers.providerName(provider), 0, hit.title, hit.url, hit.provider, hit.remoteId, total = hit.total))
                showMessage("$series is tracked on ${ComicTrackers.providerName(provider)}")
            }
        })
    }
}

/** Tells the series' tracker that the open comic (a chapter, numbered by its file name) has been read. */
internal fun ReaderFragment.pushComicProgress() {
    val c = comic ?: return
    val ctx = requireContext()
    val folder = comicFolder()
    // Without a binding for the folder, nothing is reported.
    val bound = TrackerStore.bound(ctx, folder) ?: return
    viewLifecycleOwner.lifecycleScope.launch {
        val r = withContext(Dispatchers.IO) {
            runCatching {
                // The comic's place among its folder's comic files, sorted by name, is passed with
                // its file name to chapterNumber. A file not found among them counts as index 0.
                val siblings = c.file.parentFile?.listFiles()?.filter { ComicBook.isComic(it) }?.map { it.name }?.sorted().orEmpty()
                val chapter = TrackerBridge.chapterNumber(c.file.name, siblings.indexOf(c.file.name).coerceAtLeast(0))
                // For other providers, the progress call itself returns the message to show.
                if (bound.provider == ComicTrackers.SUWAYOMI) {
                    val srv = TrackerBridge.server(ctx) ?: throw TrackerBridge.TrackerException("Suwayomi isn't set up.")
                    val now = TrackerBridge.progress(srv, bound.recordId, chapter)
                    // The server's answer is kept locally too. Whole progress values are shown
                    // without decimals, so 12.0 reads #12 and 12.5 reads #12.5.
                    TrackerStore.recordProgress(ctx, folder, now)
                    "📈 ${bound.trackerName} · ${bound.title} · #${if (now % 1f == 0f) now.toInt() else now}"
                } else ComicTrackers.progress(ctx, folder, bound, chapter, c.file.name)
            }
        }
        // Any failure shows its message in place of the success text.
        if (isAdded) showMessage(r.getOrElse { it.message ?: "Couldn't update the tracker." })
    }
}
