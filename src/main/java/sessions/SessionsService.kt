package sessions

import firebase.AppInstance
import kotlin.coroutines.CoroutineContext
import settings.SessionSettings

/** Tracks app sessions with its app, settings, background context and lifecycle binder. */
class SessionsService(
    val app: AppInstance?,
    val settings: SessionSettings?,
    val backgroundContext: CoroutineContext?,
    val lifecycleBinder: LifecycleBinder?
)
