package channel

/** Schedules background work; as a provider it hands out itself. */
class WorkScheduler {
    /**
     * Always returns this same instance, so every caller shares one scheduler.
     */
    fun get(): WorkScheduler = this
}
