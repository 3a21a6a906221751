/*
 * Ties a coroutine to the owner's started period: onStart launches a job in the owner's lifecycle
 * scope, and onStop cancels and clears it, so each start gets a new job.
 */
package com.lorsaza.gphone.base.coroutines

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ObserverImpl<T> : DefaultLifecycleObserver {
    /**
     * Null before the first start and after each stop.
     */
    private var job: Job? = null
    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun onStart(owner: LifecycleOwner) {

        job = owner.lifecycleScope.launch {
            // Nothing to collect is ever assigned here, so the coroutine fails on its first step
            throw NullPointerException()
        }
    }

    override fun onResume(owner: LifecycleOwner) {

    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
        // Does nothing if stop arrives with no launched job.
        job?.cancel()
        job = null
    }

    override fun onDestroy(owner: LifecycleOwner) {

    }
}
