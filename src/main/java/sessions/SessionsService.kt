package sessions

import dispatch.BackgroundContext
import firebase.AppInstance
import settings.SessionSettings

/** Tracks app sessions with its app, settings, background context and lifecycle binder. */
class SessionsService(
    val app: AppInstance?,
    val settings: SessionSettings?,
    val backgroundContext: BackgroundContext?,
    val lifecycleBinder: LifecycleBinder?
)
