package com.talmetec.plugin.calendar.ui

import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Küçük sayfa önizlemesini IO'da üretip UI iş parçacığında basar.
 * Fragment ayrıldıysa ya da önizleme üretilemediyse sonuç sessizce bırakılır.
 */
internal suspend fun CorrespondenceFragment.loadPickingThumb(thumbView: ImageView, page: CorrespondenceFragment.PickPage) {
    // A null result leaves the view's current image untouched.
    val thumb = withContext(Dispatchers.IO) { pickPickingThumb(page) }
    // The fragment may have detached while the thumbnail was being built.
    if (isAdded && thumb != null) thumbView.setImageBitmap(thumb)
}
