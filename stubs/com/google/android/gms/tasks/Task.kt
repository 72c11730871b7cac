// Stand-in for Play services tasks (com.google.android.gms:play-services-tasks, served only from
// Google's repository): a task that is complete when it is made, as the ML Kit stand-ins compute their
// answers at once. Success and failure listeners run on the main thread, as Play services runs them;
// kotlinx-coroutines-play-services (from Maven Central) awaits it through addOnCompleteListener.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

abstract class Task<TResult> {
    abstract val isComplete: Boolean
    abstract val isCanceled: Boolean
    abstract val isSuccessful: Boolean
    abstract val exception: Exception?

    /** The result; throws what the task failed with. */
    abstract val result: TResult

    abstract fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<TResult>): Task<TResult>

    fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult> = addOnCompleteListener(MainThread, listener)

    fun addOnSuccessListener(listener: OnSuccessListener<in TResult>): Task<TResult> = addOnCompleteListener(MainThread) {
        if (it.isSuccessful) listener.onSuccess(it.result)
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<TResult> = addOnCompleteListener(MainThread) {
        it.exception?.let(listener::onFailure)
    }

    private object MainThread : Executor {
        override fun execute(command: Runnable) {
            Handler(Looper.getMainLooper()).post(command)
        }
    }
}

fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}

fun interface OnSuccessListener<TResult> {
    fun onSuccess(result: TResult)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

object Tasks {
    /** The task's result, waited for at most [timeout] (a task here is complete when made); what it failed with, wrapped. */
    @JvmStatic
    fun <TResult> await(task: Task<TResult>, timeout: Long, unit: java.util.concurrent.TimeUnit): TResult =
        task.exception?.let { throw java.util.concurrent.ExecutionException(it) } ?: task.result

    @JvmStatic
    fun <TResult> forResult(result: TResult): Task<TResult> = Done(result, null)

    @JvmStatic
    fun <TResult> forException(e: Exception): Task<TResult> = Done(null, e)

    private class Done<TResult>(private val value: TResult?, override val exception: Exception?) : Task<TResult>() {
        override val isComplete = true
        override val isCanceled = false
        override val isSuccessful get() = exception == null

        @Suppress("UNCHECKED_CAST")
        override val result: TResult get() = exception?.let { throw RuntimeExecutionException(it) } ?: value as TResult

        override fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<TResult>): Task<TResult> = apply {
            executor.execute { listener.onComplete(this) }
        }
    }
}

class RuntimeExecutionException(cause: Throwable) : RuntimeException(cause)

/** Named in the signatures of kotlinx-coroutines-play-services; no task here can be cancelled. */
abstract class CancellationToken

class CancellationTokenSource {
    val token: CancellationToken = object : CancellationToken() {}

    fun cancel() {}
}
