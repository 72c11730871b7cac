package com.talmetec.plugin.calendar.nw

import java.io.File
import java.io.InputStream

/**
 * Transport for reading and writing paths on the hub.
 */
interface HubTransport {
    /** Whether the hub can be reached. */
    fun reachable(): Boolean

    /** Stores [bytes] at [path]. */
    fun putBytes(path: String, bytes: ByteArray, contentType: String = "application/json"): Boolean

    /** Stores a file at [path]. */
    fun putFile(path: String, file: File): Boolean

    /** Deletes [path]. */
    fun delete(path: String): Boolean

    /** Moves [fromPath] to [toPath]. */
    fun move(fromPath: String, toPath: String): Boolean

    /** Reads the content at [path]. */
    fun get(path: String): ByteArray?

    /** Reads [path] as a stream handed to [sink]. */
    fun getStream(path: String, sink: (InputStream) -> Unit): Boolean

    /** Makes sure the folder [dirPath] exists. */
    fun ensureFolder(dirPath: String): Boolean
}
