/*
 * Suspending pass-through that hands the file and remote path to UltrabridgeWebDavService.upload
 * and returns its Boolean unchanged.
 */
package com.talmetec.plugin.calendar.nw

import java.io.File

suspend fun uploadFile(webdavService: UltrabridgeWebDavService, file: File, remotePath: String): Boolean =
    webdavService.upload(file, remotePath)
