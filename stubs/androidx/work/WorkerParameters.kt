// Stand-in for androidx.work.WorkerParameters: the id of the request a worker runs for and how
// many times it has been run before.
package androidx.work

import java.util.UUID

class WorkerParameters(val id: UUID, val runAttemptCount: Int)
