package com.talmetec.plugin.calendar.ui

import timber.log.Timber
import java.io.File
import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

/**
 * Collects `.json` files, skipping those whose name starts with `pattern-`.
 *
 * Entries that cannot be visited are logged and skipped; the walk continues.
 */
class JsonFileCollector(
    private val jsonFiles: MutableList<File>,
) : SimpleFileVisitor<Path>() {
    override fun visitFile(
        file: Path,
        attrs: BasicFileAttributes,
    ): FileVisitResult {
        val f = file.toFile()
        // The match is case-sensitive: "a.json" is kept, while "a.JSON" and "pattern-a.json" are
        // skipped.
        if (f.isFile && f.name.endsWith(".json") && !f.name.startsWith("pattern-")) {
            jsonFiles.add(f)
        }
        return FileVisitResult.CONTINUE
    }

    override fun visitFileFailed(
        file: Path,
        exc: IOException,
    ): FileVisitResult {
        Timber.w(exc, "fileList: skipping unreadable/vanished path $file")
        // SimpleFileVisitor would otherwise rethrow exc and abort the whole walk, so one bad entry
        // would end collection.
        return FileVisitResult.CONTINUE
    }
}
