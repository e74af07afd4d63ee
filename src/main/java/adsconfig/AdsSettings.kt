package adsconfig

import com.google.android.gms.internal.ads.zzbhe

/** The ad settings of this process, with their flag table. */
class AdsSettings {
    val flags = zzbhe()

    companion object {
        // Java sees this as a static field; it is created once, when the companion loads.
        @JvmField
        val instance = AdsSettings()
    }
}
