package dispatch

typealias BackgroundContext = kotlin.coroutines.CoroutineContext
