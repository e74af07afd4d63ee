// Stand-in for the reCAPTCHA client: each request is answered at once with a fresh token made here,
// with no network.
package auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.recaptcha.RecaptchaAction
import java.util.UUID

class RecaptchaHelper {
    fun requestToken(tenant: String?, forceRefresh: Boolean, action: RecaptchaAction?): Task<Any?> {
        val source = TaskCompletionSource<Any?>()
        // The task is complete before it is returned; the token is a random UUID, new on every
        // call.
        source.setResult(UUID.randomUUID().toString())
        return source.task
    }
}
