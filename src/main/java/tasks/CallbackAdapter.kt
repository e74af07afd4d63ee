/*
 * Lets tasks code refer to MultiAdapter as CallbackAdapter.
 */
package tasks

typealias CallbackAdapter = app.adapter.MultiAdapter
