package com.talmetec.plugin.calendar.ot

/**
 * Key grammar for dated notes: "YYYYMMDD" is page 0, "YYYYMMDD#N" is
 * page N. Legacy "YYYYMMDD-N" keys are accepted when N is a short run of
 * digits; the [DOODLE] key is accepted as page 0.
 */
object DatedNote {
    const val DOODLE = "doodle"

    // Dash suffixes with this many digits or more are not page numbers.
    private const val MILLIS_DIGITS = 10

    fun split(key: String): Pair<String, Int>? {
        val hash = key.indexOf('#')
        if (hash >= 0) {
            val base = key.substring(0, hash)
            // Only numeric bases take a "#" page, so "doodle#1" is rejected.
            if (base.toIntOrNull() == null) return null
            // A non-numeric page falls back to 0: "20240105#x" is page 0.
            return base to (key.substring(hash + 1).toIntOrNull() ?: 0)
        }
        if (key.toIntOrNull() != null || key == DOODLE) return key to 0
        val dash = key.lastIndexOf('-')
        if (dash < 0) return null
        val base = key.substring(0, dash)
        val tail = key.substring(dash + 1)
        if (base.toIntOrNull() == null) return null
        // Example: "20240105-3" is page 3. Tails of 10 or more digits are rejected, so the value
        // also fits in an Int.
        if (tail.isEmpty() || tail.length >= MILLIS_DIGITS || !tail.all { it.isDigit() }) return null
        return tail.toIntOrNull()?.let { base to it }
    }

    fun isDatedPage(key: String): Boolean = split(key) != null

    /**
     * Orders [keys] plus [current] (deduplicated, unparsable keys dropped):
     * dated keys by date then page, non-numeric bases such as [DOODLE] last.
     */
    fun order(keys: Collection<String>, current: String?): List<String> {
        fun rank(base: String) = if (base.toIntOrNull() != null) 0 else 1
        fun inner(base: String) = base.toIntOrNull() ?: 0
        // Keys with equal date and page, such as "20240105" and "20240105#0", keep their input
        // order because the sort is stable.
        return (keys.asSequence() + listOfNotNull(current).asSequence())
            .distinct()
            .mapNotNull { key -> split(key)?.let { Triple(key, it.first, it.second) } }
            .toList()
            .sortedWith(
                compareBy<Triple<String, String, Int>>(
                    { rank(it.second) },
                    { inner(it.second) },
                    { it.third }
                )
            )
            .map { it.first }
    }
}
