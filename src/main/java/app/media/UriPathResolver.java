package app.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import app.logging.AppLogger;

/**
 * Turns a Uri picked from another app into the local file path and the file name the upload and
 * file transfer code needs.
 */
public class UriPathResolver {

    /**
     * The path of a file Uri, or the DATA column of a content Uri; null when the provider gives no
     * local path (for example a cloud document).
     */
    public static String resolvePath(Context context, Uri uri) {
        if (uri == null) return null;
        // A file Uri already carries the path, so no provider query is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Content Uris go to the provider's DATA column; the result is null when the query fails
        // or the column is missing.
        return queryColumn(context, uri, MediaStore.MediaColumns.DATA);
    }

    /** The file name shown for the Uri, or the last path segment when the provider has none. */
    public static String resolveDisplayName(Context context, Uri uri) {
        if (uri == null) return null;
        String name = null;
        if ("content".equals(uri.getScheme())) {
            name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        }
        // Non-content schemes, or a provider without a display name, fall back to the last path
        // segment, which can itself be null.
        return name != null ? name : uri.getLastPathSegment();
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        // try-with-resources closes the cursor; a null cursor is allowed and ends in null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (IllegalArgumentException | SecurityException e) {
            // A provider that rejects the column or denies access is logged and reported as null
            // rather than thrown.
            AppLogger.logWarningWithException("UriPathResolver " + column, e);
        }
        return null;
    }
}
