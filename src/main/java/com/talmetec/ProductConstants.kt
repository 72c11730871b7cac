/*
 * Exposes one compile-time base URL constant, reachable without an instance.
 */
package com.talmetec

class ProductConstants {

	companion object {

		const val SERVICE_BASE_URL: String = "https://api.service.example/"

	}

}
