package com.talmetec.ot

import timber.log.Timber

/**
 * A Timber tree that writes the lines [DiagnosticsLog.keeps] wants into the shared
 * [DiagnosticsLog] ring.
 */
class DiagnosticsTree(private val ring: DiagnosticsLog) : Timber.Tree() {

    /** Only Info and up are considered at all. */
    override fun isLoggable(tag: String?, priority: Int): Boolean =
        priority >= DiagnosticsLog.INFO

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Untagged lines below Warn infer their caller's class from the stack; the
        // keeps-rule sees the same tag the line records.
        if (priority < DiagnosticsLog.WARN && tag == null && !DiagnosticsLog.keeps(priority, "", message)
            && !DiagnosticsLog.keeps(priority, inferTag(), message)
        ) return
        val effectiveTag = tag ?: inferTag()
        if (!DiagnosticsLog.keeps(priority, effectiveTag, message)) return
        ring.add(
            DiagnosticsLog.formatLine(
                epochMillis = System.currentTimeMillis(),
                priority = priority,
                tag = effectiveTag,
                message = message,
                t = t,
            )
        )
    }

    /**
     * The caller's simple class name (without any `$` suffix) when a line reaches us
     * untagged: the first stack frame outside Timber, the diagnostics classes, Thread
     * and dalvik.
     */
    private fun inferTag(): String? =
        Throwable().stackTrace.firstOrNull { frame ->
            val cls = frame.className
            !cls.startsWith("timber.log.") &&
                !cls.startsWith("com.talmetec.ot.Diagnostics") &&
                !cls.startsWith("java.lang.Thread") &&
                !cls.startsWith("dalvik.")
        }?.className?.substringAfterLast('.')?.let { name ->
            val dollar = name.indexOf('$')
            if (dollar > 0) name.substring(0, dollar) else name
        }
}
