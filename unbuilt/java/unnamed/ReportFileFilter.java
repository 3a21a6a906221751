/*
 * Filename filter whose kind chooses one of two static CrashlyticsReportPersistence checks: kind 0
 * uses the first and any other value uses the second.
 */
package unnamed;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

public final class ReportFileFilter implements FilenameFilter {
    public final int kind;
    public ReportFileFilter(int i) {
        kind = i;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        switch (kind) {
            case 0: return CrashlyticsReportPersistence.豅(dir, filename);
            default: return CrashlyticsReportPersistence.贐(dir, filename);
        }
    }
}
