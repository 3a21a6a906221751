package com.lorsaza.gphone.base.work

import kotlinx.coroutines.runBlocking

//blocks the calling thread
fun getHistoricalDoWorkTimesSync(tag: String) = runBlocking {
    // Queued on the same runner as the time writes, so it reads after writes already queued.
    getHistoricalDoWorkTimes(tag)
}
