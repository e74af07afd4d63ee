// Stand-in for the reCAPTCHA client's action name.
package com.google.android.recaptcha

class RecaptchaAction(val action: String)
