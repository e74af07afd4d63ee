package callbacks

import app.plugin.PluginHandler
import channel.MethodResult
import consent.ConsentReaderWriter
import ump.FormHandle

/** Tracks a loaded consent form in the plugin's reader-writer and answers with it. */
class LoadedCallback(val kind: Int, val plugin: PluginHandler, val reply: MethodResult) : (FormHandle) -> Unit {
    /**
     * The form is keyed by its hashCode, the key ConsentReaderWriter resolves it by.
     */
    override fun invoke(form: FormHandle) {
        (plugin.first as ConsentReaderWriter).forms[form.hashCode()] = form
        // Tracked before replying, so the other side can name the form in its next call.
        reply.success(form)
    }
}
