/*
 * Lets the user pick images from the media store and hands their paths back to the calling
 * activity. onCreate reads the mode and limit from the starting intent, wires the buttons and
 * grid, and loads images only once read-storage permission is held, either at once or after the
 * permission answer. Loading runs queryImages on a background task, and showImages then puts the
 * result into images on the main thread. Taps go through onImageClicked, which changes selected;
 * the inner ImageAdapter reads both lists directly, so any change to them must be followed by
 * notifyDataSetChanged. returnSelection ends the activity with a copy of selected.
 */
package com.elvafen.rh.ui.widgets.imageselect;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.widgets.imageloader.ImageLoadCallback;
import com.elvafen.rh.ui.widgets.imageloader.ImageLoadConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images from the device's media store and returns their file paths. In single mode a tap
 * returns that image; in multi mode images are ticked (up to a maximum) and "done" returns them
 * in the order ticked. The paths come back as an ArrayList<String> extra.
 */
public class MultiSelectImageActivity extends AppCompatActivity {

    /** Selection mode (int): MODE_SINGLE or MODE_MULTI (the default). */
    public static final String EXTRA_SELECT_MODE = "select_mode";
    /** Most images that may be ticked in multi mode (int, default 9). */
    public static final String EXTRA_MAX_SELECT_COUNT = "max_select_count";

    /** The result: the chosen paths, ArrayList<String>. The names below are all this one extra. */
    public static final String EXTRA_SELECTED_IMAGES = "select_result";
    public static final String RESULT = EXTRA_SELECTED_IMAGES;
    public static final String EXTRA_RESULT = EXTRA_SELECTED_IMAGES;
    public static final String EXTRA_SELECTED_PATHS = EXTRA_SELECTED_IMAGES;

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private static final int DEFAULT_MAX_COUNT = 9;
    /**
     * Request code that links the permission answer to this request; onRequestPermissionsResult
     * ignores any other code.
     */
    private static final int REQUEST_STORAGE = 0x1a1;

    /**
     * Paths shown in the grid, in grid position order; showImages replaces the whole list.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Paths in the order they were ticked, which is the order returned; an ArrayList so a copy can
     * go straight into putStringArrayListExtra.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int mode;
    private int maxCount;

    private Button commitButton;
    private TextView emptyView;
    private ImageAdapter adapter;
    /**
     * Built once in onCreate and shared by every cell; the same placeholder shows while a
     * thumbnail loads and when it fails.
     */
    private ImageLoadConfig thumbConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select_image);
        // Without the extra the screen works in multi mode.
        mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        // A limit of 0 or below becomes 1, so at least one image can always be ticked.
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_SELECT_COUNT, DEFAULT_MAX_COUNT));
        thumbConfig = ImageLoadCallback.newBuilder()
                .setPlaceHolderResId(R.drawable.multi_select_image_placeholder)
                .setErrorResId(R.drawable.multi_select_image_placeholder)
                .build();

        findViewById(R.id.multi_select_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backing out returns RESULT_CANCELED with no data, even if images were ticked.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        commitButton = (Button) findViewById(R.id.multi_select_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        // In single mode a tap returns at once, so there is nothing to commit.
        commitButton.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        emptyView = (TextView) findViewById(R.id.multi_select_empty);

        GridView grid = (GridView) findViewById(R.id.multi_select_grid);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes images, the same list the adapter draws from, so the tapped
                // cell and the path match.
                onImageClicked(images.get(position));
            }
        });
        // Needs commitButton set above; at start the label shows 0 of maxCount and the button is
        // disabled.
        updateCommitButton();

        // Images are only queried with read access; otherwise the answer arrives in
        // onRequestPermissionsResult, which either loads or shows the empty view.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        // An empty grantResults, as when the request is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            Toast.makeText(this, R.string.multi_select_no_permission, Toast.LENGTH_SHORT).show();
            // An empty list makes showImages show the empty view instead of a blank grid.
            showImages(new ArrayList<String>());
        }
    }

    private void onImageClicked(String path) {
        if (mode == MODE_SINGLE) {
            // Single mode replaces any earlier pick with this path, so the result always holds
            // exactly one.
            selected.clear();
            selected.add(path);
            returnSelection();
            return;
        }
        // Unticking is always allowed, so the limit only stops additions: with maxCount 9 and 9
        // ticked, tapping a tenth shows the toast and changes nothing, while tapping a ticked one
        // drops the count to 8.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.multi_select_max_count, maxCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        // Redraws every cell so the tick marks, read from selected in getView, follow the change.
        adapter.notifyDataSetChanged();
        updateCommitButton();
    }

    private void updateCommitButton() {
        commitButton.setText(getString(R.string.multi_select_commit, selected.size(), maxCount));
        // Disabled while nothing is ticked, matching returnSelection, which does nothing on an
        // empty selection.
        commitButton.setEnabled(!selected.isEmpty());
    }

    private void returnSelection() {
        if (selected.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        // A copy is sent, so the result list is separate from the field.
        data.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, new ArrayList<>(selected));
        setResult(RESULT_OK, data);
        finish();
    }

    private void loadImages() {
        // The query and the file checks run off the main thread; onPostExecute runs back on it,
        // where the views may be touched.
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                return queryImages();
            }

            @Override
            protected void onPostExecute(List<String> result) {
                // If the activity is already finishing, the result is dropped rather than shown.
                if (!isFinishing()) {
                    showImages(result);
                }
            }
        }.execute();
    }

    /**
     * Paths of the JPEG and PNG images in external storage, newest first; files no longer on
     * disk are skipped.
     */
    private List<String> queryImages() {
        List<String> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only the file path column is read, rows are limited to the two MIME types bound to
            // the placeholders, and DATE_ADDED descending puts the newest first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                // Throws IllegalArgumentException when the column is missing, which the
                // RuntimeException handler below catches.
                int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(column);
                    // Rows with no path or whose file is gone are left out, so every listed path
                    // existed when queried.
                    if (path != null && new File(path).exists()) {
                        result.add(path);
                    }
                }
            }
        } catch (RuntimeException e) {
            // No media store or no access: the grid stays empty.
        } finally {
            // Runs on every way out of the try, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Paths collected before a failure are still returned.
        return result;
    }

    private void showImages(List<String> result) {
        images.clear();
        images.addAll(result);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Holds no data of its own: it reads images, selected and mode from the activity on every
     * call.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public String getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the list has no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemHolder holder = ListItemHolder.get(MultiSelectImageActivity.this, convertView, parent,
                    R.layout.listitem_multi_select_image, position);
            String path = getItem(position);
            ImageView imageView = holder.getView(R.id.multi_select_item_image);
            // Each bind starts a load for the cell's path with the shared placeholder settings.
            ImageLoadCallback.load(imageView, path, thumbConfig);
            ImageView check = holder.getView(R.id.multi_select_item_check);
            if (mode == MODE_MULTI) {
                check.setVisibility(View.VISIBLE);
                // The tick is set from selected on every bind, whatever the view showed before, so
                // it always matches the current selection.
                check.setSelected(selected.contains(path));
            } else {
                check.setVisibility(View.GONE);
            }
            return holder.getConvertView();
        }
    }
}
