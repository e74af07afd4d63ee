/*
 * Receives an analytics event bundle, with an optional tag, as a breadcrumb.
 */
package analytics

import android.os.Bundle

interface AnalyticsEventReceiver {
    fun recordBreadcrumb(event: Bundle, tag: String?)
}
