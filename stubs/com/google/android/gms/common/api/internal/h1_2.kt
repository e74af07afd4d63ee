// Stand-in for the consent SDK's debug settings builder: the debug geography (b) and the hashed
// test device ids (c); d() builds them as a pair.
package com.google.android.gms.common.api.internal

import android.content.Context

class h1_2(val context: Context?) {
    var b = 0
    val c = ArrayList<String>()

    fun d(): Pair<Int, List<String>> = Pair(b, ArrayList(c))
}
