package executors

import android.os.StrictMode

/** The thread priority and StrictMode policy that a task runs with. */
class PriorityThreadConfig(val priority: Int, val threadPolicy: StrictMode.ThreadPolicy?)
