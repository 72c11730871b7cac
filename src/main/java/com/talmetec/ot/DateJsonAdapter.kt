/*
 * Moshi adapter serializing Date as epoch milliseconds and rebuilding the Date from that Long.
 */
package com.talmetec.ot

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Date

class DateJsonAdapter {
    @ToJson
    fun toJson(date: Date): Long {
        return date.time
    }

    @FromJson
    fun fromJson(json: Long): Date {
        return Date(json)
    }
}
