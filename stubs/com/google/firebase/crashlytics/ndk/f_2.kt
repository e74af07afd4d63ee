// Stand-in for the crash reporter's native session files: a record (a) and five files.
package com.google.firebase.crashlytics.ndk

import java.io.File

class f_2(
    val a: Triple<Any?, Any?, Any?>,
    val b: File,
    val c: File,
    val d: File,
    val e: File,
    val f: File
)
