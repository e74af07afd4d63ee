package app.fragment

import activity.HostActivityBase

/** The activity that hosts the app's fragments. */
class FragmentHostActivity : HostActivityBase()
