/*
 * Shows a full-screen dialog with one begin button, whose click is forwarded to the host activity;
 * when the dialog is destroyed it tells the host to enable its camera. The host must be a
 * FaceDetectionMainActivity because onDestroy casts to it, and it must implement
 * EnsureClickListener for the click to reach it.
 */
package com.elvafen.rh.ui.activity.opendoors;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvafen.rh.R;

public class FaceDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = FaceDialogFragment.class.getSimpleName();
    private TextView enterButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FaceDialogFullScreenTheme);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_face_fragment_dialog, container);
        enterButton = (TextView) view.findViewById(R.id.tv_begin_enter);
        enterButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateDialog: ");
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The cast throws if the host does not implement EnsureClickListener. A null activity
        // after detaching passes the cast and is skipped by the null check.
        EnsureClickListener clickListener = (EnsureClickListener) getActivity();
        if (v.getId() == R.id.tv_begin_enter && clickListener != null) {
            clickListener.onEnsureBtnClick(v);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        // After super, the host is cast to FaceDetectionMainActivity and its camera is re-enabled,
        // so closing the dialog resumes detection.
        super.onDestroy();
        ((FaceDetectionMainActivity) getActivity()).enableCamera();
    }

    /**
     * Implemented by the host activity to react to the begin button.
     */
    public interface EnsureClickListener {
        void onEnsureBtnClick(View v);
    }
}
