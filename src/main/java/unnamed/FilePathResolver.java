/*
 * Turns file and content Uris into paths. A file Uri gives its own path, a content Uri is queried
 * for the DATA column, and any other scheme gives null.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file-system path behind a Uri.
 */
public final class FilePathResolver {
    /**
     * The path of a file Uri, or the data column of a content Uri; null when it cannot be told.
     */
    public static String getPath(Context context, Uri uri) {
        // uri must not be null, because its scheme is read first.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            // A provider error, an empty cursor or a missing column all end in null, and the
            // cursor is closed in every case.
            cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
