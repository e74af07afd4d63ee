// Stand-in for the sign-in service's options: they are read from their saved JSON, nothing more.
package com.google.android.gms.auth.api.signin

import org.json.JSONObject

class GoogleSignInOptions(val json: JSONObject) {
    companion object {
        @JvmStatic
        fun c(json: String): GoogleSignInOptions = GoogleSignInOptions(JSONObject(json))
    }
}
