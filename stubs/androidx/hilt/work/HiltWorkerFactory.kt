// Stand-in for androidx.hilt:hilt-work (served only as an AAR): the worker factory the application
// hands to WorkManager, and the module the committed component tree names.
package androidx.hilt.work

class HiltWorkerFactory

class HiltWrapper_WorkerFactoryModule
