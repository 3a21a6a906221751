/*
 * Blocks the caller until WorkData.Data2 records the doWork start for workId.
 */
package com.lorsaza.gphone.base.work

import kotlinx.coroutines.runBlocking
import java.util.UUID

fun setLastDoWorkStartTimeSync(workName: String, workId: UUID) {
    runBlocking {
        WorkData.Data2.setLastDoWorkStartTime(workName, workId)
    }
}
