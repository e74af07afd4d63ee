// Stand-in for the crash plugin's error from the Dart side.
package io.flutter.plugins.firebase.crashlytics

class FlutterError(message: String?) : Exception(message)
