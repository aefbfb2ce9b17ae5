/*
 * Shows a message dialog with an optional title and up to two buttons. The Builder stores its
 * strings in an arguments bundle, and configureBuilder() later reads them back, setting only the
 * parts that are non-empty. A button press goes to the listener set with setListener(), or else to
 * the target fragment or activity if it implements ISimpleDialogListener; it passes requestCode
 * and then dismisses. Cancelling goes to a PositionCallback found in the same way.
 */
package com.elvafen.rh.ui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.elvafen.rh.R;

public class SimpleDialogFragment extends BaseDialogFragment {

    /**
     * Fluent builder; self() returns this so inherited setters keep the Builder type.
     */
    public static class Builder extends com.elvafen.rh.ui.view.dialog.DialogBuilder<Builder> {
        private String message;
        private String title;
        private String positiveButton;
        private String negativeButton;
        private int messageGravity;
        private boolean defaultCloseButton = true;

        /**
         * Protected, so instances come from SimpleDialogFragment.builder().
         */
        protected Builder(Context context,
                          FragmentManager fragmentManager,
                          Class<? extends BaseDialogFragment> fragmentClass) {
            super(context, fragmentManager, fragmentClass);
        }

        /**
         * The Res setters resolve the string at once through the builder's context; for each
         * field, whichever setter runs last wins.
         */
        public Builder setTitleRes(int titleRes) {
            title = context.getString(titleRes);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Gravity 0, the default, is stored but later ignored, since configureBuilder() applies
         * only values above 0.
         */
        public Builder setMessageGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return this;
        }

        public Builder setPositiveButtonRes(int positiveButtonRes) {
            positiveButton = context.getString(positiveButtonRes);
            return this;
        }

        public Builder setPositiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public Builder setNegativeButtonRes(int negativeButtonRes) {
            negativeButton = context.getString(negativeButtonRes);
            return this;
        }

        public Builder setNegativeButton(String negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        /**
         * Inverts the flag: passing true stops createArguments() from adding the default close
         * button.
         */
        public Builder setHideCloseButton(boolean hideCloseButton) {
            this.defaultCloseButton = !hideCloseButton;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public DialogFragment show() {
            return super.show();
        }

        @Override
        protected Bundle createArguments() {
            // With the close button enabled and no button text set, a single positive button
            // labelled R.string.close is added; a builder given only a message therefore shows one
            // close button. The field keeps this value on any later call.
            if (defaultCloseButton
                    && positiveButton == null
                    && negativeButton == null) {
                positiveButton = context.getString(R.string.close);
            }

            // These keys must match the names the getters below read from getArguments().
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            bundle.putString("title", title);
            bundle.putString("positive_button", positiveButton);
            bundle.putString("negative_button", negativeButton);
            bundle.putInt("message_gravity", messageGravity);
            return bundle;
        }
    }

    public static Builder builder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager, SimpleDialogFragment.class);
    }

    /**
     * Identifies this dialog to listeners; it stays 0 unless a target fragment or a request_code
     * argument supplies one.
     */
    protected int requestCode;

    /**
     * Explicit listener; when set, it takes precedence over the target fragment and the activity.
     */
    protected ISimpleDialogListener listener;

    public void setListener(ISimpleDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A target fragment's request code wins; otherwise the request_code argument is used,
        // defaulting to 0.
        if (getTargetFragment() != null) {
            this.requestCode = getTargetRequestCode();
        } else if (getArguments() != null) {
            this.requestCode = getArguments().getInt("request_code", 0);
        }
    }

    @Override
    protected DialogBuilder configureBuilder(DialogBuilder builder) {
        String optTitle = getTitle();

        if (!TextUtils.isEmpty(optTitle)) {
            builder.setTitle(optTitle);
        }

        String message = getMessage();
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        int gravity = getMessageGravity();
        // Only positive gravity values are applied, so 0 keeps the builder's own default.
        if (gravity > 0) builder.setMessageGravity(gravity);

        String positiveButton = getPositiveButton();
        if (!TextUtils.isEmpty(positiveButton)) {
            builder.setPositiveButton(positiveButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up on each click, so a listener set or a target
                    // attached after creation is still used.
                    ISimpleDialogListener listener = SimpleDialogFragment.this.listener != null
                            ? SimpleDialogFragment.this.listener
                            : getListener();

                    if (listener != null) {
                        listener.onPositiveClick(requestCode);
                    }

                    // Dismisses whether or not any listener received the click.
                    dismiss();
                }
            });
        }

        String negativeButton = getNegativeButton();
        if (!TextUtils.isEmpty(negativeButton)) {
            builder.setNegativeButtonText(negativeButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ISimpleDialogListener listener = SimpleDialogFragment.this.listener != null ?
                            SimpleDialogFragment.this.listener
                            : getListener();

                    if (listener != null) {
                        listener.onNegativeClick(requestCode);
                    }

                    dismiss();
                }
            });
        }

        return builder;
    }

    /**
     * These getters assume the fragment has arguments, which holds when the Builder created it.
     */
    protected String getMessage() {
        return getArguments().getString("message");
    }

    protected int getMessageGravity() {
        return getArguments().getInt("message_gravity");
    }

    protected String getTitle() {
        return getArguments().getString("title");
    }

    protected String getPositiveButton() {
        return getArguments().getString("positive_button");
    }

    protected String getNegativeButton() {
        return getArguments().getString("negative_button");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Cancelling reports only to a PositionCallback, with requestCode; ISimpleDialogListener
        // is not told.
        PositionCallback callback = getCallback();
        if (callback != null) {
            callback.onCancel(requestCode);
        }
    }

    protected ISimpleDialogListener getListener() {
        // When a target fragment exists but does not implement the interface, the activity is not
        // consulted and null is returned.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            if (targetFragment instanceof ISimpleDialogListener) {
                return (ISimpleDialogListener) targetFragment;
            }

        } else if (getActivity() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getActivity();
        }

        return null;
    }

    protected PositionCallback getCallback() {
        // Same lookup order as getListener(), but for PositionCallback.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            if (targetFragment instanceof PositionCallback) {
                return (PositionCallback) targetFragment;
            }

        } else if (getActivity() instanceof PositionCallback) {
            return (PositionCallback) getActivity();
        }

        return null;
    }

    @Override
    public void dismiss() {
        // Exceptions from the base dismiss are printed rather than thrown, so both button handlers
        // can call it without a guard.
        try {
            super.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
