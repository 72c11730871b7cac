package com.talmetec.plugin.reader.ui

import android.net.Uri
import java.io.File
import timber.log.Timber

/** Copy a picked/opened book into the library and resolve its format; null when the copy failed. */
fun importAndOpenFile(fragment: ReaderFragment, uri: Uri): File? =
  try {
    val ext = fragment.extensionFor(uri)
    // No dot gives "book"; "War & Peace.epub" becomes "War _ Peace", capped at 80 chars.
    val name = fragment.displayName(uri).substringBeforeLast('.', "book")
      .replace(Regex("[^\\w .-]"), "_").take(80).ifBlank { "book" }
    val target = File(fragment.booksDir(), "$name.$ext")
    val copied = fragment.requireContext().contentResolver.openInputStream(uri)?.use { input ->
      target.outputStream().use { input.copyTo(it) }
    }
    // A null stream or an empty copy yields null.
    target.takeIf { copied != null && it.exists() && it.length() > 0 }
  } catch (e: Throwable) {
    Timber.w(e, "book import failed")
    null
  }
