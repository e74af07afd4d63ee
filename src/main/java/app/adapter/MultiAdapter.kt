/*
 * Bridges many unrelated callback interfaces through one class: the integer kind picks the
 * behaviour where a method has several, and delegate holds the object each callback forwards to.
 * Most methods cast delegate to the one type they expect and pass the call on, so an instance only
 * works for the interfaces matching what it was built with. The constructors set up that pairing,
 * and some also do work of their own, such as loading saved sign-in data or registering a platform
 * channel. The companion holds a lazily created shared instance and helpers that build breadcrumb
 * JSON and consent-status instances.
 */
package app.adapter

import activityresult.ResultCallback
import activityresult.ResultData
import ads.AdRequestFactory
import adsconfig.AdsSettings
import analytics.AnalyticsEventReceiver
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.a_2
import android.text.TextUtils
import android.util.Base64
import android.util.JsonWriter
import android.util.Log
import breadcrumbs.BreadcrumbSource
import callbacks.ResultErrorHandler
import channel.ChannelCodec
import channel.MethodCall
import channel.MethodCallHandler
import channel.MethodChannel
import channel.MethodResult
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.internal.g0_2
import com.google.android.gms.common.internal.h0
import com.google.android.gms.internal.ads.zzbhe
import com.google.android.gms.internal.ads.zzcei
import com.google.android.gms.internal.ads.zzgps
import com.google.android.gms.internal.ads.zzgpt
import com.google.android.gms.internal.ads.zzgyv
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.crashlytics.ndk.f_2
import common.Marker
import component.ContextComponent
import consent.ConsentFormError
import consent.ConsentFormLoadFailureListener
import crashcore.BreadcrumbHandler
import crashcore.LogWriteTask
import crashfiles.SessionFileProvider
import engine.MessageBus
import flow.ValueCollector
import flow.ValueFlow
import flowinternal.CheckedCollector
import flowops.ForwardingCollector
import fragment.FragmentManagerImpl
import inject.InstanceHolder
import inject.ValueProvider
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import kotlin.coroutines.coroutineContext
import measurement.ConsentSettings
import measurement.ConsentStatus
import measurement.MeasurementComponent
import measurement.MeasurementHost
import measurement.ResponseCallback
import measurement.UploadController
import netlog.Hashing
import netlog.JsonParams
import netlog.NetLogConfig
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface
import org.json.JSONException
import org.json.JSONObject
import report.ExitInfo
import stubs.NoOpCallHandler
import tasks.DispatchTask
import textchannel.TextProcessingChannel

