/*
 * Asks the user which space to post the current page to, then starts that upload in the
 * background.
 */
package com.talmetec.plugin.calendar.ui

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun postEssayToSpace(ctx: android.content.Context, fragment: CalendarDayFragment, title: String) {
    val spaces = withContext(Dispatchers.IO) { loadSpaces(ctx) }
    // An empty list ends here with a toast, so no empty dialog appears.
    if (spaces.isEmpty()) { android.widget.Toast.makeText(ctx, "Couldn't load spaces", android.widget.Toast.LENGTH_SHORT).show(); return }
    // Public spaces get one icon prefix and every other space another; labels keep the list's
    // order, so which maps back to the right space.
    val labels = spaces.map { (if (it.privacy == "public") "\uD83C\uDF10  " else "\uD83D\uDD12  ") + it.title }.toTypedArray()
    androidx.appcompat.app.AlertDialog.Builder(com.talmetec.ot.ModalScale.wrap(ctx))
        .setTitle("Post to space")
        .setItems(labels) { _, which ->
            val space = spaces[which]
            fragment.lifecycleScope.launch(Dispatchers.IO) { uploadEssayToSpace(fragment, ctx, title, space) }
        }
        .setNegativeButton("Cancel", null).show()
}
