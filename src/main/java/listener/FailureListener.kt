/*
 * FailureListener is another name for app.adapter.MultiAdapter in the listener package.
 */
package listener

typealias FailureListener = app.adapter.MultiAdapter
