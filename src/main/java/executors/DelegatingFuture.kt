package executors

typealias DelegatingFuture = futures.SettableResult
