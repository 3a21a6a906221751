/*
 * Picks a readable name for a worker from its tag set and writes a worker's enqueue and run
 * history into a text report. firstTag filters the tags with filterTags and returns the first one
 * left, or the given default when none remain. dumpWorkLog reads the stored times for a work id
 * and rethrows any error unchanged through sneakyThrow.
 */
package com.lorsaza.gphone.base.work;

import androidx.annotation.NonNull;
import androidx.collection.MutableScatterSet;
import androidx.collection.ScatterSet;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.json.JSONArray;

import unnamed.ChannelResult2;
import unnamed.DateFormatter;
import unnamed.DeviceReport;
import unnamed.Pair2;

public final class WorkTags {
    /**
     * For example, tags {":x", "com.lorsaza.gphone.Foo", "daily"} filter down to {"daily"}, so
     * "daily" is returned. With several tags left, "first" follows the iteration order of the
     * filtered set.
     */
    @NonNull
    public static String firstTag(@NonNull String def, @NonNull Set<String> tags) {
        Set<String> tagSet = filterTags(tags);
        if (tagSet.isEmpty()) {
            return def;
        }
        if (tagSet instanceof List) {
            List<String> list = (List<String>) tagSet;
            if (list.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            return list.get(0);
        }
        Iterator<String> iterator = tagSet.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException("Collection is empty.");
        }
        return iterator.next();
    }

    @NonNull
    public static Set<String> filterTags(@NonNull Set<String> set) {
        if (!set.isEmpty()) {
            MutableScatterSet<String> tmp = new MutableScatterSet<>();
            for (String tag : set) {
                // Tags of two or more characters that start with a colon are dropped; a lone ":"
                // is kept.
                if (tag.length() > 1 && tag.startsWith(":")) {
                    continue;
                }
                tmp.add(tag);
            }
            // When more than one tag is left, the tags that start with "com.lorsaza.gphone" are
            // handled specially so the worker's own tag can be selected.
            if (tmp.getSize() > 1) {  // select our tag
                // If every remaining tag has this prefix, tmp ends up empty and firstTag falls
                // back to its default.
                for (String tag : set) {
                    if (tag.startsWith("com.lorsaza.gphone")) {
                        tmp.remove(tag);
                    }
                }
            }
            return tmp.asSet();
        } else {
            // An empty input is returned as it is, without building a new set.
            return set;
        }
    }

    public static void dumpWorkLog(@NonNull String workId, @NonNull StringBuilder sb) {
        try {
            JSONArray times = GetHistoricalEnqueueTimesSyncKt.getHistoricalEnqueueTimesSync(workId);
            // Each enqueue time is written on its own line, numbered from 0.
            for (int i = 0, cnt = times.length(); i < cnt; ++i) {
                DeviceReport.appendValue(sb, "  enqueue #" + i,
                        DateFormatter.format(times.getLong(i)));
            }
            Pair2 t2 = GetHistoricalDoWorkTimesSyncKt.getHistoricalDoWorkTimesSync(workId);
            List<? extends Number> listStart = (List<? extends Number>) t2.first;
            List<? extends Number> listEnd = (List<? extends Number>) t2.second;
            int cntStart = listStart.size(), cntEnd = listEnd.size();
            // Start and end lists are paired by index up to the longer list; a missing or zero
            // time prints "nil". A duration is shown only when both times are non-zero and end is
            // not before start; for example, 1000 and 1250 give ", 250ms".
            for (int i = 0, cnt = Math.max(cntStart, cntEnd); i < cnt; ++i) {
                long start = i < cntStart ? listStart.get(i).longValue() : 0L;
                long end = i < cntEnd ? listEnd.get(i).longValue() : 0L;
                long duration = start != 0L && end != 0L ? (end - start) : -1L;
                DeviceReport.appendJoined(sb, "  do work #" + i, new Object[]{
                        start != 0L ? DateFormatter.format(start) : "nil",
                        " -> ", end != 0L ? DateFormatter.format(end) : "nil",
                        duration >= 0L ? ", " : "", duration >= 0L ? (Object) duration : "", duration >= 0L ? "ms" : ""});
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions unchanged
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so any Throwable, checked or not,
        // passes without a throws clause; the return type only lets callers write throw.
        throw (T) thrown;
    }
}
