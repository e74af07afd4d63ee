/*
 * Robolectric tests of MultiAdapter, which is built from a target and, in many tests, an integer
 * kind. That pair selects the role it plays: fragment result delivery, crash file lookup, flow
 * wrapping, component provision, analytics breadcrumbs, net-log parameters, channel handlers and
 * more. Each test builds an adapter and checks the effect on its target. Channel replies land in
 * got through the shared reply callback, suspending calls are driven by run without a dispatcher,
 * and logged messages are read back through ShadowLog by tag.
 */
package app.adapter

import activityresult.ResultData
import ads.AdRequestFactory
import android.app.Activity
import android.content.Intent
import android.content.pm.*
import android.os.*
import android.support.v4.media.session.a_2
import android.util.*
import channel.*
import com.google.android.gms.common.api.internal.g0_2
import com.google.android.gms.internal.ads.zzgps
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.ndk.f_2
import component.ContextComponent
import consent.ConsentFormError
import crash.*
import crashcore.BreadcrumbHandler
import flow.ValueCollector
import flowinternal.CheckedCollector
import fragment.*
import inject.InstanceHolder
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugin.text.HostTextProcessor
import java.io.*
import kotlin.coroutines.*
import measurement.*
import netlog.Hashing
import org.chromium.support_lib_boundary.WebViewSettings
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import report.ExitInfo
import textchannel.TextProcessingChannel
import worker.WorkerSet

@RunWith(RobolectricTestRunner::class)
class MultiAdapterTest {
    /**
     * Read again on each use, so every test gets the application of its own Robolectric
     * environment.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Starts as none rather than null, so a test can tell a missing reply from a null reply, as
     * processTextChannel does.
     */
    private var got: Any? = "none"
    /**
     * Reply callback whose decoded value overwrites got each time a reply arrives.
     */
    private val reply = ChannelCodec.INSTANCE.replyTo { got = it }

    /**
     * Runs a suspend block on the calling thread and returns how it ended; the block must finish
     * without suspending, otherwise r is still null and r!! throws.
     */
    private fun run(block: suspend () -> Unit): Result<Unit> {
        var r: Result<Unit>? = null
        block.startCoroutine(Continuation(EmptyCoroutineContext) { r = it })
        return r!!
    }

