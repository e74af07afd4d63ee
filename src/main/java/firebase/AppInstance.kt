/*
 * AppInstance is another name for core.AppHandle, the app handle registered by name.
 */
package firebase

typealias AppInstance = core.AppHandle
