package tasks

import com.google.common.util.concurrent.SettableFuture

/** A task with the future of its outcome. */
class TaskWrapper(val future: SettableFuture<Any?> = SettableFuture.create())