    /**
     * Returns the messages, in logging order, of every ShadowLog entry under the tag.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Fragment that records each delivered result as three flat entries: request code, result code
     * and intent.
     */
    class Frag(who: String) : AppFragment(who) {
        val got = ArrayList<Any?>()
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            got.addAll(listOf(requestCode, resultCode, data))
        }
    }

    /**
     * Launches are consumed last in, first out. The first result goes to b with code 2 and the
     * next to a with code 1. The third finds no launch and logs, and a launch for an unknown who
     * logs too.
     */
    @Test fun activityResult() {
        val m = FragmentManagerImpl()
        val a = Frag("a")
        val b = Frag("b")
        // Registers both fragments so that the who values in the launches resolve to them.
        listOf(a, b).forEach { m.fragmentStore.makeActive(FragmentState(it)) }
        m.launchedFragments.add(PendingLaunch("a", 1))
        m.launchedFragments.add(PendingLaunch("b", 2))
        val adapter = MultiAdapter(m, 1)
        val data = Intent("x")
        adapter.onActivityResult(ResultData(-1, data))
        // a.got is still empty here, so the combined list shows only the entry for b.
        assertEquals(listOf(2, -1, data), a.got + b.got)
        adapter.onActivityResult(ResultData(0, null))
        adapter.onActivityResult(ResultData(0, null))
        // No active fragment has who zz, so this launch produces the unknown-fragment log instead
        // of a delivery.
        m.launchedFragments.add(PendingLaunch("zz", 3))
        adapter.onActivityResult(ResultData(0, null))
        assertEquals(listOf(1, 0, null, 2, -1, data), a.got + b.got)
        // The first message embeds the toString of the adapter, hence the string template.
        assertEquals(listOf("No Activities were started for result for $adapter", "Activity result delivered for unknown Fragment zz"), logs("FragmentManager"))
    }

    /**
     * The record file comes from the middle element of the Triple and the native settings from its
     * last. The five remaining files map in order to app, minidump, metadata, session and binary
     * images.
     */
    @Test fun nativeCrashFiles() {
        val fs = (0..5).map { File("f$it") }
        val info = ExitInfo()
        val a = MultiAdapter(f_2(Triple(null, fs[0], info), fs[1], fs[2], fs[3], fs[4], fs[5]), 2)
        assertEquals(listOf(fs[0], info, fs[1], fs[2], fs[3], fs[4], fs[5]),
            listOf(a.getRecordFile(), a.getNativeSettings(), a.getAppFile(), a.getMinidumpFile(), a.getMetadataFile(), a.getSessionFile(), a.getBinaryImagesFile()))
    }

    /**
     * A flow built from a block is collected through a checked collector that is released whether
     * collection finishes or throws; kind 6 wraps an existing flow and emits its values again.
     */
    @Test fun flowCollection() {
        val seen = ArrayList<Any?>()
        val c = ValueCollector { seen += it }
        var inner: ValueCollector? = null
        // inner captures the collector that the block runs on, so the test can inspect it after
        // collection.
        val flow = MultiAdapter { inner = this; emit(1); emit(2) }
        run { flow.collect(c) }.getOrThrow()
        assertTrue((inner as CheckedCollector).released)
        // The IOException shows up as a failed Result instead of escaping run.
        assertTrue(run { MultiAdapter { inner = this; throw IOException() }.collect(c) }.isFailure)
        assertTrue((inner as CheckedCollector).released)
        run { MultiAdapter(flow, 6).collect(c) }.getOrThrow()
        // Two values come directly and two come again through the kind 6 wrapper; the failing
        // block emitted nothing.
        assertEquals(listOf<Any?>(1, 2, 1, 2), seen)
    }

    /**
     * Kind 4 over an InstanceHolder of the context: each get call makes a new ContextComponent
     * that holds that same context.
     */
    @Test fun contextComponent() {
        val a = MultiAdapter(InstanceHolder(ctx), 4)
        val x = a.get() as ContextComponent
        assertNotSame(x, a.get())
        assertSame(ctx, x.context)
    }

    /**
     * A breadcrumb recorded before a receiver is set is dropped. Later ones are serialized to JSON
     * with a prefix and logged on the queue of the crash core, unless their parameters cannot be
     * serialized.
     */
    @Test fun breadcrumbs() {
        val core = CrashCore(CrashController(UserMetadata(WorkerSet())), WorkerSet())
        // Built from the kind alone, with no target.
        val a = MultiAdapter(5)
        a.recordBreadcrumb(Bundle(), "early")
        a.setAnalyticsReceiver(BreadcrumbHandler(core))
        a.recordBreadcrumb(Bundle().apply { putInt("a", 1) }, "tap")
        // NaN is not valid JSON, so this event only produces a warning and is never logged.
        a.recordBreadcrumb(Bundle().apply { putDouble("a", Double.NaN) }, "bad")
        // Waits for earlier work on the single-threaded queue, so the logged entry exists before
        // it is read.
        core.workers.queue.submit {}.get()
        val (t, msg) = core.controller.log.single()
        assertEquals("\$A\$:{\"name\":\"tap\",\"parameters\":{\"a\":1}}", msg)
        // The timestamp is measured from the start time of the core, so it lies between zero and
        // the elapsed milliseconds.
        assertTrue(t in 0..System.currentTimeMillis() - core.startTime)
        assertEquals(listOf("Unable to serialize Firebase Analytics event to breadcrumb."), logs("FirebaseCrashlytics"))
    }

    /**
     * The numeric error code 3 arrives in the reply as the string 3, followed by the message and
     * null details.
     */
    @Test fun consentFailure() {
        MultiAdapter(reply, 1).onConsentFormLoadFailure(ConsentFormError(3, "no form"))
        assertEquals(listOf("3", "no form", null), got)
    }

    /**
     * writeParams emits a name and value pair, so it is wrapped in an object; the helper returns
     * the nested params object.
     */
    private fun params(bytes: ByteArray): JSONObject {
        val out = StringWriter()
        JsonWriter(out).apply { beginObject(); MultiAdapter(bytes, 7).writeParams(this); endObject() }
        return JSONObject(out.toString()).getJSONObject("params")
    }

    /**
     * A small body is kept as default Base64, and a 10000-byte body is replaced by the MD5 hex of
     * its Base64 text; the length is kept in both cases.
     */
    @Test fun netLogBody() {
        val s = params(byteArrayOf(1, 2, 3))
        // The three bytes 1, 2, 3 encode to AQID, and flag 0 adds the trailing newline.
        assertEquals("AQID\n", s.getString("body"))
        assertEquals(3, s.getInt("bodylength"))
        val p = params(ByteArray(10000))
        // The digest is taken over the Base64 string, not over the raw bytes.
        assertEquals(Hashing.hash(Base64.encodeToString(ByteArray(10000), 0), "MD5"), p.getString("bodydigest"))
        assertEquals(10000, p.getInt("bodylength"))
        assertFalse(p.has("body"))
    }

    /**
     * Drives the flutter/processtext channel from end to end. It checks that no reply comes until
     * a processor is set, then covers queries, unknown methods, an action refused without an
     * activity, and a round trip through an activity result.
     */
    @Test fun processTextChannel() {
        val bus = DartMessenger()
        val ch = TextProcessingChannel(bus)
        // Resets got before each send, so a missing reply leaves none.
        val send = { m: String, args: Any? -> got = "none"; bus.send("flutter/processtext", MethodCall(m, args)) { got = it } }
        send("ProcessText.queryTextActions", null)
        // With no processor set, the call is left unanswered.
        assertEquals("none", got)
        val pm = ctx.packageManager
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { name = "p.Up"; packageName = "p" }; nonLocalizedLabel = "Up" }
        // Makes the shadow package manager report one text-processing activity for plain text.
        shadowOf(pm).addResolveInfoForIntent(Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"), info)
        val proc = HostTextProcessor(pm).also { ch.processor = it }
        send("ProcessText.queryTextActions", null)
        // Success replies arrive wrapped in a one-element list; the map goes from activity class
        // name to label.
        assertEquals(listOf(mapOf("p.Up" to "Up")), got)
        send("other", null)
        // An unknown method gets a null reply.
        assertNull(got)
        send("ProcessText.processTextAction", arrayListOf("p.Up", "hi", true))
        // Errors arrive as code, message and details; running the action needs an activity first.
        assertEquals(listOf("error", "Plugin not bound to an Activity", null), got)
        val act = Robolectric.buildActivity(Activity::class.java).create().get().also { proc.activity = it }
        send("ProcessText.processTextAction", arrayListOf("p.Up", "hi", true))
        val started = shadowOf(act).nextStartedActivityForResult
        val i = started.intent
        // The started intent names the chosen activity and carries the text and the read-only flag
        // as extras.
        assertEquals(listOf("p.Up", "hi", true), listOf(i.component!!.className, i.getStringExtra(Intent.EXTRA_PROCESS_TEXT), i.extras!!.get(Intent.EXTRA_PROCESS_TEXT_READONLY)))
        // Feeding back the same request code with RESULT_OK completes the pending call with the
        // returned text.
        proc.onActivityResult(started.requestCode, Activity.RESULT_OK, Intent().putExtra(Intent.EXTRA_PROCESS_TEXT, "HI"))
        assertEquals(listOf("HI"), got)
    }

    @Test fun permissionResult() {
        val a = MultiAdapter(reply, 9)
        a.q(true)
        assertEquals(listOf(true), got)
        a.k()
        assertEquals("permissionRequestInProgress", (got as List<*>)[0])
    }

    /**
     * Kind 10 turns setPaymentEnabled into the paymentRequestEnabled flag of the settings.
     */
    @Test fun paymentSetting() {
        val s = WebViewSettings()
        MultiAdapter(s, 10).setPaymentEnabled(true)
        assertTrue(s.paymentRequestEnabled)
    }

    /**
     * The result tok of a successful task shows up inside U(...) from the test lambda. A failed
     * task yields NO_RECAPTCHA there instead, and the exception message is logged.
     */
    @Test fun recaptchaToken() {
        val a = MultiAdapter(a_2 { "U($it)" }, 11)
        assertEquals("U(tok)", a.then(TaskCompletionSource<Any?>().apply { setResult("tok") }.task))
        assertEquals("U(NO_RECAPTCHA)", a.then(TaskCompletionSource<Any?>().apply { setException(Exception("down")) }.task))
        assertTrue(logs("RecaptchaCallWrapper").single().contains("error - down"))
    }

    /**
     * The one-argument MultiAdapter delegates to the SignInStorage singleton. getInstance keeps
     * returning one instance even after the stored options become malformed, and clearPreferences
     * empties the whole file.
     */
    @Test fun signInStorage() {
        val prefs = ctx.getSharedPreferences("com.google.android.gms.signin", 0)
        // Seeds a default account and its options, under a key built from the account name.
        prefs.edit().putString("defaultGoogleSignInAccount", "me").putString("googleSignInOptions:me", "{}").commit()
        assertSame(SignInStorage.getInstance(ctx), MultiAdapter(ctx).delegate)
        prefs.edit().putString("googleSignInOptions:me", "{bad").commit()
        val one = MultiAdapter.getInstance(ctx)
        assertSame(one, MultiAdapter.getInstance(ctx))
        one.clearPreferences()
        assertTrue(prefs.all.isEmpty())
    }

    /**
     * isDebugLoggable follows whether the tag of the component is loggable at DEBUG, and kind 13
     * forwards all five response arguments unchanged. ofSingleChar maps 1 to GRANTED, and null or
     * any string that is not one character long to UNINITIALIZED.
     */
    @Test fun measurement() {
        val mc = MeasurementComponent("Meas").apply { initialized = true }
        val a = MultiAdapter(mc, MeasurementHost(mc))
        assertFalse(a.isDebugLoggable())
        ShadowLog.setLoggable("Meas", Log.DEBUG)
        assertTrue(a.isDebugLoggable())
        val up = UploadController()
        val e = IOException()
        val d = byteArrayOf(1)
        MultiAdapter(up, 13).recordResponse("u", 5, e, d, mapOf("k" to 1))
        assertEquals(listOf("u", 5, e, d, mapOf("k" to 1)), up.responses.single())
        assertEquals(ConsentStatus.GRANTED, MultiAdapter.ofSingleChar("1").delegate)
        listOf(null, "", "ab").forEach { assertEquals(ConsentStatus.UNINITIALIZED, MultiAdapter.ofSingleChar(it).delegate) }
    }

    /**
     * Kind 14 over a request factory yields a bundle with format BANNER. Over a listener, it turns
     * each zzgps into listener events and field updates, and on failure it writes the code as the
     * error string.
     */
    @Test fun ads() {
        assertEquals("BANNER", (MultiAdapter(AdRequestFactory("src"), 14).zza().get() as Bundle).getString("format"))
        val l = g0_2()
        val a = MultiAdapter(l, 14)
        a.zza(zzgps(8152, "v"))
        a.zza(zzgps(8160, null))
        assertEquals(listOf("onLMDOverlayOpened" to mapOf(), "onLMDOverlayFailedToOpen" to mapOf("error" to "8160")), l.events)
        assertEquals("v", l.b)
        // Sets fields so that the next call can be seen clearing them.
        l.a = true
        l.c = 1
        a.zza(zzgps(8157, null))
        assertEquals(listOf(false, null, null), listOf(l.a, l.b, l.c))
    }

    /**
     * Kinds 17 and 19 each register a handler on one messenger channel; the reply names the kind
     * that answered, along with the method and its arguments.
     */
    @Test fun systemChannels() {
        val bus = DartMessenger()
        MultiAdapter(bus, 17)
        MultiAdapter(bus, 19)
        bus.send("flutter/mousecursor", MethodCall("activateSystemCursor", null)) { got = it }
        assertEquals(listOf("17", "activateSystemCursor", null), got)
        bus.send("flutter/sensitivecontent", MethodCall("isSupported", null)) { got = it }
        assertEquals(listOf("19", "isSupported", null), got)
    }

    /**
     * The delegate of the no-argument MultiAdapter is a main-looper Handler whose messages are
     * marked asynchronous; the callback waits until the main looper is idled.
     */
    @Test fun asyncHandler() {
        val h = MultiAdapter().delegate as Handler
        var ran = false
        val m = Message.obtain(h) { ran = true }
        h.sendMessage(m)
        assertTrue(m.isAsynchronous)
        assertFalse(ran)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran)
    }
}
