/*
 * Keeps per-tag work timing in a preferences store. Each tag's value is a JSON string whose ":w"
 * array holds up to five run records (id, start time and finish time), newest first. The start and
 * finish setters capture the clock at once, then hand a read-modify-write block to
 * runner.runAfterPrevious. That block reads the JSON through readExtras, updates the array with
 * prependRecord or by editing a record in place, and writes it back with saveExtras. Failures
 * inside those blocks are caught and never reach the caller.
 */
package com.lorsaza.gphone.base.work

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CancellationException
import unnamed.BaseDataStore
import unnamed.SingleRunner
import unnamed.logError

object WorkData : BaseDataStore() {
    val runner = SingleRunner()

    object Data2 {
        //format: {
        //  ":w": [{
        //    "i": id,
        //    "s": startTime,
        //    "f": finishTime,
        //  } ...],
        //}
        suspend fun readExtras(tag: String): JSONObject {
            // A missing tag, missing data or JSON that cannot be parsed all yield a new empty
            // object. The ":s", ":e" and ":r" keys are removed before the object is returned, so
            // the next save writes the value without them.
            return WorkData.dataFlow.firstOrNull()?.get(stringPreferencesKey(tag))?.let {
                try {
                    JSONObject(it).apply {
                        remove(":s")
                        remove(":e")
                        remove(":r")
                    }
                } catch (e: Throwable) {
                    null
                }
            } ?: JSONObject()
        }

        suspend fun saveExtras(tag: String, value: JSONObject) {
            WorkData.store().edit { it[stringPreferencesKey(tag)] = value.toString() }
        }

        fun getRecords(value: JSONObject): JSONArray {
            return value.optJSONArray(":w") ?: JSONArray()
        }

        //keeps at most 5 records, newest first
        @Throws(JSONException::class)
        fun prependRecord(id: UUID, startTime: Long, finishTime: Long, records: JSONArray): JSONArray {
            // Shifts entries right in place, ending at index 4. With 5 records, index 3 overwrites
            // index 4, so the oldest is lost and the length stays 5. With 2 records, index 1 is
            // copied to a new index 2, and the length becomes 3.
            for (n in minOf(4, records.length()) downTo 1) {
                records.put(n, records[n - 1])
            }
            records.put(0, JSONObject().apply {
                put("i", id.toString())
                put("s", startTime)
                put("f", finishTime)
            })
            return records
        }

        suspend fun setLastDoWorkStartTime(tag: String, id: UUID) {
            // The time is taken before the block is queued, so it records when this call happened,
            // not when the queued block runs. A finish time of 0 marks the run as unfinished.
            val startTime = System.currentTimeMillis()
            WorkData.runner.runAfterPrevious {
                try {
                    var value = readExtras(tag)
                    var records = getRecords(value)
                    value.put(":w", prependRecord(id, startTime, 0, records))
                    saveExtras(tag, value)
                } catch (e: Throwable) {
                    if (e !is CancellationException && e !is IOException) {
                        logError("failed to set last do work time for for work, $tag", e)
                    }
                }
            }
        }

        suspend fun setLastDoWorkFinishTime(tag: String, id: UUID) {
            val finishTime = System.currentTimeMillis()
            WorkData.runner.runAfterPrevious {
                try {
                    var value = readExtras(tag)
                    var records = getRecords(value)
                    val idStr = id.toString()
                    // Matching by id puts the finish time on the start record of the same run.
                    // With no match, a new record with start 0 is prepended instead.
                    for (n in 0 until records.length()) {
                        val record = records.getJSONObject(n)
                        if (idStr == record.optString("i", "")) {
                            record.put("f", finishTime)
                            value.put(":w", records)
                            saveExtras(tag, value)
                            return@runAfterPrevious //posted w finish
                        }
                    }

                    //haven't posted w start yet
                    value.put(":w", prependRecord(id, 0, finishTime, records))
                    saveExtras(tag, value)
                } catch (e: Throwable) {
                    if (e !is CancellationException && e !is IOException) {
                        logError("failed to set last do work time for for work, $tag", e)
                    }
                }
            }
        }

        //blocks the calling thread
        fun setLastDoWorkFinishTimeSync(tag: String, id: UUID) = runBlocking {
            setLastDoWorkFinishTime(tag, id)
        }
    }
}
