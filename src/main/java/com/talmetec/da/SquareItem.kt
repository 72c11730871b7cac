/*
 * Bundles a title, image resource, optional action id (default ID_NULL) and Bundle.
 */
package com.talmetec.da

import android.content.res.Resources
import android.os.Bundle

data class SquareItem(
    val title: String,
    val imageRes: Int,
    val actionId: Int = Resources.ID_NULL,
    val bundle: Bundle
)
