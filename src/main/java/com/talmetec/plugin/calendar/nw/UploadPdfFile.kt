/*
 * Suspending pass-through that sends a PDF to UltrabridgeWebDavService.upload at remotePath and
 * returns that call's Boolean result.
 */
package com.talmetec.plugin.calendar.nw

import java.io.File

suspend fun uploadPdfFile(webdavService: UltrabridgeWebDavService, pdfFile: File, remotePath: String): Boolean =
    webdavService.upload(pdfFile, remotePath)
