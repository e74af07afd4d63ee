package worker

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The crash reporter's workers: one for its queue, one for disk writes. */
class WorkerSet(
    val queue: ExecutorService = Executors.newSingleThreadExecutor(),
    val diskWrite: ExecutorService = Executors.newSingleThreadExecutor()
)
