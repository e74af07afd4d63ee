// Stand-in for the WebView's own settings object: it keeps what is set on it.
package org.chromium.support_lib_boundary

class WebViewSettings : WebSettingsBoundaryInterface {
    var paymentRequestEnabled = false
        private set

    override fun setPaymentRequestEnabled(enabled: Boolean) {
        paymentRequestEnabled = enabled
    }
}
