// Stand-in for androidx.core's FileProvider (served only as an AAR): shares the app's own files as
// content:// URIs under the roots its paths XML (meta-data android.support.FILE_PROVIDER_PATHS)
// names, and opens them for the app that receives the URI.
package androidx.core.content

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.FileNotFoundException

open class FileProvider : ContentProvider() {

    /**
     * androidx's FileProvider throws in attachInfo when the provider is exported or does not grant
     * URI permissions; this stub makes neither check.
     */
    override fun onCreate(): Boolean = true

    override fun getType(uri: Uri): String {
        val ext = uri.lastPathSegment.orEmpty().substringAfterLast('.', "").lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "application/octet-stream"
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(fileFor(context!!, uri), ParcelFileDescriptor.parseMode(mode))

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val file = fileFor(context!!, uri)
        val columns = projection ?: arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
        return MatrixCursor(columns).apply {
            // A requested column other than display name or size comes back here as a null value,
            // while androidx leaves such columns out of the cursor.
            addRow(columns.map { if (it == OpenableColumns.SIZE) file.length() else if (it == OpenableColumns.DISPLAY_NAME) file.name else null })
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException("No external inserts")

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException("No external updates")

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        if (fileFor(context!!, uri).delete()) 1 else 0

    companion object {
        private const val META_DATA = "android.support.FILE_PROVIDER_PATHS"

        /** The content URI under [authority] for [file]; throws when no configured root holds it. */
        @JvmStatic
        fun getUriForFile(context: Context, authority: String, file: File): Uri {
            val path = file.canonicalPath
            val (name, root) = roots(context, authority).entries
                .filter { path == it.value.path || path.startsWith(it.value.path + File.separator) }
                .maxByOrNull { it.value.path.length }?.toPair()
                ?: throw IllegalArgumentException("Failed to find configured root that contains $path")
            val relative = path.removePrefix(root.path).trimStart(File.separatorChar)
            return Uri.Builder().scheme("content").authority(authority).encodedPath("/" + Uri.encode(name) + "/" + Uri.encode(relative, "/")).build()
        }

        private fun fileFor(context: Context, uri: Uri): File {
            val segments = uri.pathSegments
            // An unknown root name throws FileNotFoundException here, where androidx throws
            // IllegalArgumentException.
            val root = roots(context, uri.authority!!)[segments.firstOrNull()] ?: throw FileNotFoundException("Unknown root in $uri")
            val file = File(root, segments.drop(1).joinToString(File.separator)).canonicalFile
            if (!file.path.startsWith(root.path)) throw SecurityException("Resolved path is outside the configured root")
            return file
        }

        private fun roots(context: Context, authority: String): Map<String, File> {
            val info = context.packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                ?: throw IllegalArgumentException("Couldn't find meta-data for provider with authority $authority")
            val parser = info.loadXmlMetaData(context.packageManager, META_DATA)
                ?: throw IllegalArgumentException("Missing $META_DATA meta-data")
            val roots = LinkedHashMap<String, File>()
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                // The external-media-path tag, which androidx accepts, is skipped here like any
                // unknown tag.
                val base = when (parser.name) {
                    "files-path" -> context.filesDir
                    "cache-path" -> context.cacheDir
                    "external-files-path" -> context.getExternalFilesDir(null)
                    "external-cache-path" -> context.externalCacheDir
                    "external-path" -> Environment.getExternalStorageDirectory()
                    else -> null
                } ?: continue
                val name = parser.getAttributeValue(null, "name") ?: continue
                val sub = parser.getAttributeValue(null, "path").orEmpty()
                roots[name] = File(base, sub).canonicalFile
            }
            return roots
        }
    }
}
