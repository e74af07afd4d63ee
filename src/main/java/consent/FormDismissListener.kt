/*
 * FormDismissListener is FormCallback under another name; it answers a reply when a form is done.
 */
package consent

typealias FormDismissListener = FormCallback
