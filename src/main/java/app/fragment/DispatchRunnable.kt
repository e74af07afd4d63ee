/*
 * Runs one of many unrelated small jobs on whatever thread executes it, with the job picked by the
 * integer kind given at construction. target and arg are cast to the types that branch expects, so
 * a kind paired with the wrong objects fails with ClassCastException when run, not when built.
 * Branches include fragment effect completion, future and task completion, provider wiring, crash
 * reporting, screenshot and print state, job scheduling and plugin message forwarding. The fields
 * are read-only, so nothing is kept between runs beyond the objects passed in.
 */
package app.fragment

import activity.BackDispatcher
import activity.HostActivityBase
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.graphics.Typeface
import android.os.Process
import android.os.StrictMode
import android.print.PrintJob
import android.print.PrintJobInfo
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import bridge.BridgeChannel
import callback.ReplyHandler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.ListenableFuture
import common.EventMetadata
import common.StringLimits
import components.DeferredProvider
import components.LazySetProvider
import core.AppHandle
import crash.CrashCore
import delivery.DeliveryTask
import dispatch.Forwarder
import dispatch.TaskScheduler
import events.Event
import events.EventHandler
import executors.PriorityThreadConfig
import inject.ProviderHandler
import inject.ValueProvider
import io.flutter.plugins.firebase.crashlytics.FlutterError
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import jobs.JobCondition
import jobs.JobRunner
import jobs.JobState
import listeners.ListNotifier
import loader.ValueLoader
import org.json.JSONObject
import outcome.FutureOutcome
import pigeon.PigeonErrors
import plugin.CorePlugin
import printing.PrintJobTracker
import runtime.TransportCore
import runtime.TransportTarget
import screenshot.ScreenshotDetector
import stream.EventStreamHandler
import tasks.TaskWrapper
import transport.DeliveryPriority
import webview.JavaScriptChannelImpl
import widget.FontCallbackTarget

/**
 * kind chooses the branch in run; any value outside 0 to 28 reaches the final branch, which treats
 * target as a ValueLoader.
 */
