/*
 * Pairs a language tag with a display name, shown as "tag - name".
 */
package com.talmetec.da

data class LocaleItem(val languageTag: String, val displayName: String) {
    override fun toString(): String = "$languageTag - $displayName"
}
