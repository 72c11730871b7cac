/*
 * Keeps, per label, a ring of recent elapsed-nanosecond samples and turns them into millisecond
 * percentiles on demand. record creates a label's counter on first use, and report snapshots every
 * counter, drops empty ones and sorts rows by label. Each counter locks only itself.
 */
package com.talmetec.ot

import java.util.concurrent.ConcurrentHashMap

/**
 * Rolling latency counters, thread-safe. Each label keeps its last [WINDOW_SIZE] samples.
 */
object InkPerf {

    private const val WINDOW_SIZE = 100

    class Snapshot(val count: Long, val lastMs: Long, val p50Ms: Long, val p95Ms: Long, val maxMs: Long)

    private class RingCounter(private val capacity: Int) {
        private val samplesNs = LongArray(capacity)
        private var total = 0L
        private var idx = 0

        @Synchronized
        fun record(elapsedNs: Long) {
            // Writes wrap modulo capacity, so past 100 samples the oldest slot is overwritten
            // while total keeps counting.
            samplesNs[idx % capacity] = elapsedNs
            idx++
            total++
        }

        @Synchronized
        fun snapshot(): Snapshot {
            if (total == 0L) return Snapshot(0, 0, 0, 0, 0)
            // Before the first wrap only slots 0 to total-1 hold data, so only those are read.
            val size = minOf(total, capacity.toLong()).toInt()
            val lastMs = samplesNs[(idx - 1 + capacity) % capacity] / 1_000_000L
            val sorted = LongArray(size) { samplesNs[it] / 1_000_000L }.also { it.sort() }
            return Snapshot(
                count = total,
                lastMs = lastMs,
                p50Ms = sorted[size / 2],
                p95Ms = sorted[((size * 95L / 100)).toInt().coerceAtMost(size - 1)],
                maxMs = sorted[size - 1]
            )
        }
    }

    private val counters = ConcurrentHashMap<String, RingCounter>()

    fun record(label: String, elapsedNs: Long) {
        counters.computeIfAbsent(label) { RingCounter(WINDOW_SIZE) }.record(elapsedNs)
    }

    fun reset() = counters.clear()

    fun report(): String {
        val rows = counters.entries
            .map { it.key to it.value.snapshot() }
            .filter { it.second.count > 0 }
            .sortedBy { it.first }
        if (rows.isEmpty()) return "No samples yet — write a few strokes first."
        return rows.joinToString("\n\n") { (label, s) ->
            "$label\n" +
                "  n=${s.count}  last=${s.lastMs}ms  " +
                "p50=${s.p50Ms}ms  p95=${s.p95Ms}ms  max=${s.maxMs}ms"
        }
    }
}
