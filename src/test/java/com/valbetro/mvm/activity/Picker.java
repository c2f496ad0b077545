package com.valbetro.mvm.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper (not a test), the host's part: the picker of the device. A file it picks is handed
 * back to the activity that asked, as the result intent of its request, with a content:// URI of
 * the device's media provider, which gives the file's path (_data), name and size as Android's
 * provider does.
 */
public final class Picker extends ContentProvider {

    /**
     * The picked files in the order they were picked. A file's place in this list, counted from 1,
     * is the last segment of its URI.
     */
    private static final List<File> files = new ArrayList<>();
    private static Object application;

    /** Answers the activity's last request for a picked file with the file; returns the request. */
    public static Intent pick(Activity asker, File file) {
        ShadowActivity.IntentForResult request = shadowOf(asker).getNextStartedActivityForResult();
        assertNotNull("nothing asked for a file", request);
        // Each test's application has its own provider.
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            // Files from an earlier test are dropped, so numbering starts again at 1 for the new
            // provider.
            files.clear();
            Robolectric.setupContentProvider(Picker.class, "media");
        }
        files.add(file);
        // The first file picked gets .../external/file/1, the second .../file/2, and so on.
        Uri uri = Uri.parse("content://media/external/file/" + files.size());
        // Delivered as the asker's onActivityResult for the pending request, with RESULT_OK and
        // the URI as data.
        shadowOf(asker).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return request.intent;
    }

    private static File file(Uri uri) {
        // The last segment must be a number from 1 to files.size(). Anything else throws
        // NumberFormatException or IndexOutOfBoundsException.
        return files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        File file = file(uri);
        // Only these three columns, in one row, whatever projection, selection or order is asked
        // for.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getPath(), file.getName(), file.length()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Always opened read only, whatever mode the caller asks for.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
