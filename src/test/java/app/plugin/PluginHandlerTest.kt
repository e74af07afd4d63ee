/*
 * Tests PluginHandler through many constructor overloads, each giving it a different role. The
 * roles include a consent method-channel handler, custom-tab opener, fragment store, wake-lock
 * check, engine logger, network-log writer, back-gesture dispatcher, reCAPTCHA retry, AEAD
 * parameter builder, result sink, biometric storage migration, service factories and message
 * actor. Results are read through role methods or the public fields first to fourth. Robolectric
 * supplies the application, activities, package manager and main looper.
 */
package app.plugin

import aead.*
import android.app.Activity
import android.content.*
import android.content.pm.*
import android.hardware.biometrics.BiometricPrompt
import android.net.Uri
import android.os.Bundle
import android.util.*
import app.adapter.MultiAdapter
import auth.RecaptchaHelper
import callback.ReplyHandler
import channel.*
import com.google.android.gms.internal.ads.*
import com.google.android.gms.tasks.*
import consent.*
import coroutines.*
import crypto.*
import fragment.*
import inject.*
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.embedding.engine.dart.DartMessenger
import navigation.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import owner.EventOwner
import scheduling.JobStarter
import sessions.*
import storage.*
import java.io.*
import java.security.GeneralSecurityException
import javax.crypto.*

