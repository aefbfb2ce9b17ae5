/*
 * Holds an ordered list of image paths and shows it through an inner adapter, with the add cell
 * appended after the last photo while the grid is editable and not full. Taps route by position:
 * photo cells go to openImage, and the add cell goes to chooseSource, which leads to openCamera or
 * openAlbum. Every launch goes through startForResult, which searches the fragment tree for the
 * fragment whose view contains this grid so the result reaches that fragment. The grid never
 * receives results itself and changes only when the host calls addImage or resetImages.
 */
package com.elvafen.rh.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.rewardpunish.ImagePagerDeleteableActivity;
import com.elvafen.rh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of picked photos followed by an "add" cell. The add cell offers the camera (request
 * 34121, the photo lands at getCapturePath) or the album (request 34658); tapping a photo of a
 * deleteable grid opens it for removal (request 5, result "edit_result"). The requests are started
 * from the fragment that shows this view when there is one, else from its activity, which then
 * hands the results back through addImage and resetImages.
 */
public class PhotoSelectView extends GridViewForScrollView {

    private static final int REQUEST_CAPTURE = 34121;
    private static final int REQUEST_GALLERY = 34658;
    private static final int REQUEST_EDIT = 5;

    /**
     * Grid order is list order; positions below its size are photos, and the position equal to its
     * size is the add cell.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    private final PhotoAdapter adapter = new PhotoAdapter();
    private boolean editable = true;
    private boolean deleteable;
    private int maxCount = 9;
    /**
     * Set before the camera starts and saved with the view state, so getCapturePath still answers
     * after the activity is recreated while the camera is in front.
     */
    private String capturePath;

    public PhotoSelectView(Context context) {
        this(context, null);
    }

