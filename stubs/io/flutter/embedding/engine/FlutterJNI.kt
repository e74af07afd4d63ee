// Stand-in for the Flutter engine's native interface: a log line handed to the engine is kept here.
package io.flutter.embedding.engine

class FlutterJNI {
    companion object {
        @JvmField
        val logs = ArrayList<String>()

        @JvmStatic
        fun a(message: String) {
            logs.add(message)
        }
    }
}
