/*
 * Callback taking an optional Throwable and returning nothing.
 */
package store

typealias CompletionAction = (Throwable?) -> Unit
