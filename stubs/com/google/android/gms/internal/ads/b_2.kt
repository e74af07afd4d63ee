// Stand-in for a shortened ad-SDK class that hands a channel reply on to its target.
package com.google.android.gms.internal.ads

import callback.ReplyHandler

class b_2(val target: Any?, val kind: Int) : (Any?) -> Unit {
    override fun invoke(reply: Any?) {
        (target as ReplyHandler).onReply(reply)
    }
}
