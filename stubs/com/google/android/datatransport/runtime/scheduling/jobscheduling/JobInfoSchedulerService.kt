// Stand-in for the transport library's job service: a started job is finished on the main thread
// by DispatchRunnable kind 28; a counts the jobs started.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Handler
import android.os.Looper
import app.fragment.DispatchRunnable

class JobInfoSchedulerService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean {
        a++
        Handler(Looper.getMainLooper()).post(DispatchRunnable(28, this, params))
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean = true

    companion object {
        @JvmField
        var a = 0
    }
}
