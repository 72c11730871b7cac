package com.talmetec.plugin.calendar.nw

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * The calendar-file endpoints of the app's own backend, as a Retrofit interface.
 * `CalendarServiceModule` creates it from the Retrofit that `NetworkModule` builds. Each call
 * carries the account's token. A file is described by `path`, `baseName`, `version`, `created`
 * and `updated` (epoch milliseconds); its content, `json`, is encrypted on the device.
 */
interface CalendarService {

    /** The account's calendar files, without content. */
    @GET("calendar/files")
    suspend fun files(@Header("Authorization") token: String): List<Map<String, Any?>>

    /** One file with its content. */
    @GET("calendar/file")
    suspend fun file(@Header("Authorization") token: String, @Query("path") path: String): Map<String, Any?>

    /** Stores `json` as the file at [path]; answers the file's description. */
    @PUT("calendar/file")
    suspend fun putFile(@Header("Authorization") token: String, @Query("path") path: String, @Body body: Map<String, String>): Map<String, Any?>
}
