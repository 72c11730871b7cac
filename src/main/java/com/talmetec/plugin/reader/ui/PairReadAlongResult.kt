package com.talmetec.plugin.reader.ui

import android.content.Context

/**
 * Pairs one book against one Audiobookshelf item and files the result.
 *
 * Every Throwable is caught and returned as the pairing failure.
 */
internal suspend fun pairReadAlongResult(
  context: Context,
  item: Audiobookshelf.Item,
  fragment: ReaderFragment,
  toc: List<ReadAlongPairing.TextChapter>,
  key: String,
): Result<ReadAlongPairing.Pairing> {
  // Throwable includes CancellationException, so cancellation also comes back as a failure Result.
  return try {
    val full = Audiobookshelf.item(context, item.id)
    // The check message becomes the failure shown to the caller.
    check(full.hasAudio || full.tracks.isNotEmpty()) { "That item has no audio on the server." }
    val pairing = ReadAlong.pair(context, fragment.bookTitle, toc, full)
    // Saved only after pairing succeeds, so a failed attempt stores nothing.
    ReadAlong.save(context, key, pairing)
    Result.success(pairing)
  } catch (t: Throwable) {
    Result.failure(t)
  }
}
