// Stand-in for the WebView's settings boundary, which the WebView hands to the app.
package org.chromium.support_lib_boundary

interface WebSettingsBoundaryInterface {
    fun setPaymentRequestEnabled(enabled: Boolean)
}
