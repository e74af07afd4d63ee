// Stand-in for the messaging plugin's background service: u takes each background message and
// releases the waiting latch.
package io.flutter.plugins.firebase.messaging

import android.content.Intent
import java.util.concurrent.CountDownLatch

class FlutterFirebaseMessagingBackgroundService {
    val received = ArrayList<Intent>()

    fun p(intent: Intent, latch: CountDownLatch?) {
        synchronized(received) { received.add(intent) }
        latch?.countDown()
    }

    companion object {
        @JvmField
        val u = FlutterFirebaseMessagingBackgroundService()
    }
}
