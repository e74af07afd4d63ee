package webview

/** The proxy API of one native class, on its [registrar]. */
class ProxyApi(val registrar: ProxyRegistrar)
