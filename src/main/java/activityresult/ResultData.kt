package activityresult

import android.content.Intent

/** The result an activity returned: its result code and data. */
class ResultData(val resultCode: Int, val data: Intent?)
