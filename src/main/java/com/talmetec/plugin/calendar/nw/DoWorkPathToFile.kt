/*
 * Function object that turns a NIO Path into a java.io.File through Path.toFile, which throws for
 * paths outside the default filesystem.
 */
package com.talmetec.plugin.calendar.nw

import java.io.File
import java.nio.file.Path

internal object DoWorkPathToFile : (Path) -> File {
    override operator fun invoke(path: Path): File = path.toFile()
}
