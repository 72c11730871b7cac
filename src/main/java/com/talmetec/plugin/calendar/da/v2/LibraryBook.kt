package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonClass

/**
 * One entry in the shared book library.
 *
 * @param id     book id (see [keyFor]).
 * @param name   file name of the book in `books/`.
 * @param folder sub-folder under `books/` (empty for direct files).
 * @param size   byte size of the book.
 * @param hash   hash of the book.
 * @param added  stamp of the addition.
 * @param addedBy who added the book.
 * @param deletedAt tombstone stamp; `0` while alive.
 * @param bytesAt stamp of the book's bytes; `0` if never set.
 */
@JsonClass(generateAdapter = true)
data class LibraryBook(
    var id: String = "",
    var name: String = "",
    var folder: String = "",
    var size: Long = 0L,
    var hash: String = "",
    var addedBy: String = "",
    var added: Long = 0L,
    var deletedAt: Long = 0L,
    var bytesAt: Long = 0L,
) {
    /**
     * Any positive stamp marks a deletion.
     */
    val isDeleted: Boolean get() = deletedAt > 0L

    /**
     * Latest of the three stamps, so a later delete or byte change beats an older entry in merge.
     * Example: added 100, deletedAt 250, bytesAt 0 gives 250.
     */
    val stamp: Long get() = maxOf(added, deletedAt, bytesAt)

    /** Remote path of the book file. */
    val remotePath: String
        get() = if (folder.isEmpty()) "books/$name" else "books/$folder/$name"

    companion object {
        /**
         * Book id, built with the same recipe as [ReadingState.keyFor].
         */
        fun keyFor(folder: String, name: String, sizeBytes: Long): String =
            ReadingState.keyFor(folder, name, sizeBytes)

        /**
         * Entry-wise merge of two catalogue lists. An entry present on only one
         * side is kept (union); for a shared id the higher [stamp] wins and the
         * local entry is kept at ties.
         */
        fun merge(local: List<LibraryBook>, remote: List<LibraryBook>): List<LibraryBook> {
            val byId = LinkedHashMap<String, LibraryBook>()
            for (l in local) byId[l.id] = l
            for (r in remote) {
                val cur = byId[r.id]
                // Strict `>` keeps the local entry on ties. Replacing a value keeps its key's
                // slot, so local ids stay first in their order and remote-only ids follow.
                if (cur == null || r.stamp > cur.stamp) byId[r.id] = r
            }
            return byId.values.toMutableList()
        }
    }
}
