package tasks

import futures.SettableResult

/** A task with the future of its outcome. */
class TaskWrapper(val future: SettableResult = SettableResult())
