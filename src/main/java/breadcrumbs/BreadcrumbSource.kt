/*
 * A breadcrumb source is given its analytics receiver, a BreadcrumbHandler, through one setter.
 */
package breadcrumbs

import crashcore.BreadcrumbHandler

interface BreadcrumbSource {
    fun setAnalyticsReceiver(receiver: BreadcrumbHandler)
}
