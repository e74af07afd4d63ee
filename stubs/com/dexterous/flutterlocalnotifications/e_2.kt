// Stand-in for the notifications plugin's permission-request callback.
package com.dexterous.flutterlocalnotifications

interface e_2 {
    fun q(granted: Boolean)

    fun k()
}