@RunWith(RobolectricTestRunner::class)
class PluginHandlerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val messenger = DartMessenger()

    // Returns the reply given to the callback, or "none" if none came synchronously. A null result
    // therefore means the handler answered null, as for the unknown method "nope".
    private fun call(m: String, args: Any? = null): Any? {
        var answer: Any? = "none"
        messenger.send("plugins.flutter.io/google_mobile_ads/ump", MethodCall(m, args)) { answer = it }
        return answer
    }

    // Successful replies come as a one-element list; errors come as a list of code, message and
    // details.
    private fun ok(v: Any?, m: String, args: Any? = null) = assertEquals(listOf(v), call(m, args))

    @Test
    fun consentChannel() {
        // Constructing it with the messenger is enough for calls to reach it; until fourth holds
        // an activity, the three calls below answer error code "0".
        val h = PluginHandler(messenger, app)
        val (ci, ump) = "ConsentInformation#" to "UserMessagingPlatform#"
        val (update, status, privacy) = listOf("requestConsentInfoUpdate", "getConsentStatus", "getPrivacyOptionsRequirementStatus").map { ci + it }
        for (m in listOf(update, ump + "loadAndShowConsentFormIfRequired", ump + "showPrivacyOptionsForm")) {
            assertEquals(listOf("0", "$m called before plugin has been registered to an activity.", null), call(m))
        }
        h.fourth = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The update carries DebugParams(1) and two ids. Afterwards the getters report status 2
        // and privacy status 1, a form is available, and ads cannot yet be requested.
        ok(null, update, mapOf("params" to RequestParams(true, DebugParams(1, listOf("i1", "i2")))))
        ok(2, status)
        ok(1, privacy)
        ok(true, ci + "isConsentFormAvailable")
        ok(false, ci + "canRequestAds")
        // loadConsentForm replies with a form handle, which show and dispose take back under the
        // key consentForm.
        val form = mapOf("consentForm" to (call(ump + "loadConsentForm") as List<*>)[0])
        ok(null, "ConsentForm#show", form)
        ok(3, status)
        ok(null, ump + "loadAndShowConsentFormIfRequired")
        ok(null, "ConsentForm#dispose", form)
        // After dispose the handle no longer resolves, so show answers error "0" with the method
        // name as message.
        assertEquals(listOf("0", "ConsentForm#show", null), call("ConsentForm#show", form))
        // A second update after the form was shown allows ads and sets privacy status 0. reset
        // then sets status 0 and privacy status 2.
        ok(null, update)
        ok(true, ci + "canRequestAds")
        ok(0, privacy)
        ok(null, ci + "reset")
        ok(0, status)
        ok(2, privacy)
        assertNull(call("nope"))
    }

    @Test
    fun customTab() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Resolving http VIEW intents to com.browser gives the handler a package to aim the tab
        // at.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.browser"; name = "B" } })
        val (browser, uri) = zzbif("session") to Uri.parse("https://a.b")
        // zza must start an ACTION_VIEW for the uri addressed to com.browser, and the browser
        // connection records the activity.
        PluginHandler(support.BuilderUtils(), browser, Bundle(), activity, uri).zza()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, uri, "com.browser"), listOf(started.action, started.data, started.`package`))
        assertSame(activity, browser.openedFrom)
    }

    @Test
    fun fragmentStore() {
        val vm = FragmentViewModel()
        val store = PluginHandler(2).apply { fourth = vm }
        val (a, b) = AppFragment("a").apply { retainInstance = true } to AppFragment("b")
        store.addFragment(a)
        assertEquals("Fragment already added: $a", assertThrows(IllegalStateException::class.java) { store.addFragment(a) }.message)
        // addedFragments returns a snapshot: after b is added, the earlier list still holds only
        // a.
        val added = store.addedFragments()
        store.addFragment(b)
        assertEquals(listOf(a), added)
        val sa = FragmentState(a)
        store.makeActive(sa)
        // A second state for the same fragment does not replace the first one registered.
        store.makeActive(FragmentState(a))
        assertSame(sa, store.activeStates()[0])
        // b is active only in a's child store, yet findFragmentByWho finds it, so that lookup
        // descends into child stores.
        a.childManager.fragmentStore.makeActive(FragmentState(b))
        assertSame(b, store.findFragmentByWho("b"))
        assertSame(a, store.findActiveFragment("a"))
        vm.retained.add(a)
        // A state object other than the stored one leaves a active. Removing the stored sa
        // deactivates a and drops it from the view model's retained list.
        store.makeInactive(FragmentState(a))
        assertSame(a, store.findActiveFragment("a"))
        store.makeInactive(sa)
        assertNull(store.findActiveFragment("a"))
        assertTrue(vm.retained.isEmpty())
        // The state list ends empty while the fragment list keeps a null slot.
        assertEquals(listOf(listOf(), listOf(null)), listOf(store.activeStates(), store.activeFragments()))
        val (one, two) = Bundle() to Bundle()
        // putSavedState returns the bundle saved before under the key: null, then one, then two.
        // Putting null clears the entry, so the next put returns null.
        assertNull(store.putSavedState(one, "k"))
        assertSame(one, store.putSavedState(two, "k"))
        assertSame(two, store.putSavedState(null, "k"))
        assertNull(store.putSavedState(one, "k"))
    }

    @Test
    fun messagingPermissions() {
        val h = PluginHandler(0)
        assertFalse(h.hasWakeLockPermission(app))
        shadowOf(app).grantPermissions("android.permission.WAKE_LOCK")
        // With a null context the answer is false even after the grant; a new handler then sees
        // the grant.
        assertFalse(h.hasWakeLockPermission(null))
        assertTrue(PluginHandler(0).hasWakeLockPermission(app))
    }

    @Test
    fun engineLog() {
        FlutterJNI.logs.clear()
        // One handler has fourth null and one has it set; exactly one formatted line, "3 items",
        // reaches FlutterJNI.logs.
        for (f in listOf(null, b_2(ReplyHandler(0), 0))) PluginHandler(0, false).apply { fourth = f }.log("%d items", 3)
        assertEquals(listOf("3 items"), FlutterJNI.logs)
    }

    // Writes the handler inside an outer object and returns its params member.
    private fun json(h: PluginHandler) = StringWriter().also { JsonWriter(it).apply { beginObject(); h.writeTo(this); endObject() }.close() }
        .let { JSONObject(it.toString()).getJSONObject("params") }

    @Test
    fun netLogRequest() {
        val p = json(PluginHandler("u", "POST", mapOf("n" to 2), "hi".toByteArray(), 0))
        // The headers map is written flat beside firstline, and the body "hi" appears
        // Base64-encoded with a trailing newline.
        assertEquals("""{"firstline":{"uri":"u","verb":"POST"},"n":2,"body":"aGk=\n"}""", p.toString())
        assertFalse(json(PluginHandler("u", "GET", null, null, 0)).has("body"))
    }

    @Test
    fun backGestures() {
        val fm = FragmentManagerImpl()
        val h = PluginHandler(EventOwner(null))
        val cb = EventHandler(EventOwner(fm))
        val other = EventHandler(EventOwner(fm))
        h.addHandler(cb)
        h.addHandler(other)
        // Adding cb again does not make it the one found: findCallback(-1) returns other, and 0
        // finds none.
        h.addHandler(cb)
        val p = h.second as EventProcessor
        assertSame(other, p.findCallback(-1))
        assertNull(p.findCallback(0))
        assertEquals("Unsupported priority value: 2", assertThrows(IllegalArgumentException::class.java) { h.addPriorityHandler(cb, 2) }.message)
        var ran = false
        // The pending action runs when the gesture starts. Two dispatchStarted calls still leave
        // one queued PrepareBackStackAction, and events holds a StartedEvent wrapping the event.
        fm.enqueueAction({ ran = true }, false)
        val event = BackEvent(0.1f)
        repeat(2) { h.dispatchStarted(cb, event) }
        assertTrue(ran && !fm.backStackPrepared && fm.pendingActions.single() is PrepareBackStackAction)
        assertSame(event, (p.events.value as StartedEvent).event)
    }

    @Test
    fun recaptchaRetry() {
        // Only a failure whose message is INVALID_RECAPTCHA_TOKEN is retried through the callback,
        // which yields "sent:..."; any other task comes back unchanged.
        val h = PluginHandler("tenant", RecaptchaHelper(), null, MultiAdapter(android.support.v4.media.session.a_2 { "sent:$it" }, 1), 0)
        val failed = { m: String -> TaskCompletionSource<Any?>().apply { setException(Exception(m)) }.task }
        assertTrue(((h.then(failed("INVALID_RECAPTCHA_TOKEN")) as Task<*>).result as String).startsWith("sent:"))
        val other = failed("other")
        assertSame(other, h.then(other))
        val ok = TaskCompletionSource<Any?>().apply { setResult("t") }.task
        assertSame(ok, h.then(ok))
    }

    @Test
    fun aeadParameters() {
        val h = PluginHandler(0, false)
        val fails = { run: () -> Unit -> assertThrows(GeneralSecurityException::class.java) { run() }.message }
        val missing = { fails { h.buildParameters() } }
        // buildParameters checks key size, IV size, variant and tag size in that order, so each
        // value set moves the error on to the next one.
        assertEquals("Key size is not set", missing())
        h.setKeySize(32)
        assertEquals("IV size is not set", missing())
        h.setIvSize(12)
        assertEquals("Variant is not set", missing())
        h.fourth = Variant.TINK
        assertEquals("Tag size is not set", missing())
        // setDefaultValues fills in the tag size, 16, and keeps the values already set.
        h.setDefaultValues()
        assertEquals(AeadParameters(32, 12, 16, Variant.TINK), h.buildParameters())
        // Setters validate at once: keys may be 16, 24 or 32 bytes and IVs 12 or 16.
        assertEquals("Invalid key size 20; only 16-byte, 24-byte and 32-byte AES keys are supported", fails { h.setKeySize(20) })
        assertEquals("Invalid IV size in bytes 8; acceptable values have 12 or 16 bytes", fails { h.setIvSize(8) })
    }

    @Test
    fun libraryFileAndResultSink() {
        assertEquals(File(app.getDir("lib", 0), "libflutter.so"), PluginHandler(6).libraryFile(app))
        // success stores its value in second. error puts sqlite_error in first, the message in
        // third and the first argument in fourth.
        val sink = PluginHandler(0, false).apply { success("x") }
        assertEquals("x", sink.second)
        sink.error("d", "m")
        assertEquals(listOf("sqlite_error", "m", "d"), listOf(sink.first, sink.third, sink.fourth))
    }

    // Mode 0 leaves the cipher uninitialized, which makes a migration below end with an error.
    private fun aes(mode: Int) = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { if (mode > 0) init(mode, key) }
    // One key serves both the encrypting and decrypting ciphers, so the test can read back what
    // the migration wrote.
    private val key = KeyGenerator.getInstance("AES").generateKey()
    private val auth = BiometricPrompt.AuthenticationResult(null, 2)

    @Test
    fun biometricMigration() {
        // A successful migration must remove the backup entry and the old alias's key entry.
        val prefs = app.getSharedPreferences("store", 0).apply { edit().putString("backup", "data").commit() }
        val keys = app.getSharedPreferences(KeyEntry.PREFERENCES, 0).apply { edit().putString("old", "").commit() }
        val storage = SecureStorage(app, CipherFactory("new", true), StorageConfig("store"))
        val old = StorageCipher("old", null)
        val migration = { MigrationContext(Completion(), storage, mapOf("alg" to "new"), prefs, "backup") }
        val ok = migration()
        // Each map value is encrypted with the authenticated cipher and stored Base64-encoded
        // under its key; the test decodes and decrypts both values.
        PluginHandler(ok, aes(Cipher.ENCRYPT_MODE), hashMapOf("a" to "1", "b" to "2"), old).onAuthenticated(auth)
        assertTrue(ok.completion.isDone && ok.completion.error == null)
        val dec = aes(Cipher.DECRYPT_MODE)
        assertEquals(listOf("1", "2"), listOf("a", "b").map { String(dec.doFinal(Base64.decode(prefs.getString(it, null), 0))) })
        assertTrue(!prefs.contains("backup") && !keys.contains("old"))
        // Migration records the new alias under alg and makes it the storage's current cipher.
        assertEquals(listOf("new", "new"), listOf(prefs.getString("alg", null), storage.currentCipher!!.alias))
        storage.currentCipher = old
        // A null map or an uninitialized cipher completes with an error and leaves the old cipher
        // current.
        for (h in listOf(PluginHandler(migration(), aes(Cipher.ENCRYPT_MODE), null, old),
                PluginHandler(migration(), aes(0), hashMapOf("a" to "1"), old))) {
            h.onAuthenticated(auth)
            assertNotNull((h.fourth as MigrationContext).completion.error)
            assertSame(old, storage.currentCipher)
        }
        val cancelled = migration()
        PluginHandler(cancelled, null, null, old).onAuthFailed(Exception("no"))
        assertTrue(cancelled.completion.error!!.message!!.startsWith("Migration cancelled: "))
    }

    @Test
    fun factories() {
        val v = listOf(core.AppHandle("app"), settings.SessionSettings(), kotlin.coroutines.EmptyCoroutineContext, LifecycleBinder())
        // Argument 3 selects a factory building a SessionsService; each provided value must land
        // in its matching field.
        val s = PluginHandler(InstanceHolder(v[0]), ValueProvider { v[1] }, ValueProvider { v[2] }, ValueProvider { v[3] }, 3).get() as SessionsService
        assertEquals(v, listOf(s.app, s.settings, s.backgroundContext, s.lifecycleBinder))
        val w = listOf(java.util.concurrent.Executor { it.run() }, persistence.EventStore(), WorkScheduler(), sync.SyncGuard())
        val j = PluginHandler(ValueProvider { w[0] }, ValueProvider { w[1] }, w[2], ValueProvider { w[3] }, 0).get() as JobStarter
        assertEquals(w, listOf(j.executor, j.eventStore, j.scheduler, j.guard))
    }

    @Test
    fun messageActor() {
        val job = TaskJob()
        var ran = 0
        // Neither block runs at construction. Completing the job runs only the first block once,
        // so ran ends at 1.
        PluginHandler(WorkScope(mapOf("job" to job)), { ran++ }, MessageConsumer())
        PluginHandler(WorkScope(mapOf()), { ran += 10 }, MessageConsumer())
        assertEquals(0, ran)
        job.complete()
        assertEquals(1, ran)
    }
}
