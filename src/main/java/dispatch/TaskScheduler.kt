package dispatch

import jobs.JobCondition
import jobs.JobRunner

/** Keeps job runners as pending, running and by key, and finishes running ones whose condition is met. */
class TaskScheduler {
    val pendingTasks = HashSet<JobRunner>()
    val runningTasks = HashSet<JobRunner>()
    val tasksByKey = HashMap<Any?, JobRunner>()

    fun process(runner: JobRunner) {
        // A state without a condition holder never counts as met.
        val condition = runner.current?.holder?.value as JobCondition?
        if (runner in runningTasks && condition?.isMet() == true) {
            // Removed before onUpdate runs, so a runner finishes only once even if onUpdate calls
            // process again.
            runningTasks.remove(runner)
            runner.onUpdate.run()
        }
    }
}
