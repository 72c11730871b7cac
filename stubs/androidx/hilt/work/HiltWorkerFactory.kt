// Stand-in for androidx.hilt:hilt-work (served only as an AAR): the worker factory the application
// hands to WorkManager, and the module the committed component tree names. No worker here has
// assisted-injected parameters, so it builds each through its (Context, WorkerParameters) constructor.
package androidx.hilt.work

import androidx.work.WorkerFactory

class HiltWorkerFactory : WorkerFactory()

class HiltWrapper_WorkerFactoryModule
