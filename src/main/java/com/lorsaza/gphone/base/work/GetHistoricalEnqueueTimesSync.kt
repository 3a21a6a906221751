/*
 * Blocks the calling thread until getHistoricalEnqueueTimes returns its array.
 */
package com.lorsaza.gphone.base.work

import kotlinx.coroutines.runBlocking

fun getHistoricalEnqueueTimesSync(workName: String) = runBlocking {
    getHistoricalEnqueueTimes(workName)
}
