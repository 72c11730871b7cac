package com.talmetec.plugin.reader.ui

/** Outcome toast for the comic → gram pick. */
fun showComicGramResult(fragment: ReaderFragment, ok: Boolean) {
  // A detached fragment can't show a message, so drop it.
  if (!fragment.isAdded) return
  fragment.showMessage(if (ok) "Pick on today's page" else "Couldn't make the pick.")
}
