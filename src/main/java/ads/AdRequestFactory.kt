// Stand-in for the ad SDK's request factory: it builds the request in memory and sends nothing.
package ads

import android.os.Bundle
import com.google.android.gms.internal.ads.zzgyv
import com.google.common.util.concurrent.Futures

class AdRequestFactory(val source: Any?) {
    /** Builds a request for [format]; its future holds the request's extras with the format in them. */
    fun buildRequest(
        source: Any?,
        adUnitId: String?,
        format: String,
        adSize: Any?,
        adString: String?,
        orientation: Int,
        contentUrl: String?,
        extras: Bundle,
        listener: Any?
    ): zzgyv {
        // The caller's bundle is changed in place and gains the format under "format".
        extras.putString("format", format)
        // The future is already done, so waiting on it returns at once.
        return zzgyv { Futures.immediateFuture(extras) }
    }
}
