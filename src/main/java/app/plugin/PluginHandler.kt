/*
 * Holds four untyped value slots whose meaning depends on an integer kind chosen by the
 * constructor, and each method casts those slots to the types its own use expects. The uses
 * include a consent-form method channel, a fragment store with added and active sets, back-event
 * handler registration, an AEAD parameter builder, the finishing step of a biometric storage
 * migration, a JSON request writer, a task continuation that retries token requests, and factories
 * for session and job objects. A method only works on an instance whose slots were filled by the
 * matching constructor or setters, because every read is an unchecked cast of a slot. Shared state
 * lives only in the slots, so one instance serves one role at a time.
 */
package app.plugin

import actor.CompletionHandler
import aead.AeadParameters
import aead.Variant
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricPrompt
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.JsonWriter
import android.util.Log
import atomic.Counter
import auth.RecaptchaHelper
import builder.ParamsBuilder
import callbacks.LoadedCallback
import channel.CallHandler
import channel.CallResult
import channel.Channel
import channel.ChannelCall
import channel.ChannelCodec
import channel.Messenger
import channel.WorkScheduler
import com.google.android.gms.common.api.internal.h1_2
import com.google.android.gms.common.internal.h0
import com.google.android.gms.internal.ads.zzbie
import com.google.android.gms.internal.ads.zzbif
import com.google.android.gms.internal.ads.zzikw
import com.google.android.gms.internal.consent_sdk.zza
import com.google.android.gms.internal.consent_sdk.zzbo
import com.google.android.gms.internal.consent_sdk.zzbq
import com.google.android.gms.internal.consent_sdk.zzcz
import com.google.android.gms.internal.consent_sdk.zzj
import com.google.android.gms.internal.firebase_auth_api.zzaen
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaAction
import consent.ConsentReaderWriter
import consent.FormCallback
import consent.FormDismissListener
import consent.RequestParams
import consent.UpdateSuccessListener
import coroutines.JobKeys
import coroutines.TaskJob
import coroutines.WorkScope
import crypto.StorageCipher
import firebase.AppInstance
import fragment.AppFragment
import fragment.FragmentState
import fragment.FragmentViewModel
import fragment.FragmentsManager
import fragment.IntentBuilder
import fragment.PrepareBackStackAction
import inject.FixedFactory
import inject.ValueFactory
import inject.ValueProvider
import io.flutter.embedding.engine.FlutterJNI
import listener.FailureListener
import loader.LibraryHelper
import logging.JsonHelper
import logging.JsonWritable
import navigation.BackEvent
import navigation.EventHandler
import navigation.EventProcessor
import navigation.PriorityHandler
import navigation.StartedEvent
import owner.EventOwner
import persistence.EventStore
import scheduling.JobStarter
import sessions.LifecycleBinder
import sessions.MessageConsumer
import sessions.SessionsService
import settings.SessionSettings
import sqlite.ResultSink
import storage.AuthCallback
import storage.MigrationContext
import storage.SecureStorage
import store.CompletionAction
import supply.Supplier
import support.BuilderUtils
import sync.SyncGuard
import tasks.CallbackAdapter
import text.Strings
import transport.ObjectFactory
import ump.FormHandle
import ump.RequestParameters
import java.io.File
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.Executor
import javax.crypto.Cipher
import kotlin.coroutines.CoroutineContext

/**
 * Multi-purpose holder whose four value slots are interpreted according to [kind]:
 * consent method-channel handling, fragment bookkeeping, AEAD parameter building,
 * biometric storage migration and several related callbacks.
 */
