package jobs

/** Runs a job through its states; [onUpdate] runs after each change. */
class JobRunner(var current: JobState?, val onUpdate: Runnable)
