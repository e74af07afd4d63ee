// Stand-in for the ad SDK's overlay listener: it keeps its state fields and the events dispatched
// to it, in memory.
package com.google.android.gms.common.api.internal

class g0_2 {
    var a = false
    var b: String? = null
    var c: Any? = null
    val events = ArrayList<Pair<String, Map<String, String>>>()

    fun dispatchEvent(name: String, params: Map<String, String>) {
        events.add(name to params)
    }
}
