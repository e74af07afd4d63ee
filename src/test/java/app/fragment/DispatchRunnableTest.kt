/*
 * Robolectric tests of DispatchRunnable, a Runnable built from a kind number, a target and an
 * argument; running it applies the action that kind selects to the target. The tests go kind by
 * kind and check the resulting state on the target or its collaborators. That state covers
 * combined futures, transport uploads, widgets, back dispatch, WebView messages, providers, crash
 * reporting, job runners, print results and job services. Helpers build and run a runnable in one
 * step, make a crash core with fresh worker sets, and search the FirebaseCrashlytics log.
 */
package app.fragment

import activity.BackDispatcher
import android.app.Activity
import android.app.job.JobParameters
import android.content.Intent
import android.graphics.Typeface
import android.os.*
import android.print.*
import android.view.WindowManager
import android.widget.*
import callback.ReplyHandler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.ads.b_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.e0_2
import components.DeferredProvider
import components.LazySetProvider
import core.AppHandle
import crash.*
import delivery.DeliveryTask
import dispatch.Forwarder
import dispatch.TaskScheduler
import events.Event
import events.EventHandler
import executors.PriorityThreadConfig
import inject.*
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugins.firebase.crashlytics.FlutterError
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.concurrent.*
import jobs.*
import listeners.ItemsListener
import listeners.ListNotifier
import loader.ValueLoader
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowJobService
import org.robolectric.shadows.ShadowLog
import outcome.FutureOutcome
import pigeon.PigeonErrors
import printing.PrintCallback
import printing.PrintJobTracker
import runtime.TransportCore
import runtime.TransportTarget
import screenshot.ScreenshotDetector
import stream.EventStreamHandler
import tasks.TaskWrapper
import transport.DeliveryPriority
import webview.*
import worker.WorkerSet

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    /**
     * Builds and runs in one step on the calling thread, so effects are visible on return unless
     * the kind hands work to an executor.
     */
    private fun run(kind: Int, target: Any?, arg: Any?) = DispatchRunnable(kind, target, arg).run()
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Creates fresh worker sets on each call, so the queued work of one test never reaches the
     * core of another.
     */
    private fun core() = CrashCore(CrashController(UserMetadata(WorkerSet())), WorkerSet())
    /**
     * True when any FirebaseCrashlytics log entry has exactly this message.
     */
    private fun warned(msg: String) = ShadowLog.getLogsForTag("FirebaseCrashlytics").any { it.msg == msg }

    /**
     * Kind 1 completes a combined future one input at a time. It stays pending until every input
     * has delivered, is cancelled by a cancelled input, and fails with the cause of a failed
     * input. Kind 2 does the same from a FutureOutcome.
     */
    @Test fun kinds1And2CombineInputs() {
        val a = Futures.immediateFuture<Any?>(1)
        val b = Futures.immediateFuture<Any?>(2)
        val f = e0_2(listOf(a, b))
        run(1, f, a)
        assertFalse(f.isDone)
        // The three-argument form delivers input b, after which both values are in, in input
        // order.
        DispatchRunnable(f, b, 0).run()
        assertEquals(listOf(1, 2), f.get())
        val c = e0_2(listOf(a, b))
        run(1, c, Futures.immediateCancelledFuture<Any>())
        assertTrue(c.isCancelled)
        assertNull(c.e)
        val x = IOException("x")
        val d = e0_2(listOf(a))
        run(1, d, Futures.immediateFailedFuture<Any>(x))
        // The cause is the same IOException object the input failed with.
        assertSame(x, assertThrows(ExecutionException::class.java) { d.get() }.cause)
        val g = e0_2(listOf(a, b))
        val o = FutureOutcome(listOf(a, b))
        // The first run leaves g pending; only the second fills in both values.
        run(2, g, o)
        assertFalse(g.isDone)
        run(2, g, o)
        assertEquals(listOf(1, 2), g.get())
    }

    /**
     * Kind 3 uploads the target of the holder at HIGHEST priority as attempt 1 and counts the
     * latch down. A holder of a plain string still counts down, so two runs bring the latch from 2
     * to 0.
     */
    @Test fun kind3UploadsAtHighestPriority() {
        val t = TransportTarget("b")
        val latch = CountDownLatch(2)
        run(3, DeliveryTask(DeliveryTask.Holder(t)), latch)
        assertEquals(t.withPriority(DeliveryPriority.HIGHEST) to 1, TransportCore.getInstance().uploader.uploads.last())
        run(3, DeliveryTask(DeliveryTask.Holder("x")), latch)
        assertEquals(0, latch.count)
    }

    /**
     * Kind 4 sets the loaded typeface on the TextView of the target.
     */
    @Test fun kind4TypefaceReady() {
        val view = TextView(ctx)
        run(4, widget.FontCallbackTarget(view), Typeface.MONOSPACE)
        assertSame(Typeface.MONOSPACE, view.typeface)
    }

    /**
     * Kind 5 run before onCreate leaves the dispatcher unbound; the invoker becomes the activity's
     * onBackInvokedDispatcher only once the activity is created.
     */
    @Test fun kind5BindsBackDispatcher() {
        val controller = Robolectric.buildActivity(FragmentHostActivity::class.java)
        val d = BackDispatcher()
        run(5, controller.get(), d)
        assertNull(d.invoker)
        val activity = controller.create().get()
        assertSame(activity.onBackInvokedDispatcher, d.invoker)
    }

    /**
     * Kind 6 posts a message only for a channel registered in the instance manager; otherwise it
     * reports missing-instance-error and sends nothing.
     */
    @Test fun kind6PostsJavaScriptMessage() {
        val messenger = DartMessenger()
        val instances = InstanceManager()
        val ch = JavaScriptChannelImpl(ProxyApi(ProxyRegistrar(messenger, instances)))
        var got: Any? = null
        var reply: ((Any?) -> Unit)? = null
        messenger.setMessageHandler("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage") { m, r ->
            got = m
            reply = r
            // Replies at once with a one-element list, which the test later finds in the
            // ReplyHandler.
            r(listOf(null))
        }
        run(6, ch, "hi")
        assertNull(got)
        assertEquals("missing-instance-error", PigeonErrors.lastError!![0])
        // Registers ch under id 1, so containsInstance now finds it.
        instances.instances[ch] = 1L
        run(6, ch, "hi")
        // The posted arguments are the channel instance and the message text.
        assertEquals(listOf(ch, "hi"), got)
        assertEquals(listOf(null), ((reply as b_2).target as ReplyHandler).reply)
    }

    /**
     * Kind 7 records a JSON state and flags a change only when it differs from the last state.
     * Kind 8 attaches a preview view, and kind 9 detaches it from its parent and clears it.
     */
    @Test fun kinds7To9ScreenshotDetector() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With FLAG_SECURE and recording set, all three JSON flags come out true in this setup.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        val d = ScreenshotDetector(activity)
        d.isScreenRecording = true
        run(7, d, "/s.png")
        val json = JSONObject(d.lastState!!)
        for (k in listOf("is_screenshot_on", "was_screenshot_taken", "is_screen_recording")) assertTrue(json.getBoolean(k))
        assertEquals("/s.png", json.getString("screenshot_path"))
        assertTrue(d.hasStateChanged)
        d.hasStateChanged = false
        run(7, d, "/s.png")
        // The same path again yields the same state, so no change is flagged.
        assertFalse(d.hasStateChanged)
        // A different path changes the state, so the flag is set again.
        run(7, d, "")
        assertTrue(d.hasStateChanged)
        val view = ImageView(activity)
        FrameLayout(activity).addView(view)
        run(8, view, d)
        assertSame(view, d.previewView)
        run(9, view, d)
        assertNull(view.parent)
        assertNull(d.previewView)
    }

    /**
     * Kind 10 installs a provider into a DeferredProvider once and also passes it to the handler;
     * a second provider is refused with IllegalStateException.
     */
    @Test fun kind10ProvidesOnce() {
        val handler = ProviderHandler()
        val deferred = DeferredProvider(handler)
        val p = ValueProvider { "v" }
        run(10, deferred, p)
        assertSame(p, deferred.delegate)
        assertSame(p, handler.provider)
        val e = assertThrows(IllegalStateException::class.java) { run(10, deferred, ValueProvider { "w" }) }
        assertEquals("provide() can be called only once.", e.message)
    }

    /**
     * Kind 11 queues providers while the set has no values and, once values exists, resolves each
     * new provider straight into it.
     */
    @Test fun kind11QueuesThenResolves() {
        val set = LazySetProvider()
        val p = ValueProvider { "a" }
        run(11, set, p)
        assertEquals(setOf(p), set.pendingProviders)
        set.values = HashSet()
        run(11, set, ValueProvider { "b" })
        assertEquals(setOf<Any>("b"), set.values)
    }

    /**
     * These kinds pass the argument straight on: 12 to the key handler of the entry, 15 to the
     * next forwarder, 17 to the stream sink and 18 to the value of the controller. Kind 24 passes
     * it to the background service and counts down the latch, and 25 passes it to the items
     * listener.
     */
    @Test fun kinds12_15_17_18_24_25HandOn() {
        val h = EventHandler()
        val event = Event(1)
        run(12, mapOf(h to 0).entries.first(), event)
        assertEquals(listOf(event), h.handled)
        val next = Forwarder(null)
        run(15, Forwarder(next), "x")
        assertEquals("x", next.received)
        val stream = EventStreamHandler()
        run(17, stream, "e")
        assertEquals(listOf("e"), stream.sink.events)
        val controller = CrashController(UserMetadata(WorkerSet()))
        run(18, controller, "k")
        assertEquals("k", controller.value)
        val intent = Intent("m")
        val latch = CountDownLatch(1)
        run(24, intent, latch)
        assertTrue(intent in FlutterFirebaseMessagingBackgroundService.u.received)
        assertEquals(0, latch.count)
        val items = ItemsListener()
        run(25, ListNotifier(items), arrayListOf(1, 2))
        assertEquals(listOf(1, 2), items.items)
    }

    /**
     * Kind 13 runs the runnable under thread priority 10 and the given StrictMode policy.
     */
    @Test fun kind13PriorityAndPolicy() {
        val policy = StrictMode.ThreadPolicy.Builder().detectDiskReads().penaltyLog().build()
        var seen: Any? = null
        run(13, PriorityThreadConfig(10, policy), Runnable {
            seen = Process.getThreadPriority(Process.myTid()) to StrictMode.getThreadPolicy().toString()
        })
        // The StrictMode policy belongs to the thread, so resetting it to LAX keeps it from
        // leaking into later tests on this thread.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX)
        assertEquals(10 to policy.toString(), seen)
    }

    /**
     * Kind 14 completes the future of a TaskWrapper with the value of a Callable or its exception;
     * kinds 30 and 99 alike complete a TaskCompletionSource from a ValueLoader.
     */
    @Test fun kind14AndLoaderComplete() {
        val w = TaskWrapper()
        run(14, Callable { 5 }, w)
        assertEquals(5, w.future.get())
        val bad = TaskWrapper()
        val x = IOException("x")
        run(14, Callable { throw x }, bad)
        assertSame(x, assertThrows(ExecutionException::class.java) { bad.future.get() }.cause)
        val ok = TaskCompletionSource<Any?>()
        run(99, ValueLoader { 7 }, ok)
        assertEquals(7, ok.task.result)
        val failed = TaskCompletionSource<Any?>()
        run(30, ValueLoader { throw x }, failed)
        assertSame(x, failed.task.exception)
    }

    /**
     * After an AppHandle named a exists, kind 16 deletes that app and succeeds with null; a second
     * delete of the same name fails with IllegalStateException.
     */
    @Test fun kind16DeletesApp() {
        AppHandle("a")
        val done = TaskCompletionSource<Any?>()
        run(16, "a", done)
        assertTrue(done.task.isSuccessful)
        assertNull(done.task.result)
        val unknown = TaskCompletionSource<Any?>()
        run(16, "a", unknown)
        assertTrue(unknown.task.exception is IllegalStateException)
    }

    /**
     * Kind 19 first copies the exception counters into internal keys as strings. It records the
     * error as handled, with true, only once a settings provider is present, and otherwise warns.
     */
    @Test fun kind19RecordsFlutterError() {
        val core = core()
        core.exceptionCounters.recordedCount.set(3)
        core.exceptionCounters.droppedCount.set(1)
        val error = FlutterError("f")
        run(19, core, error)
        assertEquals("3", core.controller.internalKeys["com.crashlytics.on-demand.recorded-exceptions"])
        assertEquals("1", core.controller.internalKeys["com.crashlytics.on-demand.dropped-exceptions"])
        assertTrue(core.controller.handledExceptions.isEmpty())
        assertTrue(warned("settingsProvider not set"))
        core.controller.settingsProvider = Any()
        run(19, core, error)
        assertEquals(listOf(error to true), core.controller.handledExceptions)
    }

    /**
     * Kind 20 trims an id of 1100 characters to 1024 and writes it on the disk executor. A second
     * identical id writes nothing, so the executor count is 2: one write plus the submit barrier.
     */
    @Test fun kind20SetsAndWritesUserId() {
        val disk = Executors.newFixedThreadPool(1) as ThreadPoolExecutor
        val core = CrashCore(CrashController(UserMetadata(WorkerSet(diskWrite = disk))), WorkerSet())
        val id = "u".repeat(1100)
        run(20, core, id)
        // Waits for the queued write on the single disk thread.
        disk.submit {}.get()
        assertEquals("u".repeat(1024), core.controller.userMetadata.writtenUserId)
        run(20, core, id)
        assertEquals(2L, disk.taskCount)
    }

    /**
     * Kind 21 writes an error event with the session id and the current time in seconds. Without
     * an open session it only warns, and while the crash handler is handling, it writes nothing.
     */
    @Test fun kind21RecordsNonFatal() {
        val core = core()
        val error = IOException("n")
        // The two-argument form, checked before any session is set.
        DispatchRunnable(core, error).run()
        assertTrue(core.controller.sessionRecorder.events.isEmpty())
        assertTrue(warned("Tried to write a non-fatal exception while no session was open."))
        core.controller.sessionId = "s"
        val now = System.currentTimeMillis() / 1000
        run(21, core, error)
        val (type, meta, thrown) = core.controller.sessionRecorder.events.single()
        assertEquals(listOf("error", "s", error), listOf(type, meta.sessionId, thrown))
        // Allows for the clock moving up to one second during the call.
        assertTrue(meta.timestampSeconds - now in 0..1)
        core.controller.handler = CrashHandler().apply { isHandling.set(true) }
        run(21, core, error)
        assertEquals(1, core.controller.sessionRecorder.events.size)
    }

    /**
     * Kind 22 runs the action of the state before making it current, then runs the update of the
     * runner. Kind 23 moves a pending runner into the running set and drops its key. It also
     * removes the finished runner, whose update then runs.
     */
    @Test fun kinds22And23RunJobs() {
        val log = ArrayList<String>()
        val runner = JobRunner(null, Runnable { log += "update" })
        val state = JobState(Runnable { log += "action:${runner.current}" }, InstanceHolder(JobCondition { false }), "k")
        run(22, runner, state)
        // action:null shows that the action ran while current was still unset.
        assertEquals(listOf("action:null", "update"), log)
        assertSame(state, runner.current)
        val scheduler = TaskScheduler()
        val done = JobRunner(JobState(Runnable {}, InstanceHolder(JobCondition { true }), null), Runnable { log += "done" })
        scheduler.pendingTasks += runner
        scheduler.runningTasks += done
        scheduler.tasksByKey["k"] = runner
        run(23, scheduler, runner)
        assertEquals(setOf(runner), scheduler.runningTasks)
        assertTrue(scheduler.pendingTasks.isEmpty() && scheduler.tasksByKey.isEmpty())
        assertEquals("done", log.last())
    }

    /**
     * Builds a PrintJob in the given state through its non-public constructor. It is backed by a
     * proxy print service that answers getPrintJobInfo with info and every other call with null.
     */
    private fun job(state: Int): PrintJob {
        val info = PrintJobInfo()
        info.setState(state)
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPrintManager::class.java)) { _, m, _ ->
            if (m.name == "getPrintJobInfo") info else null
        } as IPrintManager
        val c = PrintJob::class.java.getDeclaredConstructor(PrintJobInfo::class.java, PrintManager::class.java)
        c.isAccessible = true
        return c.newInstance(info, PrintManager(ctx, service, 0, 0))
    }

    /**
     * Kind 26 reports state 5 as success and 7 as failure without a message. It reports state 6 or
     * a missing job as Unable to print, and state 3 not at all, clearing the running flag whenever
     * it reports. Kind 27 reports the message of the exception, with success only for state 5.
     */
    @Test fun kinds26And27PrintResults() {
        val cases: List<Pair<PrintJob?, Pair<Boolean, String?>?>> = listOf(
            job(5) to (true to null), job(7) to (false to null), job(6) to (false to "Unable to print"),
            null to (false to "Unable to print"), job(3) to null
        )
        for ((job, want) in cases) {
            val cb = PrintCallback()
            val running = booleanArrayOf(true)
            run(26, PrintJobTracker(cb, job), running)
            assertEquals(listOfNotNull(want), cb.results)
            // The flag stays true only in the case where nothing is reported.
            assertEquals(want == null, running[0])
        }
        for ((job, ok) in listOf(job(5) to true, job(7) to false, null to false)) {
            val cb = PrintCallback()
            run(27, PrintJobTracker(cb, job), IOException("jam"))
            assertEquals(listOf(ok to "jam"), cb.results)
        }
    }

    /**
     * Kind 28 finishes the job on the service without asking for it to be rescheduled.
     */
    @Test fun kind28FinishesJob() {
        val service = Robolectric.setupService(JobInfoSchedulerService::class.java)
        val params = JobParameters(null, "", 1, PersistableBundle(), null, null, 0, false, false, false, null, null, null)
        run(28, service, params)
        val shadow = Shadow.extract<ShadowJobService>(service)
        assertTrue(shadow.isJobFinished)
        assertFalse(shadow.isRescheduleNeeded)
    }
}
