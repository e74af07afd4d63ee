// Stand-in for a shortened Guava helper: the value of a done future, by Guava's Futures.
package com.google.common.util.concurrent

import java.util.concurrent.Future

object o0_2 {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun b(future: Future<*>): Any? = Futures.getDone(future as Future<Any?>)
}
