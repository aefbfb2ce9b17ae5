/*
 * A full-width dialog fragment that inflates its layout in onCreateView, binds the escape text
 * view through ButterKnife, and releases that binding in onDestroyView. A tap on the escape view
 * calls the optional listener set through setListener and then dismisses the fragment.
 * onCreateDialog supplies the styled Dialog, and onStart widens its window to the display width.
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elvafen.rh.R;

public class SubmitSuccessDialog extends DialogFragment {
    Unbinder unbinder;
    @BindView(R.id.tv_esc)
    TextView mTvEsc;
    public static SubmitSuccessDialog newInstance() {
        SubmitSuccessDialog f = new SubmitSuccessDialog();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return bindView(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Runs in onStart, when the dialog's window exists; the width becomes the full display
        // width in pixels while the height already in the window attributes is kept.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),R.style.dialog_slide_in_from_bottom_style);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    private View bindView(LayoutInflater inflater, ViewGroup container){
        rootView = inflater.inflate(R.layout.dialog_submit_success, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound view field.
        unbinder = ButterKnife.bind(this,rootView);
        mTvEsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; with none set the tap only dismisses.
                if (null!=listener){
                    listener.onEscClicked();
                }
                // dismissAllowingStateLoss avoids the IllegalStateException that dismiss() throws
                // when the tap lands after the host's state has been saved.
                dismissAllowingStateLoss();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    public interface OnEscClickListener{
        void onEscClicked();
    }

    public OnEscClickListener listener;

    public void setListener(OnEscClickListener listener) {
        this.listener = listener;
    }
}