@Suppress("UNCHECKED_CAST")
class PluginHandler : CallHandler, ValueFactory, zzbie, Continuation<Any?, Any?>, JsonWritable,
    AuthCallback, ResultSink, ObjectFactory {
    /**
     * Fixed at construction and read directly only by get(); the other methods depend on the slot
     * layout that the constructor for this kind set up, for example 1 for the consent channel, 2
     * for the fragment store, 5 for event handlers, 7 for the browser launch, 11 for the migration
     * and 12 for the work scope.
     */
    @JvmField
    val kind: Int

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    /**
     * Leaves all four slots null, unlike constructor(kind), which fills defaults for kinds 2 and 6
     * and for every other kind puts an empty deque in fourth.
     */
    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    /**
     * Copies the four slots exactly in argument order, so callers must pass them in the positions
     * the target method casts, such as supplier, supplier, scheduler and supplier for the
     * JobStarter branch of get().
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * The utils argument is not stored; zza() later reads browser, extras, context and uri back
     * from the slots in this order.
     */
    constructor(utils: BuilderUtils?, browser: zzbif?, extras: Bundle?, context: Context?, uri: Uri?) {
        kind = 7
        first = browser
        second = extras
        third = context
        fourth = uri
    }

    /**
     * When the scope's context holds a TaskJob under JobKeys.KEY, a CompletionHandler built with
     * code 2, onComplete and this instance is attached to that job; without such a job, nothing is
     * registered.
     */
    constructor(scope: WorkScope, onComplete: CompletionAction?, consumer: MessageConsumer?) {
        kind = 12
        first = scope
        second = consumer
        third = android.support.v4.media.session.a_2.a(Int.MAX_VALUE, null, 6)
        fourth = Counter(29)
        val job = scope.context().get(JobKeys.KEY) as TaskJob?
        if (job != null) {
            job.invokeOnCompletion(CompletionHandler(2, onComplete, this))
        }
    }

    /**
     * The channel's codec shares the ConsentReaderWriter stored in first, which is why
     * ConsentForm#dispose can remove forms from its forms map. fourth, the current activity, stays
     * null here, so calls that need an activity answer with error code "0" until something else
     * sets it.
     */
    constructor(messenger: Messenger?, context: Context?) {
        kind = 1
        val readerWriter = ConsentReaderWriter()
        first = readerWriter
        Channel(messenger, "plugins.flutter.io/google_mobile_ads/ump", ChannelCodec(readerWriter), null).setMethodCallHandler(this)
        second = context
    }

    /**
     * fourth is the set of registered handlers that addHandler and addPriorityHandler use to
     * reject duplicates, and second is the processor those handlers are registered with.
     */
    constructor(owner: EventOwner?) {
        kind = 5
        first = owner
        second = EventProcessor()
        third = LinkedHashSet<Any?>()
        fourth = LinkedHashSet<Any?>()
    }

    /**
     * Kind 2 prepares the fragment store: the added list, the active map keyed by fragment who,
     * and saved bundles by who. Kind 6 prepares an empty set and two LibraryHelper instances. Any
     * other kind, including the singleton's 0, gets only an empty ArrayDeque in fourth.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            2 -> {
                first = ArrayList<Any?>()
                second = HashMap<String, FragmentState?>()
                third = HashMap<String, Bundle>()
            }
            6 -> {
                val loader = LibraryHelper(3)
                val installer = LibraryHelper(2)
                first = HashSet<Any?>()
                second = loader
                third = installer
            }
            else -> {
                first = null
                second = null
                third = null
                fourth = ArrayDeque<Any?>()
            }
        }
    }

    /**
     * Slots are arranged for onAuthenticated: fourth is the migration context, first the cipher
     * for the new key, second the decrypted data to re-encrypt and third the old cipher whose key
     * is deleted.
     */
    constructor(migration: MigrationContext?, cipher: Cipher?, existingData: HashMap<*, *>?, oldCipher: StorageCipher?) {
        kind = 11
        fourth = migration
        first = cipher
        second = existingData
        third = oldCipher
    }

    /**
     * Builds the intent from the browser's zzc() session, applies the extras, restricts it to the
     * package given by zzikw.zza for the context, opens the uri and then calls zzb with the
     * context cast to Activity, so the stored context must be an Activity or null.
     */
    override fun zza() {
        val browser = first as zzbif
        val session = browser.zzc()
        val builder = IntentBuilder(session)
        BuilderUtils.applyExtras(builder, second as Bundle?)
        val tabIntent = builder.build()
        val intent = tabIntent.intent
        val context = third as Context?
        intent.setPackage(zzikw.zza(context))
        tabIntent.launchUrl(context, fourth as Uri?)
        browser.zzb(context as Activity?)
    }

    /**
     * Lazily created kind-0 instance; getInstance creates it under the companion's lock, but the
     * field is public and can still be replaced without that lock.
     */
    companion object {
        @JvmField
        var pluginInstance: PluginHandler? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): PluginHandler {
            if (pluginInstance == null) {
                pluginInstance = PluginHandler(0)
            }
            return pluginInstance!!
        }
    }

    /**
     * Each branch answers result exactly once, through success, error or notImplemented, either
     * directly or through the listener or callback it passes on; method names that are not listed
     * fall through to notImplemented.
     */
    override fun onMethodCall(call: ChannelCall, result: CallResult) {
        when (call.method) {
            "ConsentInformation#requestConsentInfoUpdate" -> {
                // fourth in this class is currentActivity
                if ((fourth as Activity?) == null) {
                    result.error(
                        null,
                        "0",
                        "ConsentInformation#requestConsentInfoUpdate called before plugin has been registered to an activity."
                    )
                    return
                }

                // A missing params argument still yields default parameters; when it is present,
                // only its non-null fields are copied onto the builder.
                val paramsArgs = call.argument("params") as RequestParams?
                val consentRequestParameters: RequestParameters = if (paramsArgs == null) {
                    val builder = ParamsBuilder()
                    RequestParameters(builder)
                } else {
                    // fourth in this class is currentActivity
                    val activity = fourth as Activity?
                    val builder = ParamsBuilder()
                    val tagForUnderAge = paramsArgs.tagForUnderAge
                    if (tagForUnderAge != null) {
                        builder.tagForUnderAge = tagForUnderAge
                    }
                    val debugSettings = paramsArgs.debugParams
                    if (debugSettings != null) {
                        // Geography and each test id are copied onto the debug builder, and the
                        // result of its d() becomes builder.debugSettings; without debugParams, no
                        // debug settings are set.
                        val debugSettingsBuilder = h1_2(activity)
                        val geography = debugSettings.geography
                        if (geography != null) {
                            debugSettingsBuilder.b = geography
                        }
                        val debugDataHashedIds = debugSettings.testIds
                        if (debugDataHashedIds != null) {
                            for (id in debugDataHashedIds) {
                                debugSettingsBuilder.c.add(id)
                            }
                        }
                        builder.debugSettings = debugSettingsBuilder.d()
                    }
                    RequestParameters(builder)
                }
                // The success and failure listeners both wrap the same result, and the consent SDK
                // invokes only one of them, which gives a single reply.
                consentInformation().requestConsentInfoUpdate(
                    // fourth in this class is currentActivity
                    fourth as Activity?,
                    consentRequestParameters,
                    UpdateSuccessListener(result),
                    FailureListener(result, 1)
                )
            }

            "ConsentInformation#getConsentStatus" -> {
                val consentStatus: Int? = consentInformation().consentStatus
                result.success(consentStatus)
            }

            "ConsentInformation#getPrivacyOptionsRequirementStatus" -> {
                // Converts the enum ordinal to the channel's numbering: ordinal 1 becomes 0 and 2
                // becomes 1, and any other ordinal, including 0, becomes 2.
                val ordinal = consentInformation().privacyOptionsRequirementStatus.ordinal
                when (ordinal) {
                    1 -> result.success(0)
                    2 -> result.success(1)
                    else -> result.success(2)
                }
            }

            "ConsentInformation#reset" -> {
                consentInformation().reset()
                result.success(null)
            }

            "ConsentInformation#isConsentFormAvailable" -> {
                val isConsentFormAvailable: Boolean? = consentInformation().isConsentFormAvailable
                result.success(isConsentFormAvailable)
            }

            "ConsentInformation#canRequestAds" -> {
                val canRequestAds: Boolean? = consentInformation().canRequestAds()
                result.success(canRequestAds)
            }

            "UserMessagingPlatform#loadAndShowConsentFormIfRequired" -> {
                val activity = fourth as Activity?
                if (activity == null) {
                    result.error(
                        null,
                        "0",
                        "UserMessagingPlatform#loadAndShowConsentFormIfRequired called before plugin has been registered to an activity."
                    )
                    return
                }
                val requiredCallback = FormCallback(result, 0)

                val consentInformation = zza.zza(activity)
                // When ads can already be requested, the callback is completed with null at once
                // and no form is loaded or shown.
                if (consentInformation.zzb().canRequestAds()) {
                    requiredCallback.onResult(null)
                    return
                }
                consentInformation.zzd().zzc()
                val formLoader: zzbq = consentInformation.zzc()
                zzcz.zza()
                formLoader.zzb(
                    zzbo(activity, requiredCallback),
                    requiredCallback::onResult,
                    true
                )
            }

            "UserMessagingPlatform#loadConsentForm" -> {
                // Uses the stored context instead of the activity, so loading a form does not need
                // an attached activity; LoadedCallback gets this handler so the loaded form can be
                // tracked in the shared reader-writer.
                val context = second as Context?
                val onConsentFormLoadSuccessListener = LoadedCallback(7, this, result)
                val onConsentFormLoadFailureListener = CallbackAdapter(result, 1)
                val consentInformation = zza.zza(context)
                consentInformation.zzd().zzc()
                consentInformation.zzc().zzb(
                    onConsentFormLoadSuccessListener,
                    onConsentFormLoadFailureListener, false
                )
            }

            "ConsentForm#show" -> {
                // A missing form argument produces an error whose message is just the method name.
                val consentForm = call.argument("consentForm") as FormHandle?
                if (consentForm == null) {
                    result.error(
                        null,
                        "0",
                        "ConsentForm#show"
                    )
                    return
                }
                // fourth in this class is currentActivity
                consentForm.show(fourth as Activity?, FormDismissListener(result))
            }

            "UserMessagingPlatform#showPrivacyOptionsForm" -> {
                // Same activity check as the other form calls; FormCallback code 1 is used here,
                // while loadAndShowConsentFormIfRequired uses 0.
                val activity = fourth as Activity?
                if (activity == null) {
                    result.error(
                        null,
                        "0",
                        "UserMessagingPlatform#showPrivacyOptionsForm called before plugin has been registered to an activity."
                    )
                    return
                }
                val privacyOptionsRequirementCallback =
                    FormCallback(result, 1)
                zza.zza(activity).zzc().zze(
                    activity,
                    privacyOptionsRequirementCallback
                )
            }

            "ConsentForm#dispose" -> {
                // A missing form only logs a warning; either way the call succeeds with null.
                // Forms are keyed by hashCode, so removal depends on the same hash that was used
                // when the form was stored.
                val consentForm = call.argument("consentForm") as FormHandle?
                if (consentForm == null) {
                    Log.w("0", "Called dispose on ad that has been freed")
                } else {
                    (first as ConsentReaderWriter).forms.remove(
                        consentForm.hashCode()
                    )
                }
                result.success(null)
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Caches the consent information in third on first use and fetches it from the Context in
     * second; later calls return the cached value even if the context changes.
     */
    fun consentInformation(): zzj {
        return (third as zzj?) ?: zza.zza(second as Context?).zzb().also { third = it }
    }

    /**
     * Puts 16 in third, the slot buildParameters reads as the tag size.
     */
    fun setDefaultValues() {
        third = 16
    }

    /**
     * Result sink: success keeps the value in second, while error marks first with "sqlite_error"
     * and keeps message and details in third and fourth.
     */
    override fun success(c: Any?) {
        second = c
    }

    override fun error(details: Any?, message: String?) {
        first = "sqlite_error"
        third = message
        fourth = details
    }

    /**
     * Runs steps 4 to 8 after the second biometric prompt. existingData must be non-null because
     * of the !! check, but an empty map only skips encryption, and the backup removal and marker
     * update still run. An exception from steps 4 to 7 goes to the outer catch and fails the
     * completion, while step 8 has its own catch and only logs. currentCipher is replaced only
     * after the markers are updated.
     */
    override fun onAuthenticated(authResult: BiometricPrompt.AuthenticationResult) {
        val existingData = second as HashMap<*, *>?
        val migration = fourth as MigrationContext
        val onComplete = migration.completion
        val secureStorage = migration.storage

        try {
            Log.d("FlutterSecureStorage", "Step 4/8: Initializing current biometric cipher...")
            val newOptions = migration.options
            val sharedPreferences = migration.preferences
            val context = secureStorage.context
            val newCipher = secureStorage.cipherFactory.createCipher(secureStorage.context, first as Cipher?)

            if (existingData!!.isEmpty()) {
                Log.i("FlutterSecureStorage", "Step 5/8: No data to encrypt, skipping...")
            } else {
                Log.d("FlutterSecureStorage", "Step 5/8: Encrypting all data with current biometric cipher...")
                SecureStorage.encryptAll(existingData, sharedPreferences, newCipher)
            }

            Log.d("FlutterSecureStorage", "Step 6/8: Deleting backup after successful re-encryption...")
            // Runs only after encryptAll returns normally; if encryption throws, control moves to
            // the catch and this call is skipped.
            android.support.v4.media.session.a_2.k(sharedPreferences, migration.backup, newOptions, secureStorage.config.name)

            Log.d("FlutterSecureStorage", "Step 7/8: Updating algorithm markers to current...")
            secureStorage.updateMarkers(newOptions)

            Log.d("FlutterSecureStorage", "Step 8/8: Deleting old biometric AES key from Android KeyStore...")
            // Removes both the key opened by the current cipher factory and the old cipher's key,
            // and only when the factory reports that it uses biometrics.
            if (secureStorage.cipherFactory.usesBiometrics()) {
                try {
                    secureStorage.cipherFactory.openKey(context).remove()
                    (third as StorageCipher).deleteKey(context)
                    Log.d("FlutterSecureStorage", "Old key deleted from KeyStore")
                } catch (e: Exception) {
                    Log.w("FlutterSecureStorage", "Failed to delete old key from KeyStore (may not exist)", e)
                }
            }

            secureStorage.currentCipher = newCipher

            Log.i("FlutterSecureStorage", "Biometric→Biometric migration WITH BACKUP completed! Data now uses new biometric cipher.")
            Log.i("FlutterSecureStorage", "Migrated ${existingData.size} data items with new biometric algorithm.")

            // Completion is signalled only after every step, including the assignment of
            // currentCipher, has finished.
            onComplete.complete(null)
        } catch (e: Exception) {
            Log.e("FlutterSecureStorage", "Failed to complete migration after second authentication", e)
            onComplete.fail(e)
        }
    }

    /**
     * The authentication exception is kept as the cause, so callers see both the cancellation
     * message and the original failure.
     */
    override fun onAuthFailed(e: Exception) {
        Log.e("FlutterSecureStorage", "Second biometric authentication failed for migration", e)
        (fourth as MigrationContext).completion.fail(Exception("Migration cancelled: Second biometric authentication failed", e))
    }

    /**
     * Each call invokes the stored providers or suppliers again and constructs a new object. Kind
     * 3 builds a SessionsService from first's fixed value and three providers; every other kind
     * builds a JobStarter.
     */
    override fun get(): Any {
        return if (kind == 3) {
            SessionsService(
                (first as FixedFactory).value as AppInstance?,
                (second as ValueProvider).get() as SessionSettings?,
                (third as ValueProvider).get() as CoroutineContext?,
                (fourth as ValueProvider).get() as LifecycleBinder?
            )
        } else {
            JobStarter(
                (first as Supplier).get() as Executor?,
                (second as Supplier).get() as EventStore?,
                (third as WorkScheduler).get(),
                (fourth as Supplier).get() as SyncGuard?
            )
        }
    }

    /**
     * Clears the active entry only when the map holds this exact state instance, and it sets the
     * entry to null instead of removing the key. Those null placeholders are skipped by
     * activeStates, show up as null in activeFragments and can be replaced by makeActive.
     */
    fun makeInactive(state: FragmentState) {
        val hashMap = second as HashMap<String, FragmentState?>
        val fragment = state.fragment
        if (fragment.retainInstance) {
            (fourth as FragmentViewModel).removeRetained(fragment)
        }
        if (hashMap[fragment.who] === state && hashMap.put(fragment.who, null) != null && FragmentsManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.v(
                "FragmentManager",
                "Removed fragment from active set $fragment"
            )
        }
    }

    /**
     * Returns null both for an unknown who and for a key left as a null placeholder by
     * makeInactive.
     */
    fun findActiveFragment(who: String): AppFragment? {
        val state: FragmentState? = (second as HashMap<String, FragmentState?>)[who]
        return state?.fragment
    }

    /**
     * Searches depth first: for each active state, it first compares the fragment's own who and
     * then recurses into that fragment's child manager store, returning the first match found.
     */
    fun findFragmentByWho(who: String): AppFragment? {
        for (state in (second as HashMap<String, FragmentState?>).values) {
            if (state != null) {
                var fragment: AppFragment? = state.fragment
                if (who != fragment!!.who) {
                    fragment = fragment.childManager.fragmentStore.findFragmentByWho(who)
                }
                if (fragment != null) {
                    return fragment
                }
            }
        }
        return null
    }

    /**
     * Caches the permission check in third, so the context is needed only on the first call; the
     * missing-permission log repeats on every call while permission is denied and debug logging is
     * enabled.
     */
    fun hasNetworkStatePermission(context: Context?): Boolean {
        if (this.third as Boolean? == null) {
            this.third = context!!.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
        }
        if (!(this.third as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return third as Boolean
    }

    /**
     * Same caching as hasNetworkStatePermission, using second as the cache slot.
     */
    fun hasWakeLockPermission(context: Context?): Boolean {
        if ((second as Boolean?) == null) {
            second = context!!.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED
        }
        if (!(second as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return (second as Boolean)
    }

    /**
     * Always formats with Locale.US so numbers do not depend on the device locale; the message is
     * passed on only while fourth is non-null.
     */
    fun log(format: String, vararg args: Any?) {
        val message = String.format(Locale.US, format, *args)
        if ((fourth as com.google.android.gms.internal.ads.b_2?) != null) {
            FlutterJNI.a(message)
        }
    }

    /**
     * The duplicate check runs before the lock is taken, and only the add itself is synchronized
     * on the list; adding the same fragment twice throws IllegalStateException.
     */
    fun addFragment(fragment: AppFragment) {
        if ((first as ArrayList<Any?>).contains(fragment)) {
            throw IllegalStateException("Fragment already added: $fragment")
        }
        synchronized(this.first as ArrayList<Any?>) { (first as ArrayList<Any?>).add(fragment) }
        fragment.added = true
    }

    /**
     * Returns a copy made under the list's lock, so callers can iterate while fragments are added;
     * for an empty list it returns the shared immutable empty list without locking.
     */
    fun addedFragments(): List<Any?> {
        if ((first as ArrayList<*>).isEmpty()) {
            return Collections.emptyList()
        } else {
            synchronized(this.first as ArrayList<*>) { return ArrayList(first as ArrayList<*>) }
        }
    }

    /**
     * Writes a "params" object holding a "firstline" object with uri and verb, then the header
     * map, then an optional body. JsonWriter only accepts name() inside an object, so the caller
     * must already have opened one.
     */
    @Throws(IOException::class)
    override fun writeTo(jsonWriter: JsonWriter) {
        val uri: String? = first as String?
        val verb: String? = second as String?
        val map: Map<*, *>? = third as Map<*, *>?
        val body: ByteArray? = fourth as ByteArray?
        jsonWriter.name("params").beginObject()
        jsonWriter.name("firstline").beginObject()
        jsonWriter.name("uri").value(uri)
        jsonWriter.name("verb").value(verb)
        jsonWriter.endObject()
        JsonHelper.writeMap(jsonWriter, map)
        if (body != null) {
            // Base64.DEFAULT inserts line breaks into long bodies. The body key
            // is omitted when there is no body.
            jsonWriter.name("body").value(Base64.encodeToString(body, Base64.DEFAULT))
        }
        jsonWriter.endObject()
    }

    /**
     * The set rejects duplicates, so a handler that was already added is not registered a second
     * time; plain handlers use priority -1.
     */
    fun addHandler(handler: EventHandler) {
        if ((fourth as LinkedHashSet<Any?>).add(handler)
        ) {
            (second as EventProcessor).register(this, handler, -1)
        }
    }

    /**
     * Only priorities 0 and 1 are accepted; any other value, such as 2, throws
     * IllegalArgumentException before the set is touched.
     */
    fun addPriorityHandler(handler: PriorityHandler, priority: Int) {
        if (priority == 1 || priority == 0) {
            if ((fourth as LinkedHashSet<Any?>).add(handler)) {
                (second as EventProcessor).register(this, handler, priority)
            }
        } else {
            val message = Strings.concat(priority, "Unsupported priority value: ")
            throw IllegalArgumentException(message)
        }
    }

    /**
     * Skips null placeholders, so the result can be smaller than the active map.
     */
    fun activeStates(): ArrayList<Any?> {
        val arrayList: ArrayList<Any?> = ArrayList()
        for (next in (second as HashMap<String, FragmentState?>).values) {
            if (next != null) {
                arrayList.add(next)
            }
        }
        return arrayList
    }

    /**
     * Keeps placeholders as null entries, so the result always has the same size as the active
     * map.
     */
    fun activeFragments(): ArrayList<Any?> {
        val arrayList: ArrayList<Any?> = ArrayList()
        for (next in (second as HashMap<String, FragmentState?>).values) {
            if (next != null) {
                arrayList.add(next.fragment)
            } else {
                arrayList.add(null)
            }
        }
        return arrayList
    }

    /**
     * Does nothing while who already maps to a non-null state; a null placeholder left by
     * makeInactive is overwritten.
     */
    fun makeActive(state: FragmentState) {
        val fragment = state.fragment
        val who = fragment.who
        val active = second as HashMap<String, FragmentState?>
        if (active[who] != null) {
            return
        }
        active[fragment.who] = state
        if (FragmentsManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.v("FragmentManager", "Added fragment to active set $fragment")
        }
    }

    /**
     * A successful task is returned unchanged. For a failed task, the exception is passed to h0.h,
     * and when zzaen.zzc accepts it, a new token is requested with the refresh flag set to true
     * for the same tenant and action and chained through the adapter in fourth. Any other failure
     * returns the original failed task.
     */
    override fun then(task: Task<Any?>): Any? {
        val tenant: String? = first as String?
        var result: Task<*> = task
        if (!task.isSuccessful) {
            val exception = task.exception
            h0.h(exception)
            if (zzaen.zzc(exception)) {
                if (Log.isLoggable("RecaptchaCallWrapper", Log.INFO)) {
                    Log.i(
                        "RecaptchaCallWrapper",
                        "Invalid token - Refreshing Recaptcha Enterprise config and fetching new token for tenant $tenant"
                    )
                }
                result = (second as RecaptchaHelper).requestToken(
                    tenant,
                    true,
                    third as RecaptchaAction?
                )
                    .continueWithTask(fourth as CallbackAdapter)
            }
        }
        return result
    }

    @Throws(GeneralSecurityException::class)
    fun setIvSize(i: Int) {
        // Only 12 and 16 bytes are accepted; for example, 8 throws and leaves second unchanged.
        if (i != 12 && i != 16) {
            throw GeneralSecurityException(
                String.format(
                    "Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes",
                    i
                )
            )
        }
        second = i
    }

    @Throws(GeneralSecurityException::class)
    fun buildParameters(): AeadParameters {
        // The fields are checked in this order: key size, IV size, variant, tag size; only the
        // first missing one is reported.
        val keySize = first as Int?
        if (keySize == null) {
            throw GeneralSecurityException("Key size is not set")
        } else if ((second as Int?) == null) {
            throw GeneralSecurityException("IV size is not set")
        } else if ((fourth as Variant?) == null) {
            throw GeneralSecurityException("Variant is not set")
        } else if ((third as Int?) != null) {
            return AeadParameters(
                keySize,
                (second as Int),
                (third as Int),
                fourth as Variant
            )
        } else {
            throw GeneralSecurityException("Tag size is not set")
        }
    }

    /**
     * Acts only while the processor state is 0 and then sets it to -1, so a second start before
     * the state is reset is ignored. With a null event, the callback and handler are recorded but
     * nothing is dispatched; otherwise pending fragment actions run before PrepareBackStackAction
     * is queued, and the StartedEvent is published last.
     */
    fun dispatchStarted(handler: EventHandler, event: BackEvent?) {
        val processor: EventProcessor = (second as EventProcessor)
        if (processor.state == 0) {
            val callback = processor.findCallback(-1)
            processor.currentCallback = callback
            processor.state = -1
            processor.currentHandler = handler
            if (event != null) {
                if (callback != null) {
                    val fragmentManager = callback.host.manager as FragmentsManager
                    if (FragmentsManager.isLoggingEnabled(Log.DEBUG)) {
                        Log.d("FragmentManager", "handleOnBackStarted. PREDICTIVE_BACK = true fragment manager $fragmentManager")
                    }
                    fragmentManager.runPendingActions()
                    fragmentManager.enqueueAction(PrepareBackStackAction(fragmentManager), false)
                }
                val events = processor.events
                val started = StartedEvent(event)
                events.update(null, started)
            }
        }
    }

    fun libraryFile(context: Context): File {
        val mapLibraryName =
            System.mapLibraryName("flutter")
        // On Android, mapLibraryName turns "flutter" into
        // "libflutter.so" inside the app's private lib directory.
        return File(context.getDir("lib", Context.MODE_PRIVATE), mapLibraryName)
    }

    /**
     * A non-null bundle is stored and the previous bundle for who is returned; a null bundle
     * removes the entry and returns the removed bundle, or null if there was none.
     */
    fun putSavedState(bundle: Bundle?, who: String): Bundle? {
        if (bundle != null) {
            return (this.third as HashMap<String, Bundle>).put(who, bundle)
        }
        return (this.third as HashMap<String, Bundle>).remove(who)
    }

    @Throws(InvalidAlgorithmParameterException::class)
    fun setKeySize(i: Int) {
        // Only 16, 24 and 32 bytes are accepted, matching AES-128, AES-192 and AES-256; any other
        // size throws and leaves first unchanged.
        if (i != 16 && i != 24 && i != 32) {
            throw InvalidAlgorithmParameterException(
                String.format(
                    "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                    i
                )
            )
        }
        first = i
    }
}
