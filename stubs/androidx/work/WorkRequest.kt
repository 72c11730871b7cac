// Stand-in for androidx.work's OneTimeWorkRequest and its Builder: which worker class to run once.
package androidx.work

import java.util.UUID

class OneTimeWorkRequest private constructor(val workerClass: Class<out ListenableWorker>) {
    val id: UUID = UUID.randomUUID()

    class Builder(private val workerClass: Class<out ListenableWorker>) {
        fun build() = OneTimeWorkRequest(workerClass)
    }
}
