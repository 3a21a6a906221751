package com.lorsaza.gphone.base.work

import org.json.JSONArray
import kotlin.math.min

suspend fun setLastEnqueueTime(workName: String, time: Long) {
    WorkData.runner.runAfterPrevious {
        val json = WorkData.Data2.readExtras(workName)
        val enqueueTargetTime = json.optJSONArray(":f") ?: JSONArray()
        // Keep at most 5 times: shift the existing entries up by one position.
        for (i in min(4, enqueueTargetTime.length()) downTo 1) {
            enqueueTargetTime.put(i, enqueueTargetTime.get(i - 1))
        }
        // Insert this time to position 0.
        enqueueTargetTime.put(0, time)
        json.put(":f", enqueueTargetTime)
        WorkData.Data2.saveExtras(workName, json)
    }
}
