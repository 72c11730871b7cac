/*
 * Declares an attachment record for Moshi code generation; duration and date are optional and
 * default to null.
 */
package com.talmetec.da

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Attachment(val id: String, val kind: Kind, val filename: String, val duration: Double? = null, val date: Date? = null) {

	enum class Kind {
		/**
		 * Each kind is read and written as its lowercase JSON name, not the constant name.
		 */
		@Json(name = "photo")
		PHOTO,
		@Json(name = "audio")
		AUDIO,
		@Json(name = "video")
		VIDEO,
	}

}
