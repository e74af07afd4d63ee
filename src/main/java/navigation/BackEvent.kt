/*
 * BackEvent is another name for BackEventInfo, which holds a back gesture's progress.
 */
package navigation

typealias BackEvent = activity.BackEventInfo
