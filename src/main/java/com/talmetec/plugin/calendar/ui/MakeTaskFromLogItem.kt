package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Turn a log item into a Plan task. The task is made exactly ONCE, no
 * matter how often you press the button again:
 *   - first press: the task is created on today
 *   - next presses: nothing is added again — the message tells you the
 *     task is already on today
 *
 * Only today counts.
 *
 * The task simply gets a new, fresh id (not the item's id).
 *
 * For a picture item the picture comes along: a scaled-down copy is
 * embedded in the task as a Base64 PNG, and the task shows as ink.
 */
internal suspend fun ReadingLogFragment.makeTaskFromLogItem(item: LogItem, ctx: Context) {
  // Only today's items are checked for a duplicate, so the same prose may appear again as a task
  // on another day.
  val today = java.time.LocalDate.now()
  // The item's picture, downsampled to under 1800 px wide and encoded as
  // a Base64 PNG. No picture, or one that can't be decoded → null and a
  // prose-task.
  val imagePath = withContext(Dispatchers.IO) {
    item.imagePath?.takeIf { File(it).exists() }?.let { path ->
      runCatching {
        // Reads only the size, without allocating pixels, to pick the sample factor.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Halves until the width would drop under 900. For example, 4000 px gives sample 4 and
        // 1000 px, so the result always stays under 1800. If the bounds can't be read, the width
        // is -1 and sample stays 1.
        while (bounds.outWidth / (sample * 2) >= 900) sample *= 2
        BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })?.let { bitmap ->
          val stream = ByteArrayOutputStream()
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
          // Frees the pixels as soon as the PNG bytes exist.
          bitmap.recycle()
          // NO_WRAP keeps the Base64 string on a single line.
          Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
        }
      }.getOrNull()
    }
  }

  // The task's prose: the first non-blank of title and body speaks for the
  // item. Cut off if it is long.
  val prose = listOf(item.title, item.body)
    .firstOrNull { it.isNotBlank() }
    ?.trim()
    ?.let { if (it.length > 140) it.take(139).trimEnd() + "…" else it }
    ?: "From the log"

  // The id is new on every press, so repeats are caught by the label check below, not by the id.
  val task = LedgerItem(
    id = "log-" + java.util.UUID.randomUUID().toString().lowercase(),
    kind = LedgerItem.Kind.TASK,
    text = prose,
    date = java.util.Date(),
    display = if (imagePath != null) LedgerItem.Display.INK else LedgerItem.Display.TEXT,
    crop = imagePath,
    stage = "todo",
  )

  // A task that is done, or one with a different label, doesn't count as already on today.
  val alreadyToday = withContext(Dispatchers.IO) {
    Ledger(requireContext()).itemsForDayRange(today, today)
      .any { it.status != "done" && it.label == prose }
  }
  if (!alreadyToday) {
    withContext(Dispatchers.IO) { Ledger(ctx).add(task) }
  }
  android.widget.Toast.makeText(
    ctx,
    when {
      // This branch comes first, so a repeat press on a picture item still says "already".
      alreadyToday -> "🗒 Already on today"
      imagePath != null -> "🗒 Task made — picture rode along"
      else -> "🗒 Task made on today"
    },
    android.widget.Toast.LENGTH_SHORT,
  ).show()
}

/**
 * The cached feed entry behind a log item, matched by its trimmed title,
 * or null if it no longer exists in the cache.
 */
internal suspend fun ReadingLogFragment.findFeedEntry(item: LogItem): com.talmetec.plugin.feeds.da.FeedEntry? {
  val cacheDir = java.io.File(requireContext().filesDir, "feed-cache")
  // If the cache folder is missing, the result is null. The first listed file with a match wins.
  return cacheDir.listFiles()
    ?.filter { it.isFile && it.name.startsWith("list-") && it.name.endsWith(".json") }
    ?.firstNotNullOfOrNull { f ->
      val arr = readJsonArray(f) ?: return@firstNotNullOfOrNull null
      (0 until arr.length()).asSequence()
        .mapNotNull { arr.optJSONObject(it) }
        .firstOrNull { o -> o.optString("title").trim() == item.title.trim() }
        ?.let { o ->
          com.talmetec.plugin.feeds.da.FeedEntry(
            0L,
            o.optString("title"),
            o.optString("feedTitle"),
            o.optString("url"),
            null,
            "",
            o.optString("publishedAt"),
            false,
          )
        }
    }
}
