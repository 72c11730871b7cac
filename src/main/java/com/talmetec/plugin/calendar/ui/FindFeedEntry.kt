package com.talmetec.plugin.calendar.ui

import java.io.File
import org.json.JSONArray

/**
 * A cached feed list as a JSON array, or null if the file can't be read
 * or parsed.
 */
internal fun readJsonArray(f: File): JSONArray? =
  runCatching { JSONArray(f.readText()) }.getOrNull()
