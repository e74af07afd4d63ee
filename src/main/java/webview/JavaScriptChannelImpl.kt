package webview

/** A JavaScript channel whose messages go to the Dart side through [api]. */
class JavaScriptChannelImpl(val api: ProxyApi)
