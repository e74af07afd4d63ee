// Stand-in for a shortened androidx class that runs one of several small tasks by kind; kind 12
// writes the user id that the crash metadata holds.
package androidx.lifecycle

import crash.UserMetadata

class f0_2(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        (target as UserMetadata).writeUserId()
    }
}
