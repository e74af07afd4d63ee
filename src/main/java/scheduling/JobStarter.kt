package scheduling

import channel.WorkScheduler
import java.util.concurrent.Executor
import persistence.EventStore
import sync.SyncGuard

/** Starts upload jobs with its executor, event store, scheduler and guard. */
class JobStarter(val executor: Executor?, val eventStore: EventStore?, val scheduler: WorkScheduler?, val guard: SyncGuard?)