// One object serving several unrelated callbacks; kind selects the behaviour
// and delegate holds the wrapped target.
class MultiAdapter(val kind: Int) :
    ConsentFormLoadFailureListener,
    ResultCallback,
    Continuation<Any?, Any?>,
    ValueFlow,
    zzgyv,
    AnalyticsEventReceiver,
    com.dexterous.flutterlocalnotifications.e_2,
    Marker,
    SessionFileProvider,
    JsonParams,
    zzgpt,
    ResponseCallback,
    MethodCallHandler,
    ValueProvider,
    BreadcrumbSource {

    /**
     * Target of forwarded calls; its type must match what the called method casts to, otherwise
     * the cast throws ClassCastException. setAnalyticsReceiver replaces it after construction.
     */
    var delegate: Any? = null

    constructor(delegate: Any?, kind: Int) : this(kind) {
        this.delegate = delegate
    }

    /**
     * Passes every response argument through unchanged, including null url, exception, digest or
     * attributes.
     */
    override fun recordResponse(url: String?, bodyLen: Int, ex: Throwable?, digest: ByteArray?, attrs: Map<String, Any>?) {
        (delegate as UploadController).onResponse(url, bodyLen, ex, digest, attrs)
    }

    override fun getMetadataFile(): File {
        // Returns field d of the delegate; the other file getters below read b, c, e and f the
        // same way.
        return (delegate as f_2).d
    }

    override fun getBinaryImagesFile(): File {
        return (delegate as f_2).f
    }

    /**
     * Delivers a result to the fragment that asked for it, matching the most recent pending
     * request only.
     */
    override fun onActivityResult(result: Any?) {
        val result = result as ResultData
        val manager = delegate as FragmentManagerImpl
        // pollLast removes the entry, so each delivered result consumes exactly one pending
        // request; a second result with none pending only logs a warning.
        val requestIdentifier = manager.launchedFragments.pollLast()
        if (requestIdentifier == null) {
            Log.w(
                "FragmentManager",
                "No Activities were started for result for $this"
            )
            return
        }
        val who = requestIdentifier.who
        val requestCode = requestIdentifier.requestCode
        // The fragment is looked up by its who key at delivery time, so a fragment removed since
        // the launch gets a warning instead of the result.
        val target = manager.fragmentStore.findFragmentByWho(who)
        if (target == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment $who")
        } else {
            target.onActivityResult(requestCode, result.resultCode, result.data)
        }
    }

    override fun getSessionFile(): File {
        return (delegate as f_2).e
    }

    override fun getNativeSettings(): ExitInfo? {
        // Reads the third member of delegate's field a; a null there comes back as a null
        // ExitInfo.
        return (delegate as f_2).a.third as ExitInfo?
    }

    /**
     * Kind 6 wraps an existing flow, and every other kind runs a stored suspend block; instances
     * built from a block get kind 13.
     */
    override suspend fun collect(flowCollector: ValueCollector) {
        when (kind) {
            6 -> {
                val producer = delegate as ValueFlow
                // Each value from the wrapped producer passes through a ForwardingCollector around
                // the caller's collector rather than reaching it directly.
                producer.collect(ForwardingCollector(flowCollector, 0))
            }
            else -> {
                // Runs the stored block against a checked collector and always releases it.
                val collector = CheckedCollector(flowCollector, coroutineContext)
                try {
                    val producer = delegate as suspend ValueCollector.() -> Unit
                    collector.producer()
                } finally {
                    collector.releaseIntercepted()
                }
            }
        }
    }

    override fun get(): Any {
        // Builds a new ContextComponent on every call from the context held by the InstanceHolder,
        // so callers never share one.
        val context = (delegate as InstanceHolder).value as Context
        return ContextComponent(context)
    }

    override fun getRecordFile(): File {
        return (delegate as f_2).a.second as File
    }

    override fun getMinidumpFile(): File {
        return (delegate as f_2).c
    }

    override fun getAppFile(): File {
        return (delegate as f_2).b
    }

    override fun setAnalyticsReceiver(receiver: BreadcrumbHandler) {
        // Replacing delegate here is what lets recordBreadcrumb find a receiver; before this call,
        // a null delegate makes it return early.
        delegate = receiver
        // This message appears only when debug logging is enabled for the
        // tag.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d(
                "FirebaseCrashlytics",
                "Registered Firebase Analytics event receiver for breadcrumbs",
                null
            )
        }
    }

    override fun onConsentFormLoadFailure(consentFormError: ConsentFormError) {
        (delegate as MethodResult).error(null, consentFormError.errorCode.toString(), consentFormError.message)
    }

    /**
     * Writes {"params": {...}} with either the Base64 body or its MD5 digest, plus the raw length.
     */
    @Throws(IOException::class)
    override fun writeParams(writer: JsonWriter) {
        // Only touches the class so that its static state is initialised.
        NetLogConfig.shared
        writer.name("params").beginObject()
        val bytes = delegate as ByteArray
        val bytesLength = bytes.size
        val encodedBytes = Base64.encodeToString(bytes, Base64.DEFAULT)
        // Small bodies are inlined: 500 bytes give body plus bodylength 500. At 12000 bytes only
        // an MD5 of the Base64 text is written, and that key is left out when hashing returns
        // null.
        if (bytesLength < 10000) {
            writer.name("body").value(encodedBytes)
        } else {
            val digest = Hashing.hash(encodedBytes, "MD5")
            if (digest != null) {
                writer.name("bodydigest").value(digest)
            }
        }
        // The length is the count of raw bytes, not of the longer Base64 text.
        writer.name("bodylength").value(bytesLength.toLong())
        writer.endObject()
    }

    /**
     * Kind 16 casts delegate and sends no reply; every other kind serves the text-processing
     * channel.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        when (kind) {
            16 -> {
                delegate as NoOpCallHandler
            }
            else -> {
                val plugin = delegate as TextProcessingChannel
                val processor = plugin.processor
                // With no processor attached the call gets no success, error or notImplemented
                // reply at all.
                if (processor != null) {
                    val method = call.method
                    val arguments = call.arguments
                    when (method) {
                        "ProcessText.processTextAction" -> {
                            try {
                                // Arguments are expected as a list ordered [id, text, readOnly];
                                // only an IllegalStateException from the processor is turned into
                                // an "error" reply.
                                val args = arguments as ArrayList<*>
                                val id = args[0] as String
                                val text = args[1] as String
                                val readOnly = args[2] as Boolean
                                processor.processTextAction(id, text, readOnly, result)
                            } catch (e: IllegalStateException) {
                                result.error(null, "error", e.message)
                            }
                        }
                        "ProcessText.queryTextActions" -> {
                            try {
                                val actions = processor.queryTextActions()
                                result.success(actions)
                            } catch (e: IllegalStateException) {
                                result.error(null, "error", e.message)
                            }
                        }
                        else -> {
                            result.notImplemented()
                        }
                    }
                }
            }
        }
    }

    override fun q(granted: Boolean) {
        (delegate as MethodResult).success(granted)
    }

    fun setPaymentEnabled(enable: Boolean) {
        (delegate as WebSettingsBoundaryInterface).setPaymentRequestEnabled(enable)
    }

    override fun recordBreadcrumb(event: Bundle, tag: String?) {
        // With no registered receiver the event is silently dropped.
        val receiver = delegate as BreadcrumbHandler? ?: return
        try {
            // An event named "purchase" with bundle {value=5} becomes
            // $A$:{"name":"purchase","parameters":{"value":5}}.
            val breadcrumbString = "\$A\$:${buildEventJson(event, tag)}"
            val handler = receiver.controller
            // The timestamp is relative to the handler's start: a startTime of 1000 ms read at
            // 1500 ms gives 500.
            val timestampMs = System.currentTimeMillis() - handler.startTime
            val runnable = LogWriteTask(handler, timestampMs, breadcrumbString, 1)
            // Writing is queued on the handler's worker queue instead of done on the caller's
            // thread.
            handler.workers.queue.submit(runnable)
        } catch (e: JSONException) {
            Log.w(
                "FirebaseCrashlytics",
                "Unable to serialize Firebase Analytics event to breadcrumb.",
                null
            )
        }
    }

    override fun k() {
        (delegate as MethodResult).error(null, "permissionRequestInProgress", "Another permission request is already in progress")
    }

    /**
     * Both branches pass a token string to recaptcha.U, so the continuation itself returns a value
     * instead of throwing on failure.
     */
    override fun then(task: Task<Any?>): Any {
        val recaptcha = delegate as a_2
        if (task.isSuccessful) {
            return recaptcha.U(task.result as String)
        } else {
            val exception = task.exception
            // The exception goes to h0.h before logging and may be null, in which case the log
            // shows "null" as the message.
            h0.h(exception)
            Log.e(
                "RecaptchaCallWrapper",
                "Failed to get Recaptcha token, error - " + exception?.message + "\n\n Failing open with a fake token."
            )
            return recaptcha.U("NO_RECAPTCHA")
        }
    }

    @Synchronized
    fun clearPreferences() {
        val preferences = delegate as SignInStorage
        val stateLock = preferences.lock
        stateLock.lock()
        try {
            // apply() writes to disk asynchronously; the in-memory preferences are empty as soon
            // as it returns.
            preferences.sharedPreferences.edit().clear().apply()
        } finally {
            stateLock.unlock()
        }
    }

    fun isDebugLoggable(): Boolean {
        val host = delegate as MeasurementHost
        val log = host.log
        // The log must be initialized before its tag is read. checkInitialized runs first for that
        // reason.
        MeasurementHost.checkInitialized(log)
        return Log.isLoggable(log.getLogTag(), Log.DEBUG)
    }

    override fun zza(): ListenableFuture<*> {
        val adapter = delegate as AdRequestFactory
        // Requests a banner with an empty Bundle and nulls or 0 elsewhere, returning the future
        // from zza() on the built request.
        return adapter.buildRequest(
            adapter.source,
            null,
            "BANNER",
            null,
            null,
            0,
            null,
            Bundle(),
            null
        ).zza()
    }

    override fun zza(statusCode: zzgps) {
        val adapter = delegate as g0_2
        // A non-empty message in the status is stored in adapter.b unless the zzmV flag is on; an
        // empty one leaves b untouched.
        if (!TextUtils.isEmpty(statusCode.zzb())) {
            if (!(AdsSettings.instance.flags.zzd(zzbhe.zzmV) as Boolean)) {
                adapter.b = statusCode.zzb()
            }
        }
        // Codes not listed here change nothing beyond the message handling above.
        when (statusCode.zza()) {
            8152 -> {
                val reportingParameters = HashMap<String, String>()
                // Each event is posted to the zzcei.zzf executor with an empty parameter map.
                zzcei.zzf.execute(
                    DispatchTask(
                        15,
                        adapter,
                        "onLMDOverlayOpened",
                        reportingParameters,
                        false
                    )
                )
            }
            8153 -> {
                val reportingParameters = HashMap<String, String>()
                zzcei.zzf.execute(
                    DispatchTask(
                        15,
                        adapter,
                        "onLMDOverlayClicked",
                        reportingParameters,
                        false
                    )
                )
            }
            8155 -> {
                val reportingParameters = HashMap<String, String>()
                zzcei.zzf.execute(
                    DispatchTask(
                        15,
                        adapter,
                        "onLMDOverlayClose",
                        reportingParameters,
                        false
                    )
                )
            }
            8160 -> {
                val error = HashMap<String, String>()
                // The failure events carry the code as a string, so status 8161 sends {"error":
                // "8161"}.
                error["error"] = statusCode.zza().toString()
                zzcei.zzf.execute(
                    DispatchTask(
                        15,
                        adapter,
                        "onLMDOverlayFailedToOpen",
                        error,
                        false
                    )
                )
            }
            8161 -> {
                val error = HashMap<String, String>()
                error["error"] = statusCode.zza().toString()
                zzcei.zzf.execute(
                    DispatchTask(
                        15,
                        adapter,
                        "onLMDOverlayFailedToOpen",
                        error,
                        false
                    )
                )
            }
            8162 -> {
                val error = HashMap<String, String>()
                error["error"] = statusCode.zza().toString()
                zzcei.zzf.execute(
                    DispatchTask(
                        15,
                        adapter,
                        "onLMDOverlayFailedToOpen",
                        error,
                        false
                    )
                )
            }
            8157 -> {
                // Clears the stored b and c values and sets a to false.
                adapter.b = null
                adapter.c = null
                adapter.a = false
            }
        }
    }

    /**
     * Kind 0 instance backed by the shared sign-in storage for the context.
     */
    constructor(context: Context) : this(0) {
        val preferences = SignInStorage.getInstance(context)
        this.delegate = preferences
        preferences.readSavedAccount()
        // Options are only looked up when a default account is saved; the key combines
        // "googleSignInOptions" with that saved value.
        val savedAccountEmail = preferences.readValue("defaultGoogleSignInAccount")
        if (!TextUtils.isEmpty(savedAccountEmail)) {
            val gsoKey = SignInStorage.prefixedKey("googleSignInOptions", savedAccountEmail)
            val prefsJson = preferences.readValue(gsoKey)
            if (prefsJson != null) {
                try {
                    GoogleSignInOptions.c(prefsJson)
                } catch (e: JSONException) {
                    // Stored options that cannot be parsed are ignored.
                }
            }
        }
    }

    /**
     * Stores a suspend block that collect runs for any kind other than 6.
     */
    constructor(block: suspend ValueCollector.() -> Unit) : this(13) {
        this.delegate = block
    }

    /**
     * Registers a method-call handler on a named channel; kind 19 uses the sensitive-content
     * channel and any other kind the mouse-cursor one, whose handler is always given 17.
     */
    constructor(messenger: MessageBus, kind: Int) : this(kind) {
        when (kind) {
            19 -> {
                val handler = ResultErrorHandler(this, 19)
                val sensitiveContentChannel = MethodChannel(messenger, "flutter/sensitivecontent", ChannelCodec.INSTANCE, null)
                sensitiveContentChannel.setMethodCallHandler(handler)
            }
            else -> {
                val handler = ResultErrorHandler(this, 17)
                val mouseCursorChannel = MethodChannel(messenger, "flutter/mousecursor", ChannelCodec.INSTANCE, null)
                mouseCursorChannel.setMethodCallHandler(handler)
            }
        }
    }

    /**
     * Keeps only the host as delegate with kind 9; the status argument is not stored.
     */
    constructor(status: MeasurementComponent, plugin: MeasurementHost) : this(9) {
        this.delegate = plugin
    }

    constructor() : this(25) {
        // Messages posted through an async Handler are not held back by synchronization barriers
        // on the main looper.
        this.delegate = Handler.createAsync(Looper.getMainLooper())
    }

    companion object {
        /**
         * Filled by getInstance; unsynchronized direct writes bypass that method's locking.
         */
        var instance: MultiAdapter? = null

        @JvmStatic
        @Throws(JSONException::class)
        fun buildEventJson(event: Bundle, tag: String?): String {
            val json = JSONObject()
            val payload = JSONObject()
            for (key in event.keySet()) {
                payload.put(key, event[key])
            }
            json.put("name", tag)
            json.put("parameters", payload)
            return json.toString()
        }

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MultiAdapter {
            // Only the first call's application context is used; later calls return the cached
            // instance whatever context they pass.
            val appContext = context.applicationContext
            if (instance == null) {
                instance = MultiAdapter(appContext)
            }
            return instance!!
        }

        @JvmStatic
        fun ofSingleChar(name: String?): MultiAdapter {
            // Null, empty or multi-character names give UNINITIALIZED; a single character such as
            // "x" is mapped by statusFromChar, and the status becomes delegate with kind 8.
            val status = if (TextUtils.isEmpty(name) || name!!.length > 1) ConsentStatus.UNINITIALIZED
            else ConsentSettings.statusFromChar(name[0])
            return MultiAdapter(status, 8)
        }
    }
}
