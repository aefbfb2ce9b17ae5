/*
 * Shows one image full screen in a PhotoView, and tapping it finishes the host activity. The path
 * and a from-multi flag travel in the arguments from newInstance, are read in onCreate, and are
 * used in onActivityCreated once the views exist. With the flag set, the value is decoded as a
 * local file; otherwise it is loaded through ImageLoaderUtils with a progress bar shown until
 * loading finishes.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.photoView.PhotoView;
import com.elvafen.rh.ui.widgets.imageloader.ImageLoadCallback;
import com.elvafen.rh.utils.ImageLoaderUtils;

public class ImageDetailFragment extends Fragment {
    private String imageUrl;
    private ProgressBar loadingBar;
    private PhotoView photoView;
    private boolean fromMulti;

    /**
     * Same as the two-argument form with fromMulti false.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("from_multi", false);
        f.setArguments(args);

        return f;
    }

    public static ImageDetailFragment newInstance(String imageUrl, boolean fromMulti) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("from_multi", fromMulti);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the url is null and the image is loaded through the loader path.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
        fromMulti = getArguments() != null ? getArguments().getBoolean("from_multi") : false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);

        photoView = (PhotoView) v.findViewById(R.id.image);
        photoView.enable();
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        loadingBar = (ProgressBar) v.findViewById(R.id.loading);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (fromMulti) {
            // Decodes on the main thread; a file that cannot be decoded gives a null bitmap and an
            // empty view.
            Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
            photoView.setImageBitmap(bitmap);
        } else {
            // The bar is hidden again in both callbacks, on success or failure.
            loadingBar.setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayImageWithListener(imageUrl, photoView, new ImageLoadCallback.LoadListener() {

                @Override
                public void onSuccess() {
                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure() {
                    // The toast is shown only while the activity is attached and not finishing.
                    if (getActivity() != null && !getActivity().isFinishing() && !TextUtils.isEmpty("图片无法显示")) {
                        Toast.makeText(getActivity(), "图片无法显示", Toast.LENGTH_SHORT).show();
                    }
                    loadingBar.setVisibility(View.GONE);
                }
            });

        }
    }
}
