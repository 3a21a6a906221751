/*
 * Records the current time as the latest enqueue time on GlobalScope, without waiting for it to
 * finish.
 */
package com.lorsaza.gphone.base.work

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun setLastEnqueueTimeAsync(workName: String) {
    GlobalScope.launch {
        val now = System.currentTimeMillis()
        setLastEnqueueTime(workName, now)
    }
}