    public PhotoSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A positive column count given in layout is kept; only a count of zero or less is
        // replaced by four.
        if (getNumColumns() <= 0) {
            setNumColumns(4);
        }
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With three photos and room left, positions 0 to 2 are photos and position 3 is
                // the add cell.
                if (position < imagePaths.size()) {
                    openImage(position);
                } else {
                    chooseSource();
                }
            }
        });
    }

    /**
     * Whether the add cell is shown.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        // Redraws so the add cell appears or disappears at once.
        adapter.notifyDataSetChanged();
    }

    /**
     * Whether tapping a photo opens it for removal.
     */
    public void setDeleteable(boolean deleteable) {
        // No redraw is needed, since this changes only what a tap does, not what is shown.
        this.deleteable = deleteable;
    }

    /**
     * The most photos the grid takes; the album picker is limited to the places left.
     */
    public void setCanSelectGallery(int maxCount) {
        // Lowering the limit below the current count keeps the existing photos; it hides the add
        // cell and makes addImage drop further paths.
        this.maxCount = maxCount;
        adapter.notifyDataSetChanged();
    }

    public void addImage(String path) {
        // Null paths and paths past the limit are dropped without notice; duplicates are accepted.
        if (path == null || imagePaths.size() >= maxCount) {
            return;
        }
        imagePaths.add(path);
        adapter.notifyDataSetChanged();
    }

    public void resetImages(List<String> paths) {
        // Replaces the whole list with the given paths, and null leaves the grid empty; this suits
        // the full list returned after removal.
        imagePaths.clear();
        if (paths != null) {
            imagePaths.addAll(paths);
        }
        adapter.notifyDataSetChanged();
    }

    public ArrayList<String> getImagePathList() {
        // A copy, so changes by the caller do not reach the grid.
        return new ArrayList<>(imagePaths);
    }

    /**
     * Where the last camera shot was asked to be saved.
     */
    public String getCapturePath() {
        return capturePath;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        // The parent state is wrapped in a Bundle next to capture_path, and onRestoreInstanceState
        // unwraps it under the same keys; the framework saves view state only for views with an
        // id.
        state.putParcelable("super_state", super.onSaveInstanceState());
        state.putString("capture_path", capturePath);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Anything that is not a Bundle is handed straight to the parent.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            capturePath = bundle.getString("capture_path");
            state = bundle.getParcelable("super_state");
        }
        super.onRestoreInstanceState(state);
    }

    private void chooseSource() {
        String[] items = {getContext().getString(R.string.photo_select_camera), getContext().getString(R.string.photo_select_album)};
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera entry and item 1 the album entry, in the order of
                        // the items array.
                        if (which == 0) {
                            openCamera();
                        } else {
                            openAlbum();
                        }
                    }
                })
                .show();
    }

    private void openCamera() {
        File dir = getContext().getExternalCacheDir();
        // The external cache dir is null when shared storage is not available, so the app's
        // internal cache is used instead.
        if (dir == null) {
            dir = getContext().getCacheDir();
        }
        // The current time in the name gives each shot its own file.
        File photo = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
        // Recorded before launching so the host can read it when REQUEST_CAPTURE comes back.
        capturePath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        startForResult(intent, REQUEST_CAPTURE);
    }

    private void openAlbum() {
        Intent intent = new Intent(getContext(), MultiSelectImageActivity.class);
        // Passes the places left: with a limit of 9 and 3 photos, the picker allows 6.
        intent.putExtra(MultiSelectImageActivity.EXTRA_MAX_SELECT_COUNT, maxCount - imagePaths.size());
        startForResult(intent, REQUEST_GALLERY);
    }

    private void openImage(int position) {
        // Photos in a grid that is not deleteable do nothing on tap.
        if (!deleteable) {
            return;
        }
        Intent intent = new Intent(getContext(), ImagePagerDeleteableActivity.class);
        // Sends a copy of the list and the tapped index.
        intent.putStringArrayListExtra("image_urls_edit", new ArrayList<>(imagePaths));
        intent.putExtra("image_index", position);
        startForResult(intent, REQUEST_EDIT);
    }

    private void startForResult(Intent intent, int requestCode) {
        Activity activity = findActivity(getContext());
        // Without an Activity in the context chain, nothing is launched.
        if (activity == null) {
            return;
        }
        Fragment host = activity instanceof FragmentActivity
                ? findHostFragment(((FragmentActivity) activity).getSupportFragmentManager().getFragments()) : null;
        if (host != null) {
            // Starting from the fragment sends the result to that fragment's onActivityResult
            // instead of the activity's.
            host.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The innermost added fragment whose view contains this grid.
     */
    private Fragment findHostFragment(List<Fragment> fragments) {
        // Depth-first: the first added fragment whose view contains this grid is taken, and then
        // its child fragments are searched the same way. With fragment A holding child fragment B
        // and the grid inside B's view, B is returned; with the grid in A but outside B, A is
        // returned.
        if (fragments == null) {
            return null;
        }
        for (Fragment fragment : fragments) {
            if (fragment == null || !fragment.isAdded() || fragment.getView() == null || !isInside(fragment.getView())) {
                continue;
            }
            Fragment inner = findHostFragment(fragment.getChildFragmentManager().getFragments());
            // Returns at the first match, so sibling fragments after it are not checked.
            return inner != null ? inner : fragment;
        }
        return null;
    }

    private boolean isInside(View root) {
        // Walks from this view up through its parents, stopping where the parent is no longer a
        // View, at the window root.
        for (View v = this; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == root) {
                return true;
            }
        }
        return false;
    }

    private static Activity findActivity(Context context) {
        // Unwraps context wrappers such as a themed wrapper until it reaches the Activity; a
        // context that is not a wrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private class PhotoAdapter extends BaseAdapter {

        private boolean showsAddCell() {
            // The add cell shows only while editable and under the limit: 9 photos with a limit of
            // 9 gives a count of 9 and no add cell.
            return editable && imagePaths.size() < maxCount;
        }

        @Override
        public int getCount() {
            return imagePaths.size() + (showsAddCell() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Null for the add cell, which has no path.
            return position < imagePaths.size() ? imagePaths.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, and both branches below reset the image, so a cell that showed a
            // photo can become the add cell and the reverse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_photo_select, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_photo_select_image);
            if (position < imagePaths.size()) {
                String path = imagePaths.get(position);
                // Local files need the file scheme, or the loader takes them for server paths.
                ImageLoaderUtils.displayImage(path.startsWith("/") ? "file://" + path : path, imageView);
            } else {
                // Runs before the add icon is set on a cell that may have held a photo.
                ImageLoaderUtils.clearImage(imageView);
                imageView.setImageResource(R.drawable.icon_photo_select_add);
            }
            return convertView;
        }
    }
}
