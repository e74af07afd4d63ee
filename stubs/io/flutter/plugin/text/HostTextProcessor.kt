// Stand-in for the host's text processor behind the flutter/processtext channel: it lists the
// activities that take ACTION_PROCESS_TEXT and starts one for a text, answering with the text that
// the activity returns.
package io.flutter.plugin.text

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import channel.MethodResult
import textprocess.TextProcessor

class HostTextProcessor(private val packageManager: PackageManager) : TextProcessor {
    var activity: Activity? = null
    private val pending = HashMap<Int, MethodResult>()

    private fun actions(): List<ResolveInfo> =
        packageManager.queryIntentActivities(Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"), 0)

    override fun queryTextActions(): Map<String, String> =
        actions().associate { it.activityInfo.name to it.loadLabel(packageManager).toString() }

    override fun processTextAction(id: String, text: String, readOnly: Boolean, result: MethodResult) {
        val activity = activity ?: throw IllegalStateException("Plugin not bound to an Activity")
        val info = actions().firstOrNull { it.activityInfo.name == id }
        if (info == null) {
            result.error(null, "error", "Text processing activity not found")
            return
        }
        val requestCode = result.hashCode()
        pending[requestCode] = result
        activity.startActivityForResult(
            Intent(Intent.ACTION_PROCESS_TEXT).setClassName(info.activityInfo.packageName, id).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, text).putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, readOnly),
            requestCode
        )
    }

    /** Answers the call that started [requestCode] with the processed text, or null. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = pending.remove(requestCode) ?: return
        result.success(if (resultCode == Activity.RESULT_OK) data?.getStringExtra(Intent.EXTRA_PROCESS_TEXT) else null)
    }
}
