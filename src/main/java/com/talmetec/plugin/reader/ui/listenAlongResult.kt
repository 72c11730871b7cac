package com.talmetec.plugin.reader.ui

import android.content.Context

/** The pairer / extractor throw — open failure is a banner, not a crash. */
fun listenAlongResult(
  context: Context, key: String, pairing: ReadAlongPairing.Pairing,
  section: Int, fraction: Double, at: ReadAlong.StartAt,
): Result<ReadAlong.Session> = try {
  // Catches Throwable, so errors too become a failure result, not a crash.
  Result.success(ReadAlong.start(context, key, pairing, section, fraction, at))
} catch (e: Throwable) {
  Result.failure(e)
}
