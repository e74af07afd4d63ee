package fragment

/** An activity launched for a result on behalf of the fragment [who]. */
class PendingLaunch(val who: String, val requestCode: Int)
