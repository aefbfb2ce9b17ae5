/*
 * Runs MultiSelectImageActivity against FakeMediaProvider, registered under the MediaStore
 * authority, which answers every query with three empty files made in the cache directory. setUp
 * grants read permission for storage and makes paused AsyncTasks run inline, so loading finishes
 * during setup and one main-looper idle. The tests tap grid items by position and read the
 * activity's result intent. Multi mode is capped at two picks, and single mode returns the tapped
 * path.
 */
package com.elvafen.rh.ui.widgets.imageselect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.elvafen.rh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiSelectImageActivityTest {

    /** A media store holding three images, newest first as asked. */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Filled by the test in setUp and read by every query. A static field is needed because
         * Robolectric, not the test, creates the provider instance.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, projection, selection and sort order, and returns one DATA row per path
         * in list order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Operations other than query return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Cleared first because the static list survives from one test to the next.
        FakeMediaProvider.paths.clear();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            // Created empty so each path names a file that exists.
            file.createNewFile();
            FakeMediaProvider.paths.add(file.getAbsolutePath());
        }
        // "media" is the MediaStore authority, so queries for image URIs reach this provider.
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Runnable::run makes AsyncTask work run on the calling thread at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private Activity start(Intent intent) {
        ActivityController<MultiSelectImageActivity> controller =
                Robolectric.buildActivity(MultiSelectImageActivity.class, intent).setup();
        // Idling lets posted main-thread work run, so the grid is filled before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void multiModeReturnsTheTickedPathsInOrderUpToTheMaximum() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiSelectImageActivity.class)
                .putExtra(MultiSelectImageActivity.EXTRA_MAX_SELECT_COUNT, 2);
        Activity activity = start(intent);
        GridView grid = activity.findViewById(R.id.multi_select_grid);
        // All three provider rows appear as grid items.
        assertEquals(3, grid.getAdapter().getCount());

        // Trace with a maximum of 2: positions 2 and then 0 are ticked, and position 1 would be a
        // third, so it is refused. The result keeps tick order, path 2 then path 0.
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1); // over the maximum: refused
        activity.findViewById(R.id.multi_select_commit).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> result = shadowOf(activity).getResultIntent()
                .getStringArrayListExtra(MultiSelectImageActivity.EXTRA_SELECTED_PATHS);
        assertEquals(2, result.size());
        assertEquals(FakeMediaProvider.paths.get(2), result.get(0));
        assertEquals(FakeMediaProvider.paths.get(0), result.get(1));
    }

    @Test
    public void singleModeReturnsTheTappedImage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiSelectImageActivity.class)
                .putExtra(MultiSelectImageActivity.EXTRA_SELECT_MODE, MultiSelectImageActivity.MODE_SINGLE);
        // Single mode needs no commit click: one tap sets the result, which comes back under
        // RESULT rather than EXTRA_SELECTED_PATHS.
        Activity activity = start(intent);
        ((GridView) activity.findViewById(R.id.multi_select_grid)).performItemClick(null, 1, 1);

        assertEquals(FakeMediaProvider.paths.get(1), shadowOf(activity).getResultIntent()
                .getStringArrayListExtra(MultiSelectImageActivity.RESULT).get(0));
    }
}
