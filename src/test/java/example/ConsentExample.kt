package example

import android.app.Activity
import app.plugin.PluginHandler
import channel.MethodCall
import io.flutter.embedding.engine.dart.DartMessenger
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The README example: the host's part of the consent channel, and two calls from the Dart side. */
@RunWith(RobolectricTestRunner::class)
class ConsentExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val messenger = DartMessenger()
        // Setting fourth to the activity lets activity-bound calls through.
        PluginHandler(messenger, activity.applicationContext).fourth = activity
        for (method in listOf("ConsentInformation#getConsentStatus", "ConsentInformation#canRequestAds")) {
            // Each reply is delivered to this lambda and printed with its method name.
            messenger.send("plugins.flutter.io/google_mobile_ads/ump", MethodCall(method, null)) { println("$method -> $it") }
        }
    }
}
