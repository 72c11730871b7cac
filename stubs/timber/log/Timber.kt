// Stand-in for Timber (com.jakewharton.timber, served only as an AAR): a logging facade that hands
// each line to every planted Tree, and to android.util.Log when none is planted.
package timber.log

import android.util.Log

class Timber private constructor() {

    abstract class Tree {
        open fun isLoggable(tag: String?, priority: Int): Boolean = true

        abstract fun log(priority: Int, tag: String?, message: String, t: Throwable?)

        internal fun prepare(priority: Int, t: Throwable?, message: String?, args: Array<out Any?>) {
            if (!isLoggable(null, priority)) return
            var text = if (message != null && args.isNotEmpty()) message.format(*args) else message.orEmpty()
            // With both a throwable and a non-empty message, real Timber appends a newline and the
            // stack trace; this stub passes the message alone.
            if (t != null) text = if (text.isEmpty()) Log.getStackTraceString(t) else text
            log(priority, null, text, t)
        }
    }

    companion object {
        private val forest = mutableListOf<Tree>()

        @JvmStatic fun plant(tree: Tree) = synchronized(forest) { forest.add(tree) }

        @JvmStatic fun uprootAll() = synchronized(forest) { forest.clear() }

        private fun dispatch(priority: Int, t: Throwable?, message: String?, args: Array<out Any?>) {
            val trees = synchronized(forest) { forest.toList() }
            // Real Timber logs nothing while no tree is planted.
            if (trees.isEmpty()) {
                Log.println(priority, "Timber", (message ?: "") + (t?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
            }
            trees.forEach { it.prepare(priority, t, message, args) }
        }

        @JvmStatic fun d(message: String?, vararg args: Any?) = dispatch(Log.DEBUG, null, message, args)
        @JvmStatic fun d(t: Throwable?, message: String?, vararg args: Any?) = dispatch(Log.DEBUG, t, message, args)
        @JvmStatic fun i(message: String?, vararg args: Any?) = dispatch(Log.INFO, null, message, args)
        @JvmStatic fun i(t: Throwable?, message: String?, vararg args: Any?) = dispatch(Log.INFO, t, message, args)
        @JvmStatic fun w(message: String?, vararg args: Any?) = dispatch(Log.WARN, null, message, args)
        @JvmStatic fun w(t: Throwable?, message: String?, vararg args: Any?) = dispatch(Log.WARN, t, message, args)
        @JvmStatic fun w(t: Throwable?) = dispatch(Log.WARN, t, null, emptyArray())
        @JvmStatic fun e(message: String?, vararg args: Any?) = dispatch(Log.ERROR, null, message, args)
        @JvmStatic fun e(t: Throwable?, message: String?, vararg args: Any?) = dispatch(Log.ERROR, t, message, args)
    }
}
