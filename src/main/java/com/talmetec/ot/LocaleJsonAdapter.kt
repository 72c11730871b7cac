/*
 * Moshi adapter serializing Locale as its BCP 47 language tag ("en-US"); reading also accepts the
 * underscore form of Locale.toString() ("en_US").
 */
package com.talmetec.ot

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Locale

class LocaleJsonAdapter {
    @ToJson
    fun toJson(locale: Locale): String {
        return locale.toLanguageTag()
    }

    @FromJson
    fun fromJson(json: String): Locale {
        return Locale.forLanguageTag(json.replace('_', '-'))
    }
}
