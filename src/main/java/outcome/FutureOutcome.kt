package outcome

import com.google.common.util.concurrent.ListenableFuture

/** The input futures whose values make up a combined future's value. */
class FutureOutcome(val futures: List<ListenableFuture<*>>)
