package com.talmetec.ui.plugin

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import com.talmetec.da.ImageElement
import com.talmetec.plugin.calendar.ot.AssetExport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Export a Gram as a PNG asset via the system share sheet, rendered by [AssetExport].
 * Shows a toast when the asset can't be rendered.
 */
suspend fun shareGramAsset(ctx: Context, fragment: SurfaceFragment, element: ImageElement) {
    // Null if rendering fails or writeTemp yields no file. Both steps run off the main thread.
    val file = withContext(Dispatchers.IO) {
        AssetExport.render(ctx, element)?.let { bmp ->
            AssetExport.writeTemp(ctx, bmp, AssetExport.filename(element))
        }
    }
    if (file == null) {
        Toast.makeText(ctx, "Couldn't render the asset", Toast.LENGTH_SHORT).show()
        return
    }
    // The authority must match a FileProvider declared with this name, or getUriForFile throws.
    val uri = FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", file)
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "image/png"
        putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the receiving app read the content URI without any storage permission.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    fragment.startActivity(Intent.createChooser(send, "Export asset"))
}