class DispatchRunnable(
    val kind: Int,
    val target: Any?,
    val arg: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            // Posted by ContainerEffect after its animation starts; it ends the view transition
            // before completing the effect, which is the same order AnimationEndListener uses.
            0 -> {
                val container = target as ViewGroup
                val operation = (arg as ContainerEffect).operationInfo.operation
                container.endViewTransition(operation.view)
                operation.completeEffect(arg)
            }
            1 -> {
                val future = target as com.google.common.util.concurrent.e0_2
                val source: Future<*> = arg as ListenableFuture<*>
                // The finally block runs on every path below, including the early returns after a
                // normal read or an ExecutionException.
                try {
                    // A cancelled source is mirrored by cancelling the target, with false as the
                    // argument.
                    if (source.isCancelled) {
                        future.e = null
                        future.cancel(false)
                    } else {
                        // A normal read returns straight away; an ExecutionException hands on its
                        // cause, while a RuntimeException or Error is itself the value passed to
                        // i.
                        val failure: Throwable = try {
                            com.google.common.util.concurrent.o0_2.b(source)
                            return
                        } catch (e: ExecutionException) {
                            future.i(e.cause)
                            return
                        } catch (e: RuntimeException) {
                            e
                        } catch (e: Error) {
                            e
                        }
                        future.i(failure)
                    }
                } finally {
                    future.h(null)
                }
                return
            }
            2 -> {
                (target as com.google.common.util.concurrent.e0_2).h(arg as FutureOutcome?)
                return
            }
            3 -> {
                val task = target as DeliveryTask
                val latch = arg as CountDownLatch
                try {
                    val holder = task.transportHolder
                    val priority = DeliveryPriority.HIGHEST
                    val context = (holder.transportContext as TransportTarget).withPriority(priority)
                    // The upload uses a target derived from the holder's context with HIGHEST
                    // priority, and 1 as the second argument.
                    TransportCore.getInstance().uploader.upload(context, 1)
                } catch (e: Exception) {
                }
                // Any Exception from the upload is swallowed, so the latch is still counted down
                // and a waiter on it is released; an Error skips this line.
                latch.countDown()
                return
            }
            4 -> {
                (target as FontCallbackTarget).onTypefaceReady(arg as Typeface)
                return
            }
            5 -> {
                val host: HostActivityBase = target as FragmentHostActivity
                val dispatcher = arg as BackDispatcher
                // Registers an observer that passes each lifecycle event, together with the
                // dispatcher and host, to HostActivityBase.onLifecycleEvent.
                host.lifecycleRegistry.addObserver(androidx.lifecycle.r_2 { source, event ->
                    HostActivityBase.onLifecycleEvent(dispatcher, host, source, event)
                })
                return
            }
            6 -> {
                val jsChannel = target as JavaScriptChannelImpl
                val message = arg as String
                val api = jsChannel.api
                // The reply handler is built before the check but is used only when the message is
                // actually sent.
                val reply = ReplyHandler(1)
                val registrar = api.registrar
                // The channel must be registered in the instance manager; otherwise an error is
                // reported and no message is sent.
                if (!registrar.instanceManager.containsInstance(jsChannel)) {
                    PigeonErrors.reportError(
                        "missing-instance-error",
                        "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val messenger = registrar.messenger
                    val codec = registrar.messageCodec()
                    // Sends the channel itself and the message as a two-element list, with the
                    // reply handler wrapped for the response.
                    BridgeChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage",
                        codec,
                        null
                    ).send(listOf(jsChannel, message), com.google.android.gms.internal.ads.b_2(reply, 13))
                }
                return
            }
            7 -> {
                val detector = target as ScreenshotDetector
                val path = arg as String
                // With no activity, window or attributes, flags fall back to 0, so FLAG_SECURE
                // reads as false.
                val flags = detector.activity?.window?.attributes?.flags ?: 0
                val isSecure: Boolean = (flags and WindowManager.LayoutParams.FLAG_SECURE) != 0
                // is_screenshot_on carries the FLAG_SECURE result, and was_screenshot_taken is
                // true only for a non-empty path.
                val state = mapOf(
                    "is_screenshot_on" to isSecure,
                    "screenshot_path" to path,
                    "was_screenshot_taken" to (path.length > 0),
                    "is_screen_recording" to detector.isScreenRecording
                )
                val json = JSONObject(state).toString()
                // States are compared as JSON strings, so hasStateChanged is raised only when some
                // value differs from the last stored one; an identical report leaves both fields
                // alone, and nothing here resets the flag.
                if (detector.lastState != json) {
                    detector.hasStateChanged = true
                    detector.lastState = json
                }
                return
            }
            8 -> {
                ScreenshotDetector.onViewReady(target as View, arg as ScreenshotDetector)
                return
            }
            9 -> {
                val preview: View = target as ImageView
                val detector = arg as ScreenshotDetector
                // A preview that is already detached has no parent, so removal is skipped, but the
                // reference is still cleared.
                val group = preview.parent as? ViewGroup
                group?.removeView(preview)
                detector.previewView = null
                return
            }
            10 -> {
                val provider = target as DeferredProvider
                val newProvider = arg as ValueProvider
                // A second call finds a delegate other than EMPTY_PROVIDER and throws before
                // touching any state.
                if (provider.delegate !== DeferredProvider.EMPTY_PROVIDER) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The pending handler is read and cleared, and the delegate is set, together under
                // the provider's lock.
                val handler: ProviderHandler = synchronized(provider) {
                    val pending = provider.pendingHandler
                    provider.pendingHandler = null
                    provider.delegate = newProvider
                    pending
                }
                // The handler is called only after the lock is released.
                handler.onProviderAvailable(newProvider)
                return
            }
            11 -> {
                val setProvider = target as LazySetProvider
                val newProvider = arg as ValueProvider
                // While values is null, the provider is queued; once values exists, get() is
                // called and its result added, all under the set provider's lock.
                synchronized(setProvider) {
                    if (setProvider.values == null) {
                        setProvider.pendingProviders.add(newProvider)
                    } else {
                        setProvider.values.add(newProvider.get())
                    }
                }
                return
            }
            12 -> {
                // The entry's key, not its value, is the handler that receives the event.
                val entry = target as Map.Entry<*, *>
                val event = arg as Event
                (entry.key as EventHandler).handle(event)
                return
            }
            13 -> {
                val config = target as PriorityThreadConfig
                val runnable = arg as Runnable
                // Priority and StrictMode policy are set on the current thread before the wrapped
                // runnable runs and are not restored afterwards, so they stay on that thread.
                Process.setThreadPriority(config.priority)
                val policy = config.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                runnable.run()
                return
            }
            14 -> {
                val callable = target as Callable<*>
                val result = (arg as TaskWrapper).future
                // Any Exception from call() becomes the future's failure; an Error is not caught
                // here.
                try {
                    result.set(callable.call())
                } catch (e: Exception) {
                    result.setException(e)
                }
                return
            }
            15 -> {
                val forwarder = target as Forwarder
                // next must be set; a null next throws NullPointerException.
                forwarder.next!!.accept(arg)
                return
            }
            16 -> {
                val appName = target as String
                @Suppress("UNCHECKED_CAST")
                val completion = arg as TaskCompletionSource<Any?>
                CorePlugin.appCache
                try {
                    val app = AppHandle.getInstance(appName)
                    // An IllegalStateException from release is ignored, so the result is still
                    // null; any other Exception, including one from getInstance, sets the
                    // exception instead.
                    try {
                        app.release()
                    } catch (e: IllegalStateException) {
                    }
                    completion.setResult(null)
                } catch (e: Exception) {
                    completion.setException(e)
                }
                return
            }
            17 -> {
                (target as EventStreamHandler).sink.emit(arg as String)
                return
            }
            18 -> {
                (target as crash.CrashController).setValue(arg as String, false)
                return
            }
            19 -> {
                val core = target as CrashCore
                val error = arg as FlutterError
                val controller = core.controller
                val counters = core.exceptionCounters
                // Both counters are written as decimal strings into internal keys before the error
                // is handled; for example, a recorded count of 3 becomes "3".
                controller.setInternalKey(
                    "com.crashlytics.on-demand.recorded-exceptions",
                    counters.recordedCount.get().toString()
                )
                controller.setInternalKey(
                    "com.crashlytics.on-demand.dropped-exceptions",
                    counters.droppedCount.get().toString()
                )
                val thread = Thread.currentThread()
                val settings = controller.settingsProvider
                // Without a settingsProvider, the error is only logged as a warning and is not
                // handled.
                if (settings == null) {
                    Log.w("FirebaseCrashlytics", "settingsProvider not set", null)
                } else {
                    controller.handleException(settings, thread, error, true)
                }
                return
            }
            20 -> {
                val core = target as CrashCore
                val userId = arg as String
                val metadata = core.controller.userMetadata
                // The value compared and stored is the result of limitLength with 1024, not the
                // raw argument.
                val sanitized = StringLimits.limitLength(1024, userId)
                val reference = metadata.userIdRef
                synchronized(reference) {
                    val current = reference.reference
                    // Two nulls count as unchanged, as do equal strings; for example, setting the
                    // same id twice returns on the second call without touching the reference or
                    // the disk.
                    val unchanged = if (sanitized == null) {
                        current == null
                    } else {
                        sanitized == current
                    }
                    if (unchanged) {
                        return
                    }
                    // Stores the new id with true as the second argument.
                    reference.set(sanitized, true)
                }
                // The disk write is submitted only after the lock is released, and only when the
                // id changed.
                metadata.backgroundWorker.diskWrite.submit(androidx.lifecycle.f0_2(metadata, 12))
                return
            }
            21 -> {
                val core = target as CrashCore
                val error = arg as Throwable
                // No custom attributes are attached; this empty map goes into the event metadata.
                val attributes = Collections.EMPTY_MAP
                val controller = core.controller
                val thread = Thread.currentThread()
                val currentTimeMillis = System.currentTimeMillis()
                val handler = controller.handler
                // Nothing is recorded while the handler reports that it is already handling; a
                // null handler does not block recording.
                if (handler == null || !handler.isHandling.get()) {
                    // Milliseconds are cut to whole seconds; for example, 12,345 ms gives 12.
                    val timestampSeconds = currentTimeMillis / 1000L
                    val sessionId = controller.currentSessionId()
                    // Without an open session, the error is dropped after a warning.
                    if (sessionId == null) {
                        Log.w(
                            "FirebaseCrashlytics",
                            "Tried to write a non-fatal exception while no session was open.",
                            null
                        )
                    } else {
                        val eventMetadata = EventMetadata(sessionId, timestampSeconds, attributes)
                        val recorder = controller.sessionRecorder
                        val logMessage = "Persisting non-fatal event for session " + sessionId
                        // The message is built but printed only when verbose
                        // logging is enabled for this tag.
                        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                            Log.v("FirebaseCrashlytics", logMessage, null)
                        }
                        // The event is persisted with type "error" and false as the last argument.
                        recorder.persistEvent(error, thread, "error", eventMetadata, false)
                    }
                }
                return
            }
            22 -> {
                val runner = target as JobRunner
                val state = arg as JobState
                // The action runs before the state becomes current, so onUpdate sees the new
                // state; if the action throws, current and onUpdate are left untouched.
                state.action.run()
                runner.current = state
                runner.onUpdate.run()
                return
            }
            23 -> {
                val scheduler = target as TaskScheduler
                val runner = arg as JobRunner
                synchronized(scheduler) {
                    // The snapshot is taken before runner is added, so the loop below revisits
                    // tasks that were already running, not runner itself unless it was already
                    // among them.
                    val snapshot = HashSet(scheduler.runningTasks)
                    scheduler.pendingTasks.remove(runner)
                    scheduler.runningTasks.add(runner)
                    val state = runner.current
                    val holder = state?.holder
                    // When there is no state, no holder, or an unmet condition, the current
                    // state's key is dropped from tasksByKey; with a null state there is no key
                    // and nothing is removed.
                    if (state == null || holder == null || !(holder.value as JobCondition).isMet()) {
                        runner.current?.key()?.let { scheduler.tasksByKey.remove(it) }
                    }
                    // runner is processed first, then every task from the snapshot, all while the
                    // scheduler's lock is held.
                    scheduler.process(runner)
                    for (task in snapshot) {
                        scheduler.process(task)
                    }
                }
                return
            }
            24 -> {
                val intent = target as Intent
                val latch = arg as CountDownLatch
                // The intent and latch are handed on; the latch is not touched in this branch.
                FlutterFirebaseMessagingBackgroundService.u.p(intent, latch)
                return
            }
            25 -> {
                (target as ListNotifier).listener.onItems(arg as ArrayList<*>)
                return
            }
            26 -> {
                val tracker = target as PrintJobTracker
                val running = arg as BooleanArray
                val callback = tracker.callback
                val job: PrintJob? = tracker.printJob
                // A missing job is treated like a failed one and reported as "Unable to print". Only
                // the three terminal states clear running[0].
                val state = if (job == null) PrintJobInfo.STATE_FAILED else job.info.state
                // Other states, such as queued or started, produce no callback.
                if (state == PrintJobInfo.STATE_COMPLETED) {
                    callback.onPrintResult(tracker, true, null)
                    running[0] = false
                } else if (state == PrintJobInfo.STATE_CANCELED) {
                    callback.onPrintResult(tracker, false, null)
                    running[0] = false
                } else if (state == PrintJobInfo.STATE_FAILED) {
                    callback.onPrintResult(tracker, false, "Unable to print")
                    running[0] = false
                }
                return
            }
            27 -> {
                val tracker = target as PrintJobTracker
                val error: Throwable = arg as Exception
                val callback = tracker.callback
                val job: PrintJob? = tracker.printJob
                // Success is reported only when a job exists and is completed; the exception's
                // message, which may be null, is passed in either case.
                callback.onPrintResult(tracker, job != null && job.isCompleted, error.message)
                return
            }
            28 -> {
                val service: JobService = target as JobInfoSchedulerService
                val params = arg as JobParameters
                JobInfoSchedulerService.a
                // Passing false to jobFinished tells JobScheduler not to reschedule the job.
                service.jobFinished(params, false)
                return
            }
            else -> {
                val loader = target as ValueLoader
                @Suppress("UNCHECKED_CAST")
                val completion = arg as TaskCompletionSource<Any?>
                // The result of load() completes the task; an Exception from it fails the task
                // instead, while an Error propagates.
                try {
                    completion.setResult(loader.load())
                } catch (e: Exception) {
                    completion.setException(e)
                }
                return
            }
        }
    }

    /**
     * flag is ignored; this builds kind 1 with the future as target and the source as arg.
     */
    constructor(future: com.google.common.util.concurrent.e0_2, source: ListenableFuture<*>, flag: Int) : this(1, future, source)

    /**
     * Builds kind 21, which records error as a non-fatal event for the current session.
     */
    constructor(core: CrashCore, error: Throwable) : this(21, core, error)
}
