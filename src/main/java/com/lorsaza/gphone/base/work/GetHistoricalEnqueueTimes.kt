/*
 * Returns a work's stored ':f' enqueue-time array via WorkData.runner, or an empty array.
 */
package com.lorsaza.gphone.base.work

import org.json.JSONArray

suspend fun getHistoricalEnqueueTimes(workName: String): JSONArray = WorkData.runner.runAfterPrevious {
    val json = WorkData.Data2.readExtras(workName)
    json.optJSONArray(":f") ?: JSONArray()
}
