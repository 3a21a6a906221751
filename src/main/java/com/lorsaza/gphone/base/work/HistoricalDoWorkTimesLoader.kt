/*
 * Loads a work's doWork records through WorkData.runner and splits them into parallel start and
 * finish lists.
 */
package com.lorsaza.gphone.base.work

import unnamed.Pair2

/**
 * Load all historical doWork times.
 *
 * @return pair(start time list, finish time list)
 */
suspend fun getHistoricalDoWorkTimes(workName: String): Pair2<ArrayList<Long>, ArrayList<Long>> =
    WorkData.runner.runAfterPrevious {
        val start = ArrayList<Long>()
        val finish = ArrayList<Long>()
        val json = WorkData.Data2.readExtras(workName)
        val records = WorkData.Data2.getRecords(json)
        val count = records.length()
        for (i in 0 until count) {
            val jo = records.getJSONObject(i)
            // A missing 's' or 'f' field becomes 0, so both lists keep the same length and index i
            // refers to the same record in each.
            val s = jo.optLong("s", 0)
            start.add(s)
            val f = jo.optLong("f", 0)
            finish.add(f)
        }
        Pair2(start, finish)
    }
