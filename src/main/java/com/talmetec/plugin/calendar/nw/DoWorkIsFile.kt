/*
 * Function object that returns true only when the File is a regular file, so directories and
 * missing paths are rejected.
 */
package com.talmetec.plugin.calendar.nw

import java.io.File

internal object DoWorkIsFile : (File) -> Boolean {
    override operator fun invoke(file: File): Boolean = file.isFile
}
