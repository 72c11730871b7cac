// Stand-in for androidx.lifecycle (served only as AARs): a lifecycle that its owner moves through
// its states, and the coroutine scope that is cancelled when it is destroyed.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

interface LifecycleOwner {
    val lifecycle: Lifecycle
}

open class Lifecycle internal constructor() {
    enum class State { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;
        fun isAtLeast(state: State): Boolean = this >= state
    }

    var currentState: State = State.INITIALIZED
        private set

    internal val scope: LifecycleCoroutineScope by lazy {
        LifecycleCoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also {
            if (currentState == State.DESTROYED) it.cancel()
        }
    }

    internal fun moveTo(state: State) {
        currentState = state
        if (state == State.DESTROYED) scope.cancel()
    }
}

/** The lifecycle its owner drives: [moveTo] each state as the owner reaches it. */
class LifecycleRegistry(@Suppress("UNUSED_PARAMETER") owner: LifecycleOwner) : Lifecycle() {
    fun setCurrentState(state: State) = moveTo(state)
}

class LifecycleCoroutineScope internal constructor(override val coroutineContext: CoroutineContext) : CoroutineScope

/** Coroutines launched here run on the main thread and are cancelled when the owner is destroyed. */
val LifecycleOwner.lifecycleScope: LifecycleCoroutineScope
    get() = lifecycle.scope
